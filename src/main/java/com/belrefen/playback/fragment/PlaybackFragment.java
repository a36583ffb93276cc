package com.belrefen.playback.fragment;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.media.MediaManager;
import com.belrefen.zhibo.media.videoplayer.VideoInfo;

import android.view.View;

/**
 * 播放直播回放: 播放 MediaManager 中放入的视频, 标题为视频标题
 */
public final class PlaybackFragment extends AbsTitledFragment {

	private VideoView videoView;

	@Override
	protected int getLayoutId() {
		return R.layout.zb_fm_playback;
	}

	@Override
	public void onInit() {
		createBackButton();
		videoView = (VideoView) rootView.findViewById(R.id.zb_video);
		VideoInfo info = MediaManager.getInstance().videoInfo;
		if (info == null || info.getPath() == null) {
			return;
		}
		setTitleText(info.title);
		videoView.setMediaController(new MediaController(activity));
		videoView.setVideoURI(Uri.parse(info.getPath()));
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			goBack();
		}
	}

	@Override
	public void onRelease() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}
}
