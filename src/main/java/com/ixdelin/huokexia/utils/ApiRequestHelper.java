/*
 * Builds encrypted, signed API requests around one key, normally a UUID from newRequestId, that is
 * cut to 16 characters and used three ways. It is RSA-encrypted for the x-encrypted-aeskey header,
 * used as the AES-CBC key for the body, and used as the HMAC-SHA256 key for the x-c-sign header.
 * buildHeaders gathers client, device and session values, hands the signed subset to
 * buildSignSource, signs it with hmacSha256, and then adds the unsigned headers. The same key must
 * be passed to buildHeaders and encryptBody, or the encrypted header key will not match the body.
 * buildCommonJson puts a similar set of client values into a bean instead of headers.
 */
package com.ixdelin.huokexia.utils;

import android.annotation.TargetApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.ixdelin.huokexia.MyApplication;
import com.ixdelin.huokexia.UserSession;
import com.ixdelin.huokexia.bean.CommonBean;
import com.ixdelin.normal.base.baseutile.AppUtils;
import com.ixdelin.normal.base.baseutile.EmptyUtils;

import org.apache.commons.codec.binary.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiRequestHelper {
    /**
     * 用RSA加密的AES
     * @param aesKey AES密钥
     */
    @TargetApi(19)
    public static synchronized String encryptAesKey(String aesKey) {
        try {
            // Removing hyphens and keeping 16 characters turns 123e4567-e89b-12d3-... into
            // 123e4567e89b12d3. Input shorter than 16 characters after stripping throws, and the
            // method then returns an empty string.
            aesKey = aesKey.replace("-", "");
            aesKey = aesKey.substring(0, 16);
            // The provider is requested by the name BC; if it is not installed, the exception is
            // caught and the result is an empty string.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
            // The key comes from the api.rsaPublicKey system property, with the built-in Base64
            // value as the fallback; X509EncodedKeySpec expects the DER SubjectPublicKeyInfo
            // encoding.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decodeBase64(System.getProperty("api.rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvGRFaqgscYkPq7nNKv0h6BNT0dlxeLjEdDby/g2Mi58aE0SxXaEGsVkFEGCPx/ZmmHCduMi+lFPIkx7CFV8hvGAneI6h0uR1t2yItVuuhOQ0pxl6TmEg/kKS0aS6QWxoJziiImOH/L7rcYMguHdPxU4ij4lbxqtnDDN1C60OgPwIDAQAB").getBytes()));
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generatePublic(x509KeySpec));
            // With PKCS#1 padding, the 16 key bytes fit in a single RSA block, and the Base64 of
            // that block becomes the header value.
            byte[] outData = cipher.doFinal(aesKey.getBytes("utf-8"));
            return new String(Base64.encodeBase64(outData));
        } catch (Exception e) {
            e.printStackTrace();
            // Failure gives an empty string, not null, so buildHeaders still sends
            // x-encrypted-aeskey, only with an empty value.
            return "";
        }
    }

    /**
     * AES加密请求体
     *
     * @param data 要加密的数据
     * @param aesKey AES密钥
     */
    public static RequestBody encryptBody(String data, String aesKey) {

        try {

            // This is the same trimming as in encryptAesKey and hmacSha256, so all three use
            // identical 16 key bytes.
            aesKey = aesKey.replace("-", "");
            aesKey = aesKey.substring(0, 16);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            byte[] raw = aesKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // AES-CBC needs a 16-byte IV; this one is fixed, so the receiving side must decrypt
            // with the same bytes.
            IvParameterSpec iv = new IvParameterSpec("0392039203920300".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
            // NO_WRAP keeps the Base64 on one line; the JSON body is this bare text, not a JSON
            // object.
            data = android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
            return toJsonBody(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure returns null rather than a body, so callers must check before sending.
            return null;
        }
    }

    /**
     * json数据
     */
    public static RequestBody toJsonBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * The hyphenated UUID form is what the other methods expect; stripping its four hyphens leaves
     * 32 hex characters, of which 16 are kept.
     */
    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    public static HashMap<String, String> buildHeaders(String aesKey) {
        try {
            HashMap<String, String> result = new HashMap<>();
            // The untrimmed key is passed here, because encryptAesKey trims it itself.
            String encryptedKey = encryptAesKey(aesKey);
            result.put("x-encrypted-aeskey", encryptedKey.trim());
            result.put("Content-Type", "application/json; charset=utf-8");
            // Authorization is added only for a non-empty token; any exception in this block,
            // including one from the session lookup, makes the method return null.
            if (UserSession.getUserInfo(MyApplication.appContext).getToken() != null && UserSession.getUserInfo(MyApplication.appContext).getToken().length() > 0) {
                result.put("Authorization", String.format("Bearer %s", UserSession.getUserInfo(MyApplication.appContext).getToken()));
            }
            result.put("x-c-from", "com.ixdelin.huokexia");
            result.put("x-c-cid", AppUtils.getClientId(MyApplication.appContext));
            result.put("x-c-platform", "android");
            result.put("x-c-version", "1.0.0");
            // The millisecond timestamp is part of the signed text, so two calls rarely produce
            // the same signature.
            result.put("x-c-timestamp", "" + System.currentTimeMillis());
            // The values are URL-encoded before signing, so the signature covers exactly the
            // encoded text that is sent.
            result.put("x-c-dml", URLEncoder.encode(AppUtils.getDeviceModel(), "UTF-8"));
            result.put("x-c-dbd", URLEncoder.encode(AppUtils.getDeviceBrand(), "UTF-8"));
            result.put("x-c-did", URLEncoder.encode(AppUtils.getDeviceId(MyApplication.appContext), "UTF-8"));

            // The signature is computed from the map as it stands here; x-c-uid and x-c-location
            // are added afterwards and are not listed in buildSignSource, so they are never
            // signed.
            String sign = hmacSha256(ApiRequestHelper.buildSignSource(result), aesKey);
            result.put("x-c-sign", sign);
            if (UserSession.getUserInfo(MyApplication.appContext).getOpenId() != null && UserSession.getUserInfo(MyApplication.appContext).getOpenId().length() > 0) {
                result.put("x-c-uid", UserSession.getUserInfo(MyApplication.appContext).getOpenId());
            }
            if (Constants.location != null) {
                result.put("x-c-location", URLEncoder.encode(Constants.location, "UTF-8"));
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects the same client identity values as buildHeaders into a CommonBean and returns its
     * toString, with no URL encoding, encryption or signature; location and u_id are set only when
     * present.
     */
    public static String buildCommonJson() {
        CommonBean mCommonBean = new CommonBean();
        mCommonBean.setC_id(AppUtils.getClientId(MyApplication.appContext));
        mCommonBean.setD_id(AppUtils.getDeviceId(MyApplication.appContext));
        mCommonBean.setP("android");
        mCommonBean.setTimestemp("" + System.currentTimeMillis());
        mCommonBean.setFrom("com.ixdelin.huokexia");
        mCommonBean.setToken(UserSession.getUserInfo(MyApplication.appContext).getToken());
        if (Constants.location != null) {
            mCommonBean.setLocation(Constants.location);
        }
        mCommonBean.setD_bd(AppUtils.getDeviceBrand());
        mCommonBean.setD_ml(AppUtils.getDeviceModel());
        if (UserSession.getUserInfo(MyApplication.appContext).getOpenId() != null && UserSession.getUserInfo(MyApplication.appContext).getOpenId().length() > 0) {
            mCommonBean.setU_id(UserSession.userInfo.getOpenId());
        }
        mCommonBean.setVer("1.0.0");
        return mCommonBean.toString();
    }

    /**
     * 签名
     *
     * @param value 要签名的内容
     * @param key   签名密钥
     * @return 签名的十六进制字符串
     */
    public static String hmacSha256(String value, String key) {
        String stringHmac = "";
        try {
            // Only the first 16 characters after hyphen removal key the MAC, matching the AES key;
            // a shorter key throws and leaves the empty result.
            key = key.replace("-", "");
            key = key.substring(0, 16);

            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            mac.init(secret_key);

            // value.getBytes uses the platform default charset, so non-ASCII input signs whatever
            // bytes that charset gives.
            byte[] digest = mac.doFinal(value.getBytes());
            stringHmac = toHex(digest);
        } catch (Exception e) {
            // On failure the message is printed and an empty string is returned, which
            // buildHeaders puts into x-c-sign unchanged.
            System.out.println("Error HmacSHA256 ===========" + e.getMessage());
        }
        return stringHmac;
    }

    /**
     * Masking with 0xFF turns a byte of -1 into 255, which gives "ff". A value of 10 gives "a" and
     * gets a leading zero, "0a", so every byte becomes two characters and a 32-byte digest becomes
     * 64.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toLowerCase();
    }

    /**
     * The keys are appended in this fixed alphabetical order as key=value pairs joined by &. For
     * example, cid c1, from app and platform android give
     * x-c-cid=c1&x-c-from=app&x-c-platform=android.
     */
    public static String buildSignSource(Map<String, String> params) {
        List<String> keys = new ArrayList<>();
        keys.add("x-c-cid");
        keys.add("x-c-dbd");
        keys.add("x-c-did");
        keys.add("x-c-dml");
        keys.add("x-c-from");
        keys.add("x-c-ip");
        keys.add("x-c-lat");
        keys.add("x-c-lng");
        keys.add("x-c-platform");
        keys.add("x-c-shadow");
        keys.add("x-c-timestamp");
        keys.add("x-c-version");

        StringBuffer sb = new StringBuffer();
        // When the session has an openId, the Authorization value, including its Bearer prefix, is
        // placed first.
        if (!EmptyUtils.isStringEmpty(UserSession.userInfo.getOpenId())) {
            sb.append("authorization=" + params.get("Authorization"));
        }
        for (int i = 0; i < keys.size(); i++) {
            String k = keys.get(i);

            String v = params.get(k);

            // Keys missing from the map are skipped, and the & is written only when text already
            // precedes it.
            if (v != null) {

                sb
                        .append(sb.length() > 0 ? "&" : "")
                        .append(k)
                        .append("=")
                        .append(v);

            }
        }

        // Removing every space also removes the one in "Bearer <token>", so the signed text
        // differs from the header that is sent.
        return sb.toString().replaceAll(" ", "");
    }
}
