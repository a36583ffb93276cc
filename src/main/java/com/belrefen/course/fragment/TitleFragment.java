/*
 * Shows a bare title bar: onInit adds a back button to the transparent title layout, and tapping
 * it finishes the screen.
 */
package com.belrefen.course.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.course.R;

public class TitleFragment extends BaseUiFragment implements View.OnClickListener {

	@Override
	protected int getBody() {
		return R.layout.course_fm_title_bar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			finish();
			break;
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		RelativeLayout titleLayout = (RelativeLayout) root.findViewById(com.belrefen.faq.R.id.titleLayout);
		// addBackButton returns the created button, which gets this fragment as its click listener
		// so onClick can finish.
		FrameworkUtil.addBackButton(getActivity(), titleLayout, com.belrefen.faq.R.drawable.back).setOnClickListener(this);
		titleLayout.setBackgroundResource(com.belrefen.faq.R.color.transparent);
	}
}
