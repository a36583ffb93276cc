/*
 * Live lesson room screen that joins a session through RoomControl and mirrors its events into the
 * PPT, message list and bottom input groups. onCreate loads the lesson and the views; onResume
 * creates the controller once and connects with this activity as its listener. RoomControl then
 * drives update with event ids that start audio, create the VolumeController, refresh messages and
 * move PPT pages, shapes and the cursor. Child groups call back through onAction with numeric
 * codes, and delayed work runs through the Handler into run(). onStop releases the room unless
 * exitOnStop was cleared.
 */
package com.belrefen.zhibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.text.TextCodec;
import com.belrefen.common.util.CommonUtil;
import com.belrefen.media.adapter.MediaEventListener;
import com.belrefen.media.adapter.MediaReceiver;
import com.belrefen.media.audio.VolumeController;
import com.belrefen.util.ui.listener.ActionListener;
import com.belrefen.util.ui.listener.MessageListener;
import com.belrefen.zhibo.bbb.control.RoomControl;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.belrefen.zhibo.model.LiveLesson;
import com.belrefen.zhibo.view.ZhiboPptGroup;
import com.belrefen.zhibo.view.ZhiboRoomBottomGroup;
import com.belrefen.zhibo.view.ZhiboRoomListGroup;

import java.util.List;

public final class ZhiboRoomActivity extends FragmentActivity implements
		View.OnClickListener, MediaEventListener, ActionListener,
		MessageListener, Runnable {
	/**
	 * When false, the next onStop skips releasing the room and sets this back to true, so clearing
	 * it spares exactly one stop.
	 */
	public static boolean exitOnStop = true;
	public static boolean restartPending = false;
	/**
	 * Id assigned at runtime to the tips overlay so that onClick can tell its clicks apart from
	 * the layout's views.
	 */
	@SuppressLint("NewApi")
	private int tipsViewId =  View.generateViewId();
	/**
	 * Set to 1 or -1 before run() is scheduled; run() passes true for a positive value and false
	 * for a negative one to applyPlaybackState, then resets it to 0.
	 */
	private int pendingAction;
	private RoomControl roomController;
	private Handler handler;
	private VolumeController volumeController;
	private MediaReceiver mediaReceiver;
	private AudioManager audioManager;
	private LiveLesson roomConfig;
	private InputMethodManager inputMethodManager;
	private RelativeLayout titleView;
	private View bottomView;
	private ZhiboRoomBottomGroup bottomGroup;
	private ZhiboRoomListGroup listGroup;
	private ZhiboPptGroup pptGroup;
	private AlphaAnimation fadeOutAnimation, fadeInAnimation;
	private ImageView tipsImage;
	private RelativeLayout fatherView;
	private String pendingUrl;

	/**
	 * Must run after setContentView and after roomConfig is loaded, since it reads
	 * roomConfig.title; the 200 ms fades are used by the tips overlay.
	 */
	private void initViews() {
		fatherView = (RelativeLayout) findViewById(R.id.rl_father_view);
		titleView = (RelativeLayout) findViewById(R.id.gp_titleview);
		((TextView) findViewById(R.id.tv_title)).setText(roomConfig.title);
		findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		findViewById(R.id.gen_btn_topright).setOnClickListener(this);
		bottomView = findViewById(R.id.rl_bottom_view);
		pptGroup = (ZhiboPptGroup) findViewById(R.id.rl_ppt_view);
		pptGroup.setListener(this);
		bottomGroup = (ZhiboRoomBottomGroup) findViewById(R.id.rl_bottom);
		bottomGroup.setFatherGroupView(bottomView);
		bottomGroup.setBottomListener(this);
		listGroup = (ZhiboRoomListGroup) findViewById(R.id.list_group);
		listGroup.setListener(this);
		inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeInAnimation.setDuration(200);
		fadeOutAnimation.setDuration(200);
	}

	/**
	 * Does nothing until update has handled RoomControl.EVENT_AUDIO, which creates the controller.
	 */
	private final void setVolume(int volume) {
		if (volumeController != null) {
			volumeController.setVolume(volume);
		}
	}

	public static final void launch(Activity activity) {
		activity.startActivity(new Intent(activity, ZhiboRoomActivity.class));
	}

	private final void applyPlaybackState(boolean playing) {
	}

	private void hideKeyboard() {
		View decorView = getWindow().peekDecorView();
		this.inputMethodManager.hideSoftInputFromWindow(
				decorView.getWindowToken(), 0);

	}

	private void startRoom() {
		if (audioManager == null)
			audioManager = ((AudioManager) getSystemService("audio"));
		// Full audio focus on the music stream is requested before room audio starts; onStop
		// abandons it.
		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		roomController.startAudio();
	}

	private final void showExitConfirm() {
		new ConfirmDialog().setMessage(getString(R.string.zhibo_leave_confirm))
				.setConfirmText(getString(R.string.zhibo_leave))
				.setCancelText(getString(R.string.gen_cancel))
				.setListener(new ConfirmDialog.ConfirmListener() {

					public void onCancel() {
					}

					public void onConfirm(long code, Object[] datas) {
						finish();
					}
				}).show(getSupportFragmentManager());
	}

	/**
	 * Always disconnects, but clears the session and drops the controller only when finishing.
	 * After a stop that is not final, onResume reuses the same controller and calls connect again
	 * if it reports not connected.
	 */
	private final void releaseRoom() {
		if (this.roomController != null) {
			this.roomController.disconnect();
			if (isFinishing()) {
				this.roomController.session.clear();
				this.roomController = null;
			}
		}
		this.volumeController = null;
	}
	
	// Text of the last frame command, if that command opens a frame
	private final String findOpenFrameContent(){
		String url = null;
		ChatMessage msg = null; 
		List<ChatMessage> messages = roomController.session.messages;
		int size = messages.size();
		if (messages != null && size > 0) {
			// Every message is scanned, so the last frame command wins: openFrame then closeFrame
			// yields an empty string, while closeFrame then openFrame yields the openFrame
			// message's text.
			for (int i = 0; i < size; i++) {
				String content = messages.get(i).content;
				if (content.contains("./command|openFrame")
						|| content.contains("./command|closeFrame")) {
					url = content;
					msg = messages.get(i);
				}
			}
		}
		if (url == null) {
			url = "";
		} else {
			if (url.contains("./command|openFrame")) {
				url = msg.getText();
			} else {
				url = "";
			}
		}
		return url;
	}

	@Override
	public void onAction(View view, int what) {
		// Codes from the child groups: 1 reads volume from a SeekBar, 3 and 4 force portrait or
		// landscape, 5 and 8 close input, 6 and 7 hide or show the PPT, and 9 and 10 hand over the
		// current controller.
		switch (what) {
		case 1:
			if (view != null) {
				SeekBar seekBar = (SeekBar) view;
				if (seekBar != null)
					setVolume(seekBar.getProgress());
			}
			break;
		case 2:
			pptGroup.setTitle(roomConfig.title);
			break;
		case 3:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 4:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 5:
			bottomGroup.hideOpenPanels();
			hideKeyboard();
			break;
		case 6:
			if (pptGroup.isShown())
				pptGroup.setVisibility(View.GONE);
			break;
		case 7:
			if (!pptGroup.isShown())
				pptGroup.setVisibility(View.VISIBLE);
			break;
		case 8:
			hideKeyboard();
			break;
		case 9:
			listGroup.setCtrl(roomController);
			break;
		case 10:
			bottomGroup.setBottomCtrl(roomController);
			break;
		case 11:
			listGroup.loadMessages(null);
			break;
		}

	}

	@Override
	public final void onMediaEvent(short event) {
		// Keeps the PPT group's volume display in step with volume changes the receiver reports.
		if (MediaReceiver.EVENT_VOLUME == event && volumeController != null) {
			// Skipped until volumeController has been created by update case 14.
			pptGroup.setVolume(volumeController.getVolume());
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		bottomGroup.handleImageResult(requestCode, resultCode, data, ""
				+ roomConfig.lessonId);
	}

	public final void onBackPressed() {
		// Back never finishes directly: in landscape it first leaves fullscreen, then it hides an
		// open face panel, and only otherwise does it show the exit confirmation.
		if (CommonUtil.isLandscape(this))
			pptGroup.exitFullscreen();
		else if (bottomGroup.chatFaceView.isShown()) {
			bottomGroup.chatFaceView.setVisibility(View.GONE);
		} else {
			showExitConfirm();
		}
	}

	public void onClick(View v) {

		// Until the session has meeting info, every click, including one on the tips overlay, only
		// shows a toast.
		if (roomController.session.meetingInfo == null) {
			Toast.makeText(this, R.string.zb_init, Toast.LENGTH_LONG).show();
			return;
		}
		int id = v.getId();
		if (id != R.id.ll_ppt_bottom) {
			if (id == R.id.gen_btn_topleft) {
				showExitConfirm();
			} else if (id == tipsViewId) {
				tipsImage.startAnimation(fadeOutAnimation);
				tipsImage.setVisibility(View.GONE);
			} else if (id == R.id.gen_btn_topright) {
				// The overlay is built once with a translucent black background and then reused;
				// clicking it hides it again through the tipsViewId branch.
				if(tipsImage == null){
					tipsImage= new ImageView(this);
					LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					tipsImage.setBackgroundColor(0xa0000000);
					tipsImage.setImageResource(R.drawable.zhibo_tips);
					tipsImage.setScaleType(ImageView.ScaleType.CENTER);
					tipsImage.setId(tipsViewId);
					tipsImage.setOnClickListener(this);
					fatherView.addView(tipsImage, imgLp);
				}
				tipsImage.startAnimation(fadeInAnimation);
				tipsImage.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the title, message area and bottom group and makes the PPT fullscreen
		// with its own top bar; portrait reverses each of these changes.
		if (CommonUtil.isLandscape(this)) {
			listGroup.messageArea.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			bottomGroup.setVisibility(View.GONE);
			if (listGroup.messageArea != null) {
				pptGroup.pptView.setFullscreen(true);
			}
			findViewById(R.id.rl_ppt_top).setVisibility(View.VISIBLE);
			hideKeyboard();
		} else {
			findViewById(R.id.rl_ppt_top).setVisibility(View.GONE);
			if (listGroup.messageArea != null) {
				listGroup.messageArea.setVisibility(View.VISIBLE);
			}

			titleView.setVisibility(View.VISIBLE);
			bottomGroup.setVisibility(View.VISIBLE);
			pptGroup.pptView.setFullscreen(false);
		}

		super.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("deprecation")
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibo_room);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Created in onCreate, so it is bound to the main looper and posted run() calls execute on
		// the UI thread.
		handler = new Handler();
		roomConfig = ZhiboChatHelper.getInstance().getLesson();
		initViews();
		if (mediaReceiver == null) {
			mediaReceiver = new MediaReceiver(this);
			mediaReceiver.register(this);
		}

	}

	public final void onDestroy() {
		super.onDestroy();
		this.handler = null;
		if (this.mediaReceiver != null)
			unregisterReceiver(this.mediaReceiver);
	}

	protected final void onResume() {
		super.onResume();
		// The controller is created once and survives stops that are not final; the listener is
		// set before connect so that joining events reach update.
		if (this.roomController == null) {
			this.roomController = new RoomControl(this.roomConfig);
			String path = getCacheDir().getAbsolutePath();
			this.roomController.session.cacheDir = path;
		}
		if (!this.roomController.isConnected()) {
			roomController.listener = this;
			roomController.connect();
		}
		// If the latest frame command opens a frame, its decoded text is kept in pendingUrl and
		// run() is scheduled one second later with a positive pendingAction.
		String url = findOpenFrameContent();
		if (!TextUtils.isEmpty(url)) {
			this.pendingUrl = TextCodec.decode(url);
			this.pendingAction = 1;
			handler.postDelayed(this, 1000L);
		}

	}

	public final void onStop() {
		super.onStop();
		// Audio focus is given up on every stop, even when exitOnStop keeps the room alive.
		if (this.audioManager != null) {
			this.audioManager.abandonAudioFocus(null);
		}
		if (exitOnStop) {
			releaseRoom();
			applyPlaybackState(false);
		} else {
			exitOnStop = true;
		}

	}

	public void run() {
		// If the session exists but has not started, a posted run() shows a toast and finishes the
		// activity; pendingAction is still consumed afterwards.
		if ((this.roomController != null) && (this.roomController.session != null)
				&& (!this.roomController.session.started)) {
			Toast.makeText(this, R.string.zb_not_start, Toast.LENGTH_LONG)
					.show();
			finish();
		}
		if (this.pendingAction > 0) {
			this.pendingAction = 0;
			applyPlaybackState(true);
		} else if (pendingAction < 0) {
			this.pendingAction = 0;
			applyPlaybackState(false);
		}
	}

	@Override
	public final void update(short id, Object[] datas) {
		switch (id) {
		case RoomControl.EVENT_JOINED:
			startRoom();
			break;
		case RoomControl.EVENT_STATE:
			handler.post(this);
			break;
		case 19:
			// A negative pendingAction makes run() pass false after 127 ms.
			this.pendingAction = -1;
			handler.postDelayed(this, 127L);
			break;
		case 18:
			// Expects at least one message and takes the text of the last one as the frame
			// content; pendingAction is set to 1 even when that text is empty.
			int i = this.roomController.session.messages.size();
			String msgContent = roomController.session.messages.get(i - 1).getText();
			if (!TextUtils.isEmpty(msgContent)) {
				this.pendingUrl = TextCodec.decode(msgContent);
			}
			pendingAction = 1;
			handler.postDelayed(this, 1000L);
			break;
		case RoomControl.EVENT_MESSAGES:
			listGroup.loadMessages(roomController.session.messages);
			break;
		case RoomControl.EVENT_AUDIO:
			// A new VolumeController is made on each audio event and shared with the PPT display
			// and RoomControl; from then on setVolume and onMediaEvent take effect.
			volumeController = new VolumeController(this);
			pptGroup.setMaxVolume(this.volumeController.getMaxVolume());
			pptGroup.setVolume(this.volumeController.getVolume());
			this.roomController.setVolumeController(this.volumeController);
			break;
		case 8:
			// Disconnects and nulls the controller before finishing, so releaseRoom in onStop
			// finds no controller left to disconnect.
			if (roomController != null) {
				this.roomController.disconnect();
				roomController = null;
			}

			finish();
			break;
		case 10:
			// Cases 10 and 11 both show the current page and differ only in the boolean flag; case
			// 11 also redraws the presentation's shapes.
			pptGroup.pptView.showPage(roomController.session.presentation.getCurrentPage(), true);
			break;
		case 11:
			pptGroup.pptView.showPage(roomController.session.presentation.getCurrentPage(), false);
			pptGroup.pptView.drawShapes(roomController.session.presentation.shapes);
			break;
		case 13:
			pptGroup.pptView.moveCursor(roomController.session.presentation.cursorX,
					roomController.session.presentation.cursorY);
			break;
		}
	}
}
