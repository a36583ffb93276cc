package com.belrefen.home;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.config.AppConfigIService;
import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.url.StudentFlagUrls;
import com.belrefen.learn.R;

/**
 * 类描述: 学习规划 (tab 1 of the main screen)
 * <p>
 * Shows the student's study plan page, whose address the app system config holds
 * (study_plan_url), with the student flag appended, in the web view fragment. Until the config
 * is loaded the empty hint shows, and the page is tried again whenever the tab is shown.
 **/
public class StudyPlanFragment extends TitleBarFragment {

	private View emptyView;
	private boolean pageLoaded;

	/**
	 * Creates a fragment with no arguments; the page address comes from the app config.
	 */
	public static final StudyPlanFragment newInstance() {
		return new StudyPlanFragment();
	}

	@Override
	protected int getBody() {
		return R.layout.home_fm_study_plan;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onInit() {
		super.onInit();
		setTitle("学习规划");
		emptyView = root.findViewById(R.id.study_plan_empty);
		loadPlanPage();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadPlanPage();
		}
	}

	/**
	 * Puts the web view fragment for the study plan page into the content area once; without a
	 * config or an address only the empty hint shows.
	 */
	private void loadPlanPage() {
		if (pageLoaded || !isAdded() || emptyView == null) {
			return;
		}
		String url = getStudyPlanUrl();
		if (TextUtils.isEmpty(url)) {
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		emptyView.setVisibility(View.GONE);
		Fragment web = (Fragment) ARouter.getInstance().build("/webview/fragment")
				.withString("url", StudentFlagUrls.appendStudentFlag(url))
				.navigation();
		if (web == null) {
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		getChildFragmentManager().beginTransaction()
				.replace(R.id.study_plan_content, web)
				.commitAllowingStateLoss();
		pageLoaded = true;
	}

	private String getStudyPlanUrl() {
		AppConfigIService configService = Router.getService(AppConfigIService.class);
		if (configService == null) {
			return null;
		}
		ConfigInfo config = configService.getConfig();
		return config != null ? config.studyPlanUrl : null;
	}
}
