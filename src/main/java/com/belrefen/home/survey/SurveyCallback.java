/*
 * Contract through which SurveyLoader reports the survey outcome.
 */
package com.belrefen.home.survey;

public interface SurveyCallback {

    void onSuccess(String url);

    void onPaperError(String paperId);

    void onFail();
}
