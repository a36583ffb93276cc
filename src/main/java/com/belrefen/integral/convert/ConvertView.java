/*
 * Callbacks that ConvertPresenter uses to report a conversion; ConvertPointsRouter implements
 * them.
 */
package com.belrefen.integral.convert;

public interface ConvertView {

    void onError(String hint);

    void onConverted(String event, int changeId, String changeName);

    void setLoading(boolean show);

    void onConvertStart();

    void onNotLoggedIn();

}
