/*
 * Shows short centred toasts posted to the main looper, optionally through a custom layout, and
 * drops a repeat of the same message within two seconds of the last toast shown. The current
 * toast, the last message id and text, and the last show time are all static. Every instance
 * therefore shares them, and the repeat check spans instances; only the layout id belongs to a
 * single instance.
 */
package com.belrefen.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.common.R;

public class ToastHelper {

	private Context       context;
	private final Handler mainHandler;
	private int           layoutResId;
	private static Toast  toast;

    private static int      messageResId;

    private static String   messageText;

    private static long lastShowTime;

    public ToastHelper(Context c) {
		context = c.getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public ToastHelper(Context c, int layoutResId) {
		this.layoutResId = layoutResId;
		context = c.getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	private Runnable showResRunnable = new Runnable() {

		@Override
		public void run() {
			// The custom layout is used once: layoutResId is set to -1 afterwards, so later id
			// toasts from this instance use the default toast. The layout must contain a TextView
			// with id gen_toast_message.
			if (layoutResId > 0) {
				toast = new Toast(context);
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(layoutResId, null);
				TextView message = (TextView) v
						.findViewById(R.id.gen_toast_message);
				message.setText(messageResId);
				toast.setView(v);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				layoutResId = -1;
			} else {
				toast = Toast.makeText(context, messageResId, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
			toast.show();
			lastShowTime = System.currentTimeMillis();
		}
	};

	private Runnable showTextRunnable = new Runnable() {

		@Override
		public void run() {
			if (layoutResId > 0) {
				toast = new Toast(context);
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(layoutResId, null);
				TextView message = (TextView) v
						.findViewById(R.id.gen_toast_message);
				message.setText(messageText);
				toast.setView(v);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
			} else {
				toast = Toast.makeText(context, messageText, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
			toast.show();
			lastShowTime = System.currentTimeMillis();
		}
	};

	public void showResId(int messageResId) {
        //禁止2秒内的重复
        if (messageResId == this.messageResId) {
            if (System.currentTimeMillis() - lastShowTime < 2000) {
                return;
            }
        }
		if (toast != null)
			toast.cancel();
		this.messageResId = messageResId;
		// Removing before posting leaves at most one pending run of this runnable, and that run
		// reads the latest messageResId.
		mainHandler.removeCallbacks(showResRunnable);
		mainHandler.post(showResRunnable);
	}

	public void showText(String message) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
        //禁止2秒内的重复
        if (message.equals(this.messageText)) {
            if (System.currentTimeMillis() - lastShowTime < 2000) {
                return;
            }
        }
		this.messageText = message;
		mainHandler.removeCallbacks(showTextRunnable);
		mainHandler.post(showTextRunnable);
	}
}
