/*
 * Shows the chapter list for one item passed in the launch bundle and loads it through
 * KnowledgePointRequest. The list reloads on pull-to-refresh, in onSuccess, and on resume when the
 * shared ExamSession.needRefresh flag is set. ChapterAdapter reports row taps to update. Event 80
 * opens a chapter through ChapterPresenter, and event 81 asks for confirmation before
 * OneByOneRequest clears that chapter's records. initContent must finish before onReady runs,
 * because every list request sends detailItem, which initContent reads from the bundle.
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
import com.belrefen.bean.TkChapterExerciseItemBean;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.entrance.adapter.ChapterAdapter;
import com.belrefen.entrance.request.KnowledgePointRequest;
import com.belrefen.entrance.request.OneByOneRequest;
import com.belrefen.entrance.request.ResultCallback;
import com.belrefen.setting.popup.ConfirmPopupView;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.mock.ChapterPresenter;
import com.belrefen.tiku.mock.ChapterView;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;

import java.util.List;

@Route(path = "/tiku/knowledge")
public class KnowledgeCatalogActivity extends BaseTitleBarActivity
        implements SwipeRefreshLayout.OnRefreshListener, ResultCallback, ChapterView, SurveyCallback, UIEventListener {

    /**
     * The three request and presenter objects are created on first use and then reused for every
     * later call.
     */
    private KnowledgePointRequest listPresenter;
    private ChapterPresenter chapterPresenter;
    private OneByOneRequest clearPresenter;
    ChapterAdapter adapter;
    /**
     * Read from the bundle under "object" in initContent. Each list request sends it, so it must
     * be set before onReady runs.
     */
    TkIndexDetailQuestionItemBean detailItem;
    /**
     * Set from the intent extra "bundle" by the injector. When it is null, initContent finishes
     * the screen.
     */
    @Autowired(name = "bundle")
    Bundle bundle;
    @BindView(R.layout.fragment_weixin_code)
    RecyclerView mRecyclerView;
    @BindView(com.belrefen.faq.R.layout.gen_empty_gridview)
    SwipeRefreshLayout mRefreshLayout;

    @Override
    protected int getContentLayoutId() {
        return com.belrefen.tiku.R.layout.gen_empty_recycler;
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
        // Ignores a call with no arguments or whose first argument is not a List. Results that
        // arrive before initContent creates the adapter are dropped.
        if (args.length < 1) {
            return;
        }
        if (args[0] instanceof List) {
            if (adapter != null) {
                adapter.replaceItems((List) args[0]);
            }
        }
    }

    @Override
    public void setRefreshState(boolean refresh) {
        if (mRefreshLayout == null) {
            return;
        }
        // Only the stop case acts here; onReady starts the spinner itself.
        if (!refresh) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void initContent() {
        // Both missing-data checks finish and return before any view setup, so onReady never runs
        // with a null detailItem from this path.
        if (null == bundle) {
            finish();
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        detailItem = (TkIndexDetailQuestionItemBean) bundle.getSerializable("object");
        if (null == detailItem) {
            finish();
            return;
        }
        addBackButton();
        setTitle2(detailItem.getTitle());
        // The adapter starts with no items and reports row taps to this activity, so they come
        // back through update.
        adapter = new ChapterAdapter(null);
        adapter.setUIListener(this);
        mRecyclerView.setAdapter(adapter);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(this);
        }
        onReady();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void onLogout() {
        UserInfo.getInstance().clear(this);
        Router.toLogin();
    }

    @Override
    public void onSuccess() {
        onReady();
    }

    @Override
    protected void releaseResources() {
        // Only the chapter presenter is released, and only if a row tap created it.
        if (chapterPresenter != null) {
            chapterPresenter.release();
        }
    }

    @Override
    public void onReady() {
        // Shows the refresh spinner and then sends the request for detailItem. A later
        // setRefreshState(false) stops the spinner.
        if (listPresenter == null) {
            listPresenter = new KnowledgePointRequest();
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.showRefreshing(this);
        }
        listPresenter.request(this, this, detailItem);
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        // needRefresh lives in the shared ExamSession singleton. Clearing it before reloading
        // means each setting of the flag triggers one reload.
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
                if (args[0] instanceof TkChapterExerciseItemBean) {
                    TkChapterExerciseItemBean item = (TkChapterExerciseItemBean) args[0];
                    // The presenter is created before the icid check, so an item with icid 0 still
                    // creates it but loads no chapter.
                    if (chapterPresenter == null) {
                        chapterPresenter = new ChapterPresenter();
                    }
                    if (item.icid < 1) {
                        return;
                    }
                    chapterPresenter.loadChapter(this, item, this);
                }
                break;
            }
            case 81: {
                // Event 81 only opens the confirmation popup; nothing is cleared until the user
                // confirms.
                confirmClearRecord(args);
                break;
            }
        }
    }

    private void confirmClearRecord(final Object... args) {
        if (args.length < 1) {
            return;
        }
        if (args[0] instanceof TkChapterExerciseItemBean) {
            ConfirmPopupView confirmPopupView = new ConfirmPopupView(this);
            confirmPopupView.setTitleAndContent("清空记录", "您确定要清空本章做题记录吗？");
            // args is final, so the confirm callback reads the same row item after the popup is
            // shown.
            confirmPopupView.setListeners(new com.lxj.xpopup.interfaces.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    TkChapterExerciseItemBean item = (TkChapterExerciseItemBean) args[0];
                    if (null == clearPresenter) {
                        clearPresenter = new OneByOneRequest();
                    }
                    // Sends only the chapter's icid, along with this activity, to the clearing
                    // request.
                    clearPresenter.request(KnowledgeCatalogActivity.this, KnowledgeCatalogActivity.this, item.icid);
                }
            }, null);
            com.lxj.xpopup.XPopup.get(this).asCustom(confirmPopupView).show();
        }

    }

}
