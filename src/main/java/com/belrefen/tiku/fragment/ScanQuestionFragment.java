/*
 * Browses the shared question list one question per page. initViews loads the list from AppState
 * and asks FavorManager to prepare favorite states; task 16 finishing then builds the pager, so
 * setupPager never runs before that callback. Page changes keep current and currentPos in step and
 * refresh the header. The favorite toggle runs as task 1, whose finish or error callbacks
 * re-enable the box and reconcile it with the model. The static startIndex and openedFromReport
 * are set from outside and reset in cancelTasks.
 */
package com.belrefen.tiku.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrefen.account.data.AccountManager;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AppState;
import com.belrefen.tiku.adapter.ScanPagerAdapter;
import com.belrefen.tiku.favor.FavorManager;
import com.belrefen.tiku.favor.listener.FavorListener;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.task.FavorTask;
import com.belrefen.tiku.util.QuestionTypeFormatter;
import com.belrefen.util.ui.callback.UiCallback;

import java.util.List;

public class ScanQuestionFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, FavorListener, UiCallback {
	private CheckBox favorBox;
	private TextView serialText, typeText;
	private ViewPager pager;

	/**
	 * Built in setupPager and handed this fragment as its callback.
	 */
	private ScanPagerAdapter pagerAdapter;
	private List<Question> questions;
	private Question current;
	/**
	 * Zero-based index of current in questions, kept in step by onPageSelected.
	 */
	private int currentPos;

	private FavorManager favorMgr;
	private FavorTask favorTask;

	/**
	 * Event codes handled in onEvent.
	 */
	public static final short EVENT_START_PRACTICE = 16;
	public static final short EVENT_SELECT_TAG = 32;

	/**
	 * Static, so it outlives one instance; cancelTasks sets both back to their defaults.
	 */
	public static boolean openedFromReport = false;
	public static int startIndex = 0;

	@Override
	protected void initViews() {
		favorBox = (CheckBox) rootView.findViewById(R.id.tk_favor);
		favorBox.setOnClickListener(this);
		serialText = (TextView) rootView.findViewById(R.id.tk_qustion_serial_text);
		typeText = (TextView) rootView.findViewById(R.id.tk_question_type_text);
		pager = (ViewPager) rootView.findViewById(R.id.tk_question_viewpager);
		pager.setOnPageChangeListener(this);

		for (int id : clickIds) {
			rootView.findViewById(id).setOnClickListener(this);
		}

		questions = AppState.getInstance().questions;
		// With no questions there is nothing to page through, so the fragment closes at once.
		if (questions != null && questions.size() != 0) {
			favorMgr = new FavorManager();
			// Passes this as the callback; the task 16 callbacks show progress and then call
			// setupPager.
			favorMgr.prepare(activity, questions, this);
		} else {
			finish();
		}
	}

	private void setupPager() {
		// The header shows position 0 first; a valid startIndex then moves the pager without
		// animation, and an index of 0 or out of range is ignored.
		currentPos = 0;
		current = questions.get(currentPos);
		updateHeader();

		pagerAdapter = new ScanPagerAdapter(activity, questions, this);
		pager.setAdapter(pagerAdapter);
		if (startIndex > 0 && startIndex < questions.size()) {
			pager.setCurrentItem(startIndex, false);
		}
	}

	private static final int[] clickIds = { R.id.gen_btn_topleft, R.id.tk_submit_err };

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.tk_submit_err) {
			if (current != null) {
				// Both actions need a logged-in user; otherwise the toast and event 100 from
				// promptLogin are used.
				if (!AccountManager.getInstance().isLoggedIn()) {
					promptLogin();
				} else {
					// Event 5 is sent after targetPage is set, and EVENT_START_PRACTICE does the
					// same with 200.
					AppState.targetPage = 104;
					sendEvent((short) 5);
				}
			}
		} else if (id == R.id.tk_favor) {
			if (current != null) {
				if (!AccountManager.getInstance().isLoggedIn()) {
					// The click has already toggled the box, so it is unchecked again.
					favorBox.setChecked(false);
					promptLogin();
				} else {
					// Requests the opposite of the model's state; the box stays disabled until
					// task 1 ends, so one request runs at a time.
					favorTask = favorMgr.setFavor(current.getId(), !current.isFavored(), this);
					favorBox.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void cancelTasks() {
		openedFromReport = false;
		startIndex = 0;
	}

	private void promptLogin() {
		showToast(getString(R.string.tk_need_login));
		sendEvent((short) 100);
	}

	private void updateHeader() {
		if (current != null) {
			AppState.getInstance().currentQuestion = current;
			// For example, currentPos 2 with 10 questions gives "3 / 10".
			String pageInfo = new StringBuilder().append(currentPos + 1).append(" / ").append(questions.size()).toString();
			serialText.setText(pageInfo);
			typeText.setText(QuestionTypeFormatter.getTypeName(current.getType()));
			favorBox.setChecked(current.isFavored());
			favorBox.setText(getString(current.isFavored() ? R.string.tk_favored : R.string.tk_favor));
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.tk_fm_scan_question;
	}

	@Override
	public void onPageSelected(int p) {
		currentPos = p;
		current = questions.get(p);
		updateHeader();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onEvent(short eventType, Object... args) {
		switch (eventType) {
		case EVENT_START_PRACTICE:
			AppState.targetPage = 200;
			sendEvent((short) 5);
			break;
		case EVENT_SELECT_TAG:
			int pos = 0;
			if (args != null && args.length > 0) {
				// The tag position comes from the first event argument and defaults to 0.
				pos = (Integer) args[0];
			}
			TagDisplayFragment.showAt(this, pos);
			break;
		}
	}

	@Override
	public void onTaskFinished(short taskID) {
		switch (taskID) {
		case 1:
			hideProgress();
			favorBox.setEnabled(true);
			int strId = R.string.gen_network_error;
			// Only code 100 updates the model; any other code puts the box back to the model's
			// state and keeps the network error toast.
			if (favorTask.code == 100) {
				if (favorTask.favored) {
					strId = R.string.tk_favor_succ;
					current.setFavored(true);
					favorBox.setText(getString(R.string.tk_favored));
				} else {
					strId = R.string.tk_unfavor_succ;
					current.setFavored(false);
					favorBox.setText(getString(R.string.tk_favor));
				}
			} else {
				favorBox.setChecked(current.isFavored());
			}
			showToast(getString(strId));
			break;
		case 16:
			hideProgress();
			setupPager();
			break;
		}
	}

	@Override
	public void onTaskStarted(short taskID) {
		switch (taskID) {
		case 16:
		case 1:
			showProgress();
			break;
		}
	}

	@Override
	public void onTaskError(short taskID, int errCode, String errMsg) {
		switch (taskID) {
		case 1:
			hideProgress();
			favorBox.setEnabled(true);
			// Sets the box to the opposite of the state the task asked for.
			favorBox.setChecked(favorTask.favored ? false : true);
			// Code 8192 is handled like a lost login and sends the same event 100 as promptLogin;
			// code 4096 shows the message as received.
			if (errCode == 8192) {
				showToastRes(R.string.gen_logout);
				sendEvent((short) 100);
			} else if (errCode == 4096) {
				showToast(errMsg);
			} else {
				showToastRes(R.string.gen_network_error);
			}
			break;
		}
	}

}
