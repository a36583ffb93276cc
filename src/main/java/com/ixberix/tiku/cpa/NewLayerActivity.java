/*
 * Shows a full-window, three-step overlay: the first image is visible at the start, tapping it
 * reveals the second, tapping the second reveals the third layout, and tapping that closes the
 * activity.
 */
package com.ixberix.tiku.cpa;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrefen.common.framework.BaseFragmentActivity;

public class NewLayerActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView homeOne;
	private ImageView homeTwo;
	private RelativeLayout homeThree;

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		homeOne = (ImageView) findViewById(R.id.homeone_iv);
		homeTwo = (ImageView) findViewById(R.id.hometwo_iv);
		homeThree = (RelativeLayout) findViewById(R.id.homethree_rl);

		homeOne.setVisibility(View.VISIBLE);
		homeOne.setOnClickListener(this);
		homeTwo.setOnClickListener(this);
		homeThree.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlayer);
		// The window is stretched to match its parent so that the overlay fills the screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeone_iv:
			// Each step hides the other two, so only one layer is visible at a time.
			homeOne.setVisibility(View.GONE);
			homeTwo.setVisibility(View.VISIBLE);
			homeThree.setVisibility(View.GONE);
			break;
		case R.id.hometwo_iv:
			homeOne.setVisibility(View.GONE);
			homeTwo.setVisibility(View.GONE);
			homeThree.setVisibility(View.VISIBLE);
			break;
		case R.id.homethree_rl:
			finish();
			break;
		default:
			break;
		}
	}

}
