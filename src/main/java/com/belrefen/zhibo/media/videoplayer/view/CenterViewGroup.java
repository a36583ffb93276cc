/*
 * Turns taps on the middle player controls and drags of the volume bar into action codes, sent
 * with the touched view to an OnItemActionListener. It also lets the player push the maximum and
 * current volume back onto the bar. Views are bound in onFinishInflate, so the setters that touch
 * them work only after inflation. Actions are dropped while no listener is set.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.belrefen.util.ui.callback.OnItemActionListener;
import com.belrefen.util.ui.callback.UiCallback;
import com.belrefen.zhibo.R;

/**
 * 播放器中部的控制: 静音键 (KEY_VOLUME), 播放/暂停 (KEY_PLAY), 快进 (3), 倒退 (4), 音量条 (5).
 * 各键把自己和动作码交给 OnItemActionListener.
 */
public class CenterViewGroup extends AbsPlayerView implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private View controls;
	private SeekBar volumeBar;
	private UiCallback uiCallback;
	private OnItemActionListener actionListener;

	public CenterViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups run once after inflation; setMaxVolume, setVolume and
		// setControlsVisibility rely on the fields being set here first.
		controls = findViewById(R.id.ll_player_controls);
		volumeBar = (SeekBar) findViewById(R.id.sbar_volume);
		// The group listens to its own bar so that drags by the user become action 5.
		volumeBar.setOnSeekBarChangeListener(this);
		findViewById(R.id.img_volume).setOnClickListener(this);
		findViewById(R.id.img_play).setOnClickListener(this);
		findViewById(R.id.img_forward).setOnClickListener(this);
		findViewById(R.id.img_rewind).setOnClickListener(this);
	}

	public void setUiCallback(UiCallback callback) {
		uiCallback = callback;
	}

	public void setOnItemActionListener(OnItemActionListener listener) {
		actionListener = listener;
	}

	public void setMaxVolume(int max) {
		volumeBar.setMax(max);
	}

	/** 音量条移到 volume; 有变化时经音量条的动作 5 设为系统音量 */
	public void setVolume(int volume) {
		// Skipping a level the bar already shows keeps an outside volume update from being sent
		// back as action 5 a second time.
		if (volumeBar.getProgress() == volume) {
			return;
		}
		// A programmatic setProgress reaches onProgressChanged with fromUser false, which reports
		// nothing, so the change is reported explicitly just below.
		volumeBar.setProgress(volume);
		if (actionListener != null) {
			actionListener.onActionClick(volumeBar, 5);
		}
	}

	public void setControlsVisibility(int visibility) {
		controls.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		if (actionListener == null) {
			return;
		}
		// An unknown id matches no branch and reports nothing.
		int id = v.getId();
		if (id == R.id.img_volume) {
			actionListener.onActionClick(v, PlayerViewGroup.KEY_VOLUME);
		} else if (id == R.id.img_play) {
			actionListener.onActionClick(v, PlayerViewGroup.KEY_PLAY);
		} else if (id == R.id.img_forward) {
			actionListener.onActionClick(v, 3);
		} else if (id == R.id.img_rewind) {
			actionListener.onActionClick(v, 4);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user are reported here; changes made through setVolume report
		// themselves.
		if (fromUser && actionListener != null) {
			actionListener.onActionClick(seekBar, 5);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
