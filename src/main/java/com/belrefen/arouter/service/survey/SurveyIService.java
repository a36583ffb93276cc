/*
 * Service contract for showing a survey and reporting its outcome, as a type code and a message,
 * through a registered Callback.
 */
package com.belrefen.arouter.service.survey;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 功能描述：问卷调查服务
 *
 */
public interface SurveyIService extends IProvider {

    interface Callback{
        void onSurveyResult(int type,String msg);
    }

    /**
     * 显示问卷调查
     */
    void showSurvey();
    void setSurveyCallback(Callback callback);


}
