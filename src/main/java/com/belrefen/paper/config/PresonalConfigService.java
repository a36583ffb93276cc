/*
 * Loads the personal configuration through PersonalConfigPresenter and tells the registered
 * callback only whether it changed, reporting a failure as unchanged.
 */
package com.belrefen.paper.config;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.service.config.PresonalConfigIService;
import com.belrefen.learn.api.PersonalConfigPresenter;
import com.belrefen.learn.api.PersonalConfigView;
import com.belrefen.learn.bean.PresonalConfig;

/**
 * 个人配置
 */
@Route(path = "/presonal/config")
public class PresonalConfigService implements PresonalConfigIService, PersonalConfigView {
    private PersonalConfigPresenter presenter;
    private PresonalConfigIService.Callback callback;

    @Override
    public void init(Context context) {

    }

    /**
     * A null callback is ignored and starts no load. Each non-null call replaces the callback and
     * starts another load on the reused presenter.
     */
    @Override
    public void setConfigCallback(Callback cb) {
        if (cb == null) {
            return;
        }
        this.callback = cb;
        if (presenter == null) {
            presenter = new PersonalConfigPresenter();
        }
        presenter.loadConfig(this);
    }


    @Override
    public void onConfigLoaded(PresonalConfig data, boolean hadChanged) {
        // Only the changed flag is passed on; the loaded PresonalConfig data is not forwarded.
        if (callback != null) callback.onPersonalConfigChanged(hadChanged);
    }

    @Override
    public void onConfigFailed(String m) {
        if (callback != null) callback.onPersonalConfigChanged(false);
    }
}
