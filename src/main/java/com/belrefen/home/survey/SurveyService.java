/*
 * Exposes the survey loader as a routed service. setSurveyCallback starts a load, and the
 * SurveyCallback results become onSurveyResult codes 1 (URL), 2 (paper id) and 0 (failure).
 */
package com.belrefen.home.survey;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.survey.SurveyIService;

@Route(path = "/survey/info")
public class SurveyService implements SurveyIService, SurveyCallback {

    private SurveyLoader loader;
    private Callback callback;

    @Override
    public void init(Context context) {

    }

    @Override
    public void showSurvey() {
        // Cancels any pending load and drops the caller's callback, so no further result reaches
        // the caller.
        if (loader != null) {
            loader.clear();
        }
        this.callback = null;
    }

    @Override
    public void setSurveyCallback(Callback callback) {
        if (loader == null) {
            loader = new SurveyLoader();
        }
        this.callback = callback;
        loader.load(this);
    }

    @Override
    public void onSuccess(String url) {
        // Without a caller callback, the URL is opened directly as an H5 page.
        if (callback == null) {
            //直接跳转H5
            Router.toH5(url);
        } else {
            callback.onSurveyResult(1, url);
        }
    }

    @Override
    public void onPaperError(String paperId) {
        if (callback != null) {
            callback.onSurveyResult(2, paperId);
        }
    }

    @Override
    public void onFail() {
        if (callback != null) {
            callback.onSurveyResult(0, "");
        }
    }
}
