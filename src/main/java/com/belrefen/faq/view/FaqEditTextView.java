/*
 * A text input capped at 500 characters that shows how many characters remain. It hides a hint
 * block while text is present and reports empty or non-empty input to a UIEventListener.
 * setupInput must run before any text is typed, because it finds the views and registers the
 * watcher. onTextChanged records any insertion that exceeds the cap, and afterTextChanged then
 * removes it.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.faq.R;
import com.belrefen.util.ui.event.UIEventListener;

public class FaqEditTextView extends RelativeLayout implements TextWatcher {

    private EditText input;
    private TextView surplusText;
    private LinearLayout hintQuestion;

    public UIEventListener listener;
    private final int maxLength = 500;
    private int deleteStart;
    private int deleteCount;
    private boolean pendingDelete;

    public FaqEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setupInput(String hint, UIEventListener listener) {
        this.listener = listener;
        // The views are looked up here rather than in the constructor, so this method requires the
        // layout's children to exist already.
        input = (EditText) findViewById(R.id.et_msg_content);
        input.addTextChangedListener(this);
        surplusText = (TextView) findViewById(R.id.tv_surplus_text);
        surplusText.setText(String.format(getContext().getString(R.string.surplus_text),
                String.valueOf(maxLength)));
        final TextView hintText = (TextView) findViewById(R.id.tv_hint);
        hintText.setText(hint);
        hintQuestion = (LinearLayout) findViewById(R.id.ll_hint_question);
    }

    public String getContent() {
        return input.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // remember inserted text that pushed the content past the limit
        if (s.length() > maxLength && count > before) {
            pendingDelete = true;
            deleteStart = start;
            deleteCount = count;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (pendingDelete) {
            // The flag is cleared before deleting because delete fires the watcher again; the
            // nested pass then finds nothing pending and just updates the views.
            pendingDelete = false;
            // Continuing the example, deleting 498 to 503 removes the whole paste and returns the
            // length to 498, not to 500.
            s.delete(deleteStart, deleteStart + deleteCount);
        }
        if (s.length() > 0) {
            hintQuestion.setVisibility(GONE);

            // The remaining count is 500 minus the current length; for example, 120 characters
            // shows 380.
            surplusText.setText(String.format(getContext().getString(R.string.surplus_text),
                    String.valueOf(maxLength - s.length())));
            if (listener == null) return;
            // The listener gets 0x45 for non-empty text and 0x46 for empty text, and nothing when
            // no listener has been set.
            listener.update((short) 0x45);
        } else {
            hintQuestion.setVisibility(VISIBLE);
            if (listener == null) return;
            listener.update((short) 0x46);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner EditText changes state; the container's own enabled flag is not updated,
        // and before setupInput the call does nothing.
        if (input != null)
            input.setEnabled(enabled);
    }
}
