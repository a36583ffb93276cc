package com.belrefen.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * Base for full-screen dialog views hosted in an Activity. Button taps finish that activity and
 * report an event code to the listener.
 */
public class DefaultDialogView extends RelativeLayout implements View.OnClickListener {

	/**
	 * 超时时间, 默认 10s
	 */
	protected long timeout;
	/**
	 * Set once, so the timeout counts from construction, not from setData.
	 */
	private long createdTime;
	/**
	 * Identifies the dialog to the listener. It defaults to the creation time and is replaced only
	 * by a nonzero value from setListener.
	 */
	public long startTime;
	/**
	 * 事件捕获对象
	 */
	private DialogEventListener listener;
	/**
	 * 内容区
	 */
	protected TextView contentView;

	protected int dialogType;

	public DefaultDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(context.getResources()
								  .getColor(R.color.gen_view_mask));

		createdTime = System.currentTimeMillis();
		startTime = createdTime;
		// Subclasses overwrite this code after calling super.
		dialogType = 3;
	}

	protected void resetViews() {
	}


	public final void dispatchEvent(int evt) {
		if (listener != null) {
			listener.onEvent(evt, dialogType, startTime);
		}
	}

	protected void bindIntent(final Intent data) {
	}

	public final void setListener(final DialogEventListener listener, long startTime) {
		this.listener = listener;
		if (startTime != 0) {
			this.startTime = startTime;
		}
	}

	/**
	 * 判断超时
	 *
	 * @return true, 超时
	 */
	public boolean isTimedOut() {
		// The comparison is strict: with a 10000 ms timeout, a tap exactly 10000 ms after creation
		// is not yet timed out.
		return System.currentTimeMillis() - createdTime > timeout;
	}

	/**
	 * Back is accepted on the same terms as a backdrop tap: only once the dialog has timed out.
	 */
	public boolean canGoBack() {
		return isTimedOut();
	}

	/**
	 * Cancels the pending auto-close that the hosting activity posted on this view, so a paused
	 * dialog cannot close the one that replaced it.
	 */
	public void pause() {
		if (getContext() instanceof Runnable) {
			removeCallbacks((Runnable) getContext());
		}
	}

	/**
	 * Bit 0: confirm, bit 1: cancel, bit 2: done, bit 3: close. A button whose bit is clear is
	 * hidden; -1 keeps all of them.
	 */
	public final void setButtonMask(int mask) {
		final int[] ids = {R.id.btn_confirm, R.id.btn_cancel, R.id.btn_done, R.id.gen_close};
		for (int i = 0; i < ids.length; i++) {
			if ((mask & (1 << i)) == 0) {
				View button = findViewById(ids[i]);
				if (button != null) {
					button.setVisibility(GONE);
				}
			}
		}
	}

	public final void finishActivity() {
		// The context must be an Activity, or this cast throws ClassCastException.
		final Activity activity = (Activity) getContext();
		if (activity.isFinishing()) {
			return;
		}
		activity.finish();
		// (0, 0) suppresses the exit animation.
		activity.overridePendingTransition(0, 0);
	}

	public final void release() {
		resetViews();
		contentView = null;
		// Sent before the listener is cleared, so -1020 is the last event the listener receives.
		dispatchEvent(-1020);
		listener = null;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();

		if (id == R.id.btn_confirm) {
			// 前往
			dispatchEvent(-1021);
			finishActivity();
		} else if (id == R.id.btn_cancel) {
			// 取消
			finishActivity();
			dispatchEvent(-1023);
		} else if (id == R.id.btn_done) {
			// 完成
			finishActivity();
			dispatchEvent(-1024);
		} else if (id == R.id.gp_root) {
			// A backdrop tap closes the dialog only after the timeout and sends no event.
			if (isTimedOut()) {
				finishActivity();
			}
		} else if (id == R.id.gen_close) {
			if (isTimedOut()) {
				finishActivity();
			}
		}
	}

	public final void setData(Intent data) {
		setOnClickListener(this);

		View child = findViewById(R.id.gp_body);
		if (child != null) {
			// Taps on the body match no branch in onClick, so they are swallowed instead of
			// reaching the backdrop.
			child.setOnClickListener(this);
		}
		String content = data.getStringExtra("TXT");

		if (content != null) {
			contentView = (TextView) findViewById(R.id.tv_content);
			// Literal backslash-n sequences in TXT become real line breaks.
			content = content.replace("\\n", "\n");
			contentView.setText(content);
		}

		child = findViewById(R.id.gen_close);
		if (child != null) {
			child.setOnClickListener(this);
		}

		final long timeout = data.getLongExtra("TIME", 0);
		// A missing TIME or 0 means 10000 ms. A negative value is kept and counts as timed out at
		// once.
		if (timeout == 0) {
			this.timeout = 10000L;
		}else {
			this.timeout = timeout;
		}
		// Runs last, so subclasses can override the timeout and content set above.
		bindIntent(data);
	}

}
