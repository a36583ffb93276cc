/*
 * Shows a week strip of sign-in points and a paged, pull-to-refresh list of task history, with the
 * task passed in the launching Intent pinned as the first row. initContent reads the Intent,
 * builds the adapter and calls onReady. onReady attaches this view to SignPresenter and asks
 * TodayTaskPresenter for page 1. onTodayListLoaded fills the adapter and advances pageNo, and a
 * load-more action requests the next page. Row clicks arrive through update and either open the
 * exam screen at once or go through startTask, and onLoaded makes the next resume reload
 * everything.
 */
package com.belrefen.sign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.app.ToastHelper;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.TodayTaskHistoryBean;
import com.belrefen.bean.TodayTaskHistoryBean.ListEntity;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.entrance.model.TodayPaper;
import com.belrefen.faq.R;
import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.SignInfo;
import com.belrefen.sign.presenter.SignCallback;
import com.belrefen.sign.presenter.SignPresenter;
import com.belrefen.sign.view.WeekSignPointsView;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.paper.PaperEntryPresenter;
import com.belrefen.tiku.paper.PaperView;
import com.belrefen.todaytask.adapter.TodayTaskAdapter;
import com.belrefen.todaytask.presenter.TodayTaskListListener;
import com.belrefen.todaytask.presenter.TodayTaskPresenter;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.OptionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path; the launch extras may carry a TodayPaper under the key
 * "object", which parseIntent reads.
 */
@Route(path = "/sign/today/task")
public class SignWeekActivity extends BaseTitleBarActivity implements SwipeRefreshLayout.OnRefreshListener, TodayTaskListListener, SignCallback, PaperView, UIEventListener {

    @BindView(com.ixberix.tiku.cpa.R.id.sign_week_points) WeekSignPointsView    mWeekSignPointsView;

    /**
     * Set by onLoaded and consumed once in onResumeHook, which clears it and reloads through
     * onReady.
     */
    private boolean                                        needsRefresh;
    private SignPresenter                                  taskPresenter;
    @BindView(R.id.gen_rlv_content) RecyclerView           mRecyclerView;
    @BindView(com.belrefen.media.R.id.gen_empty_refresh_layout) SwipeRefreshLayout mRefreshLayout;
    private TodayTaskPresenter                             historyPresenter;
    /**
     * Next history page to request. onReady resets it to 1, and each load sets it to the loaded
     * page plus one, so a load-more after page 1 asks for page 2.
     */
    private int                                            pageNo;
    private TodayTaskAdapter                               historyAdapter;
    private PaperEntryPresenter paperLauncher;
    /**
     * Task from the launching Intent, or null; when present it is shown as the first row of page
     * 1.
     */
    private TodayPaper                                     todayTask;

    /**
     * A paper with status 1 opens the exam screen directly through ExamSession with entry type 21.
     * Any other paper is loaded by id, and a task with no paper is loaded by title, item count,
     * item type and test flag. The paper launcher is created on first use and then reused.
     */
    private void startTask(TodayPaper todayTask) {
        Paper bean = todayTask.getPaper();
        if (bean != null) {
            if (bean.getStatus() == 1) {
                ExamSession.getInstance().entryType = 21;
                ExamSession.getInstance().paperId = bean.getId();
                ExamSession.getInstance().paperTitle = bean.getTitle();
                ARouter.getInstance().build("/tiku/").withShort("KEY",(short) 7).navigation();
            }else {
                if (paperLauncher == null) {
                    paperLauncher = new PaperEntryPresenter();
                }
                paperLauncher.loadPaper(this, bean.getId());
            }
        } else {
            if(paperLauncher == null){
                paperLauncher = new PaperEntryPresenter();
            }
            paperLauncher.loadPaperByName(this,todayTask.getTitle(),todayTask.getItemNum(),
                    todayTask.getItemsType(),todayTask.getTakesTest());
        }
    }

    /**
     * Leaves todayTask unchanged when there is no Intent or no extras; an extras bundle without
     * "object" sets it to null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        todayTask = (TodayPaper) bundle.getSerializable("object");
    }

    @Override
    protected int getContentLayoutId() {
        return com.ixberix.tiku.cpa.R.layout.sign_week_activity;
    }

    @Override
    public void onTodayListLoaded(int pageNum, List<TodayTaskHistoryBean.ListEntity> records) {

        showLoading(false);
        if (historyAdapter == null) {
            return;
        }
        if (pageNum == 1) {
            if (todayTask != null) {
                ListEntity todayItemEntity;
                boolean createNew = true;
                // A null page 1 becomes an empty list so the pinned task can still be inserted.
                if (records == null) {
                    records = new ArrayList<>();
                }
                // If the first record has the same non-empty title as todayTask, that record is
                // reused instead of adding a second row. For example, title "A" in both the Intent
                // and records[0] gives one row, not two.
                if (records.size() > 0
                        && (todayItemEntity = records.get(0)) != null
                        && !(StringUtil.isEmptyOrNull(todayTask.getTitle()))
                        && todayTask.getTitle().equals(todayItemEntity.getTitle())) {
                    createNew = false;
                    // A positive paper id from the server gives todayTask a paper when it had
                    // none, so startTask later loads by id rather than by name.
                    if (todayItemEntity.getPaper_data_id() > 0) {
                        if (todayTask.getPaper() == null) {
                            Paper paperBean = new Paper();
                            paperBean.setId(todayItemEntity.getPaper_data_id());
                            todayTask.setPaper(paperBean);
                        }
                    }
                    todayItemEntity.mTodayTask = todayTask;
                    // Status 0 becomes 999 so a click is sent to startTask; any other status keeps
                    // its own handling in update.
                    if (todayItemEntity.getStatus() == 0) {
                        todayItemEntity.setStatus(999);
                    }
                }
                // No match: a new status-999 row wrapping todayTask is inserted at index 0.
                if (createNew) {
                    todayItemEntity = new ListEntity();
                    todayItemEntity.setTitle(todayTask.getTitle());
                    todayItemEntity.setStatus(999);
                    todayItemEntity.mTodayTask = todayTask;
                    records.add(0, todayItemEntity);
                }
            }
            historyAdapter.replaceItems(records);
        } else {
            historyAdapter.appendItems(records);
        }
        // For example, loading page 1 sets pageNo to 2 for the next load-more.
        pageNo = pageNum + 1;
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int action) {
        switch (action) {
            case 2:
                if (historyPresenter == null) {
                    historyPresenter = new TodayTaskPresenter();
                }
                historyPresenter.loadTodayHistory(pageNo, this, this);
                break;
            default:
                onReady();
        }
    }

    @Override
    public void showSignOption(SignInfo signInfo) {
    }

    @Override
    public void showMessage(String msg) {
        new ToastHelper(this).showText(msg);
    }

    @Override
    public void showSignData(Map<String, SignInfo> signInfoMap, Map<String, ActivityInfo> calActMap) {
        if (signInfoMap != null) {
            mWeekSignPointsView.setSignInfoMap(signInfoMap);
        }
        mWeekSignPointsView.setCalActInfoMap(calActMap);
        mWeekSignPointsView.invalidate();
    }

    @Override
    public void showLoading(boolean show) {
        if (mRefreshLayout == null) {
            return;
        }
        if (show) {
            mRefreshLayout.autoRefresh(this);
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void initContent() {
        addBackButton();
        setTitle2("每日一练");

        TextView mRightLine = (TextView) addLeftText(UserInfo.getInstance().getExtraInfo());
        mRightLine.setTextColor(-2960417);
        findViewById(R.id.gen_title_line).setVisibility(View.VISIBLE);

        parseIntent();
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        if (todayTask != null && todayTask.getPaper() == null) {
            ListEntity listEntity = new ListEntity();
            listEntity.setTitle(todayTask.getTitle());
            listEntity.setStatus(999);
            listEntity.mTodayTask = todayTask;
            List<ListEntity> records = new ArrayList<>();
            records.add(listEntity);
            historyAdapter = new TodayTaskAdapter(records);
        } else {
            historyAdapter = new TodayTaskAdapter(null);
        }
        historyAdapter.setUIListener(this);
        mRecyclerView.setAdapter(historyAdapter);
        onReady();
    }

    @Override
    public void showCurrentOption(String optionName) {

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
    public void onLoaded() {
        needsRefresh = true;
    }

    @Override
    public void showLogin() {
        UserInfo.getInstance().clear(this);
    }

    @Override
    protected void releaseResources() {
        if (taskPresenter != null) {
            taskPresenter.detach();
        }
    }

    @Override
    protected void onReady() {
        showLoading(true);
        if (taskPresenter == null) {
            taskPresenter = new SignPresenter();
        }
        taskPresenter.attachView(this);
        if (historyPresenter == null) {
            historyPresenter = new TodayTaskPresenter();
        }
        pageNo = 1;
        historyPresenter.loadTodayHistory(pageNo, this, this);
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        if (needsRefresh) {
            needsRefresh = false;
            onReady();
        }
    }

    @OnClick(com.ixberix.tiku.cpa.R.id.sign_tv_calendar)
    public void onViewClicked() {
        OptionActivity.launch(this, (short) 582);
    }

    @Override
    public void update(short eventType, Object... params) {
        switch (eventType) {
            case 136:
                if (params.length < 1) {
                    return;
                }
                TodayTaskHistoryBean.ListEntity item = (TodayTaskHistoryBean.ListEntity) params[0];
                switch (item.getStatus()) {
                    case 999:
                        startTask(item.mTodayTask);
                        break;
                    case 1:
                        ExamSession.getInstance().entryType = 21;
                        ExamSession.getInstance().paperId = item.getPaper_data_id();
                        ExamSession.getInstance().paperTitle = item.getTitle();
                        Router.navigateWithKey("/tiku/", (short) 7);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
