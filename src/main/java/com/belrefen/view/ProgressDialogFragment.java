/*
 * Wraps the spinner dialog in a DialogFragment, so the framework shows, dismisses and recreates it
 * along with the host.
 */
package com.belrefen.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 以 DialogFragment 方式显示的等待框, 随宿主的生命周期
 */
public class ProgressDialogFragment extends DialogFragment {

	/**
	 * The empty public constructor lets the framework re-instantiate the fragment after a
	 * configuration change.
	 */
	public ProgressDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new ProgressDialog(getActivity());
	}
}
