// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (xUtils 2 not served): downloads through
// okhttp3 on a shared thread pool. When the system property studyapp.backend is set (e.g.
// http://127.0.0.1:18080), every request goes to that scheme/host/port instead, with the header
// X-Backend-Host carrying the original host, the same contract as the app's own HTTP client.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private static OkHttpClient client;
    private static String clientBackend;

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > 0) {
            if (size > EXECUTOR.getMaximumPoolSize()) {
                EXECUTOR.setMaximumPoolSize(size);
                EXECUTOR.setCorePoolSize(size);
            } else {
                EXECUTOR.setCorePoolSize(size);
                EXECUTOR.setMaximumPoolSize(size);
            }
        }
        return this;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(client(), url, target, autoResume, autoRename, callback);
        EXECUTOR.execute(handler);
        return handler;
    }

    private static synchronized OkHttpClient client() {
        String backend = System.getProperty("studyapp.backend");
        if (client == null || !(backend == null ? clientBackend == null : backend.equals(clientBackend))) {
            clientBackend = backend;
            final HttpUrl to = backend == null || backend.isEmpty() ? null : HttpUrl.parse(backend);
            if (to == null) {
                client = new OkHttpClient();
            } else {
                client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request req = chain.request();
                        HttpUrl url = req.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
                        return chain.proceed(req.newBuilder().url(url).header("X-Backend-Host", req.url().host()).build());
                    }
                }).build();
            }
        }
        return client;
    }
}
