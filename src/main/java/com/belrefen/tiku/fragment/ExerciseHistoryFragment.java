/*
 * Lists the user's past exercise records page by page, with pull-to-refresh, and reopens a chosen
 * record. onResume and pull-down reload page 1, and pull-up requests the next page. The adapter
 * calls update with an event code and a record; buildPaper writes that record into ExamSession
 * before an exam, a report or a paper load starts. Every request reports through onTaskBack, whose
 * low bits choose the handler: 1 for the history page, 4 and 8 for paper questions, and 16 for the
 * report.
 */
package com.belrefen.tiku.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.ListDividerDecoration;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.ExerciseHistoryAdapter;
import com.belrefen.tiku.model.ExerciseHistoryNew;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.ExerciseHistoryRequest;
import com.belrefen.tiku.request.ExportPaperRequest;
import com.belrefen.tiku.request.RepeatExam;
import com.belrefen.tiku.request.TestReportTask;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StatusBarHelper;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷题历史
 */

public class ExerciseHistoryFragment extends BaseUiFragment implements View.OnClickListener , AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener, TaskCallback, UIEventListener {

    /**
     * Notified when the history request reports the 8192 logged-out flag.
     */
    interface OnLoggedOutListener {
        void onLoggedOut();
    }
    private ExerciseHistoryRequest historyTask;
    private ExportPaperRequest detailTask;
    private RepeatExam paperTask;

    private RecyclerView historyList;
    private EmptyViewController emptyController;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Next page to request; it starts at 1 and advances only after a non-empty page arrives.
     */
    private int pageIndex = 1;
    private ExerciseHistoryAdapter historyAdapter;
    /**
     * Shared with historyAdapter; it is changed in place and followed by notifyDataSetChanged.
     */
    private List<ExerciseHistoryNew> histories = new ArrayList<>();
    private OnLoggedOutListener listener;
    private TestReportTask examTask;

    @Override
    public void onInit() {

        StatusBarHelper.setup(mActivity);

        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);


        emptyController = new EmptyViewController();
        emptyController.bindView(root);
        historyList = emptyController.getRecyclerView();
        refreshLayout = emptyController.getRefreshLayout();
        historyList.setLayoutManager(new LinearLayoutManager(mActivity));
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);
        // The empty view's button calls onClick with gen_empty_button.
        emptyController.setEmptyContent(R.drawable.icon_empty_cow,"暂无历史\n题目可以刷起来哦");
        emptyController.setEmptyButton("去做题试试",this);

        historyAdapter = new ExerciseHistoryAdapter(this, histories);
        historyList.setAdapter(historyAdapter);

        historyList.addItemDecoration(new ListDividerDecoration(mActivity,RecyclerView.VERTICAL,1,getResources().getColor(R.color.gen_line)));
    }

    /**
     * Copies the record's title, ids and status into a new MockPaper. It stores that paper and the
     * same fields in the session, so the session type already reflects the record when startExam
     * branches on it.
     */
    private MockPaper buildPaper(ExerciseHistoryNew history) {
        MockPaper mp = new MockPaper();
        mp.paperTitle = history.getTitle();
        mp.pdId = history.getPaper_data_id();
        mp.pdlid = history.getPaper_data_log_id();
        mp.stuStatus = history.getStatus();
        ExamSession.getInstance().currentPaper = mp;
        ExamSession.getInstance().type = history.getType();
        ExamSession.getInstance().paperId = history.getPaper_data_id();
        ExamSession.getInstance().paperLogId = history.getPaper_data_log_id();
        ExamSession.getInstance().paperTitle = mp.paperTitle;
        return mp;
    }

    /**
     * Type 1 fetches a report with code 16, handled in onTaskBack; any other type sets state 7 and
     * sends UI event 5 at once.
     */
    private void startExam(ExerciseHistoryNew history) {
        MockPaper mp = buildPaper(history);

        if (ExamSession.getInstance().type == 1) {
            showProgressDialog();
            examTask = new TestReportTask(this, (short) 16, mp.pdId,0);
            examTask.start();
            return;
        }

        ExamSession.state = 7;
        sendUIEvent((short) 5);
    }

    /**
     * Page 1 empties the list and adapter before the request, so old rows vanish. Any earlier
     * history request is released before a new one starts with code 1 and the current page.
     */
    private void loadPage() {
        if (pageIndex == 1) {
            refreshLayout.startRefreshing(mActivity);
            histories.clear();
            historyAdapter.notifyDataSetChanged();
        }
        ReleaseUtil.releaseTask(historyTask);
        refreshLayout.startRefreshing(mActivity);
        historyTask = new ExerciseHistoryRequest(this, (short) 1, pageIndex);
        historyTask.start();

    }

    /**
     * A record in STATE_CONTINUE loads its questions with both ids under code 8; any other status
     * uses the paper id alone under code 4.
     */
    private void openPaper(ExerciseHistoryNew history) {
        MockPaper mp = buildPaper(history);
        if (mp.stuStatus == MockPaper.STATE_CONTINUE) {
            showProgressDialog();
            detailTask = new ExportPaperRequest(this, (short) 8, mp.pdId, mp.pdlid);
            detailTask.start();
            return;
        }
        showProgressDialog();
        paperTask = new RepeatExam(this, (short) 4, mp.pdId);
        paperTask.start();
    }

    /**
     * 重新加载第一页
     */
    public void reloadFirstPage() {
        pageIndex = 1;
        loadPage();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {

        // Direction 1 reloads from page 1 and direction 2 loads the next page; other directions
        // are ignored.
        if (direction == 1) {
            reloadFirstPage();
        } else if (direction == 2) {
            loadPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads the first page.
        reloadFirstPage();
    }

    @Override
    public void onTaskBack(short back) {
        // back packs a flag part and a code part. The code selects which request finished. Only
        // the history request examines the flag.
        final short hibitFlag, lobitId;

        hibitFlag = StatusResponse.getFlagBits(back);
        lobitId = StatusResponse.getCodeBits(back);
        switch (lobitId) {
            // The report's question lists go into the session, then state 106 and UI event 5
            // follow.
            case 16:
                hideProgressDialog();
                ExamSession.getInstance().allQuestions = examTask.allQuestions;
                ExamSession.getInstance().wrongQuestions = examTask.wrongQuestions;
                ExamSession.state = 106;
                sendUIEvent((short) 5);

                break;
            case 1:

                refreshLayout.setRefreshing(false);

                // historyTask is cleared after each response, so a later callback with code 1 does
                // nothing.
                if (historyTask == null) {
                    return;
                }

                switch (hibitFlag) {
                    case 0:

                        // A null result on page 1 shows the empty view; on later pages the current
                        // rows stay.
                        if (historyTask.histories == null) {
                            if (pageIndex == 1) {
                                historyAdapter.clearItems();
                                emptyController.setEmptyVisible(true);
                            }
                            break;
                        }
                        // A non-empty page is appended and pageIndex advances, so after page 1 the
                        // next pull-up asks for page 2. An empty page shows the server message and
                        // keeps pageIndex.
                        if (historyTask.histories.size() > 0) {
                            histories.addAll(historyTask.histories);
                            historyAdapter.notifyDataSetChanged();
                            emptyController.setEmptyVisible(false);
                            pageIndex++;
                        } else {
                            toast(historyTask.message);
                        }

                        break;
                    case 16384:
                        toast(R.string.gen_network_error);
                        break;

                    case 8192:
                        // Clears the stored user and notifies the logout listener when one is set.
                        UserInfo.getInstance().clear(mActivity);
                        toast(R.string.gen_logout);
                        if (listener != null) {
                            listener.onLoggedOut();
                        }
                        break;

                    case 4096:
                        toast(historyTask.message);
                        break;

                }

                // Cleared whatever the flag was.
                historyTask = null;

                break;

            case 4:
                hideProgressDialog();
                // Hands the loaded questions to the session with this fragment as the callback.
                ExamSession.getInstance().loadQuestions(paperTask.questions, this);
                break;
            case 8:
                hideProgressDialog();
                ExamSession.getInstance().loadQuestions(detailTask.questions, this);
                break;
        }
    }


    @Override
    protected int getBody() {
        return R.layout.tk_exercise_history_item;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_empty_button) {
            // The empty-view button sends UI event 170 before closing.
            sendUIEvent((short) 170);
            finish();
        }
    }
    @Override
    public void update(short event, Object... params) {
        // params[0] is cast before the switch, so every event must carry a record; event 1 does
        // nothing.
        ExerciseHistoryNew history = (ExerciseHistoryNew) params[0];
        switch (event) {
            case 1:
                break;
            case 3:
                startExam(history);
                break;
            case 2:
            case 4:
                openPaper(history);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
