/*
 * Shows the player's title and turns a tap on the back image into UiCallback event KEY_FORWARD for
 * the player to handle. The visibility setter shows or hides the whole bar.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.util.ui.callback.OnItemActionListener;
import com.belrefen.util.ui.callback.UiCallback;
import com.belrefen.zhibo.R;

/**
 * 播放器顶栏: 返回键与标题. 返回键报 KEY_FORWARD, 播放器据此关闭播放页.
 */
public class TopViewGroup extends AbsPlayerView implements View.OnClickListener {

	private TextView titleView;
	private UiCallback uiCallback;
	private OnItemActionListener actionListener;

	public TopViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are bound after inflation; a setTitle call before then finds titleView still null.
		titleView = (TextView) findViewById(R.id.tv_player_title);
		findViewById(R.id.img_player_back).setOnClickListener(this);
	}

	public void setUiCallback(UiCallback callback) {
		uiCallback = callback;
	}

	public void setOnItemActionListener(OnItemActionListener listener) {
		actionListener = listener;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setControlsVisibility(int visibility) {
		// The middle group hides only its controls, but this hides the whole bar, title included.
		setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// The back tap goes through uiCallback, not the action listener, and is dropped when no
		// callback is set.
		if (v.getId() == R.id.img_player_back && uiCallback != null) {
			uiCallback.onUiEvent(PlayerViewGroup.KEY_FORWARD);
		}
	}
}
