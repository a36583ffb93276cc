/*
 * Shows one system message: its title in the title bar and its summary as body text, both read
 * from GlobalRefs.indexSecondary. The top-left button finishes the screen, and the task callback
 * does nothing.
 */
package com.belrefen.index.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.util.GlobalRefs;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.R;

public class SystemDetailFragment extends AbsTitledFragment implements
		TaskCallback {

	private TextView detailText;

	@Override
	protected int getLayoutId() {
		return R.layout.sys_fm_detail;
	}

	@Override
	public void initView() {
		createBackButton();
		// GlobalRefs.indexSecondary must be set before this screen opens; SystemInfoFragment sets it
		// just before opening it.
		setTitleText(GlobalRefs.indexSecondary.getTitle());

		detailText = (TextView) rootView.findViewById(R.id.tvDetail);
		detailText.setText(GlobalRefs.indexSecondary.getSummary());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.udesk.R.id.gen_btn_topleft:
			finish();
			break;
		}
	}

	@Override
	public void onTaskBack(short back) {
		onTaskResult(back);
	}

	/**
	 * Left empty; this screen starts no task, so there is no result to handle.
	 */
	public void onTaskResult(short taskId) {
	}
}
