/*
 * Runs a question-answering session in a swipeable pager. The header shows the serial number, the
 * question type, the favourite state and a right or wrong tip for the current page. initView picks
 * one of four starts from AppState.pendingAction: show an answer sheet, prepare a review, load
 * questions by chapter id, or prepare the list already in AppState. FavorManager tasks report
 * through onTaskStop, onTaskSuccess and onTaskFailed, keyed by the TASK_ codes plus an unnamed
 * code 16, whose success rebuilds the pager. Page types 3, 4 and 6 run a countdown. While
 * AppState.hasUnsavedChanges is set, leaving the page is replaced by a confirm dialog.
 */
package com.belrefen.tiku.fragment;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.AppUtil;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.ui.TimerTextView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AppState;
import com.belrefen.tiku.adapter.QuestionPagerAdapter;
import com.belrefen.tiku.manager.FavorManager;
import com.belrefen.tiku.model.ChapterNode;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.task.FavorTask;
import com.belrefen.tiku.task.QuestionLoadTask;
import com.belrefen.tiku.task.SubmitTask;
import com.belrefen.tiku.util.QuestionTypeFormatter;
import com.belrefen.tiku.widget.CustomViewPager;
import com.belrefen.util.ui.listener.OnItemActionListener;
import com.belrefen.util.ui.listener.UiCallback;

import java.util.List;

public class DoQuestionFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, FavorManager.FavorListener, CustomViewPager.OnCustomPagerListener,
		UiCallback, OnItemActionListener {
	
	/**
	 * Submit-type strings that submit() sends in review mode: forced when the timer has run out,
	 * normal otherwise.
	 */
	public static final String SUBMIT_TYPE_FORCED = "1";//强制交卷
	public static final String SUBMIT_TYPE_NORMAL = "2";//正常交卷
	
	/**
	 * Values compared with AppState.pendingAction: ACTION_RESUME in onResume to restore the saved
	 * index, and ACTION_SHOW_SHEET in initView to show the list directly.
	 */
	public static final short ACTION_RESUME = 129;
	public static final short ACTION_SHOW_SHEET = 130;
	
	/**
	 * In MODE_REVIEW the pager is built without answers, the done tip is not updated, and submit
	 * goes through submitWithTime with the remaining seconds.
	 */
	public static final short MODE_REVIEW = 132;
	public static final short MODE_FAVOR_LIST = 133;
	
	/**
	 * Copied from pendingAction in initView, so it can also be -1 or any other value, which lead
	 * to the load or prepare paths.
	 */
	public short mode;
	
	private TimerTextView countDownView;
	private TextView answerSheetView;
	private CheckBox favorBox;
	private TextView serialView;
	private TextView typeView;
	private TextView doneTipView;
	private CustomViewPager viewPager;

	/**
	 * Set only by the countdown's end event. It makes the exit dialog non-cancelable and lets
	 * submit skip the check for an answered question.
	 */
	private boolean timeUp = false;
	private Question currentQuestion;
	private int currentIndex;

	private List<Question> questions;
	private QuestionPagerAdapter pagerAdapter;
	private ChapterNode paper;
	private int pageType;//试题页面类型
	private FavorManager questionManager;
	
//	taskCode
	public static final short TASK_FAVOR = 1;
	/**
	 * The task codes are distinct bits (1, 2, 4, 8), so none of them equals the 16 that the
	 * callbacks also handle.
	 */
	public static final short TASK_LOAD = 1 << 1;
	public static final short TASK_SUBMIT = 1 << 2;
	public static final short TASK_SUBMIT_TIMEUP = 1 << 3;
	
	private QuestionLoadTask loadTask;
	private FavorTask favorTask;
	private SubmitTask submitTask;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_do_question;
	}

	@Override
	public void initView() {
		paper = AppState.getInstance().currentChapter;
		questionManager = new FavorManager();
		questions = AppState.getInstance().questionList;
		pageType = AppState.getInstance().pageType;

		answerSheetView = (TextView) rootView
				.findViewById(R.id.tk_answer_sheet);
		answerSheetView.setOnClickListener(this);
		favorBox = (CheckBox) rootView.findViewById(R.id.tk_favor);
		favorBox.setOnClickListener(this);
		serialView = (TextView) rootView
				.findViewById(R.id.tk_qustion_serial_text);
		typeView = (TextView) rootView.findViewById(R.id.tk_question_type_text);
		doneTipView = (TextView) rootView.findViewById(R.id.tk_isdone_tips_text);
		viewPager = (CustomViewPager) rootView
				.findViewById(R.id.tk_question_viewpager);
		viewPager.setOnCustomPagerListener(this);
		viewPager.setOnPageChangeListener(this);
		for (int id : buttonIds) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		
		// pendingAction is consumed right away, so onResume, which only acts on values of 0 or
		// more, does not act on it a second time.
		mode = AppState.getInstance().pendingAction;
		AppState.getInstance().pendingAction = -1;
		
		if (mode == ACTION_SHOW_SHEET) {
			showQuestions(AppState.getInstance().questionList);
		} else if (mode == MODE_REVIEW) {
			// Unlike the last branch, the task returned here is not kept, so release has nothing
			// to cancel for it.
			questionManager.prepareQuestions(context, questions, this);
		} else if (questions == null || questions.size() == 0) {
			// With no questions and no chapter there is nothing to load, so the page closes.
			if (paper == null) {
				exit();
			} else {
				loadTask = questionManager.loadQuestions(paper.getId(), this);
			}
		} else {
			// The preparation task is kept in submitTask so that release can cancel it if it is
			// still running.
			submitTask = questionManager.prepareQuestions(context, questions, this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Another page may set pendingAction while this one is paused; it is consumed here, and
		// only ACTION_RESUME has an effect.
		if (AppState.getInstance().pendingAction >= 0) {
			short aim = AppState.getInstance().pendingAction;
			AppState.getInstance().pendingAction = -1;
			if (aim == ACTION_RESUME) {
				restoreSavedIndex();
			}
		}
		// An existing timer resumes from where it was paused. Otherwise timed page types create
		// one from AppState.countDown; startCountDown sets the seconds only on first creation.
		if (countDownView != null) {
			countDownView.start();
		} else if (pageType == 3
				|| pageType == 4
				|| pageType == 6) {
			startCountDown(AppState.getInstance().countDown);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (pageType == 3
				|| pageType == 4
				|| pageType == 6) {
			pauseCountDown();
		}
	}

	private void restoreSavedIndex() {
		if (AppState.getInstance().questionIndex >= 0) {
			int index = AppState.getInstance().questionIndex;
			AppState.getInstance().questionIndex = -1;
			// A stale index is ignored: a saved index of 5 with only 5 questions (indices 0 to 4)
			// leaves the pager where it is.
			if (questions != null && questions.size() > index) {
				viewPager.setCurrentItem(index, false);
			}
		}
	}
	
	private void showQuestions(List<Question> questions) {
		answerSheetView.setVisibility(View.GONE);
		int index = AppState.getInstance().questionIndex;
		AppState.getInstance().questionIndex = -1;
		// An out-of-range saved index falls back to the first question: with 5 questions, a saved
		// 7 or the reset value -1 becomes 0.
		if(index < 0 || index >= questions.size()) {
			index = 0;
		}
		this.questions = questions;
		pagerAdapter = new QuestionPagerAdapter(context, this.questions, this,
				true, false);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(index);
		currentQuestion = this.questions.get(index);
		showCurrentQuestion();
	}

	@Override
	public void release() {
		AppUtil.cancelTasks(favorTask, loadTask);
		// The submit or preparation task is cancelled only while unfinished, separately from the
		// tasks passed to cancelTasks.
		if(submitTask != null && !submitTask.isFinished()) {
			submitTask.cancel();
		}
		// Clearing the flag means the next session does not start with the exit dialog armed.
		AppState.getInstance().hasUnsavedChanges = false;
		questions = null;
	}

	/**
	 * Only back and error-report are wired through this array; the answer-sheet view and the
	 * favourite box get their listeners in initView.
	 */
	private static final int[] buttonIds = { R.id.gen_btn_topleft, R.id.tk_submit_err };
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			if (checkCanExit()) {
				exit();
			}
		} else if (id == R.id.tk_submit_err) {
			if (currentQuestion == null) {
				return;
			}
			if (!AccountManager.getInstance().isLogin()) {
				showLoginRequired();
			} else {
				AppState.targetPage = 104;
				navigate((short) 5);
			}
		} else if (id == R.id.tk_answer_sheet) {
			if (countDownView != null) {
				// The remaining seconds are passed to the next page through
				// AppState.answerSheetIndex before navigating.
				int remainSec = countDownView.getRemainSeconds();
				AppState.getInstance().answerSheetIndex = remainSec;
			}
			AppState.targetPage = 105;
			navigate((short) 5);
		} else if (id == R.id.tk_favor) {// 收藏按钮
			if (currentQuestion == null) {
				return;
			}
			if (!AccountManager.getInstance().isLogin()) {
				showLoginRequired();
			} else {
				// The box stays disabled until the favourite task succeeds or fails, and both
				// paths enable it again; the request asks for the opposite of the current favoured
				// state.
				favorBox.setEnabled(false);
				favorTask = questionManager.favor(currentQuestion.getId(), !currentQuestion.isFavored(), this);
			}
		}
	}
	
	private void showLoginRequired() {
		showMessage(getString(R.string.tk_need_login));
		navigate((short) 100);
	}

	@Override
	public boolean onBackPressed() {
		return checkCanExit();
	}

	/**
	 * Returns false whenever a dialog is shown, so onBackPressed and the back button both hand the
	 * decision to SubmitConfirmListener.
	 */
	private boolean checkCanExit() {
		if (AppState.getInstance().hasUnsavedChanges) {
			ConfirmDialog dialog = new ConfirmDialog();
			String text, confirmBtn, cancelBtn;
			if (timeUp) {// 交卷时间到
				text = getString(R.string.tk_submit_time_up_alert);
				confirmBtn = getString(R.string.tk_submit_page);
				cancelBtn = getString(R.string.tk_back_out);
				// When time is up the dialog cannot be dismissed, so the user has to pick one of
				// its two buttons.
				dialog.setCancelable(false);
			} else {
				text = getString(R.string.tk_submit_page_alert);
				confirmBtn = getString(R.string.tk_save);
				cancelBtn = getString(R.string.tk_unsave);
			}
			dialog.setMessage(text).setConfirmText(confirmBtn).setCancelText(cancelBtn)
					.setListener(new SubmitConfirmListener(this))
					.show(getChildFragmentManager());
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Requires a login. Before time-up, at least one question needs a non-empty user answer: for
	 * 10 questions with none answered, only the nothing-to-submit message is shown.
	 */
	final void submit() {
		if (!AccountManager.getInstance().isLogin()) {
			showLoginRequired();
			return;
		}
		boolean hasAnswer = false;
		if (!timeUp) {
			for (Question item : questions) {
				if (!TextUtils.isEmpty(item.getUserAnswer())) {// 只要有一道题做了，就允许交卷
					hasAnswer = true;
					break;
				}
			}
		} else {
			hasAnswer = true;// 时间到，不管什么时候都允许提交
		}
		if (!hasAnswer) {
			showMessage(getString(R.string.tk_nothing_to_submit));
			return;
		}
		
		// Review mode sends the remaining seconds (0 when no timer exists) and the forced or
		// normal type; every other mode uses the plain submit.
		if (mode == MODE_REVIEW) {
			showLoading();
			int remainNum = 0;
			if (countDownView != null) {
				remainNum = countDownView.getRemainSeconds();
			}
			String forceType = timeUp ? SUBMIT_TYPE_FORCED:SUBMIT_TYPE_NORMAL;
			questionManager.submitWithTime(forceType, remainNum, this);
			return;
		}
		
		questionManager.submit(this);
	}

	private void refreshPager() {
		// When the fragment is not visible, the pager is not rebuilt and no guide is shown.
		if (isVisible()) {
			boolean showAnswer = mode != MODE_REVIEW;
			pagerAdapter = new QuestionPagerAdapter(context, questions, this,
					showAnswer, false);
			viewPager.setAdapter(pagerAdapter);
			if(questions != null && questions.size() > 0) {
				// A rebuilt pager always starts again at the first question, which resets
				// currentIndex to match.
				currentIndex = 0;
				viewPager.setCurrentItem(currentIndex);
				currentQuestion = questions.get(currentIndex);
				showCurrentQuestion();
			}
			if (pageType == 0) {
				// Only page type 0 can open the first-time guide, with state 1, on the first
				// session as reported by isFirstDoQuestion.
				if (QuestionFloatFragment.isFirstDoQuestion(context)) {
					QuestionFloatFragment.state = 1;
					navigate((short) 106);
				}
			}
		}
	}

	private void showCurrentQuestion() {
		if (currentQuestion != null) {
			AppState.getInstance().selectedQuestion = currentQuestion;
			// The serial is 1-based: index 2 of 10 questions shows "3 / 10".
			String serial = new StringBuilder().append(currentIndex + 1)
					.append(" / ").append(questions.size()).toString();
			serialView.setText(serial);
			typeView.setText(QuestionTypeFormatter.getTypeName(currentQuestion.getType()));
			favorBox.setChecked(currentQuestion.isFavored());
			favorBox.setText(getString(currentQuestion.isFavored() ? R.string.tk_favored
					: R.string.tk_favor));
			if (mode != MODE_REVIEW) {
				updateDoneTip();
			}
		}
	}
	
	/**
	 * Reads currentQuestion without a null check, so callers need it set; showCurrentQuestion
	 * checks, and onMessage case 2 relies on a question being shown.
	 */
	private void updateDoneTip() {
		if (currentQuestion.isDone()) {
			doneTipView.setVisibility(View.VISIBLE);
			int bg;
			int textId;
			boolean right = currentQuestion.isRight();
			bg = right ? R.drawable.tk_item_tip_bg_right : R.drawable.tk_item_tip_bg_wrong;
			textId = right ? R.string.tk_right : R.string.tk_wrong;
			doneTipView.setBackgroundResource(bg);
			doneTipView.setText(getString(textId));
		} else {
			doneTipView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		this.currentIndex = position;
		if (questions != null && questions.size() > 0) {
			currentQuestion = questions.get(position);
			showCurrentQuestion();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onMessage(short type, Object... obj) {
		switch (type) {
		case 1:// 下一页
			// The next index is not bounded by this check when on the last item; the pager itself
			// limits setCurrentItem.
			if (viewPager.getCurrentItem() < questions.size()) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			break;
		case 8:// 显示标签
			int remainNum = 0;
			if(obj != null && obj.length > 0) {
				// obj[0] must be an Integer; any other type throws ClassCastException on this
				// cast.
				remainNum = (Integer) obj[0];
			}
			TagDisplayFragment.showAt(this, remainNum);
			break;
		case 2:// 显示提示泡泡
			updateDoneTip();
			// The float page opens with state 2 for a wrong answer and state 4 otherwise.
			QuestionFloatFragment.state = currentQuestion.isWrong() ? 2 : 4;
			navigate((short) 106);
			break;
		case 4:
			AppState.targetPage = 200;
			navigate((short) 5);
			break;
		case 100:
			navigate((short) 100);
			break;
		default:
			break;
		}
	}

	private void startCountDown(int second) {
		if(countDownView == null) {
			countDownView = (TimerTextView) rootView.findViewById(R.id.tk_count_down);
			countDownView.setOnTimerListener(this);
			countDownView.setVisibility(View.VISIBLE);
			countDownView.setSeconds(second);
		}
		countDownView.start();
	}

	private void pauseCountDown() {
		// Only a running timer is paused; a finished one is left as it is.
		if (countDownView != null && !countDownView.isFinished()) {
			countDownView.pause();
		}
	}

	@Override
	public void onTimerEvent(View v, int event) {
		if (v.getId() == R.id.tk_count_down) {
			switch (event) {
			case 1:// 倒计时结束
				// Setting the flag before onBackPressed makes checkCanExit show the non-cancelable
				// time-up dialog instead of exiting.
				AppState.getInstance().hasUnsavedChanges = true;
				timeUp = true;
				onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCustomPagerScrolled(CustomViewPager pager, int state) {
		// State 2 from the custom pager shows the last-item tip, except when mode equals
		// ACTION_SHOW_SHEET.
		if (pager == viewPager && mode != ACTION_SHOW_SHEET
				&& state == 2) {
			showMessage(getString(R.string.tk_last_item_tips));
		}
	}

	@Override
	public void onTaskStop(short taskCode) {
		switch (taskCode) {
		// Every handled code, including 16, turns the loading indicator on here; the success and
		// failure paths turn it off.
		case 16:
		case TASK_FAVOR:
		case TASK_LOAD:
		case TASK_SUBMIT:
		case TASK_SUBMIT_TIMEUP:
			showLoading();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(short taskCode) {
		switch (taskCode) {
		case TASK_FAVOR:
			hideLoading();
			favorBox.setEnabled(true);
			int strId = R.string.gen_network_error;
			// A status of 100 counts as success and updates the question and box text; any other
			// status keeps the network-error message.
			if (favorTask.status == 100) {
				if (favorTask.favored) {
					strId = R.string.tk_favor_succ;
					currentQuestion.setFavored(true);
					favorBox.setText(getString(R.string.tk_favored));
				} else {
					strId = R.string.tk_unfavor_succ;
					currentQuestion.setFavored(false);
					favorBox.setText(getString(R.string.tk_favor));
				}
			}
			showMessage(getString(strId));
			break;
		case TASK_LOAD:
			hideLoading();
			// The loaded list replaces both the AppState copy and the field, then goes through the
			// same preparation as an existing list.
			AppState.getInstance().questionList = questions = loadTask.questions;
			loadTask = null;
			submitTask = questionManager.prepareQuestions(context, questions, this);
			break;
		case TASK_SUBMIT:
			hideLoading();
			AppState.getInstance().hasUnsavedChanges = false;
			// 返回上级页面
			exit();
			break;
		case TASK_SUBMIT_TIMEUP:
			hideLoading();
			AppState.getInstance().hasUnsavedChanges = false;
			// After a time-up submit, the remaining seconds are passed on and the page navigates
			// with target 7 before closing itself.
			if (timeUp) {
				if (countDownView != null) {
					int second = countDownView.getRemainSeconds();
					AppState.getInstance().answerSheetIndex = second;
				}
				AppState.targetPage = 7;
				navigate((short) 5);
			}
			exit();
			break;
		case 16:
			hideLoading();
			refreshPager();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskFailed(short taskCode, int cause, String response) {
		switch (taskCode) {
		case TASK_FAVOR:
			hideLoading();
			favorBox.setEnabled(true);
			// The box goes back to the state it had before the click, the opposite of the state
			// that was requested.
			favorBox.setChecked(!favorTask.favored);
			if (cause == 8192) {
				showMessage(R.string.gen_logout);
				navigate((short) 100);
			} else if (cause == 4096) {
				showMessage(response);
			} else {
				showMessage(R.string.gen_network_error);
			}
			break;
		case TASK_LOAD:
			hideLoading();
			if (cause == 8192) {
				showMessage(R.string.gen_logout);
				navigate((short) 100);
			} else if (cause == 4096) {
				showMessage(response);
			} else {
				showMessage(R.string.gen_network_error);
			}
			// A failed load leaves nothing to show, so the page closes after the message, unlike
			// the submit failures below.
			exit();
			break;
		case TASK_SUBMIT:
		case TASK_SUBMIT_TIMEUP:
			hideLoading();
			if (cause == 8192) {
				showMessage(R.string.gen_logout);
				navigate((short) 100);
			} else if (cause == 4096) {
				showMessage(response);
			} else {
				showMessage(R.string.gen_network_error);
			}
			break;
		default:
			break;
		}
	}

}
