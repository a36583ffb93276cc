/*
 * Builds its whole layout in code in the constructor: a question text, a row of answer buttons and
 * a close button. The answer buttons are rebuilt from the current type on each show(), so setType
 * must come before show. The close button and a cancel (back or outside, when cancelable) report
 * onCancel as well as onDismiss, while an answer button only dismisses.
 */
package com.belrefen.tiku.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A satisfaction question at the bottom of the screen. Type 2 asks which part was unsatisfying
 * (operation, question quality, both); any other type asks satisfied or not. The answer goes to the
 * listener; closing without an answer reports onCancel, and every close onDismiss.
 */
public class BottomSurveyDialog extends Dialog implements View.OnClickListener {

    /**
     * Every callback has an empty default, so a listener overrides only the ones it needs. A
     * satisfied answer fires onSatisfied then onPositive, and a dissatisfied one fires
     * onDissatisfied then onNegative. Each of the three type-2 answers fires a single callback.
     */
    public interface SurveyDialogListener {
        default void onSatisfied() {
        }

        default void onDissatisfied() {
        }

        default void onOperationDissatisfied() {
        }

        default void onQualityDissatisfied() {
        }

        default void onAllDissatisfied() {
        }

        default void onPositive() {
        }

        default void onNegative() {
        }

        default void onClose() {
        }

        default void onCancel() {
        }

        default void onDismiss() {
        }
    }

    /**
     * Answer codes, stored as the buttons' tags. They belong to this dialog alone and are separate
     * from the type value.
     */
    private static final int SATISFIED = 1;
    private static final int DISSATISFIED = 2;
    private static final int OPERATION = 3;
    private static final int QUALITY = 4;
    private static final int ALL = 5;

    private final TextView questionText;

    private final LinearLayout buttons;

    /**
     * When true, the window is pushed to the bottom edge on show; otherwise it keeps its default
     * gravity.
     */
    private final boolean atBottom;

    private SurveyDialogListener listener;

    private int type;

    public BottomSurveyDialog(Activity activity, boolean cancelable, boolean atBottom) {
        super(activity);
        this.atBottom = atBottom;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        questionText = new TextView(activity);
        questionText.setGravity(Gravity.CENTER);
        root.addView(questionText);
        buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
                // Calls cancel rather than dismiss, so the close button reports onClose and then
                // goes through the cancel listener.
                cancel();
            }
        });
        root.addView(close);
        setContentView(root);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setQuestion(String question) {
        questionText.setText(question);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * setSurveyType and setSurveyListener only forward to setType and setListener.
     */
    public void setSurveyType(int type) {
        setType(type);
    }

    public void setListener(SurveyDialogListener listener) {
        this.listener = listener;
    }

    public void setSurveyListener(SurveyDialogListener listener) {
        setListener(listener);
    }

    @Override
    public void show() {
        // Cleared first because show can run again on the same dialog; otherwise buttons would
        // pile up.
        buttons.removeAllViews();
        // Only type 2 gives the three-choice form. 0, 1 or any other value gives the two-choice
        // form.
        if (type == 2) {
            addButton("操作体验", OPERATION);
            addButton("题目质量", QUALITY);
            addButton("都不满意", ALL);
        } else {
            addButton("不满意", DISSATISFIED);
            addButton("满意", SATISFIED);
        }
        if (atBottom && getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        super.show();
    }

    private void addButton(String text, int answer) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTag(answer);
        button.setOnClickListener(this);
        // Width 0 with weight 1 shares the row equally among the buttons: two buttons take half
        // each, three take a third each.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onClick(View v) {
        // Uses dismiss, not cancel, so an answer never reaches onCancel. The dialog closes even
        // when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // The tag is always one of the five codes set in addButton, so the default branch stands
        // for ALL.
        switch ((Integer) v.getTag()) {
            case SATISFIED:
                listener.onSatisfied();
                listener.onPositive();
                break;
            case DISSATISFIED:
                listener.onDissatisfied();
                listener.onNegative();
                break;
            case OPERATION:
                listener.onOperationDissatisfied();
                break;
            case QUALITY:
                listener.onQualityDissatisfied();
                break;
            default:
                listener.onAllDissatisfied();
                break;
        }
    }
}
