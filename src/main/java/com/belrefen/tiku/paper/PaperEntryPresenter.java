/*
 * Loads a paper's questions either by id, through an ExportPaperRequest tagged 19, or by name and
 * ids, through a CreatePaperByPointRequest tagged 18. Both report to onTaskBack. On success the
 * questions go into ExamSession with type 21, state 103 and pending mode 132, the view is told,
 * and ARouter opens the tiku route with KEY 103. On failure the request's error message is shown,
 * and flag 8192 also shows login and routes there. Starting a request cancels the previous one of
 * the same kind.
 */
package com.belrefen.tiku.paper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.Router;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.request.CreatePaperByPointRequest;
import com.belrefen.tiku.request.ExportPaperRequest;
import com.belrefen.util.task.TaskListener;

public class PaperEntryPresenter implements TaskListener {

    private ExportPaperRequest sectionTask;
    private CreatePaperByPointRequest paperTask;
    private PaperView view;


    /**
     * view may be null here. Then onTaskBack returns early and the result is dropped. An earlier
     * section request is cancelled before it is replaced.
     */
    public void loadPaper(PaperView view, int paperId) {
        this.view = view;
        if (view != null) {
            view.setLoading(true);
        }
        if (sectionTask != null) {
            sectionTask.cancel();
        }
        // Tag 19 lets onTaskBack tell this request from the by-name one; section id 0 requests the
        // whole paper.
        sectionTask = new ExportPaperRequest(this, (short) 19, paperId, 0);
        sectionTask.start();
    }


    public void loadPaperByName(PaperView view, String paperName, int subjectId,
                                int chapterId, int numId) {
        // Unlike loadPaper, a null view aborts before any request is made.
        if (view == null) {
            return;
        }

        this.view = view;

        if (paperTask != null) {
            paperTask.cancel();
        }
        view.setLoading(true);
        // subjectId is sent as a string and numId as the last argument.
        paperTask = new CreatePaperByPointRequest(this, (short) 18, paperName, String.valueOf(subjectId), chapterId, numId);
        paperTask.start();
    }

    @Override
    public void onTaskBack(short code) {
        // Neither task field is cleared after a result, so a repeated callback for the same code
        // reads the latest request again.
        if (this.view == null) {
            return;
        }
        this.view.setLoading(false);

        // Only a zero flag part means success. For example, a code whose code part is 18 and flag
        // part is 8192 calls showLogin, routes to login, then shows paperTask.errorMessage.
        short codeBits = StatusResponse.getFlagBits(code);
        switch (StatusResponse.getCodeBits(code)) {
            case 18:
                if (paperTask == null) {
                    return;
                }
                if (codeBits != 0) {
                    if (codeBits == 8192) {
                        view.showLogin();
                        Router.toLogin();
                    }
                    view.showMessage(paperTask.errorMessage);
                } else {
                    // All session data is written before onLoaded and navigation, so the next
                    // screen finds the questions already in place.
                    ExamSession.getInstance().type = 21;
                    ExamSession.getInstance().allQuestions = paperTask.questions;
                    ExamSession.state = 103;
                    ExamSession.getInstance().pendingMode = 132;
                    view.onLoaded();
                    navigateToTiku();
                }
                break;
            case 19:
                if (sectionTask == null) {
                    return;
                }
                if (codeBits != 0) {
                    if (codeBits == 8192) {
                        view.showLogin();
                        Router.toLogin();
                    }
                    view.showMessage(sectionTask.errorMessage);
                } else {
                    ExamSession.getInstance().type = 21;
                    ExamSession.getInstance().allQuestions = sectionTask.questions;
                    ExamSession.getInstance().pendingMode = 132;
                    ExamSession.state = 103;
                    view.onLoaded();
                    navigateToTiku();
                }
                break;
        }
    }

    /**
     * Navigates with ARouter directly, passing 103 under the extra named KEY.
     */
    private void navigateToTiku() {
        ARouter.getInstance().build("/tiku/")
                .withShort("KEY", (short) 103)
                .navigation();
    }
}
