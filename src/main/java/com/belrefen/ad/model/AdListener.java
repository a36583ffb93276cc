/*
 * Callback for ad loading: receives the ads of a position, or a message to show.
 */
package com.belrefen.ad.model;

import java.util.List;

public interface AdListener {

    void onAdsLoaded(List<AdInfo> list, String adPos);

    void showMessage(String message);
}
