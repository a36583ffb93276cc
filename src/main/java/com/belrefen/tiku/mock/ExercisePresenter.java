/*
 * Opens a mock paper according to its status. Continuing papers fetch their saved section,
 * finished papers store pdId and route straight to screen 7, and any other status creates a new
 * practice paper. Task results come back through TaskCallback. Success on codes 256, 512 or 1024
 * sets reload data in ExamSession and routes to the tiku screen after 200 ms. Errors show a
 * message chosen by flagBits, and the view is held only until release.
 */
package com.belrefen.tiku.mock;

import android.os.Handler;

import com.belrefen.arouter.Router;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.CreatePaperRequest;
import com.belrefen.tiku.request.ExportPaperRequest;
import com.belrefen.tiku.request.RepeatExam;
import com.belrefen.tiku.task.TaskLauncher;
import com.belrefen.util.ReleaseUtil;

public class ExercisePresenter implements TaskLauncher.TaskCallback {

    private CreatePaperRequest practiceTask;
    private ExportPaperRequest sectionTask;
    private RepeatExam answerTask;
    private LoadingView view;

    public void release() {
        this.view = null;
        ReleaseUtil.releaseAll(practiceTask, sectionTask, answerTask);
    }

    public void loadExercise(LoadingView view, MockPaper bean) {
        if (bean == null) {
            return;
        }
        this.view = view;
        // The paper's etype is used as rights, and the launcher writes it into ExamSession.type
        // again.
        int rights = bean.etype;
        ExamSession.getInstance().type = bean.etype;

        // A fresh launcher is used per call; the returned task is kept only so release can stop
        // it.
        TaskLauncher taskLauncher = new TaskLauncher();
        ExamSession.getInstance().paperTitle = bean.paperTitle;
        if (bean.stuStatus == MockPaper.STATE_CONTINUE) {
            // The section id is always 0 here, so the request uses the paper's pdId with no
            // specific section.
            sectionTask = taskLauncher.startSectionTask(rights, bean.pdId, 0, this);
        } else if (bean.stuStatus == MockPaper.STATE_FINISH) {
            ExamSession.getInstance().paperId = bean.pdId;
            Router.navigateWithKey("/tiku/", (short) 7);
        } else {
            practiceTask = taskLauncher.startPracticeTask(rights, bean.paperId, this);
        }
    }

    @Override
    public void onStart2(short code) {
        // Busy is shown for any code, while onError and onSuccess act only on 256, 512 and 1024.
        if (view != null) {
            view.setBusy(true);
        }
    }

    @Override
    public void onError(short code, int flagBits, String errString) {
        if (view == null) {
            return;
        }

        // Busy is cleared before the code filter, so any code ends the busy state, but only the
        // three paper codes show a message.
        view.setBusy(false);

        switch (code) {
            case 256:
            case 512:
            case 1024:
                break;
            default:
                return;
        }
        // Flag 8192 shows the error and routes to login, 4096 shows the server message, and
        // anything else shows a fixed no-network text.
        if (flagBits == 8192) {
            view.showMessage(errString);
            Router.toLogin();
        } else if (flagBits == 4096) {
            view.showMessage(errString);
        } else {
            view.showMessage("好像没有网络哦~~");
        }
    }

    @Override
    public void onSuccess(short code) {
        if (view != null) {
            view.setBusy(false);
        }
        switch (code) {
            case 256:
            case 512:
            case 1024:
                break;
            default:
                return;
        }
        // The runnable does not check the view, so navigation happens 200 ms later even after
        // release.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ExamSession.getInstance().reloadFlag = true;
                ExamSession.getInstance().pendingMode = 132;
                Router.navigateWithKey("/tiku/", (short) 103);
            }
        }, 200);
    }
}
