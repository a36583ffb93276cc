/*
 * Lets the user report an error in the current ExamSession question by picking one of six error
 * types and typing a description; the submit button sends both, with the question's item id,
 * through a CorrectionTask. selectedIndex holds the chosen type as a 1-based number, where 0 means
 * none is chosen. onClick checks the type and the trimmed description before sending, and the
 * screen closes when the callback comes back with event 1.
 */
package com.belrefen.tiku.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.CorrectionTask;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

public class SubmitErrorFragment extends TitleBarFragment
        implements RadioGroup.OnCheckedChangeListener, TaskCallback {

    private RadioGroup radioGroup;

    private EditText descInput;

    private Button submitButton;

    private CorrectionTask submitTask;

    private Question question;

    //选择的错误类型
    private int selectedIndex;

    //错误按钮的ID
    private int[] errorButtonIds = new int[]{R.id.tk_err_btn1, R.id.tk_err_btn2, R.id.tk_err_btn3, R.id.tk_err_btn4, R.id.tk_err_btn5,
            R.id.tk_err_btn6};

    @Override
    protected int getBody() {
        return R.layout.tk_fm_submit_error;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to its 1-based position in errorButtonIds; e.g. tk_err_btn3
        // gives 3.
        int i = 0;
        for (; i < errorButtonIds.length; ++i) {
            if (checkedId == errorButtonIds[i])
                break;
        }
        if (i >= 0) {
            selectedIndex = i + 1;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topright) {
            KeyboardUtil.hideKeyboard(mActivity);
            finish();
        } else if (id == R.id.tk_err_btn) {
            int prompt_id;
            // The type must be chosen first, then a non-blank description; each failed check shows
            // its own prompt toast instead of sending.
            if (selectedIndex == 0) {
                prompt_id = R.string.tk_err_sel_type;
            } else {
                String desc = descInput.getText().toString().trim();
                if (!TextUtils.isEmpty(desc)) {
                    showProgressDialog();
                    // The result arrives in onTaskBack with event 1, and the early return skips
                    // the prompt toast.
                    submitTask = new CorrectionTask(question.getItemId(), 0, selectedIndex, desc, this, (short) 1);
                    submitTask.start();
                    return;
                } else {
                    prompt_id = R.string.tk_err_input_desc;
                }
            }
            toast(getString(prompt_id));
        }
    }

    @Override
    public void onClose() {
        // Releases the correction request when the screen closes.
        ReleaseUtil.releaseTask(submitTask);
    }

    @Override
    public void onInit() {
        // 标题
        setTitle(getString(R.string.tk_submit_err));
        addRightText(getString(R.string.gen_cancel)).setOnClickListener(this);

        radioGroup = root.findViewById(R.id.tk_err_group);
        radioGroup.setOnCheckedChangeListener(this);

        descInput = root.findViewById(R.id.tk_err_edittext);

        submitButton = root.findViewById(R.id.tk_err_btn);
        submitButton.setOnClickListener(this);

        // 0 marks that no error type is chosen yet, which blocks submitting.
        selectedIndex = 0;

        // The question to report is read from the session, and without one the screen closes.
        question = ExamSession.getInstance().currentQuestion;
        if (question == null) {
            finish();
        }

    }


    @Override
    public void onTaskBack(short event) {
        // A callback with event 1 is treated as success and closes the screen; any other event
        // only shows the task's message.
        if (event == 1) {
            hideProgressDialog();
            toast(getString(R.string.tk_se_success));
            finish();
        } else {
            hideProgressDialog();
            toast(submitTask.message);
        }
    }

}
