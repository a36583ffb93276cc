/*
 * Starts three independent requests when a sign view attaches: the sign status model (code 1), a
 * word request (116) and a sign-info task (113). onTaskBack dispatches on the code, and each
 * branch checks that its own request object is still set and that the flag is zero before reading
 * results. Only the status model is cleared after its callback, and detach releases only
 * signModel.
 */
package com.belrefen.sign.presenter;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.OneWordInfo;
import com.belrefen.option.model.SignInfo;
import com.belrefen.option.request.OneWordRequest;
import com.belrefen.option.request.SignInfoTask;
import com.belrefen.sign.model.SignInfoModel;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class SignPresenter implements TaskCallback {

	private SignCallback		view;
	private SignInfoModel		signModel;
	private OneWordRequest		termTask;
	private SignInfoTask		optionTask;

	public void detach() {
		view = null;
		ReleaseUtil.releaseTask(signModel);
	}

	public void attachView(SignCallback v) {
		this.view = v;
		// The previous model is cancelled before it is replaced by a new one.
		if (signModel != null) {
			signModel.cancel();
		}
		signModel = new SignInfoModel(this);
		signModel.execute();

		termTask = new OneWordRequest(this, (short) 116);
		termTask.start();

		optionTask = new SignInfoTask(this, (short) 113);
		optionTask.start();
	}

	@Override
	public void onTaskBack(short what) {
		short code = JsonResponse.getCodeBits(what);
		short flag = StatusResponse.getFlagBits(what);
		switch (code) {
		case 1:
			if (null == view) {
				return;
			}
			view.showLoading(false);
			// showLoading(false) runs before this check, so the indicator is hidden even when the
			// model was already cleared.
			if (signModel == null) {
				return;
			}
			if (flag != 0) {
				view.showMessage(signModel.message);
			} else {
				Map<String, SignInfo> signInfoMap = signModel.dailyStatusMap;
				Map<String, ActivityInfo> activityInfoMap = signModel.activityInfoMap;
				// Either map may be null when its list was absent from the response.
				view.showSignData(signInfoMap, activityInfoMap);
			}
			signModel = null;
			break;
		case 116:
			if (termTask == null) {
				return;
			}
			if (flag != 0) {
				return;
			}
			OneWordInfo word = termTask.getOneWord();
			if (null != word && null != view) {
				view.showCurrentOption(word.getWord());
			}
			break;
		case 113:
			if (optionTask == null) {
				return;
			}
			if (flag != 0) {
				return;
			}
			SignInfo info = optionTask.getSignInfo();
			// info may be null; it is passed to the view without a check.
			if (null != view) {
				view.showSignOption(info);
			}
			break;
		}
	}

}
