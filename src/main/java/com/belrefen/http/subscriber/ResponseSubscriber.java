package com.belrefen.http.subscriber;

import com.belrefen.util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a raw HttpManager call: the value goes to onSuccess; failures are logged and go to
 * onFailure.
 */
public abstract class ResponseSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Logger.logError("request failed: " + e);
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    protected void onFailure(Throwable e) {
    }
}
