/*
 * First-run guide overlay that steps through three panels inside one root view. Tapping the first
 * panel shows the second and notifies the callback. Tapping any of the second panel's three areas
 * shows the third. Tapping the third hides the whole root. After release, or when the constructor
 * got a null view, the null checks in onClick make taps do nothing.
 */
package com.belrefen.home.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;

/**
 * 新手引导蒙板(类描述)
 **/
public class GuideOverlay implements View.OnClickListener {

	private View root;
	private View firstPanel;
	private View secondPanel;
	private View threePanel;
	private View firstTop;
	private UIEventListener callback;

	/**
	 * A null topView returns early and leaves every field null, so onClick and setFirstTopHeight
	 * become no-ops. Otherwise the root is made visible immediately.
	 */
	public GuideOverlay(View topView, UIEventListener uil) {
		if (topView == null) {
			return;
		}
		root = topView;
		root.setVisibility(View.VISIBLE);
		callback = uil;
		firstPanel = topView.findViewById(R.id.guide_ll_first);
		firstPanel.setOnClickListener(this);
		secondPanel = topView.findViewById(R.id.guide_ll_second);
		topView.findViewById(R.id.guide_rl_second_top).setOnClickListener(this);
		topView.findViewById(R.id.guide_vw_second_center).setOnClickListener(this);
		topView.findViewById(R.id.guide_rl_second_bottom).setOnClickListener(this);
		threePanel = topView.findViewById(R.id.guide_ll_three);
		threePanel.setOnClickListener(this);

		firstTop = topView.findViewById(R.id.guide_vw_first_top);
	}

	public void release() {
		root = null;
		firstPanel = null;
		secondPanel = null;
		threePanel = null;
		callback = null;
	}

	public void setFirstTopHeight(int h) {
		if (firstTop == null || h <= 0) {
			return;
		}
		LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) firstTop.getLayoutParams();
		par.height = h;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_rl_second_top:
		case R.id.guide_rl_second_bottom:
		case R.id.guide_vw_second_center:
			if (threePanel == null) {
				return;
			}
			secondPanel.setVisibility(View.GONE);
			threePanel.setVisibility(View.VISIBLE);
			break;
		// This step also sends update code 0xff5 to the callback, if one is still held.
		case R.id.guide_ll_first:
			if (secondPanel == null) {
				return;
			}
			secondPanel.setVisibility(View.VISIBLE);
			firstPanel.setVisibility(View.GONE);
			if (callback != null) {
				callback.update((short) 0xff5);
			}
			break;
		case R.id.guide_ll_three:
			if (root == null) {
				return;
			}
			root.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

}
