/*
 * Builds reusable ObservableTransformers that run upstream work on the io scheduler and deliver
 * results on the Android main thread. The lifecycle variants also end the stream when a fragment
 * or activity is destroyed. The two activity aliases delegate to bindUntilDestroy(activity).
 */
package com.belrefen.rx;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.belrefen.base.activity.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {

    /**
     * Only switches threads; the subscription is not tied to any lifecycle, so it keeps running
     * after its screen is gone.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Uses RxLifecycle's bindUntilEvent, which ends the stream when the provider emits
     * FragmentEvent.DESTROY.
     */
    public static <T> ObservableTransformer<T, T> bindUntilDestroy(LifecycleProvider<FragmentEvent> provider) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(provider.bindUntilEvent(FragmentEvent.DESTROY));
            }
        };
    }

    /**
     * Applies the same thread switch, then binds the stream through the activity's bindLifecycle
     * with ActivityEvent.DESTROY; Register uses this form.
     */
    public static <T> ObservableTransformer<T, T> bindUntilDestroy(final BaseActivity activity) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.bindLifecycle(ActivityEvent.DESTROY));

            }
        };
    }

    /**
     * Same as bindUntilDestroy(activity).
     */
    public static <T> ObservableTransformer<T, T> applySchedulers(final BaseActivity activity) {
        return bindUntilDestroy(activity);
    }

    /**
     * Same as bindUntilDestroy(activity).
     */
    public static <T> ObservableTransformer<T, T> bindActivity(final BaseActivity activity) {
        return bindUntilDestroy(activity);
    }
}
