/*
 * Reports whether a request succeeded or failed, carrying the server message on failure.
 */
package com.belrefen.entrance.request;

public interface ResultCallback {

    void onSuccess();

    void onError(String message);
}
