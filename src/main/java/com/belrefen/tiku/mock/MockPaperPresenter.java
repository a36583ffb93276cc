/*
 * Decides how to open a mock paper and starts the matching task. loadPaper shows a convert dialog
 * while the paper's points are not yet converted, starts new or continuing papers, and hands any
 * other paper to the view. startPaper checks login, stores the paper and entry data in
 * ExamSession, and startPaperTask reads the paper back from there to pick a section, answer or
 * practice task. Results for codes 256, 512 and 1024 end loading. Success sets reload data and
 * calls onPaperReady after 200 ms, while errors show a string resource or the server message.
 */
package com.belrefen.tiku.mock;

import android.os.Handler;

import com.belrefen.account.model.UserInfo;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.task.TaskLauncher;
import com.belrefen.tiku.task.TaskLauncher.TaskCallback;

public class MockPaperPresenter implements TaskCallback {

    private MockPaperView view;

    /**
     * Takes the paper that startPaper stored just before and clears the slot, so each stored paper
     * starts one task.
     */
    private void startPaperTask() {
        MockPaper bean = ExamSession.getInstance().currentPaper;
        ExamSession.getInstance().currentPaper = null;
        TaskLauncher launcher = new TaskLauncher();
        // Rights come from the session type, not from the paper, and the launcher writes the same
        // value back.
        int rights = ExamSession.getInstance().type;
        if (bean.stuStatus == MockPaper.STATE_CONTINUE) {
            // The returned tasks are not kept, so release only detaches the view.
            launcher.startSectionTask(rights, bean.pdId, 0, this);
        } else if (bean.stuStatus == MockPaper.STATE_FINISH) {
            // loadPaper sends only new and continuing papers to startPaper, so this branch runs
            // when startPaper is called directly with a finished paper.
            launcher.startAnswerTask(rights, bean.pdId, this);
        } else {
            launcher.startPracticeTask(rights, bean.paperId, this);
        }
    }

    public void release() {
        this.view = null;
    }

    public void loadPaper(MockPaperView view, MockPaper bean) {
        if (view == null) {
            return;
        }
        if (bean == null) {
            return;
        }

        this.view = view;

        // An unconverted paper stops here: the dialog gets the needed count, paperId, title and 0
        // as the fourth argument.
        if (!bean.pointsYetConvert) {
            view.showConvertDialog(bean.needConvertNum, bean.paperId, bean.paperTitle, 0);
            return;
        }
        // STATE_CONTINUE falls through to the same start path as STATE_NEW; every other status is
        // opened by the view.
        switch (bean.stuStatus) {
            case MockPaper.STATE_CONTINUE:
            case MockPaper.STATE_NEW:
                startPaper(bean);
                break;
            default:
                view.openPaper(bean);
        }
    }

    public void startPaper(MockPaper bean) {
        // view is used without a check, so loadPaper must have set it first; when not logged in,
        // event 100 is sent and no task starts.
        if (!UserInfo.getInstance().isLoggedIn()) {
            view.sendUIEvent((short) 100);
            return;
        }
        ExamSession.getInstance().currentPaper = bean;
        ExamSession.getInstance().entryType = 4;
        ExamSession.getInstance().paperTitle = bean.paperTitle;
        startPaperTask();
    }

    @Override
    public void onStart2(short code) {
        switch (code) {
            case 256:
            case 512:
            case 1024:
                if (this.view != null)
                    view.setLoading(true);
                break;
        }
    }

    @Override
    public void onError(short code, int flagBits, String errString) {
        switch (code) {
            case 256:
            case 512:
            case 1024:
                break;
            default:
                return;
        }
        if (this.view == null) {
            return;
        }
        this.view.setLoading(false);

        // Flag 8192 shows the logout text and sends event 100, 4096 shows the server message, and
        // anything else shows the network-error text.
        if (flagBits == 8192) {
            view.showPoints(R.string.gen_logout);
            view.sendUIEvent((short) 100);
        }else if(flagBits == 4096) {
            view.showMessage(errString);
        }else{
            view.showPoints(R.string.gen_network_error);
        }
    }

    @Override
    public void onSuccess(short code) {
        switch (code) {
            case 256:
            case 512:
            case 1024:
                break;
            default:
                return;
        }
        if (this.view == null)
            return;
        this.view.setLoading(false);
        // The runnable checks the view again, because release may have cleared it during the 200
        // ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ExamSession.getInstance().reloadFlag = true;
                ExamSession.getInstance().pendingMode = 132;
                if (view != null)
                    view.onPaperReady();
            }
        }, 200);
    }

    /**
     * 进入试卷详情
     *
     * @param bean MockPaper
     */
    public void showPaperDetail(MockPaper bean) {
        // Stores pdId, not paperId, with the title before notifying the view, which must already
        // be set because it is used unchecked.
        if (bean == null) {
            return;
        }
        ExamSession.getInstance().paperId = bean.pdId;
        ExamSession.getInstance().paperTitle = bean.paperTitle;
        view.onPaperFinish();
    }
}
