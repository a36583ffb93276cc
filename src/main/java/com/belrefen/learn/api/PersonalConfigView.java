/*
 * Reports the result of a personal config load: the config with a hasData flag, or an error
 * message.
 */
package com.belrefen.learn.api;

import com.belrefen.learn.bean.PresonalConfig;

public interface PersonalConfigView {
    void onConfigLoaded(PresonalConfig config, boolean hasData);

    void onConfigFailed(String error);
}
