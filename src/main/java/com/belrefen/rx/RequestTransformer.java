package com.belrefen.rx;

import com.belrefen.base.activity.BaseActivity;

import io.reactivex.ObservableTransformer;

/**
 * Runs a request on the io scheduler, delivers on the main thread and ends it when the activity
 * is destroyed.
 */
public final class RequestTransformer {

    private RequestTransformer() {
    }

    public static <T> ObservableTransformer<T, T> bind(BaseActivity activity) {
        return RxTransformers.bindUntilDestroy(activity);
    }
}
