/*
 * Shows an answer sheet for the questions held in the shared ExamSession and submits them. The
 * questions appear as a grid of all questions and as a list grouped by question type. onInit reads
 * ExamSession.allQuestions and builds both adapters. The submit button checks login, counts done
 * and undone questions, and may ask for confirmation before requestSubmit starts a TaskLauncher
 * request. The launcher reports back through onStart2, onError and onSuccess with codes 4 and 8.
 * On success, results are written into ExamSession, an AnswerSubmitEvent is posted,
 * ExamSession.state is set, UI event 5 is sent and the screen closes.
 */
package com.belrefen.tiku.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.PlainSubmitListAdapter;
import com.belrefen.tiku.adapter.SubmitGridAdapter;
import com.belrefen.tiku.event.AnswerSubmitEvent;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.MockSubmitTask;
import com.belrefen.tiku.request.SubmitPracticeRequest;
import com.belrefen.tiku.task.TaskLauncher;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题预览
 */
public class AnswerPreviewFragment extends TitleBarFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TaskLauncher.TaskCallback, UIEventListener {

    /**
     * Same list object as ExamSession.allQuestions at onInit time; set to null in onClose.
     */
    private List<Question> questions;

    //==========ContentView==========
    private ViewFlipper flipper;
    private ScrollLessGridView submitGrid;
    private SubmitGridAdapter gridAdapter;
    private ListView submitList;
    private PlainSubmitListAdapter listAdapter;

    //==========REQUEST==========
    private TaskLauncher submitHelper;
    private SubmitPracticeRequest submitRequest;
    private MockSubmitTask historyRequest;
    /**
     * Maps each question type to its questions in their original order; rebuilt by
     * groupQuestionsByType.
     */
    private ArrayMap<Integer, List<Question>> questionsByType;

    /**
     * One pass over questions; the first question of a type creates that type's list and later
     * ones append. For example, types [1, 2, 1] give {1: [q0, q2], 2: [q1]}. It must run after
     * submitList is bound, because it sets the list adapter on it.
     */
    private void groupQuestionsByType() {
        questionsByType = new ArrayMap<>();
        for (int i = 0, len = questions.size(); i < len; i++) {
            Question step = questions.get(i);
            if (questionsByType.containsKey(step.getType())) {
                questionsByType.get(step.getType()).add(step);
            } else {
                List<Question> sub = new ArrayList<>();
                sub.add(step);
                questionsByType.put(step.getType(), sub);
            }
        }
        listAdapter = new PlainSubmitListAdapter(mActivity, questionsByType, this);
        submitList.setAdapter(listAdapter);
    }

    /**
     * UI event 100 is the same one onError sends when a request reports type 8192.
     */
    private void promptLogin() {
        toast(getString(R.string.tk_need_login));
        sendUIEvent((short) 100);
    }

    /**
     * Session type 0 uses startLoadTask, whose result is kept in submitRequest for onSuccess code
     * 4 to read. Any other type uses startQuestionByName with "1" and the session groupId. onClose
     * releases both fields.
     */
    private void requestSubmit() {
        ExamSession session = ExamSession.getInstance();

        if (session.type == 0) {
            submitRequest = submitHelper.startLoadTask(this);
        } else {
            historyRequest = submitHelper.startQuestionByName("1", session.groupId, this);
        }
    }

    /**
     * Records pendingMode 129 in the shared session before closing; onInit resets pendingMode to
     * -1 after reading it.
     */
    private void finishAndRefresh() {
        ExamSession.getInstance().pendingMode = 129;
        finish();
    }

    /**
     * Shows the progress dialog only for codes 4 and 8; other codes change nothing.
     */
    @Override
    public void onStart2(short code) {
        switch (code) {
            case 8:
            case 4:
                showProgressDialog();
                break;
        }
    }

    /**
     * For codes 4 and 8 the dialog is hidden first. Type 8192 shows a logout toast and sends UI
     * event 100, type 4096 shows the server message, and any other type falls through to the
     * generic network error toast. Unknown codes return with no toast.
     */
    @Override
    public void onError(short code, int type, String message) {
        switch (code) {
            case 8:
                hideProgressDialog();
                if (type == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                    return;
                } else if (type == 4096) {
                    toast(message);
                    return;
                }
                break;
            case 4:
                hideProgressDialog();
                if (type == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                    return;
                } else if (type == 4096) {
                    toast(message);
                    return;
                }
                break;
            default:
                return;
        }

        toast(R.string.gen_network_error);
    }

    /**
     * Code 4 clears busy, stores share info plus the done and wrong lists, marks the answer
     * submitted and picks state 106. Code 8 may toast submitMessage (only for session type 21),
     * sets flowState 80 and picks state 7. Both codes post AnswerSubmitEvent. The static
     * ExamSession.state is written before UI event 5 is sent; other codes return without closing.
     */
    @Override
    public void onSuccess(short code) {
        short nextState;
        switch (code) {
            case 4:
                hideProgressDialog();

                ExamSession.getInstance().busy = false;
                postRxBus(new AnswerSubmitEvent());
                // submitRequest is only assigned in requestSubmit's type 0 branch, and it is read
                // here under code 4.
                ExamSession.getInstance().shareInfo = submitRequest.getShareInfo();

                ExamSession.getInstance().allQuestions = submitRequest.doneQuestions;
                ExamSession.getInstance().wrongQuestions = submitRequest.wrongQuestions;
                ExamSession.getInstance().answerSubmitted = true;
                nextState = 106;
                break;
            case 8:
                hideProgressDialog();
                if (ExamSession.getInstance().type == 21 && !StringUtil.isEmptyOrNull(ExamSession.getInstance().submitMessage)) {
                    toast(ExamSession.getInstance().submitMessage);
                }
                postRxBus(new AnswerSubmitEvent());
                ExamSession.getInstance().flowState = 80;
                nextState = 7;
                break;
            default:
                return;
        }
        ExamSession.state = nextState;
        sendUIEvent((short) 5);
        finish();
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_answer_preview;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.tk_submit_btn) {

            // Submission needs a logged-in user; otherwise the login prompt runs and nothing is
            // sent.
            if (!UserInfo.getInstance().isLoggedIn()) {
                promptLogin();
                return;
            }

            int type = ExamSession.getInstance().type;
            boolean onlyHistory = true;
            boolean hasDone = false;
            boolean hasUndo = false;
            int undoCount = 0;

            // In practice mode (type 0), a done question marked as history whose type is not 5
            // leaves all flags untouched. For example, questions [done history, done new, undone]
            // give onlyHistory false, hasDone true, hasUndo true and undoCount 1.
            for (Question q : questions) {
                if (q.isDone()) {
                    // 练习中已做过的历史题不算作可提交的题
                    if (type != 0 || q.getType() == 5 || !q.isHistory()) {
                        onlyHistory = false;
                        hasDone = true;
                    }
                } else {
                    undoCount++;
                    hasUndo = true;
                    onlyHistory = false;
                }
            }
            // Stays true when every question is a done history question in practice mode, and also
            // when questions is empty.
            if (onlyHistory) {
                toast(getString(R.string.tk_history_submit));
                return;
            }
            // Reached when no question counted as done, for example when all are undone.
            if (!hasDone) {
                toast(getString(R.string.tk_nothing_to_submit));
                return;
            }
            // Outside practice mode, 10 questions with 3 undone give the tk_un_done_info message
            // with "3".
            if (hasUndo) {
                String message;
                boolean practis = ExamSession.getInstance().type == 0;
                if (practis) {
                    message = getString(R.string.tk_un_done);
                } else if (questions.size() != undoCount) {
                    message = getString(R.string.tk_un_done_info, "" + undoCount);
                } else {
                    message = getString(R.string.tk_done_all);
                }
                // Confirm submits anyway; cancel, labelled as going back to answer, closes this
                // screen.
                new ConfirmDialogFragment().setMessage(message).
                        setCancelText(getString(R.string.tk_goto_do_question)).
                        setListener(new ConfirmDialogFragment.Listener() {
                            @Override
                            public void onConfirm(long action, Object... params) {
                                requestSubmit();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }).showWith(getFragmentManager());

                return;
            }
            // No undone questions, so the submission starts without asking.
            requestSubmit();
        }
    }

    /**
     * Drops the question references and releases whichever request objects requestSubmit created.
     */
    @Override
    public void onClose() {
        questions = null;

        questionsByType = null;
        ReleaseUtil.releaseAll(submitRequest, historyRequest);
    }

    @Override
    public void onInit() {

        questions = ExamSession.getInstance().allQuestions;
        // Exits before any view is bound when the session has no questions.
        if (questions == null) {
            finish();
            return;
        }

        setTitle(R.string.tk_answer_sheet);
        addBackImage();
        mViewLine.setVisibility(View.VISIBLE);
        submitHelper = new TaskLauncher();
        flipper = (ViewFlipper) root.findViewById(R.id.tk_view_flipper);
        submitGrid = (ScrollLessGridView) root.findViewById(R.id.tk_submit_grid);
        submitGrid.setOnItemClickListener(this);
        root.findViewById(R.id.sv).setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The submit button is hidden when flowState is 78, pendingMode is 133 or the session type
        // is -1.
        if (78 == ExamSession.getInstance().flowState ||
                133 == ExamSession.getInstance().pendingMode || ExamSession.getInstance().type == -1) {
            root.findViewById(R.id.tk_submit_btn).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.tk_submit_btn).setOnClickListener(this);
        }
        // Reset after the pendingMode check above, so that check sees the value left before this
        // screen opened.
        ExamSession.getInstance().pendingMode = -1;

        submitList = (ListView) root.findViewById(R.id.tk_submit_list);
        submitList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        submitList.setDividerHeight(1);

        // The flipper shows its child at index 1.
        flipper.setDisplayedChild(1);

        gridAdapter = new SubmitGridAdapter(questions);
        submitGrid.setAdapter(gridAdapter);
        // Called after submitList is assigned above, since it sets the list adapter.
        groupQuestionsByType();
    }

    /**
     * Stores the tapped grid position as jumpIndex in the session, then closes with pendingMode
     * 129.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExamSession.getInstance().jumpIndex = position;
        finishAndRefresh();
    }

    /**
     * UI event 129 closes the screen like a grid tap, but leaves jumpIndex unchanged.
     */
    @Override
    public void update(short event, Object... params) {
        switch (event) {
            case 129:
                finishAndRefresh();
                break;
        }
    }
}
