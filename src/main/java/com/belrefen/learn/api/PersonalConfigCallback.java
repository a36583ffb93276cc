package com.belrefen.learn.api;

import com.belrefen.learn.bean.PresonalConfig;

/**
 * hasData is true when handout, xly or method_course has any entry.
 */
public interface PersonalConfigCallback {
    void onLoaded(PresonalConfig config, boolean hasData);

    void onError(String error);
}
