/*
 * Starts one ranking request on each attachView and delivers either the list or an error message
 * to a SurveyCallback. A new attach first cancels any pending model. onTaskBack acts only on code
 * 1 while both model and view are set, then clears both so that later callbacks are ignored.
 */
package com.belrefen.sign.presenter;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.sign.model.RankItem;
import com.belrefen.sign.model.SignRankModel;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.task.TaskCallback;

import java.util.List;

public class SignListPresenter implements TaskCallback {

	private SurveyCallback	view;
	private SignRankModel	model;

	public void detach() {
		view = null;
		ReleaseUtil.releaseTask(model);
	}

	public void attachView(SurveyCallback v) {
		this.view = v;
		if (model != null) {
			model.cancel();
		}
		if (null != view) {
			view.showLoading(true);
		}
		model = new SignRankModel(this);
		model.execute();
	}

	@Override
	public void onTaskBack(short what) {
		short code = JsonResponse.getCodeBits(what);
		short flag = JsonResponse.getFlagBits(what);
		if (code != 1) {
			return;
		}
		if (model == null) {
			return;
		}
		if (view == null) {
			return;
		}
		view.showLoading(false);
		if (flag != 0) {
			if (flag == 8192) {
				view.onLoginRequired();
			}
			view.showMessage(model.message);
		} else {
			List<RankItem> list = model.rankList;
			if (null != list && list.size() > 0) {
				// A null or empty list produces no onDataLoaded call; the only visible effect is
				// the loading indicator being hidden.
				view.onDataLoaded(new Object[] { list });
			}
		}
		view = null;
		model = null;
	}

}
