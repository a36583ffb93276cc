package com.belrefen.http;

/**
 * Creates services on the app's one client; the same as RetrofitManager.createService.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return RetrofitManager.getInstance().createService(service);
    }
}
