package com.ixdelin.huokexia.network;

import android.util.Log;

import b.aa;
import b.ab;
import b.q;
import b.u;
import b.x;

import c.c_2;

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
     * The holder class loads on the first getInstance, so the manager is built once, lazily, under
     * JVM class-init locking.
     */
    private static class SingletonHolder {
        private static final RetrofitManager instance = new RetrofitManager();
    }

    public static RetrofitManager getInstance() {
        return SingletonHolder.instance;
    }

    public ApiService apiService;
    public TestApiService testApiService;

    private RetrofitManager() {
        b.b.a_2 loggingInterceptor = new b.b.a_2(message -> {
            Log.e("data", "data = " + message);
        });
        loggingInterceptor.a(b.b.a_2.a_3.BODY);
        u headerInterceptor = chain -> {
            aa request = chain.a();
            aa.a_2 requestBuilder = request.f();


                // The same request id goes into the headers and into encryptBody, so both must
                // come from this one call.
                String requestId = ApiRequestHelper.newRequestId();
                HashMap<String, String> headers = ApiRequestHelper.buildHeaders(requestId);
                Set<String> keys = headers.keySet();
                for (String headerKey : keys) {
                    requestBuilder.addHeader(headerKey, headers.get(headerKey));
                }
                ab body = request.d();//请求体
                // A request with a body has it read out as a string and replaced by the
                // encryptBody result through post(...). Requests without a body only gain the
                // headers.
                if (body != null) {
                    c_2 requestBuffer = new c_2();
                    body.writeTo(requestBuffer);
                    String reqBody = requestBuffer.p();
                    ab base64ReqBody = ApiRequestHelper.encryptBody(reqBody, requestId);
                    requestBuilder.post(base64ReqBody);
                }

            aa request1 = requestBuilder.build();
            return chain.a(request1);
        };
        String baseUrl = "https://api.lending.example/";
        x Client = buildClient(baseUrl.startsWith("https://"), headerInterceptor, loggingInterceptor);
        apiService = createRetrofit(baseUrl, Client).create(ApiService.class);

        ////////////////////////////////////////////////////////////////////////////////////////////
        u usInterceptor = chain -> {
            aa request = chain.a();
            String httpUrl = request.a().a().toString();
            boolean appendJson = true;
            q.a_2 builder = new q.a_2();
            // Only form bodies keep their fields. Any other body is replaced by a form holding
            // just common_json.
            if (request.d() instanceof q) {
                q formBody = (q) request.d();
                for (int index = 0; index < formBody.a(); index++) {
                    // An existing common_json field is kept and is not added a second time.
                    if ("common_json".equals(formBody.a(index))) {
                        appendJson = false;
                    }
                    builder.b(formBody.a(index), formBody.b(index));
                }
            }
            if (appendJson) {
                builder.a("common_json", ApiRequestHelper.buildCommonJson());
            }
            String ver = "1.0.0";
            // This assumes the URL has no query yet, since an existing one would give a second
            // '?'. Removing each header before adding it leaves exactly one User-Agent and one
            // Content-Type.
            aa requestConstruct = request.f()
                    .url(String.format("%s?ver=%s", httpUrl, ver))
                    .post(builder.a())
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "Android")
                    .removeHeader("Content-Type")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .build();
            return chain.a(requestConstruct);

        };
        String baseUrl1 = "http://test3.backend.example/";
        x Client1 = buildClient(baseUrl1.startsWith("https://"), usInterceptor, loggingInterceptor);
        testApiService = createRetrofit(baseUrl1, Client1).create(TestApiService.class);

    }

    private x buildClient(boolean isHttps, u... interceptors) {
        //设置 请求的缓存的大小跟位置
        File cacheFile = new File(MyApplication.context.getCacheDir(), "cache");
        // 100 * 1024 * 1024 = 104,857,600 bytes, kept under the app cache dir in "cache".
        b.c_2 cache = new b.c_2(cacheFile, 100 * 1024 * 1024); //100Mb

        //创建一个OkHttpClient并设置超时时间、缓存等其他配置
        x.a_2 builder = new x.a_2();
        for (u interceptor : interceptors) {
            builder.a(interceptor);
        }
        builder.b(20, TimeUnit.SECONDS)
                .c(20, TimeUnit.SECONDS)
                .a(20, TimeUnit.SECONDS)
                .a(cache);

        if (isHttps) {
            X509TrustManager trustManager = createTrustManager();
            builder.a(createSslSocketFactory(trustManager), trustManager)
                    .a(HttpsURLConnection.getDefaultHostnameVerifier());
        }
        return builder.a();
    }

    private Retrofit createRetrofit(String baseUrl, x okHttpClient) {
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
        // Returns null if the TLS context cannot be set up, because the exception is not rethrown.
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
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
            // A null KeyStore makes the factory use the platform's default trust store. The first
            // X509 manager is taken, or null if there is none.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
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
