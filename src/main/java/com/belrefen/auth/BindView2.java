/*
 * Receives the result of a bind request from BindPresenter, as an error message or success.
 */
package com.belrefen.auth;

public interface BindView2 {

    void showError(String message);

    void onBindSuccess();
}
