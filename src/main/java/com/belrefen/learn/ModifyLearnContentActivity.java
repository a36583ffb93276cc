/*
 * Lets the user add or remove courses in the category named by sign, shown in a three-column grid
 * with pull-to-refresh. onReady loads "my_course" for sign, and the first group's list fills the
 * adapter. Tapping a course, reported through update with code 1, toggles its is_check: a checked
 * course asks for confirmation before a "minus" submission, and any other course submits "add" at
 * once. The loading flag tells whether callbacks belong to a submission or to a list load, and any
 * non-list success triggers a reload.
 */
package com.belrefen.learn;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.state.RequestThrottle;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.common.adapter.SpacingItemDecoration;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.learn.adapter.ModifyLearnContentAdapter;
import com.belrefen.learn.api.EasyLearnLoader;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.util.DensityUtil;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改选课
 */
@Route(path = "/modify/learn")
public class ModifyLearnContentActivity extends BaseTitleBarActivity implements SwipeRefreshLayout.OnRefreshListener, SurveyCallback, UIEventListener {

    @Autowired(name = "title")
    String title;
    @Autowired(name = "sign")
    String sign;

    private SwipeRefreshLayout refreshLayout;
    private EasyLearnLoader presenter;
    private ModifyLearnContentAdapter adapter;
    /**
     * True only from the start of a submission until its loading ends or it fails. It decides
     * whether onLoading drives the progress dialog or the refresh indicator.
     */
    private Boolean loading = false;

    private EmptyViewController emptyController;

    @Override
    protected int getContentLayoutId() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    protected void initContent() {
        addBackButton();
        setTitle2(title);

        emptyController = new EmptyViewController();
        emptyController.attachTo(findViewById(R.id.gen_empty_frame));
        refreshLayout = emptyController.getRefreshLayout();
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = emptyController.getRecyclerView();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setPadding(DensityUtil.dp2px(this, 15.0F), 0, 0, 0);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(15, 3);
        spacingItemDecoration.setFirstSpacing(15);
        spacingItemDecoration.setLastSpacing(15);
        recyclerView.addItemDecoration(spacingItemDecoration);

        // The adapter starts with no items and is filled by the first successful load.
        adapter = new ModifyLearnContentAdapter(null);
        adapter.setUIListener(this);
        recyclerView.setAdapter(adapter);

        onReady();
    }

    @Override
    protected void releaseResources() {
        presenter = null;
    }

    @Override
    protected void onReady() {
        // The refresh indicator is started only when the loader is created, which is on the first
        // load and after releaseResources; later reloads rely on the user's pull or on onSuccess.
        if (presenter == null) {
            presenter = new EasyLearnLoader();
            refreshLayout.startRefreshing(this);
        }
        presenter.loadCourses("my_course", sign, "", this, this);
    }

    @Override
    public void onError(String errorMessage) {
        // Both branches show the message; a failed submission also clears the flag and hides the
        // dialog.
        if (loading) {
            loading = false;
            hideProgress();
            showToast(errorMessage);
        } else {
            showToast(errorMessage);
        }
    }

    @Override
    public void onLoading(boolean b) {
        // During a submission, start shows the dialog and end hides it and clears the flag. For a
        // list load, start is ignored and end stops the refresh spinner.
        if (loading) {
            if (b) {
                showProgress();
            } else {
                hideProgress();
                loading = false;
            }
        } else {
            if (b || (refreshLayout == null)) return;
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(Object... objects) {
        if (objects.length < 1) return;
        Object data = objects[0];
        if (data instanceof List<?>) {
            List<LearnBean.ListEntity> datas = ((List<LearnBean.ListEntity>) data);
            // Only the first group is shown. An empty list or a null first group keeps the current
            // grid.
            if (!(datas.size() > 0)) {
                return;
            }

            LearnBean.ListEntity entity = datas.get(0);
            if (null == entity) {
                return;
            }
            adapter.replaceItems(entity.getList());
        } else {
            // Any non-list payload starts a new onReady load.
            onReady();
        }
    }

    @Override
    public void clearUser() {

    }

    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefresh, int which) {
        onReady();
    }

    @Override
    public void update(short what, Object... args) {
        // Only event 1 carrying a LeanEntity is handled; other events and arguments are ignored.
        if (what != 1) return;
        if (args.length < 1) return;
        if (args[0] instanceof LearnBean.ListEntity.LeanEntity) {
            final LearnBean.ListEntity.LeanEntity entity = (LearnBean.ListEntity.LeanEntity) args[0];
            // is_check 1 is set to 2 before the dialog appears. Confirming (event -1021) submits
            // "minus", and any other dialog event restores 1 without a request.
            if (entity.getIs_check() == 1) {
                entity.setIs_check(2);
                CustDialogActivity.showConfirmWithButtons(this, "确定要移除该课程吗", "确定", "取消");
                CustDialogActivity.setPendingCallback(new DialogEventListener() {
                    @Override
                    public void onEvent(int what, int arg1, long arg2) {
                        if (what == -1021) {
                            RequestThrottle.getInstance().updateSlot(0, false);
                            updateCheckStatus(entity, "minus");
                        } else {
                            entity.setIs_check(1);
                        }
                    }
                });
            } else {
                // Any value other than 1, such as 0 or 2, is marked 1 and submitted as "add"
                // without confirmation.
                entity.setIs_check(1);
                updateCheckStatus(entity, "add");
                RequestThrottle.getInstance().updateSlot(0, false);
            }
        }
    }

    /**
     * Builds a one-entry body such as {sign: ["42"]} for id 42 and submits it with the given
     * operation. loading is set first so the callbacks take the submission branch. If building the
     * JSON throws, the error is logged and loading stays unchanged.
     */
    private void updateCheckStatus(LearnBean.ListEntity.LeanEntity entity, String operation) {
        if (null == entity) return;
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(String.valueOf(entity.getId()));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(sign, jsonArray);
            if (presenter == null) {
                presenter = new EasyLearnLoader();
            }
            loading = true;
            presenter.submitCourses(jsonObject, operation, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
