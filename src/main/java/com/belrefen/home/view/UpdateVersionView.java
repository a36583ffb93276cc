/*
 * Dialog-style body for update prompts that fills in the titles and text and reports button taps
 * to a UIEventListener. bindContent has to run first, because it looks up every child view, and
 * setButtonTexts, setContentGravity, setSingleBtn and setHeaderBackground all use those
 * references. The buttons then appear either as a cancel/done pair or as a single confirm button.
 * onClick maps them to event codes -3, -2 and -1.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.app.AppEnvironment;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;

public class UpdateVersionView extends RelativeLayout implements View.OnClickListener {

    private UIEventListener listener;

    public void setHeaderBackground(int res) {
        // Before bindContent has run the body reference is null, so this call does nothing.
        if (contentBody == null) {
            return;
        }

        // Only the update_app_bg_other drawable changes anything: a 45dp top margin on the update
        // title and a 207dp body height, scaled by density, plus the background. With density 2.0
        // that gives a 90px margin and a 414px height; any other resource is ignored.
        if (res == R.drawable.update_app_bg_other) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentBody.getLayoutParams();
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) updateTitle.getLayoutParams();
            textParams.topMargin = (int) (45 * AppEnvironment.density);
            params.height = (int) (207 * AppEnvironment.density);
            contentBody.setBackgroundResource(res);
        }
    }

    public void setButtonTexts(int cancel, int ok) {
        // Shows the two-button row and hides the single confirm button; cancel and ok are string
        // resource ids.
        updateLayout.setVisibility(VISIBLE);
        confirmButton.setVisibility(GONE);
        doneButton.setText(ok);
        cancelButton.setText(cancel);

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private LinearLayout updateLayout;

    private TextView titleText;
    private TextView contentText;
    private TextView confirmButton;
    private TextView doneButton;
    private TextView cancelButton;
    private TextView updateTitle;
    private View contentBody;

    public UpdateVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindContent(String updateTitle, String title, String content) {
        contentBody = findViewById(R.id.gp_body);
        contentText = (TextView) findViewById(R.id.tv_content);
        this.updateTitle = (TextView) findViewById(R.id.tv_update_title);
        titleText = (TextView) findViewById(R.id.tv_title);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        doneButton = (TextView) findViewById(R.id.btn_done);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        updateLayout = (LinearLayout) findViewById(R.id.ll_update);

        // An empty update title or content keeps whatever text the layout already has, but an
        // empty title hides the title view entirely.
        if (!TextUtils.isEmpty(updateTitle)) {
            this.updateTitle.setText(updateTitle);
        }

        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }

    /**
     * Returns the content view so callers can adjust it further after the gravity change.
     */
    public TextView setContentGravity(int gravity) {
        contentText.setGravity(gravity);
        return contentText;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when no listener has been set.
        if (listener == null) {
            return;
        }
        // Confirm sends -3, cancel sends -2 and done sends -1.
        switch (v.getId()) {
            case R.id.btn_confirm:
                listener.update((short) -3);
                break;
            case R.id.btn_cancel:
                listener.update((short) -2);
                break;
            case R.id.btn_done:
                listener.update((short) -1);
                break;
            default:
                break;
        }
    }

    public void setOnListener(UIEventListener listener) {
        this.listener = listener;
    }

    /**
     * The opposite of setButtonTexts: hides the two-button row and shows only the confirm button
     * with the given string resource.
     */
    public void setSingleBtn(int textRes) {
        updateLayout.setVisibility(GONE);
        confirmButton.setVisibility(VISIBLE);
        confirmButton.setText(textRes);
        confirmButton.setOnClickListener(this);
    }

}
