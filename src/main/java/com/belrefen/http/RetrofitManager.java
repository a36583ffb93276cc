package com.belrefen.http;

import android.app.Application;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds the one OkHttpClient of the app and the Retrofit instances built on it. Services take
 * whole URLs through @Url, so the default base URL is only a placeholder; getBaseUrl gives a
 * Retrofit bound to a real base for services with relative paths.
 *
 * When the system property studyapp.backend is set (for example http://127.0.0.1:18080), every
 * request is sent to that server instead, with the host the code named in X-Backend-Host.
 */
public class RetrofitManager {

    public static final String BACKEND_PROPERTY = "studyapp.backend";

    private static final String PLACEHOLDER_BASE_URL = "http://localhost/";

    private static volatile RetrofitManager instance;

    private final OkHttpClient client;

    private final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    private RetrofitManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new BackendInterceptor())
                .build();
    }

    /**
     * Builds the client at application start.
     */
    public static void init(Application app) {
        getInstance();
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public static RetrofitManager instance() {
        return getInstance();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * A Retrofit whose relative paths resolve against baseUrl.
     */
    public Retrofit getBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = PLACEHOLDER_BASE_URL;
        } else if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(EnvelopeConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public <T> T createService(Class<T> service) {
        return getBaseUrl(PLACEHOLDER_BASE_URL).create(service);
    }

    public <T> T create(Class<T> service) {
        return createService(service);
    }

    /**
     * The backend the requests are sent to, or null to send them where the URL says.
     */
    static HttpUrl backend() {
        String value = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return HttpUrl.parse(value);
    }

    /**
     * Rewrites scheme, host and port to the configured backend and names the original host in
     * X-Backend-Host. Path and query stay as the code built them.
     */
    private static final class BackendInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl backend = backend();
            if (backend == null) {
                return chain.proceed(request);
            }
            HttpUrl original = request.url();
            HttpUrl target = original.newBuilder()
                    .scheme(backend.scheme())
                    .host(backend.host())
                    .port(backend.port())
                    .build();
            Request rewritten = request.newBuilder()
                    .url(target)
                    .header("X-Backend-Host", original.host())
                    .build();
            return chain.proceed(rewritten);
        }
    }
}
