/*
 * Shows the syllabus for the item passed in the launch bundle. onReady starts EntrancePresenter
 * with the item's rightId, and a List delivered to onDataReady replaces the adapter's rows. A
 * pull, or a resume with ExamSession.needRefresh set, repeats the load. In update, event 80 with a
 * SyllabusItem loads that row's mock paper through ExercisePresenter. setBusy toggles the progress
 * dialog, and showLoading toggles the pull-to-refresh spinner.
 */
package com.belrefen.entrance.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.entrance.adapter.SyllabusAdapter;
import com.belrefen.entrance.model.SyllabusItem;
import com.belrefen.entrance.task.EntrancePresenter;
import com.belrefen.entrance.task.TaskCallback;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.mock.ExercisePresenter;
import com.belrefen.tiku.mock.LoadingView;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;

import java.util.List;

@Route(path = "/tiku/syllabus")
public class SyllabusCatalogActivity extends BaseTitleBarActivity implements SwipeRefreshLayout.OnRefreshListener, TaskCallback,
         LoadingView, UIEventListener {

    /**
     * Both presenters are created on first use and reused afterwards.
     */
    private ExercisePresenter detailPresenter;
    private SyllabusAdapter adapter;
    private EntrancePresenter chapterPresenter;

    /**
     * Set from the intent extra "bundle" by the injector. When it is null, initContent finishes
     * the screen.
     */
    @Autowired(name = "bundle")
    Bundle bundle;
    private TkIndexDetailQuestionItemBean detailItem;
    @BindView(R.layout.fragment_weixin_code)
    RecyclerView mRecyclerView;
    @BindView(com.belrefen.faq.R.layout.gen_empty_gridview)
    SwipeRefreshLayout mRefreshLayout;

    @Override
    protected int getContentLayoutId() {
        return com.belrefen.tiku.R.layout.gen_empty_recycler;
    }

    @Override
    public void showMessage(int code, String msg) {
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout sender, int direction) {
        onReady();
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public void onDataReady(Object... args) {
        if (args.length < 1) {
            return;
        }
        if (args[0] instanceof List) {
            // The adapter is created in initContent before the first onReady call, so results are
            // expected only after that setup.
            adapter.replaceItems((List) args[0]);
        }
    }

    @Override
    protected void initContent() {
        // A missing bundle or item finishes the screen before any view setup.
        if (null == bundle) {
            finish();
            return;
        }
        detailItem = (TkIndexDetailQuestionItemBean) bundle.getSerializable("object");
        if (null == detailItem) {
            finish();
            return;
        }
        setTitle2(detailItem.getTitle());
        addBackButton();
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(this);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no items; the first List from onDataReady fills it.
        adapter = new SyllabusAdapter(this, null);
        mRecyclerView.setAdapter(adapter);
        onReady();
    }

    @Override
    public void setBusy(boolean busy) {
        // busy drives the progress dialog, while showLoading below drives the pull-to-refresh
        // spinner.
        if (busy) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void showLoading(boolean loading, int times) {
        if (mRefreshLayout == null) {
            return;
        }
        if (loading) {
            mRefreshLayout.showRefreshing(this);
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLogout() {
        UserInfo.getInstance().clear(this);
        Router.toLogin();
    }

    @Override
    protected void releaseResources() {
        // Only the exercise presenter is released, and only if a row tap created it.
        if (detailPresenter != null) {
            detailPresenter.release();
        }
    }

    @Override
    public void onReady() {
        // Checked again because onRefresh and onResumeHook also call this method.
        if (null == detailItem) {
            finish();
            return;
        }
        if (chapterPresenter == null) {
            chapterPresenter = new EntrancePresenter();
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.showRefreshing(this);
        }
        // Only a positive rightId starts the presenter. With rightId 0, the spinner just started
        // is stopped and nothing is requested.
        if (detailItem.rightId > 0) {
            chapterPresenter.start(this, detailItem.rightId);
        } else if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        // The shared ExamSession flag is cleared before reloading, so each setting of it causes
        // one reload.
        if (ExamSession.getInstance().needRefresh) {
            ExamSession.getInstance().needRefresh = false;
            onReady();
        }
    }

    @Override
    public void update(short event, Object... args) {
        switch (event) {
            case 80: {
                if (args.length < 1) {
                    return;
                }
                // Payloads other than SyllabusItem are ignored. A match loads the row's mock
                // paper, creating ExercisePresenter on first use.
                if (args[0] instanceof SyllabusItem) {
                    SyllabusItem item = (SyllabusItem) args[0];
                    if (detailPresenter == null) {
                        detailPresenter = new ExercisePresenter();
                    }
                    detailPresenter.loadExercise(this, item.getMockPaper());
                }
                break;
            }
        }
    }
}
