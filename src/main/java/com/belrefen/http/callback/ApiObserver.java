package com.belrefen.http.callback;

import android.text.TextUtils;
import android.widget.Toast;

import com.belrefen.base.BaseApplication;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a Retrofit call. The value goes to onSuccess; a failed envelope (ApiException) goes
 * to onError(code, message), any other failure to onError(NETWORK_ERROR, message); onFinish runs
 * once after either.
 *
 * onResponse, handleResult and handleBody are the names some callers give the success hook;
 * onSuccess passes the value on to them in that order.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    private Disposable disposable;

    private boolean finished;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onError(((ApiException) e).getCode(), e.getMessage());
        } else {
            Logger.logError("request failed: " + e);
            onError(ResultCodes.NETWORK_ERROR, e.getMessage());
        }
        finish();
    }

    @Override
    public void onComplete() {
        finish();
    }

    private void finish() {
        if (!finished) {
            finished = true;
            onFinish();
        }
    }

    protected void onSuccess(T data) {
        onResponse(data);
    }

    protected void onResponse(T data) {
        handleResult(data);
    }

    protected void handleResult(T data) {
        handleBody(data);
    }

    protected void handleBody(T data) {
    }

    public void onError(int code, String message) {
        Logger.logInfo("request error " + code + ": " + message);
    }

    public void onFinish() {
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    protected void showText(String text) {
        if (TextUtils.isEmpty(text) || BaseApplication.getInstance() == null) {
            return;
        }
        Toast.makeText(BaseApplication.getInstance().getApplicationContext(), text,
                Toast.LENGTH_SHORT).show();
    }
}
