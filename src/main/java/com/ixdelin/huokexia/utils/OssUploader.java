/*
 * Signs one PUT request per image and sends it asynchronously with OkHttp. Both the signing path
 * and the network callbacks end in deliver, which posts the outcome to the main thread. The
 * callback field is read only at that moment, so it must be set before the answer arrives: a null
 * callback at delivery drops the result.
 */
package com.ixdelin.huokexia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a picture to the picture store with the temporary credentials kept in AppConfig, then
 * answers on the main thread with the picture's URL or with the failure.
 */
public class OssUploader {
    /**
     * Read once when the class loads. Object keys are appended to it directly, so the value must
     * end with a slash.
     */
    private static final String ENDPOINT = System.getProperty("oss.endpoint", "https://img.lending.example/");
    /**
     * One client is shared by every uploader, so its connection pool is reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadCallback callback;

    public OssUploader(Context context) {
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void uploadImage(String localPath) {
        // Each upload gets a fresh key: the 32 hex digits of a random UUID, without dashes, under
        // the certificate/ prefix.
        String objectKey = "certificate/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        // HTTP date in GMT with English day and month names, so the header reads the same whatever
        // the device locale. The same string is both signed and sent in the Date header.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        Request request;
        try {
            // The signed text is the method, content type, date and object path, joined by
            // newlines. The request built below sends the same content type, date and path.
            String toSign = "PUT\nimage/jpeg\n" + date + "\n/" + objectKey;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(AppConfig.accessKeySecret).getBytes("UTF-8"), "HmacSHA1"));
            // HMAC-SHA1 digest, Base64-encoded without line breaks so it fits on one header line.
            String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);
            request = new Request.Builder()
                    .url(ENDPOINT + objectKey)
                    .header("Date", date)
                    .header("x-oss-security-token", String.valueOf(AppConfig.securityToken))
                    .header("Authorization", "OSS " + AppConfig.accessKeyId + ":" + signature)
                    .put(RequestBody.create(MediaType.parse("image/jpeg"), new File(localPath)))
                    .build();
        } catch (Exception e) {
            // Any failure while signing or building the request ends as a failed upload, and no
            // request is sent.
            deliver(null);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is not read, so the response is closed at once. The status code stays
                // available after closing.
                response.close();
                // Any non-2xx status counts as a failure. On success the returned URL is the
                // endpoint followed by the object key.
                deliver(response.isSuccessful() ? ENDPOINT + objectKey : null);
            }
        });
    }

    private void deliver(String url) {
        // Posting to the main looper lets callers touch views in either callback, even though
        // OkHttp answers on its own threads.
        mainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            if (url != null) {
                callback.onUploadSuccess(url);
            } else {
                callback.onUploadFailed();
            }
        });
    }

    public interface UploadCallback {
        void onUploadSuccess(String url);

        void onUploadFailed();
    }
}
