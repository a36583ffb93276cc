/*
 * A fragment-hosting screen for the question-bank section: the short code passed under the "KEY"
 * extra picks the content fragment in createContentFragment, and update turns command codes into
 * launches of other activities, dialogs, sharing, video playback or paper conversion. Most data a
 * command needs comes from singletons such as AppState, AccountHolder, ShareHolder and
 * MediaManager, so they must be filled before the command arrives. Paper conversion shows a dialog
 * and does its work in the dialog listener, using a lazily created converter or checker that
 * finish releases. Two stored activity references let later commands close screens opened earlier.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.WindowManager;

import com.belrefen.account.model.AccountHolder;
import com.belrefen.common.util.CommonUtil;
import com.belrefen.common.util.StatHelper;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.share.model.ShareHolder;
import com.belrefen.check.helper.ConditionChecker;
import com.belrefen.integral.config.IntegralConfig;
import com.belrefen.integral.config.IntegralTracker;
import com.belrefen.integral.logic.convert.IntegralConverter;
import com.belrefen.integral.logic.convert.IntegralConvertListener;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.tiku.config.AppState;
import com.belrefen.tiku.fragment.AnswerFragment;
import com.belrefen.tiku.fragment.ChapterFragment;
import com.belrefen.tiku.fragment.CollectFragment;
import com.belrefen.tiku.fragment.ConfigFragment;
import com.belrefen.tiku.fragment.ErrorFragment;
import com.belrefen.tiku.fragment.ExamModeFragment;
import com.belrefen.tiku.fragment.ExerciseFragment;
import com.belrefen.tiku.fragment.ExamFragment;
import com.belrefen.tiku.fragment.FeedbackFragment;
import com.belrefen.tiku.fragment.HistoryFragment;
import com.belrefen.tiku.fragment.HomeFragment;
import com.belrefen.tiku.fragment.LoginFragment;
import com.belrefen.tiku.fragment.MockFragment;
import com.belrefen.tiku.fragment.NoteFragment;
import com.belrefen.tiku.fragment.PaperDetailFragment;
import com.belrefen.tiku.fragment.PaperListFragment;
import com.belrefen.tiku.fragment.PracticeModeFragment;
import com.belrefen.tiku.fragment.RankFragment;
import com.belrefen.tiku.fragment.ReportFragment;
import com.belrefen.tiku.fragment.ResultFragment;
import com.belrefen.tiku.fragment.ReviewFragment;
import com.belrefen.tiku.fragment.ScoreFragment;
import com.belrefen.tiku.fragment.SearchFragment;
import com.belrefen.tiku.fragment.SettingFragment;
import com.belrefen.tiku.fragment.ShareFragment;
import com.belrefen.tiku.fragment.WrongFragment;
import com.belrefen.tiku.model.PaperBundle;
import com.belrefen.tiku.model.PaperItem;
import com.belrefen.tiku.model.LinkInfo;
import com.belrefen.tiku.logic.convert.PaperConverter;
import com.belrefen.tiku.logic.convert.TikuListener;
import com.belrefen.util.SessionUtil;
import com.belrefen.util.EventCenter;
import com.belrefen.util.ui.listener.ActionListener;
import com.belrefen.zhibo.model.LiveLesson;
import com.belrefen.zhibo.logic.LiveManager;
import com.belrefen.common.ui.dialog.DialogListener;
import com.belrefen.home.fragment.DiscoverFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选题库内页入口
 */
public final class TikuActivity extends AbsFragmentActivity implements
		IntegralConvertListener, TikuListener, ActionListener {

	/**
	 * Set to this same instance only when it was opened with code 161, so command 1040 finishes
	 * that exercise screen itself.
	 */
	private TikuActivity previousActivity;

	/**
	 * Static so that a command on any instance can close the one opened with code 103; it stays
	 * null when AppState.keepIndexOpen is true.
	 */
	private static TikuActivity tikuInstance;

	/** 积分成交 */
	private IntegralConverter integralConverter;

	/**
	 * Created on first use by command 145 or by the conversion-options dialog, and released in
	 * finish.
	 */
	private PaperConverter paperConverter;

	/**
	 * Created on first use by command 145 and released in finish.
	 */
	private ConditionChecker conditionChecker;

	/**
	 * Clears the reference after finishing so that a repeated 1040 does nothing.
	 */
	private void finishPreviousActivity() {
		if (previousActivity != null) {
			previousActivity.finish();
			previousActivity = null;
		}
	}

	/**
	 * The code is stored as a short extra, so it must be read back as a short and not as an int.
	 */
	public static void launch(Activity context, short who) {
		Intent intent = new Intent();
		intent.putExtra("KEY", who);
		intent.setClass(context, TikuActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Writes onto the caller's intent, so extras already on it, such as those set by command 142,
	 * travel with the new screen.
	 */
	public static void launchWithIntent(Activity context, short who, Intent args) {
		args.putExtra("KEY", who);
		args.setClass(context, TikuActivity.class);
		context.startActivity(args);
	}

	/**
	 * Finishes the stored index instance and clears the static field, so a second call does
	 * nothing.
	 */
	private static void closeTikuInstance() {
		if (tikuInstance != null) {
			tikuInstance.finish();
			tikuInstance = null;
		}
	}

	@Override
	protected final Fragment createContentFragment(short who) {
		// Any code not listed leaves this null, and null is what gets returned.
		BaseFragment fragment = null;
		switch (who) {
		case 3:
			fragment = new ExamFragment();
			break;
		case 5:
			fragment = new ReportFragment();
			break;
		case 6:
			fragment = new HomeFragment();
			break;
		case 7:
			fragment = new PaperListFragment();
			break;
		case 100:
			fragment = new AnswerFragment();
			break;
		case 101:
			fragment = new ErrorFragment();
			break;
		case 102:
			fragment = new LoginFragment();
			break;
		case 103:
			if (!AppState.keepIndexOpen) {
				tikuInstance = this;
			}
			fragment = new HomeFragment();
			break;
		case 104:
			// The window resizes when the soft keyboard opens, so the feedback input is not
			// covered.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			fragment = new FeedbackFragment();
			break;
		case 105:
			fragment = new PaperDetailFragment();
			break;
		case 106:
			fragment = new ResultFragment();
			break;
		case 151:
			fragment = new WrongFragment();
			break;
		case 152:
			fragment = new ScoreFragment();
			break;
		case 160:
			fragment = new CollectFragment();
			break;
		case 161:
			previousActivity = this;
			fragment = new ExerciseFragment();
			break;
		case 162:
			fragment = new ShareFragment();
			break;
		case 180:
			fragment = new SettingFragment(2);
			break;
		case 181:
			fragment = new NoteFragment();
			break;
		case 182:
			fragment = new SearchFragment();
			break;
		case 183:
			fragment = new ReviewFragment();
			break;
		case 200:
			fragment = new MockFragment();
			break;
		case 201:
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			fragment = new ConfigFragment();
			break;
		case 202:
			fragment = new HistoryFragment();
			break;
		case 203:
			fragment = new RankFragment();
			break;
		case 204:
			fragment = new DiscoverFragment();
			break;
		case 205:
			// For example, paperMode 3 gives the exam-mode screen, while 30 (set before paper
			// conversion) or any other value gives the practice-mode screen.
			fragment = (AppState.getInstance().paperMode == 3) ? new ExamModeFragment()
					: new PracticeModeFragment();
			break;
		case 206:
			fragment = new ChapterFragment();
			break;
		}
		return fragment;
	}

	@Override
	public final void update(short cmd_id, Object... objs) {
		switch (cmd_id) {
		case 1040:
			finishPreviousActivity();
			break;
		case 1077:
			launch(this, (short) 101);
			break;
		case 100:
			// A logged-in user goes to account screen 21; otherwise the stored account is reset
			// before login screen 1 opens.
			if (AccountHolder.getInstance().isLoggedIn()) {
				AccountActivity.open(this, (short) 21);
			} else {
				AccountHolder.getInstance().reset(this);
				AccountActivity.open(this, (short) 1);
			}
			break;
		case 5:
			// Relaunches with the stored start code; code 206 turns off the transition animation,
			// as finish does.
			launch(this, AppState.startWho);
			if (AppState.startWho == 206) {
				overridePendingTransition(0, 0);
			}
			break;
		case 181:
			launch(this, (short) 181);
			break;
		case 145:
			// Needs a PaperItem as the first argument; a call with no arguments is ignored.
			if (objs.length >= 1) {
				if (conditionChecker == null) {
					conditionChecker = new ConditionChecker();
				}
				if (conditionChecker.check(this)) {
					if (paperConverter == null) {
						paperConverter = new PaperConverter();
					}
					// The mode is set before conversion starts, so screens opened afterwards see
					// 30.
					AppState.getInstance().paperMode = 30;
					paperConverter.convert(this, (PaperItem) objs[0]);
				}
			}
			break;
		case 6:
			closeTikuInstance();
			break;
		case 104:
			CustomDialogActivity.show(this, (short) 2);
			break;
		case 141:
			// Copies the share fields into ShareHolder before the share dialog opens, and only
			// when a share URL is present.
			if (!CommonUtil.isEmpty(AppState.getInstance().shareUrl)) {
				ShareHolder.getInstance().url = AppState.getInstance().shareUrl;
				ShareHolder.getInstance().title = AppState.getInstance().shareTitle;
				ShareHolder.getInstance().content = AppState.getInstance().shareContent;
				ShareHolder.getInstance().image = AppState.getInstance().shareImage;
				ShareHolder.getInstance().type = AppState.getInstance().shareType;
				CustomDialogActivity.show(this, (short) 41);
				StatHelper.report(this, "report_share");
			}
			break;
		case 106:
			CustomDialogActivity.show(this, (short) 8);
			break;
		case 507:
			CustomDialogActivity.show(this, (short) 32);
			break;
		case 107:
			// Account type 1 is logged out; any other account type opens webUrl, and only if it is
			// non-empty.
			if (AccountHolder.getInstance().userType == 1) {
				SessionUtil.logout();
			} else if (!CommonUtil.isEmpty(AccountHolder.getInstance().webUrl)) {
				WebViewActivity.open(AccountHolder.getInstance().webUrl, this);
			}
			break;
		case 105:
			Bundle b = new Bundle();
			b.putInt("PARAM_POSITION", 2);
			CustomDialogActivity.showWithBundle(this, (short) 1, b);
			break;
		case 143:
			IndexActivity.launch(this, (short) 9);
			break;
		case 139:
			PaperBundle.VideoItem video = AppState.getInstance().videoItem;
			// Replaces the whole playlist with a single item built from the stored video, then
			// opens the full-screen player with source 2.
			if (video != null) {
				MediaItem mItem = new MediaItem();
				mItem.setVideoId(video.getVideoId());
				mItem.setTitle(video.getTitle());
				mItem.setCourseId(video.getCourseId());
				mItem.setLessonId(video.getCourseId());
				mItem.setSource(2);
				mItem.setDuration(video.getDuration());
				mItem.setUrl(video.getUrl());
				mItem.setCover(video.getCover());
				mItem.setPosition(video.getPosition());
				MediaManager.getInstance().playList = new ArrayList<MediaItem>();
				MediaManager.getInstance().playList.add(mItem);
				MediaManager.getInstance().source = 2;
				FullScreenMediaActivity.launch((short) 0, this);
			}
			break;
		case 135:
			LinkInfo link = AppState.getInstance().linkInfo;
			if (link != null) {
				// The lesson carries only the live id from the stored link before the live detail
				// screen opens.
				LiveLesson lesson = new LiveLesson();
				lesson.liveId = link.getLiveId();
				LiveManager.getInstance().currentLesson = lesson;
				ZhiboActivity.launch(this, (short) 3);
			}
			break;
		case 140:
			ZoomImageActivity.launch(this, AppState.getInstance().zoomImageUrl);
			break;
		case 142:
			// Needs at least two arguments; toString is called on both, so a null element throws
			// NullPointerException.
			if (objs.length > 1) {
				Intent intent = new Intent();
				intent.putExtra("tkContent", objs[0].toString());
				intent.putExtra("tkUrl", objs[1].toString());
				launchWithIntent(this, (short) 162, intent);
			}
			break;
		case 134:
			// Reuses the link variable declared under case 135, because all cases share the switch
			// block's scope.
			link = AppState.getInstance().linkInfo;
			if (link != null) {
				WebViewActivity.openWithTitle(link.getUrl(), link.getTitle(), this);
			}
			break;
		case 144:
			// Shows the points message in the custom toast layout only when it is non-empty.
			if (!CommonUtil.isEmpty(AppState.getInstance().pointsMessage)) {
				new ToastHelper(this, R.layout.integral_toast_message)
						.show(AppState.getInstance().pointsMessage);
			}
			break;
		}
	}

	@Override
	public void showToast(int resId) {
		new ToastHelper(this).show(resId);
	}

	@Override
	public void convertPaper(int price, final int paperId,
			final String title, final int paperType) {
		// The check is strict: with 50 points and price 80 the hint appears, but at exactly 80 the
		// confirmation appears.
		int bonusPoints = AccountHolder.getInstance().points;
		if (bonusPoints < price) {
			CustDialogActivity.showHint(this, R.string.points_hint_bonus_ponits_lack,
					R.string.points_hint_do_task);
			// The listener is registered right after the dialog is requested; event -1024 takes
			// the user to IntegralActivity screen 18 to earn points.
			CustDialogActivity.setDialogListener(new DialogListener() {

				@Override
				public void onEvent(int event, int reserve, long future) {
					switch (event) {
					case -1024:
						IntegralActivity.launch(TikuActivity.this, (short) 18);
						break;
					default:
						break;
					}

				}
			});
		} else {
			// The price is formatted into the confirmation text, and the conversion runs only when
			// the user confirms with event -1024.
			String message = String.format(
					this.getString(R.string.tk_hint_convert_app_paper_condition),
					price);
			CustDialogActivity.showConfirm(this, message, null, 0L);
			CustDialogActivity.setDialogListener(new DialogListener() {

				@Override
				public void onEvent(int event, int reserve, long future) {
					switch (event) {
					case -1024:
						if (integralConverter == null) {
							integralConverter = new IntegralConverter();
						}
						integralConverter.convert(TikuActivity.this, paperType,
								paperId, title);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	@Override
	public void showConvertOptions(final PaperItem paper) {
		// A null paper shows nothing.
		if (paper != null) {
			CustDialogActivity.showDialog(this, (byte) 8);
			CustDialogActivity.setDialogListener(new DialogListener() {

				@Override
				public void onEvent(int event, int reserve, long future) {
					switch (event) {
					// Event -1023 buys the paper and -1021 exchanges it; only the exchange sets
					// paperMode to 30 first.
					case -1023:
						if (paperConverter == null) {
							paperConverter = new PaperConverter();
						}
						paperConverter.purchase(paper);
						break;
					case -1021:
						if (paperConverter == null) {
							paperConverter = new PaperConverter();
						}
						AppState.getInstance().paperMode = 30;
						paperConverter.exchange(paper);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	@Override
	public void showToast(String tip) {
		new ToastHelper(this).show(tip);
	}

	@Override
	public void trackChange(String paperType, int paperId, String paperTitle) {
		// Only the paper type in the first entry of IntegralConfig.TYPES is tracked; other types
		// send nothing.
		if (IntegralConfig.TYPES[0].equals(paperType)) {
			Map<String, String> data = new ArrayMap<String, String>();
			data.put("type", "BPChangePaper");
			data.put("paper_id", String.valueOf(paperId));
			data.put("paper_name", paperTitle);
			IntegralTracker.track(this, "BpChange", data);
		}
	}

	@Override
	public void toggleLoading(boolean isToShow) {
		if (isToShow) {
			CustDialogActivity.showLoading(this);
		} else {
			CustDialogActivity.hideLoading();
		}
	}

	@Override
	public void showTip(String tip) {
		new ToastHelper(this).show(tip);
	}

	@Override
	public void finish() {
		// overridePendingTransition is called after super.finish so it sets the exit animation;
		// the converters and checker are then released.
		super.finish();
		if (AppState.startWho == 206) {
			overridePendingTransition(0, 0);
		}
		if (paperConverter != null) {
			paperConverter.release();
		}
		if (integralConverter != null) {
			integralConverter.release();
		}
		if (conditionChecker != null) {
			conditionChecker.release();
		}
	}

	@Override
	public void login() {
		// Goes through command 100, so login follows the same logged-in check.
		update((short) 100);
	}

	@Override
	public void openTikuPaper() {
		launch(this, (short) 103);
	}

	@Override
	public void openPaperList() {
		launch(this, (short) 7);
	}

	@Override
	public void openStudyStats() {
		// Sends event 3 with false to EventCenter rather than opening a screen.
		EventCenter.getInstance().dispatch(3, false);
	}

	@Override
	public void sendUIEvent(short eventID) {
	}
}
