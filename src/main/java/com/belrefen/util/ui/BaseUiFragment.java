/*
 * Base fragment that stores whether it is shown, as pushed in through setVisible, and acts on that
 * flag on each resume: if a pending update is flagged, it shows the update prompt instead of
 * onFirstShow, and otherwise it calls onFirstShow. This happens on every resume while the flag is
 * set, not only the first. A click on the top-right button saves the current tab and switches the
 * main activity to tab 2.
 */
package com.belrefen.util.ui;

import android.view.View;

import com.belrefen.base.fragment.VisibilityFragment;
import com.belrefen.home.fragment.AppUpdateFragment;
import com.belrefen.media.R;
import com.belrefen.update.UpdateInfo;
import com.ixberix.tiku.cpa.MainActivity;

public abstract class BaseUiFragment extends VisibilityFragment implements
		View.OnClickListener {

	private boolean visibleToUser;

	@Override
	public final void setVisible(boolean visible) {
		visibleToUser = visible;
	}

	@Override
	public void onFirstShow() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topright) {
			if (MainActivity.instance == null) {
				return;
			}
			MainActivity.instance.saveBackTab();
			MainActivity.instance.selectTab(2, false);
		}
	}

	@Override
	public void onInit() {
		super.onInit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// No activity means there is no context for the prompt or the show callback, so resume
		// does nothing more.
		if (mActivity == null) {
			return;
		}
		if (visibleToUser) {
			if (UpdateInfo.getInstance().updateAvailable){
				// The flag is cleared before the prompt is shown, so one flagged update prompts
				// once, and the return skips onFirstShow on that resume.
				UpdateInfo.getInstance().updateAvailable=false;
				AppUpdateFragment.showUpdatePromptIfDue(mActivity);
				return ;
			}
			onFirstShow();
		}
	}
}
