// Stand-in for Tencent X5's com.tencent.smtt.sdk.ValueCallback (the X5 SDK is served by no registry).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
