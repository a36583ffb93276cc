/*
 * Plays, full screen, the video held by the shared media manager, passing this activity's
 * lifecycle events to the player view group so that playback resumes, pauses and is released along
 * with the activity.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.zhibo.media.videoplayer.VideoInfo;
import com.belrefen.zhibo.media.videoplayer.view.PlayerViewGroup;

public final class GdMediaPlayerActivity extends Activity implements
		View.OnClickListener {

	private PlayerViewGroup playerGroup;

	boolean playbackStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before setContentView because Android requires requestWindowFeature to be
		// called before any content is added.
		configureWindow();

		setContentView(R.layout.activity_media_play);
		initPlayer();

	}

	private void initPlayer() {
		playerGroup = (PlayerViewGroup) findViewById(R.id.player_group);

		// The video comes from the manager singleton rather than the launching intent, so it must
		// be set there before this activity starts.
		VideoInfo videoInfo = com.belrefen.zhibo.media.MediaManager.getInstance().videoInfo;

		playerGroup.setVideoInfo(videoInfo);

	}

	@Override
	public void onClick(View v) {

	}


	private final void configureWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onBackPressed() {
		// Back presses go to the player group instead of the default finish.
		playerGroup.finishActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		playerGroup.resumePlayback();
		// The volume receiver registered here is unregistered in onStop.
		playerGroup.registerVolumeReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		playerGroup.pausePlayback();
		playerGroup.unregisterVolumeReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		playerGroup.releasePlayer();
	}
}
