/*
 * Builds the app's single pair of Retrofit services once, on the first getInstance call.
 * apiService talks to a base URL from the api.baseUrl system property, through a client that adds
 * generated headers and swaps each request body for ApiRequestHelper.encryptBody's output.
 * testApiService talks to a fixed test host, through a client that rewrites each request into a
 * form POST carrying common_json and a ver query parameter. Both clients share one 100 MB disk
 * cache, 20-second timeouts and the logging interceptor, and they use the platform's default
 * certificate checks when their base URL is https.
 */
package com.ixdelin.huokexia.network;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import com.ixdelin.huokexia.MyApplication;
import com.ixdelin.huokexia.utils.ApiRequestHelper;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * The JVM initialises this holder class on the first getInstance call, so the constructor runs
     * lazily and only once, with no explicit locking.
     */
    private static class SingletonHolder {
        private static final RetrofitManager instance = new RetrofitManager();
    }

    public static RetrofitManager getInstance() {
        return SingletonHolder.instance;
    }

    public ApiService apiService;
    public TestApiService testApiService;
    /**
     * Both clients share this one cache, since two caches may not use the same directory.
     */
    private Cache cache;

    /**
     * MyApplication.context must already be set before the first getInstance call, since this
     * constructor and buildClient read it.
     */
    private RetrofitManager() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
            Log.e("data", "data = " + message);
        });
        // Bodies carry user data and session tokens, so only a debug build logs them.
        loggingInterceptor.setLevel((MyApplication.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        Interceptor headerInterceptor = chain -> {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();


                // One request id feeds both the headers and encryptBody, so the two stay paired
                // for a single request.
                String requestId = ApiRequestHelper.newRequestId();
                HashMap<String, String> headers = ApiRequestHelper.buildHeaders(requestId);
                Set<String> keys = headers.keySet();
                for (String headerKey : keys) {
                    requestBuilder.addHeader(headerKey, headers.get(headerKey));
                }
                // Any request with a body is re-sent with encryptBody's result via post(), so its
                // method becomes POST. Requests without a body, such as the GET endpoints, keep
                // their method and only gain headers.
                RequestBody body = request.body();//请求体
                if (body != null) {
                    Buffer requestBuffer = new Buffer();
                    body.writeTo(requestBuffer);
                    // The original body, Gson's JSON for the Map, is written to a buffer and read
                    // back as UTF-8 text before being handed on.
                    String reqBody = requestBuffer.readUtf8();
                    RequestBody base64ReqBody = ApiRequestHelper.encryptBody(reqBody, requestId);
                    requestBuilder.post(base64ReqBody);
                }

            return chain.proceed(requestBuilder.build());
        };
        String baseUrl = System.getProperty("api.baseUrl", "https://api.lending.example/");
        // Interceptors run in the order given, so the header interceptor sees the original request
        // and the logger after it logs the rewritten one.
        OkHttpClient client = buildClient(baseUrl.startsWith("https://"), headerInterceptor, loggingInterceptor);
        apiService = createRetrofit(baseUrl, client).create(ApiService.class);

        ////////////////////////////////////////////////////////////////////////////////////////////
        Interceptor formInterceptor = chain -> {
            Request request = chain.request();
            String httpUrl = request.url().url().toString();
            boolean appendJson = true;
            FormBody.Builder builder = new FormBody.Builder();
            // Existing form fields are copied as-is, already encoded. A body that isn't a
            // FormBody, or no body at all, contributes nothing, so the rebuilt body then holds
            // only common_json.
            if (request.body() instanceof FormBody) {
                FormBody formBody = (FormBody) request.body();
                for (int index = 0; index < formBody.size(); index++) {
                    // A caller-supplied common_json is kept, and no second one is added.
                    if ("common_json".equals(formBody.name(index))) {
                        appendJson = false;
                    }
                    builder.addEncoded(formBody.name(index), formBody.value(index));
                }
            }
            if (appendJson) {
                builder.add("common_json", ApiRequestHelper.buildCommonJson());
            }
            String ver = "1.0.0";
            Request requestConstruct = request.newBuilder()
                    .url(String.format("%s?ver=%s", httpUrl, ver))
                    .post(builder.build())
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "Android")
                    .removeHeader("Content-Type")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .build();
            return chain.proceed(requestConstruct);

        };
        String testBaseUrl = "http://test3.backend.example/";
        // The http test URL skips the TLS branch, so this client uses OkHttp's default socket
        // setup.
        OkHttpClient testClient = buildClient(testBaseUrl.startsWith("https://"), formInterceptor, loggingInterceptor);
        testApiService = createRetrofit(testBaseUrl, testClient).create(TestApiService.class);

    }

    private OkHttpClient buildClient(boolean isHttps, Interceptor... interceptors) {
        //设置 请求的缓存的大小跟位置
        File cacheFile = new File(MyApplication.context.getCacheDir(), "cache");
        // Only the first buildClient call, made for apiService, creates the cache; the test
        // client's call finds it set and reuses it.
        if (cache == null) {
            // 100 * 1024 * 1024 = 104,857,600 bytes is the most the cache may hold before OkHttp
            // evicts entries.
            cache = new Cache(cacheFile, 100 * 1024 * 1024); //100Mb
        }

        //创建一个OkHttpClient并设置超时时间、缓存等其他配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        builder.readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .cache(cache);

        if (isHttps) {
            X509TrustManager trustManager = createTrustManager();
            // Passing the trust manager alongside the factory gives OkHttp the same trust manager
            // the SSLContext was initialised with.
            builder.sslSocketFactory(createSslSocketFactory(trustManager), trustManager)
                    .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
        return builder.build();
    }

    private Retrofit createRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // baseUrl 以/结尾
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * 创建SSL套接字工厂
     */
    private SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. On any exception the error
            // is dropped and null is returned.
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.getMessage();
        }
        return ssfFactory;

    }

    // 使用系统默认的证书校验
    private X509TrustManager createTrustManager() {
        X509TrustManager trustManager = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            // The first X509TrustManager found is returned, or null if there is none or if setup
            // throws.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return trustManager;
    }

}
