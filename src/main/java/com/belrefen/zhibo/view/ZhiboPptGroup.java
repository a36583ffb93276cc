/*
 * Hosts the live room's slide view, its fullscreen title bar and its volume bar, and reports user
 * actions to a MessageListener as codes. The codes are 1 for a volume drag (with the bar), 2 once
 * to ask for the title, 3 to leave fullscreen and 4 to enter it. The host answers through
 * setTitle, setVolume and the other setters. Views are bound in onFinishInflate, so those setters
 * need inflation first.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrefen.util.ui.listener.MessageListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.bbb.player.PPTView;

/**
 * 直播室的课件区: 课件画板, 全屏时的标题栏, 底部的音量条与全屏按钮.
 * 向宿主报告: 1 音量条拖动 (带音量条), 2 要标题, 3 退出全屏, 4 进入全屏.
 */
public class ZhiboPptGroup extends RelativeLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	public PPTView pptView;
	private TextView titleView;
	private SeekBar volumeBar;
	private MessageListener listener;
	private boolean titleAsked;

	public ZhiboPptGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// pptView is public so the host can work with the slide view directly.
		pptView = (PPTView) findViewById(R.id.ppt_view);
		titleView = (TextView) findViewById(R.id.tv_ppt_title);
		volumeBar = (SeekBar) findViewById(R.id.sb_ppt_volume);
		volumeBar.setOnSeekBarChangeListener(this);
		findViewById(R.id.img_ppt_fullscreen).setOnClickListener(this);
		findViewById(R.id.img_ppt_back).setOnClickListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The title is asked for on the first layout that finds a listener. titleAsked stops later
		// layouts from asking again, and a layout before setListener does not use up the request.
		if (!titleAsked && listener != null) {
			titleAsked = true;
			listener.onMessage(null, 2);
		}
	}

	public final void setListener(MessageListener l) {
		listener = l;
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	public final void setMaxVolume(int max) {
		volumeBar.setMax(max);
	}

	public final void setVolume(int volume) {
		// A programmatic change reaches onProgressChanged with fromUser false, so it is not echoed
		// back as code 1.
		volumeBar.setProgress(volume);
	}

	public final void exitFullscreen() {
		// The listener is called without a null check, so setListener must run before
		// exitFullscreen or before either button is tapped.
		listener.onMessage(null, 3);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_ppt_fullscreen) {
			listener.onMessage(null, 4);
		} else if (id == R.id.img_ppt_back) {
			exitFullscreen();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user report, passing the bar itself so the host can read its progress.
		if (fromUser && listener != null) {
			listener.onMessage(seekBar, 1);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
