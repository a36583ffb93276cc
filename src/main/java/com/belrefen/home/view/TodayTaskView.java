/*
 * Shows the home screen's daily practice task card and opens or loads the matching exam when the
 * card is tapped. Data arrives through onSetData, which stores the task and its paper and, for
 * exam type 21, switches between a status label and a finished icon and asks an optional formatter
 * for the tip text. A tap logs an analytics event and checks login. A finished paper is opened by
 * filling the shared ExamSession and calling openExam. Otherwise a PaperPresenter loads it, by the
 * stored paper or, when there is none, from the task's own fields. The view callbacks turn
 * presenter results into a toast or event codes sent to the UI event listener.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.ToastHelper;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.home.model.TodayPaper;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.paper.PaperPresenter;
import com.belrefen.util.mvp.Presenter;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

public class TodayTaskView extends AbsLinearLayout implements View.OnClickListener, Presenter<PaperPresenter> {

    private PaperPresenter presenter;

    public TodayTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView statusText;
    private ImageView finishedIcon;
    private TextView tipText;
    private TodayPaper taskInfo;
    private Paper paper;
    private ConditionTextFormatter conditionTextFormatter;

    /**
     * Only status 1 counts as finished; when there is no paper the task is treated as unfinished.
     */
    private boolean isFinished() {
        return paper != null && paper.getStatus() == 1;
    }

    @Override
    protected void onInit() {
        statusText = (TextView) findViewById(R.id.home_tv_today_task_status);
        finishedIcon = (ImageView) findViewById(R.id.home_iv_today_task_finished);
        tipText = (TextView) findViewById(R.id.home_task_tip);
        // Only the whole card container gets a click listener; the status label, icon and tip text
        // have none of their own.
        findViewById(R.id.home_cl_task).setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object data) {
        // The cast expects a TodayPaper; a null value passes through and is ignored by
        // bindTaskInfo.
        bindTaskInfo((TodayPaper) data);
    }

    protected void bindTaskInfo(TodayPaper taskInfo) {
        // A null task keeps the previous task, paper and views unchanged, so a later tap still
        // acts on the earlier data.
        if (taskInfo == null) {
            return;
        }
        this.taskInfo = taskInfo;
        // The paper may be null, in which case onClick builds a presenter from the task's own
        // fields instead.
        paper = this.taskInfo.getPaper();
        // Only exam type 21 updates the views; for other types the task and paper are still stored
        // but the card is left as it was.
        if (this.taskInfo.getExamType() == 21) {
            statusText.setVisibility(VISIBLE);
            statusText.setVisibility(isFinished() ? GONE : VISIBLE);
            finishedIcon.setVisibility(isFinished() ? VISIBLE : GONE);
            // Without a formatter the tip is cleared to an empty string rather than keeping its
            // earlier text.
            tipText.setText(conditionTextFormatter == null ? "" : conditionTextFormatter.formatText(isFinished()));
        }
    }


    @Override
    protected void onClose() {
    }

    @Override
    public void showMessage(String msg) {
        if (this != null) {
            Context context = getContext();
            if (context != null) {
                ToastHelper toastHelper = new ToastHelper(context);
                toastHelper.showText(msg);
            }
        }
    }

    @Override
    public void notifyUpdate(boolean fooderVisibility) {
        if (mUIEventListener != null) {
            // Forwards the footer flag with event code 4090; with no listener set the call does
            // nothing.
            mUIEventListener.update((short) 4090, fooderVisibility);
        }
    }

    @Override
    public void notifyRefresh(Object... args) {
        if (mUIEventListener != null) {
            mUIEventListener.update((short) 5);
        }
    }

    @Override
    public void requireLogin() {
        if (mUIEventListener != null) {
            // The host handles login through the listener; with no listener set, a logged-out tap
            // ends here with no visible effect.
            mUIEventListener.update((short) 4091);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_cl_task) {
            // The event is logged before the login check, so taps by logged-out users are counted
            // too.
            StatisticsTracker.onEvent(v.getContext(), "Home_todaytask_btn");
            if (!UserInfo.getInstance().isLoggedIn()) {
                requireLogin();
                return;
            }
            if (paper != null) {
                // A finished paper skips loading. The session singleton gets source type 21, the
                // paper id and title, and state 7, and these must be set before openExam runs.
                if (paper.getStatus() == 1) {
                    ExamSession.getInstance().sourceType = 21;
                    ExamSession.getInstance().paperId = paper.getId();
                    ExamSession.getInstance().paperTitle = paper.getTitle();
                    ExamSession.state = 7;
                    openExam();
                } else {
                    // This presenter is created once and reused for later taps on unfinished
                    // papers, with setView repeated each time.
                    if (presenter == null) {
                        presenter = new PaperPresenter();
                    }
                    presenter.setView(this);
                    presenter.loadPaperById(this.paper);
                }

            } else if (taskInfo != null) {
                // Without a paper, every tap builds a new presenter from the task's title, item
                // count, item type and test fields, replacing any earlier one.
                presenter = new PaperPresenter(taskInfo.getTitle(), taskInfo.getItemNum(), taskInfo.getItemsType(), taskInfo.getTakesTest());
                presenter.setView(this);
                presenter.load();
            }
        }
    }

    /**
     * The formatter is only read when bindTaskInfo runs, so it must be set before data is bound
     * for the tip to appear.
     */
    public void setConditionsTextListener(ConditionTextFormatter conditionTextFormatter) {
        this.conditionTextFormatter = conditionTextFormatter;
    }



    /**
     * Receives whether the paper is finished and returns the tip text to show.
     */
    public interface ConditionTextFormatter {
        String formatText(Boolean isFinished);
    }

    /**
     * The passed presenter is ignored; onClick creates and keeps its own.
     */
    @Override
    public void setPresenter(PaperPresenter presenter) {

    }
}
