/*
 * Lists the mock papers for the item passed in the launch bundle in a two-column grid.
 * PaperListRequest loads them, and an empty result shows the empty view. Every tap on a paper
 * first sends an analytics event. Event 130 then stores the paper in the ExamSession singleton and
 * starts a TaskLauncher task chosen by the paper's stuStatus, while event 1311 stores its pdId and
 * navigates with key 7. TaskLauncher callbacks for task codes 256, 512 and 1024 show or hide
 * progress; on success, needRefresh is set and navigation follows after 200 ms. On resume, a set
 * needRefresh restores the subject id saved at startup and reloads the papers.
 */
package com.belrefen.entrance.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.ActionSheetDialog;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.entrance.request.PaperListRequest;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.MockListAdapter;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.task.TaskLauncher;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;
import java.util.Map;

@Route(path = "/mock/exam")
public class MockExamListActivity extends BaseTitleBarActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        TaskLauncher.TaskCallback, SurveyCallback, UIEventListener {

    private SwipeRefreshLayout refreshLayout;
    private EmptyViewController pageLayout;
    private GridView gridView;
    private PaperListRequest listPresenter;
    private ActionSheetDialog popupDialog;
    private boolean popupShowing;

    @Autowired(name = "bundle")
    Bundle bundle;
    MockListAdapter adapter;
    /**
     * Replaced by a new TaskLauncher on every startExam call.
     */
    TaskLauncher mockPresenter;
    /**
     * Subject id captured from ExamSession in initContent and written back to ExamSession when a
     * resume triggers a reload.
     */
    private int subjectId;
    private TkIndexDetailQuestionItemBean detailItem;

    @Override
    protected int getContentLayoutId() {
        return R.layout.gen_empty_gridview;
    }

    @Override
    public void onRefresh(SwipeRefreshLayout sender, int direction) {
        loadPapers();
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public void onStart2(final short taskCode) {
        // The start, success and error callbacks all ignore task codes other than 256, 512 and
        // 1024.
        if (taskCode == 256
                || taskCode == 512
                || taskCode == 1024) {
            showProgress();
        }
    }

    @Override
    public void onSuccess(final short taskCode) {
        if (taskCode == 256
                || taskCode == 512
                || taskCode == 1024) {
            hideProgress();
            // new Handler() binds to the calling thread's looper. After 200 ms the runnable sets
            // needRefresh, so this list reloads on its next resume, sets actionCode 132 and
            // navigates with key 103.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ExamSession.getInstance().needRefresh = true;
                    ExamSession.getInstance().actionCode = 132;
                    Router.navigateWithKey("/tiku/", (short) 103);
                }
            }, 200);
        }
    }

    @Override
    public void onError(final short taskCode, final int errCode, final String msg) {
        if (taskCode == 256
                || taskCode == 512
                || taskCode == 1024) {
            hideProgress();
            // The codes are checked in order. 8192 shows the logout text and opens login, 4096
            // shows the message passed in, and any other code, such as 500, shows the generic
            // network-error text.
            if (errCode == 8192) {
                showToast(R.string.gen_logout);
                Router.toLogin();
                return;
            }
            if (errCode == 4096) {
                showToast(msg);
                return;
            }
            showToast(R.string.gen_network_error);
        }
    }

    @Override
    public void setRefreshState(boolean refresh) {
        if (refreshLayout == null) {
            return;
        }
        if (!refresh) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDataReady(Object... args) {
        if (args.length < 1) {
            return;
        }
        // A non-empty list gets a new adapter each time, and an empty one removes the grid's
        // adapter and shows the empty view. The cast to List<MockPaper> is unchecked.
        if (args[0] instanceof List) {
            List<MockPaper> questions = (List<MockPaper>) args[0];
            if (questions.size() > 0) {
                adapter = new MockListAdapter(questions);
                adapter.setUIEventListener(this);
                gridView.setAdapter(adapter);
                pageLayout.showEmpty(false);
            } else {
                gridView.setAdapter(null);
                pageLayout.showEmpty(true);
            }
        }
    }

    @Override
    public void initContent() {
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
        // String concatenation turns a null extra info into the text "null".
        TextView right = (TextView) addLeftText("" + UserInfo.getInstance().getExtraInfo());
        right.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));

        // The refresh layout and grid come from the EmptyViewController attached to
        // gen_empty_frame. loadPapers and onDataReady use them, so this setup must run first.
        pageLayout = new EmptyViewController();
        pageLayout.attachTo(findViewById(R.id.gen_empty_frame));
        refreshLayout = pageLayout.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);

        gridView = pageLayout.getGridView();
        gridView.setNumColumns(2);
        // A ColorDrawable with color 0 is fully transparent, so grid cells show no press
        // highlight.
        gridView.setSelector(new ColorDrawable(0));
        subjectId = ExamSession.getInstance().subjectId;
        loadPapers();
    }

    @Override
    public void onLogout() {
    }

    protected void loadPapers() {
        // Needs refreshLayout, which initContent assigns, so this runs only after that setup.
        refreshLayout.showRefreshing(this);
        if (listPresenter == null) {
            listPresenter = new PaperListRequest();
        }
        listPresenter.request(this, this, detailItem);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public boolean canGoBack() {
        // While the popup is flagged as showing, back only dismisses it and keeps the screen open.
        if (popupShowing) {
            popupDialog.dismiss();
            return false;
        }
        return super.canGoBack();
    }

    @Override
    public final void onResumeHook() {
        // Restores ExamSession.subjectId to the value saved in initContent before reloading the
        // papers.
        if (ExamSession.getInstance().needRefresh) {
            ExamSession.getInstance().subjectId = subjectId;
            ExamSession.getInstance().needRefresh = false;
            loadPapers();
        }
    }

    @Override
    public void onClick(View sender) {
        int id = sender.getId();
        // The top-left button goes through canGoBack, so an open popup is dismissed instead of the
        // screen closing.
        if (id == R.id.gen_btn_topleft) {
            if (canGoBack()) {
                finish();
            }
            return;
        } else if (id == R.id.gen_btn_topright) {

        }
    }

    @Override
    public void update(short event, Object... args) {
        // Every event casts args[0] to MockPaper and sends the analytics event before the switch,
        // so callers must pass a MockPaper first.
        MockPaper item = (MockPaper) args[0];
        Map<String, String> param = new ArrayMap<>();
        param.put("paper_id", String.valueOf(item.paperId));
        param.put("paper_name", String.valueOf(item.paperTitle));
        Analytics.trackEvent(this, "ClickMoKaoPaper", param);
        switch (event) {
            case 130: {
                // A logged-out user is sent to login, and no exam state is stored.
                if (!UserInfo.getInstance().isLoggedIn()) {
                    Router.toLogin();
                    return;
                }
                ExamSession.getInstance().pendingPaper = item;
                ExamSession.getInstance().examType = 4;
                ExamSession.getInstance().paperTitle = item.paperTitle;
                startExam();
                break;
            }
            case 1311: {
                // Uses pdId, not paperId, as the session's paper id before navigating with key 7.
                ExamSession.getInstance().paperId = item.pdId;
                ExamSession.getInstance().paperTitle = item.paperTitle;
                Router.navigateWithKey("/tiku/", (short) 7);
                break;
            }
        }
    }

    private void startExam() {
        // pendingPaper is read and then cleared, so each stored paper starts at most one task.
        MockPaper mockPaper = ExamSession.getInstance().pendingPaper;
        ExamSession.getInstance().pendingPaper = null;
        mockPresenter = new TaskLauncher();
        // This local shadows the field and reads the current ExamSession value.
        int subjectId = ExamSession.getInstance().subjectId;
        // the paper's stuStatus decides which task is started
        if (mockPaper.stuStatus == 0) {
            // stuStatus 0 starts a section task with pdId and 0 as its third argument.
            mockPresenter.startSectionTask(subjectId, mockPaper.pdId, 0, this);
            return;
        }
        if (mockPaper.stuStatus == 1) {
            mockPresenter.startAnswerTask(subjectId, mockPaper.pdId, this);
            return;
        }
        // Any stuStatus other than 0 or 1, such as 2, starts a practice task keyed by paperId
        // instead of pdId.
        mockPresenter.startPracticeTask(subjectId, mockPaper.paperId, this);
    }

}
