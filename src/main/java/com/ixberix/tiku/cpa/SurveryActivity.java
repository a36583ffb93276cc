/*
 * Survey page: onReady resolves a survey id, either injected from the route or cut from the app
 * config's survey URL, and asks SurveySubmitter to load it. The loaded items fill a RecyclerView,
 * and the submit button sends the chosen options. onDataLoaded handles both the load and the
 * finished submission, told apart by how many values arrive. After submission it routes to subject
 * selection or, through the personal config callback, to the main or custom-learning screen.
 * onReady runs again on every resume.
 */
package com.ixberix.tiku.cpa;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.config.AppConfigIService;
import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.arouter.service.config.PresonalConfigIService;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.app.analytics.CourseTracker;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.survey.adapter.SurveyItemAdapter;
import com.belrefen.survey.presenter.SurveySubmitter;
import com.belrefen.util.StringUtil;
import com.belrefen.util.callback.SurveyCallback;

import java.util.List;

/**
 * 用户开展调查页面
 */

@Route(path = "/survery/act")
public class SurveryActivity extends BaseTitleBarActivity implements PresonalConfigIService.Callback, SurveyCallback {

    @BindView(R.id.gen_rlv_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.account_btn_confirm)
    Button mSubmitBtn;

    private SurveyItemAdapter adapter;
    @Autowired(name = "/presonal/config")
    PresonalConfigIService personalConfigService;
    @Autowired(name = "/app/config")
    AppConfigIService appConfigService;

    private SurveySubmitter presenter;
    @Autowired(name = "id")
    String surveyId;
    /**
     * Set from the first loaded value. It stays 0 until data arrives, which keeps onViewClicked
     * from submitting.
     */
    private int surveyResult;

    @Override
    protected int getContentLayoutId() {
        return com.belrefen.learn.R.layout.survey_ac_information;
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void onSubmitResult(boolean success) {
        if (success) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void onDataLoaded(Object... obj) {
        // Three or more values: index 0 is the result id, 1 the title and 2 the item list for the
        // adapter. Fewer values mean the submission finished.
        if (obj.length > 2) {
            if (mSubmitBtn != null) mSubmitBtn.setVisibility(View.VISIBLE);
            if (adapter != null) adapter.replaceItems((List) obj[2]);
            surveyResult = (int) obj[0];
            setTitle2((String) obj[1]);
        } else {// 调查提交
            // Without a chosen subject the user is sent to pick one and the page closes.
            if (StringUtil.isEmptyOrNull(UserInfo.getInstance().doSubject)) {
                Router.navigate("/save/subject");
            } else if (personalConfigService != null) {
                // With a subject chosen, the personal config decides between the plan screen and
                // main; onPersonalConfigChanged finishes this page.
                personalConfigService.setConfigCallback(this);
                return;
            }
            finish();
        }

    }

    @Override
    protected void initContent() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SurveyItemAdapter(null);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The page closes on either outcome; a failure routes to custom learning with the current
     * subject.
     */
    @Override
    public void onPersonalConfigChanged(boolean success) {
        if (success) {
            Router.navigate("/main/");
        } else {
            Router.navigateWithStringId("/custom/learn", UserInfo.getInstance().doSubject);
        }
        finish();
    }

    @Override
    public void onSaveAndExit() {
        // Clears the stored user before sending the user to login.
        UserInfo.getInstance().clear(this);
        Router.toLogin();
    }

    @Override
    protected void releaseResources() {
        presenter = null;
    }

    @Override
    protected void onReady() {
        // A missing id falls back to the last path segment of the configured survey URL, for
        // example a/b/42 gives 42. Any missing piece along the way returns silently without
        // loading.
        if (StringUtil.isEmptyOrNull(surveyId)) {
            if (appConfigService == null) return;
            ConfigInfo configInfo = appConfigService.getConfig();
            if (configInfo == null) return;
            String url = configInfo.getSurveyUrl();
            if (StringUtil.isEmptyOrNull(url)) return;
            surveyId = url.substring(url.lastIndexOf("/") + 1);
        }
        // The presenter is created lazily and reused across resumes. releaseResources drops it,
        // and onViewClicked recreates it.
        if (presenter == null) presenter = new SurveySubmitter();
        presenter.startSurvey(surveyId, this, this);
    }

    @Override
    protected boolean canGoBack() {
        return false;
    }
    @Override
    protected void onResumeHook(){
        // onReady reruns here, so the survey reloads whenever the page returns to the foreground.
        super.onResumeHook();

        onReady();
    }


    @OnClick(R.id.account_btn_confirm)
    public void onViewClicked() {
        if (presenter == null) presenter = new SurveySubmitter();
        // Ignored until a positive result value has arrived with the loaded data. Events are
        // reported only after a submit call.
        if (surveyResult < 1) return;
        presenter.submitSurvey(surveyResult, adapter.getOptionMap(), this, this);
        // 事件上报
        EventReporter.onEvent(this, "survey_click");// 问卷
        CourseTracker.trackPageEvent("survey_click","SurveryActivity","",null,null);
        ClickTracker.trackSurvey(surveyResult);// 点击跟踪
    }
}
