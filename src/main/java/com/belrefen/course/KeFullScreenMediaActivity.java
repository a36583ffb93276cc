package com.belrefen.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.media.PlaylistManager;
import com.belrefen.media.R;
import com.belrefen.util.ui.event.CloseListener;

/**
 * Full-screen course player: plays the course playlist (PlaylistManager videos) in a
 * {@link CoursePlayerPage}, which fetches the play keys, saves progress and downloads.
 */
public final class KeFullScreenMediaActivity extends Activity implements CloseListener {

	private CoursePlayerPage player;

	/**
	 * @param playMode
	 *            0 loads the current entry at once, 1 waits for the play button
	 */
	public final static void start(short playMode, Activity activity) {
		Intent intent = new Intent(activity, KeFullScreenMediaActivity.class);
		intent.putExtra("key", playMode);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.media_player_full);
		short mode = getIntent().getShortExtra("key", (short) 0);
		player = new CoursePlayerPage(findViewById(R.id.gp_videoarea), true, mode == 0);
		player.setCallback(this);
	}

	@Override
	public void onAction(View v, int what) {
		switch (what) {
		case 13: // back
		case 14: // nothing (more) to play
			finish();
			break;
		case 15: // save the progress now and then
			player.saveProgress(false);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		player.resumePlayback();
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.saveProgress(false);
		player.pausePlayback();
	}

	@Override
	protected void onDestroy() {
		player.releasePlayback();
		// the small-window players read the same index for their own playlists
		PlaylistManager.getInstance().setCurrentIndex(0);
		super.onDestroy();
	}
}
