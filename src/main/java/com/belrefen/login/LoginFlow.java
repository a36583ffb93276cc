/*
 * Runs the steps after a login: it adds bonus points and loads the subject when the UserInfo has
 * none. It then registers for a survey result and finally tells the LoginFlowView to hide loading
 * and finish. Subject loading and the survey report back asynchronously through SubjectListener
 * and SurveyIService.Callback. Every ending calls showLoading(false) and then onFlowComplete,
 * unless the view is null.
 */
package com.belrefen.login;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.bonuspoint.AddBonusPointsIService;
import com.belrefen.arouter.service.survey.SurveyIService;
import com.belrefen.util.StringUtil;

public class LoginFlow implements SurveyIService.Callback, SubjectListener {

    private LoginFlowView listener;
    private SubjectLoader subjectLoader;
    SurveyIService surveyService;

    public LoginFlow(LoginFlowView listener) {
        this.listener = listener;
    }

    /**
     * The subject loader is created once and reused. A null or empty doSubject starts a load whose
     * reply continues at onSubjectReady or onSubjectFailed.
     */
    private void onLoggedIn(UserInfo info) {
        addBonusPoints();
        if (StringUtil.isEmptyOrNull(info.doSubject)) {
            if (subjectLoader == null) {
                subjectLoader = new SubjectLoader();
            }
            subjectLoader.loadSubject(this);
        } else {
            showSurvey();
        }
    }


    /**
     * The service is looked up through ARouter on each call; when none is registered, no points
     * are added.
     */
    private void addBonusPoints() {
        AddBonusPointsIService service = ARouter.getInstance().<AddBonusPointsIService>navigation(AddBonusPointsIService.class);
        if (service != null) {
            service.addBonusPointsCount(4);
        }
    }

    private void showSurvey() {
        // Without a logged-in user no survey callback is registered, so the flow ends here.
        if (UserInfo.getInstance().isLoggedIn()) {
            if (surveyService == null) {
                surveyService =
                        ARouter.getInstance().<SurveyIService>navigation(SurveyIService.class);
            }
            // The service may not be registered with ARouter, and then the flow ends here.
            if (surveyService != null) {
                // After registering, the method returns without completing the flow;
                // onSurveyResult is what finishes it.
                surveyService.setSurveyCallback(LoginFlow.this);
                return;
            }
        }
        if (listener == null) return;
        listener.showLoading(false);
        listener.onFlowComplete();
    }

    @Override
    public void onSubjectReady() {
        showSurvey();
    }

    @Override
    public void onSurveyResult(int state, String url) {
        // For "a/b/abc?x=1", indexOf("?") is 9, lastIndexOf("/", 9) is 3, and the id is "abc".
        // When no slash precedes "?", as in "abc?x=/", lastIndexOf gives -1 and the id starts at
        // 0. Other states or a null url skip navigation but still complete the flow.
        if (state == 1 && url != null) {
            if (url.contains("/") && url.contains("?")) {
                switch ("35") {
                    case "35":
                        Router.navigateWithStringId("/survery/act",
                                url.substring(url.lastIndexOf("/", url.indexOf("?")) + 1, url.indexOf("?")));
                        break;
                    case "32":
                        Router.toH5(url);
                        break;
                }
            }
        }
        if (listener == null) return;
        listener.showLoading(false);
        listener.onFlowComplete();
    }

    /**
     * return true: 继续处理登录回调；false: 不需要继续处理登录回调
     **/
    public boolean handleLogin(UserInfo info) {
        // With the constant "35" the first case runs: info goes to onLoggedIn and false is
        // returned.
        switch ("35") {
            case "35":
                onLoggedIn(info);
                return false;
            case "32":
                showSurvey();
                return false;
        }
        return true;

    }

    @Override
    public void onSubjectFailed() {
        // Routes to /save/subject and still completes the flow, so the view is told to finish
        // while that screen opens.
        Router.navigate("/save/subject");
        if (listener == null) return;
        listener.showLoading(false);
        listener.onFlowComplete();
    }


    /**
     * Calls showSurvey only if a service was obtained. It then clears the loader's listener, so a
     * subject reply arriving later reaches neither callback.
     */
    public void release() {
        if (surveyService != null) {
            surveyService.showSurvey();
        }
        if (subjectLoader != null) {
            subjectLoader.clearListener();
        }
    }
}
