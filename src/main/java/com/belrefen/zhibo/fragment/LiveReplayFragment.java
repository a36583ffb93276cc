/*
 * Reuses the live list screen and, once its views exist, ticks the playback checkbox so the screen
 * opens on replays.
 */
package com.belrefen.zhibo.fragment;

import android.os.Bundle;
import android.widget.CheckBox;

import com.belrefen.zhibo.R;

/**
 * 直播回放列表: 直播列表, 打开时只看回放
 */
public final class LiveReplayFragment extends Zhibo_ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((CheckBox) rootView.findViewById(R.id.zb_playback_checkbox)).setChecked(true);
	}
}
