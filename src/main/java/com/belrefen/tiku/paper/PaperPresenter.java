/*
 * Loads a paper's questions by name or by id, using the same two request kinds and the same tags,
 * 18 and 19, as PaperEntryPresenter. The name, subject, chapter and exam ids come from the
 * constructor, and the target view is a Presenter set through setView. onTaskBack fills
 * ExamSession and calls onLoaded on success, without navigating anywhere. On failure it shows the
 * request's message, with showLogin first for flag 8192. setView must run before loadPaperByName,
 * which uses the view unchecked.
 */
package com.belrefen.tiku.paper;

import com.belrefen.common.framework.StatusResponse;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.request.CreatePaperByPointRequest;
import com.belrefen.tiku.request.ExportPaperRequest;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.mvp.BaseView;
import com.belrefen.util.mvp.Presenter;
import com.belrefen.util.task.TaskListener;

public class PaperPresenter implements BaseView<Presenter>, TaskListener {

    private Presenter view;
    private CreatePaperByPointRequest paperTask;
    private ExportPaperRequest sectionTask;
    private int subjectId;
    private String paperName;
    private int examId;
    private int chapterId;

    /**
     * With this constructor the name stays null and all ids stay 0, and loadPaperByName sends
     * those values.
     */
    public PaperPresenter() {
    }

    public PaperPresenter(String paperName, int subjectId, int chapterId, int examId) {
        this.paperName = paperName;
        this.subjectId = subjectId;
        this.examId = examId;
        this.chapterId = chapterId;
    }

    @Override
    public void loadPaperByName() {
        if (paperTask != null) {
            paperTask.cancel();
        }
        view.setLoading(true);
        // The stored examId goes in the last argument slot, and subjectId is sent as a string.
        paperTask = new CreatePaperByPointRequest(this, (short) 18, paperName, String.valueOf(subjectId), chapterId, examId);
        paperTask.start();
    }

    /**
     * A null view skips only the loading indicator; the request still starts, and its result is
     * dropped in onTaskBack.
     */
    public void loadPaperById(Paper paper) {
        if (view != null) {
            view.setLoading(true);
        }
        if (sectionTask != null) {
            sectionTask.cancel();
        }
        // paper must be non-null, since its id is read with no check.
        sectionTask = new ExportPaperRequest(this, (short) 19, paper.getId(), 0);
        sectionTask.start();
    }


    public void setView(Presenter view) {
        this.view = view;
    }

    /**
     * Only the by-name request is released; a running by-id request still calls back and is
     * dropped because the view is now null.
     */
    public void release() {
        this.view = null;
        ReleaseUtil.releaseTask(paperTask);
    }


    @Override
    public void onTaskBack(short code) {
        if (this.view == null) {
            return;
        }
        // Loading is cleared before the code is checked, so any callback ends it.
        this.view.setLoading(false);

        short codeBits = StatusResponse.getFlagBits(code);
        switch (StatusResponse.getCodeBits(code)) {
            case 18:
                if (paperTask == null) {
                    return;
                }
                if (codeBits != 0) {
                    if (codeBits == 8192) {
                        // Only the view is asked to show login; no routing happens here.
                        view.showLogin();
                    }
                    view.showMessage(paperTask.errorMessage);
                } else {
                    // Session data is set before onLoaded so the view can read the questions at
                    // once.
                    ExamSession.getInstance().type = 21;
                    ExamSession.getInstance().allQuestions = paperTask.questions;
                    ExamSession.state = 103;
                    ExamSession.getInstance().pendingMode = 132;
                    view.onLoaded();
                }
                break;
            case 19:
                if (sectionTask == null) {
                    return;
                }
                if (codeBits != 0) {
                    if (codeBits == 8192) {
                        view.showLogin();
                    }
                    view.showMessage(sectionTask.errorMessage);
                } else {
                    ExamSession.getInstance().type = 21;
                    ExamSession.getInstance().allQuestions = sectionTask.questions;
                    ExamSession.getInstance().pendingMode = 132;
                    ExamSession.state = 103;
                    view.onLoaded();
                }
                break;
        }
    }
}
