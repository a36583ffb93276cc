/*
 * Consult tab screen: a title-bar fragment whose body is the shared recycler-view include layout,
 * whose title is set in onInit after the base setup, and which ignores clicks.
 */
package com.belrefen.home;

import android.view.View;

import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.learn.R;

/**
 * 类描述: 咨询
 **/
public class ConsultFragment extends TitleBarFragment {

	public static final ConsultFragment newInstance() {
		return new ConsultFragment();
	}

	@Override
	protected int getBody() {
		return R.layout.gen_include_recycleview;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onInit() {
		super.onInit();
		setTitle("咨询");
	}

	@Override
    public void onResume() {
        super.onResume();
    }

}
