package com.belrefen.common.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.closeable.UiCloseable;
import com.belrefen.ui.ToastHelper;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.view.ProgressDialogFragment;

/**
 * Base of the fragments that inflate getLayoutId() and set themselves up in initView() /
 * initViews() once their activity is created. Events and task codes go to the listener set by the
 * host activity (or to the activity itself when it is a UIEventListener).
 */
public abstract class BaseFragment extends Fragment implements ListenerFragment {

	/** The host activity, set in onAttach. */
	protected Activity activity;
	/** The same as activity, under the name the account and title fragments use. */
	protected Context context;
	/** The inflated layout; rootView, contentView and fragmentView all name it. */
	protected View rootView;
	protected View contentView;
	protected View fragmentView;

	protected UIEventListener listener;

	private ToastHelper toastHelper;
	private ProgressDialogFragment progressDialog;

	/**
	 * The layout to inflate; 0 inflates nothing.
	 */
	protected int getLayoutId() {
		return getLayoutResId();
	}

	protected int getLayoutResId() {
		return 0;
	}

	/** Sets up the views; runs after the view is created and the activity is ready. */
	public void initView() {
	}

	protected void initViews() {
	}

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		if (ctx instanceof Activity) {
			activity = (Activity) ctx;
		}
		context = ctx;
		toastHelper = new ToastHelper(ctx);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutId = getLayoutId();
		if (layoutId != 0) {
			rootView = inflater.inflate(layoutId, container, false);
			contentView = rootView;
			fragmentView = rootView;
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initViews();
	}

	@Override
	public void onDestroy() {
		cancelTasks();
		release();
		super.onDestroy();
	}

	/** Cancels the requests the fragment has started; called when it is destroyed. */
	protected void cancelTasks() {
	}

	/** Releases what the fragment holds; called when it is destroyed. */
	protected void release() {
	}

	// ---- UiCloseable

	@Override
	public boolean canBack() {
		return true;
	}

	@Override
	public void setUIListener(UIEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClose() {
	}

	// ---- closing

	/** Closes the host activity. */
	protected void finish() {
		if (activity != null) {
			activity.finish();
		}
	}

	protected void exit() {
		finish();
	}

	protected void close() {
		finish();
	}

	protected void closePage() {
		finish();
	}

	protected void finishPage() {
		finish();
	}

	protected void closeFragment() {
		finish();
	}

	/** Goes back as the back key does. */
	protected void goBack() {
		if (activity != null) {
			activity.onBackPressed();
		}
	}

	// ---- events

	/**
	 * Hands an event code to the listener, or to the activity when it listens itself.
	 */
	public void sendEvent(short code, Object... args) {
		UIEventListener l = listener;
		if (l == null && activity instanceof UIEventListener) {
			l = (UIEventListener) activity;
		}
		if (l != null) {
			l.update(code, args);
		}
	}

	protected void navigate(short code) {
		sendEvent(code);
	}

	protected void sendUiEvent(short code) {
		sendEvent(code);
	}

	protected void notifyActivity(short code) {
		sendEvent(code);
	}

	protected void postEvent(short code) {
		sendEvent(code);
	}

	// ---- messages

	protected void showToast(int resId) {
		if (toastHelper != null) {
			toastHelper.showRes(resId);
		}
	}

	protected void showToast(String text) {
		if (toastHelper != null) {
			toastHelper.showText(text);
		}
	}

	protected void toast(int resId) {
		showToast(resId);
	}

	protected void toast(String text) {
		showToast(text);
	}

	protected void toastRes(int resId) {
		showToast(resId);
	}

	protected void showToastRes(int resId) {
		showToast(resId);
	}

	protected void showMessage(int resId) {
		showToast(resId);
	}

	protected void showMessage(String text) {
		showToast(text);
	}

	// ---- waiting

	/** Shows the waiting dialog; a dialog already shown stays. */
	protected void showProgressDialog() {
		if (progressDialog != null || !isAdded()) {
			return;
		}
		progressDialog = new ProgressDialogFragment();
		progressDialog.show(getChildFragmentManager(), "Dialog");
	}

	protected void hideProgressDialog() {
		if (progressDialog == null) {
			return;
		}
		progressDialog.dismissAllowingStateLoss();
		progressDialog = null;
	}

	protected void showLoading() {
		showProgressDialog();
	}

	protected void hideLoading() {
		hideProgressDialog();
	}

	protected void showProgress() {
		showProgressDialog();
	}

	protected void hideProgress() {
		hideProgressDialog();
	}
}
