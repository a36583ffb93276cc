/*
 * Shows course groups, one titled horizontal image list per group, and submits every shown course
 * id as the user's pick. On each resume it asks EasyLearnLoader for "personal_tailor" courses with
 * courseId, and results come back through the SurveyCallback methods. onLoading toggles the
 * progress dialog. onSuccess either renders a list of groups or, on a PresonalConfig, opens the
 * "/main/" route and closes this screen. Rendering also rebuilds selectedJson, which the start
 * button submits with the "add" operation.
 */
package com.belrefen.learn;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.common.adapter.SpacingItemDecoration;
import com.belrefen.learn.adapter.ImageListAdapter;
import com.belrefen.learn.api.EasyLearnLoader;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.bean.PresonalConfig;
import com.belrefen.util.callback.SurveyCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习方案--自定义学习方案
 */

@Route(path = "/custom/learn")
public class CustomLearnSolutionActivity extends BaseTitleBarActivity implements SurveyCallback {

    /**
     * Filled by the ARouter injector from the "id" extra before use and passed as the third
     * argument of loadCourses. It is null if the extra was missing.
     */
    @Autowired(name = "id")
    String courseId;
    @BindView(R2.id.learn_ll_content)
    LinearLayout mLinearLayout;

    private EasyLearnLoader presenter;
    /**
     * Maps each rendered group's sign to a JSON array of its course ids as strings. It is null
     * until the first non-empty list is rendered, so a click before that passes null to
     * submitCourses.
     */
    private JSONObject selectedJson;

    @Override
    protected int getContentLayoutId() {
        return R.layout.learn_activity_custom_solution;
    }

    @Override
    protected void initContent() {
        addBackButton();
        setTitle2("学习资料大礼包领取");
    }

    @Override
    protected void releaseResources() {
        // Dropping the loader here is allowed because onResumeHook and onViewClicked both recreate
        // it lazily.
        presenter = null;
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        if (presenter == null) {
            presenter = new EasyLearnLoader();
        }
        // Runs on every resume, so returning to this screen refetches the groups and rebuilds the
        // views.
        presenter.loadCourses("personal_tailor", "", courseId, this, this);
    }

    @Override
    public void onLoading(boolean b) {
        if (b) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void onSuccess(Object... objects) {
        if (objects.length < 1) {
            return;
        }
        Object data = objects[0];
        // Dispatch is by payload type: a PresonalConfig means leave, a List is rendered, and any
        // other type is ignored. The List cast is unchecked, so its elements are assumed to be
        // LearnBean.ListEntity.
        if (data instanceof PresonalConfig) {
            navigateToMain((PresonalConfig) data); //跳转
        } else if (data instanceof List<?>) {
            renderCourseGroups((List<LearnBean.ListEntity>) data);
        }
    }

    @Override
    public void onError(String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void clearUser() {
        UserInfo.getInstance().clear(this);
    }

    @OnClick(R2.id.learn_btn_start_learn)
    public void onViewClicked() {
        if (presenter == null) {
            presenter = new EasyLearnLoader();
        }
        // The analytics event is sent right after the request is started, whatever the request's
        // outcome.
        presenter.submitCourses(selectedJson, "add", this, this);
        EventReporter.onEvent(this, "receive_gift");
    }


    /**
     * 跳转
     */
    private void navigateToMain(PresonalConfig data) {
        Router.navigate("/main/");
        finish();
    }


    /**
     * 选择课程
     */
    private void renderCourseGroups(List<LearnBean.ListEntity> groups) {
        // Any of these early returns keeps the previously rendered views and selectedJson as they
        // were.
        if (groups == null) return;
        if (groups.size() < 1) return;
        if (mLinearLayout == null) return;
        // Clearing first stops repeated loads on resume from stacking duplicate group views.
        mLinearLayout.removeAllViews();

        selectedJson = new JSONObject();
        List<LearnBean.ListEntity.LeanEntity> list;
        View rootView;
        TextView tvHeader;
        RecyclerView rv;
        ImageListAdapter imageListAdapter;
        LinearLayoutManager linearLayoutManager;
        SpacingItemDecoration spacingItemDecoration;
        for (LearnBean.ListEntity group : groups) {
            list = group.getList();
            // Groups with a null or empty list get neither a view nor a selectedJson entry.
            if (null == list) continue;
            if (list.size() < 1) continue;
            // Inflated without a parent, so layout params are set explicitly on the next line.
            rootView = LayoutInflater.from(this).inflate(R.layout.gen_include_recycleview_with_title, null);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvHeader = (TextView) rootView.findViewById(R.id.gen_tv_title);
            tvHeader.setText(group.getName());

            rv = (RecyclerView) rootView.findViewById(R.id.gen_rlv_content);
            // Turning off nested scrolling keeps each horizontal list from taking part in the
            // parent's nested scrolling.
            rv.setNestedScrollingEnabled(false);
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rv.setLayoutManager(linearLayoutManager);
            spacingItemDecoration = new SpacingItemDecoration(10, 0);
            spacingItemDecoration.setOrientation(1);
            rv.addItemDecoration(spacingItemDecoration);
            // A failing put is only logged; the group is still shown but has no entry in the
            // submitted JSON.
            try {
                selectedJson.put(group.getSign(), buildIdArray(list));
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageListAdapter = new ImageListAdapter(list);
            imageListAdapter.setHorizontal(true);
            rv.setAdapter(imageListAdapter);
            mLinearLayout.addView(rootView);
        }
    }

    /**
     * Turns each course id into a string and keeps list order; for example ids 3 and 7 give
     * ["3","7"]. Returns null for an empty or null list, a case renderCourseGroups never passes
     * because it skips such groups.
     */
    private JSONArray buildIdArray(List<LearnBean.ListEntity.LeanEntity> list) {
        if (null == list || list.size() < 1) return null;
        JSONArray jsonArray = new JSONArray();
        for (LearnBean.ListEntity.LeanEntity leanEntity : list) {
            jsonArray.put(String.valueOf(leanEntity.getId()));
        }
        return jsonArray;
    }
}
