/*
 * Lets a user pick one or more subjects from a tag list and saves the choice through
 * SubjectHelper, preselecting those already in UserInfo.doSubject. This activity serves as both
 * callback objects for the save. onEnterPage persists the user and, when logged in, registers for
 * a survey result; onSurveyResult may open a survey page and then closes the screen.
 * onCloseRequested instead clears the stored user and returns to login.
 */
package com.ixberix.tiku.cpa;

import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.model.SubjectInfo;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.survey.SurveyIService;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.index.subject2.SubjectHelper;
import com.belrefen.util.StringUtil;
import com.belrefen.util.callback.PageCallback;
import com.belrefen.widget.tag.TagItem;
import com.belrefen.widget.tag.TagLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@Route(path = "/save/subject")
public class SaveUserSubjectsActivity extends BaseActivity implements SurveyIService.Callback, PageCallback {

    @BindView(R.id.subject_tags_content)
    TagLayout mTagLayout;
    @BindView(R.id.subject_btn_save)
    Button mBtnSave;
    /**
     * Created on the first save, reused afterwards, and dropped in releaseResources.
     */
    private SubjectHelper subjectSubmitter;

    SurveyIService surveyService;

    /**
     * 注册调查结果监听器
     */
    private void registerSurveyListener() {
        // Nothing is registered for a logged-out user. The service is looked up once and cached,
        // and if the lookup returns null no callback is set.
        if (UserInfo.getInstance().isLoggedIn()) {
            if (surveyService == null) {
                surveyService = ARouter.getInstance().navigation(SurveyIService.class);
            }

            if (surveyService != null) {
                surveyService.setSurveyCallback(this);
            }
        }
    }

    /**
     * 调查返回
     *
     * @param returnCode 调查返回码
     * @param surveyUrl  调查链接
     */
    @Override
    public void onSurveyResult(int returnCode, String surveyUrl) {
        // Loading is hidden and the screen closes whatever the result; a survey opens only for
        // returnCode 1 with both a "/" and a "?" in the URL. If the only "/" comes after the "?",
        // lastIndexOf returns -1 and the id starts at index 0, so "abc?r=/x" gives "abc".
        showLoading(false);
        // 调查信息返回
        if (returnCode == 1 && surveyUrl != null && surveyUrl.contains("/") && surveyUrl.contains("?")) {
            // The survey id is the text between the last "/" before the first "?" and that "?". For example,
            // ".../s/abc?x=1" gives "abc".
            Router.navigateWithStringId("/survery/act", surveyUrl.substring(surveyUrl.lastIndexOf("/", surveyUrl.indexOf("?")) + 1, surveyUrl.indexOf("?")));
        }
        finish();
    }

    /**
     * 异步提示
     */
    @Override
    public void showToast2(String message) {
        showToast(message);
    }

    /**
     * 显示异步等待
     *
     * @param loading true 显示  false 隐藏
     */
    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    /**
     * 页面进入
     */
    @Override
    public void onEnterPage(Object... args) {
        // 持久化
        UserInfo.getInstance().persist(this);
        // 注册调查结果监听
        registerSurveyListener();
    }

    /**
     * 取消返回
     */
    @Override
    public void onCloseRequested() {
        UserInfo.getInstance().clear(this);
        Router.toLogin();
    }

    @Override
    protected void releaseResources() {
        subjectSubmitter = null;
        if (surveyService != null) {
            // The survey is shown when this screen releases its resources, using the service
            // cached by registerSurveyListener. If no service was found, nothing is shown.
            surveyService.showSurvey();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subject_ac_save;
    }

    @Override
    protected void initViews() {
        List<SubjectInfo> list = SubjectHelper.getSubjects(this);

        List<TagItem> itemList = new ArrayList<TagItem>();
        TagItem item;
        // A subject is preselected when its id appears in doSubject as a whole id. A null
        // doSubject preselects nothing.
        String curs = UserInfo.getInstance().doSubject;
        for (SubjectInfo sbj : list) {
            item = new TagItem();
            item.setText(sbj.getSubjectName());
            // The subject id as text becomes the tag value, which is what containsId matches
            // against doSubject.
            item.setValue(String.valueOf(sbj.getSubjectId()));
            if (curs != null && containsId(curs, item.getValue())) {
                item.setSelected(true);
            }
            itemList.add(item);
        }

        mTagLayout.setTags(itemList);
        mTagLayout.setCanMultipleSelect(true);
    }

    /**
     * Treats id as literal text (Pattern.quote) and requires that no letter or digit sits directly
     * before or after it. With ids "12,345", the id "345" matches, but "34" and "1" do not.
     */
    private static boolean containsId(String ids, String id) {
        return Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(id) + "(?![0-9A-Za-z])").matcher(ids).find();
    }

    @OnClick(R.id.subject_btn_save)
    public void onViewClicked() {
        if (mTagLayout == null) {
            return;
        }
        // Nothing is saved when no tag is selected.
        String value = mTagLayout.getAllSelectedVaules();
        if (StringUtil.isEmptyOrNull(value)) {
            return;
        }
        if (subjectSubmitter == null) {
            subjectSubmitter = new SubjectHelper();
        }

        // This activity is passed as both callback arguments, so the helper's results come back
        // through the overrides above.
        subjectSubmitter.saveSubject(value, this, this);
        EventReporter.onEvent(this, "choose_subject_click");
    }
}
