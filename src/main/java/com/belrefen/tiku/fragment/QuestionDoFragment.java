/*
 * Shows a swipeable set of questions taken from the shared ExamSession singleton, and lets the
 * user answer, favourite, tag, drop wrong items, open the FAQ and submit the paper, with an
 * optional countdown. onInit copies ExamSession.allQuestions, consumes pendingMode, binds the
 * views and starts a TaskLauncher question task. When that task reports code 16 through onSuccess,
 * the pager is built by setupQuestionList or refreshPager. Clicks start requests whose results
 * return through onStart2, onSuccess, onError or onTaskBack, keyed by short codes. ExamSession
 * fields such as jumpIndex and pendingMode are read once and then reset to -1, and the static mode
 * flags are shared by every instance.
 */
package com.belrefen.tiku.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.LearnStatistics;
import com.belrefen.app.ToastHelper;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.config.AppConfigIService;
import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.ui.GuideBuilder;
import com.belrefen.common.ui.TimerTextView;
import com.belrefen.db.UserPreferences;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.position.ColumnIndex;
import com.belrefen.learn.position.RowIndex;
import com.belrefen.learn.position.SlotIndex;
import com.belrefen.learn.position.TabIndex;
import com.belrefen.rx.RequestScheduler;
import com.belrefen.rx.RxTransformers;
import com.belrefen.setting.popup.ConfirmPopupView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.DoQuestionPagerAdapter;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.event.AnswerSubmitEvent;
import com.belrefen.tiku.jump.JumpCallback;
import com.belrefen.tiku.jump.QuestionTagJumper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.TkAdBean;
import com.belrefen.tiku.request.CancelErrorItem;
import com.belrefen.tiku.request.ChapterQuestionList;
import com.belrefen.tiku.request.ErrorItemMark;
import com.belrefen.tiku.request.FavoriteRequest;
import com.belrefen.tiku.request.ItemInfoPreloader;
import com.belrefen.tiku.task.TaskLauncher;
import com.belrefen.tiku.widget.CustomViewPager;
import com.belrefen.util.DensityUtil;
import com.belrefen.util.GsonUtil;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.Logger;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.RequestCacheUtil;
import com.belrefen.util.ScreenUtil;
import com.belrefen.util.StatusBarHelper;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskBackListener;
import com.belrefen.util.ui.event.CloseListener;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for the pager, clicks, task results, tag jumps, the timer, guide overlays
 * and adapter commands, so most behaviour enters through the interface methods below.
 */
public class QuestionDoFragment extends BaseUiFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        TaskLauncher.TaskCallback, JumpCallback, CustomViewPager.OnEdgeTouchListener, TaskBackListener, UIEventListener, CloseListener {
    /**
     * Static, so the values set for one screen stay for any later instance until changed. They
     * choose the title, the answer sheet button, tagging and the load-more paging.
     */
    public static boolean isNoteMode = false;
    public static boolean isWrongMode = false;
    public static boolean isFavorMode = false;
    /**
     * Read from ExamSession.pendingMode in onInit, and replaced in onResume whenever pendingMode
     * is positive.
     */
    public short mode;
    private QuestionTagJumper tipsHelper;

    private TimerTextView countDownView;

    /**
     * Copied from ExamSession in onInit. A value of -1 skips the exit confirmation and edge swipes
     * and restores the session on close, 0 submits through startLoadTask, and 3 or 4 allow the
     * exam title to show.
     */
    private int paperType;


    private List<Question> questions;
    private Question currentQuestion;
    /**
     * Zero-based pager position. onPageSelected and refreshPager update it, and onTaskBack uses it
     * to remove the current question.
     */
    private int currentIndex;

    /**
     * Set only when the countdown reports state 1. It allows a submit with nothing answered, makes
     * the exit dialog non-dismissable and selects name "1" in submitAnswers.
     */
    private boolean timeUp = false;

    private TextView answerSheetView;

    private TextView titleText;

    /**
     * Flipped by the global layout listener only when the hidden window height crosses the
     * threshold, so updateLayoutHeight runs once per keyboard transition.
     */
    private boolean keyboardHidden = true;
    private int keyboardHeight;
    private RelativeLayout typeLayout;

    /**
     * Both come from update command 48. Forced keeps the type bar visible in all cases, and hidden
     * removes it even while the keyboard is closed.
     */
    private boolean typeLayoutForced;
    private boolean typeLayoutHidden;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private TaskLauncher presenter;
    /**
     * Read once in onSuccess code 2 and then set to null.
     */
    private ChapterQuestionList loadedData;
    private FavoriteRequest favorRequest;
    private ErrorItemMark tagRequest;
    private ItemInfoPreloader answerSheetLoader;

    private CheckBox favorBox;
    private TextView serialText;
    private TextView typeText;
    private CustomViewPager viewPager;
    private DoQuestionPagerAdapter pagerAdapter;
    private static final int[] clickIds = new int[]{R.id.gen_btn_topleft, R.id.tk_submit_err, R.id.tk_faq};

    private View collectBar;
    private TextView tagView;

    /**
     * Only its initializer sets it, so update command 1 advances whenever a next page exists.
     */
    private boolean autoNext = true;

    /**
     * Set by doOnNext when more questions are queued, and consumed by onSuccess code 16 to take
     * the append path instead of rebuilding the pager.
     */
    private boolean needAppend = false;

    private CancelErrorItem removeWrongRequest;

    /**
     * Time of the last resume or recorded pause. onPause uses it as the start of the learning
     * record.
     */
    private long lastPauseTime;

    /**
     * Detects the soft keyboard from layout passes by comparing the window height with the visible
     * display frame.
     */
    private void addKeyboardListener() {
        View content = root.findViewById(R.id.root);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Layout passes can arrive after the fragment is detached, and mActivity is needed
                // below.
                if (!isAdded()) {
                    return;
                }
                int navBarHeight = 0;
                if (ScreenUtil.hasNavigationBar(mActivity)) {
                    navBarHeight = ScreenUtil.getNavigationBarHeight(mActivity);
                }
                // Example: root height 2000 and visible frame 1200 give size 800. With a
                // navigation bar of 100 the threshold is 300, so the keyboard counts as open.
                Rect rect = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int size = mActivity.getWindow().getDecorView().getRootView()
                        .getHeight() - (rect.bottom - rect.top);

                // Stored only while keyboardHeight is still under the threshold, so the first open
                // height is kept (700 in the example above), not later values.
                if (size > navBarHeight + 200 && keyboardHeight < (navBarHeight + 200)) {
                    keyboardHeight = size - navBarHeight;
                }


                Logger.logDebug("Size: " + size);
                // a hidden part of the window larger than the navigation bar plus 200px means the soft keyboard is open
                if (keyboardHidden && (size > (navBarHeight + 200))) {
                    keyboardHidden = false;
                } else if (!keyboardHidden && (size < (navBarHeight + 200))) {
                    keyboardHidden = true;
                } else {
                    // No state change means nothing to update, which avoids repeating the
                    // scheduler posts on every layout pass.
                    return;
                }
                updateLayoutHeight();
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Updates the type bar for the new keyboard state and posts SlotIndex when the keyboard closes
     * or TabIndex when it opens, each carrying the current page index.
     */
    private void updateLayoutHeight() {
        updateTypeLayout();
        LinearLayout content = (LinearLayout) root.findViewById(R.id.root);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (keyboardHidden) {
            RequestScheduler.getInstance().post(new SlotIndex(currentIndex));
        } else {
            RequestScheduler.getInstance().post(new TabIndex(currentIndex));
        }
        // Setting the root's existing params again requests a new layout pass.
        content.setLayoutParams(params);
        Logger.logDebug("Size: height " + params.height);
    }

    /**
     * Attaches one cached advertisement to every question before the pager is built, so onInit
     * calls it ahead of the question task. An empty cache, an empty array or a parse failure
     * leaves the questions unchanged, and exceptions are only printed.
     */
    private void loadAdBean() {
        if (questions == null || questions.size() < 1) {
            return;
        }
        try {
            TkAdBean tkAdBean = null;
            String response = RequestCacheUtil.readCache(BaseApplication.getApplication().getApplicationContext(), "ad_26-");
            if (StringUtil.isEmptyOrNull(response)) {
                return;
            }
            JSONArray array = new JSONArray(response);
            // Only the first element of the cached array is used.
            if (array.length() > 0) {
                tkAdBean = GsonUtil.fromJson(array.optString(0), TkAdBean.class);
            }
            if (tkAdBean == null) {
                return;
            }
            for (Question question : questions) {
                if (question == null) {
                    continue;
                }
                // questions of type 5 carry the ad on their sub-questions
                if (question.getType() == 5) {
                    // A type-5 question with no sub-question list gets no ad at all.
                    List<Question> sons = question.getSons();
                    if (sons == null) {
                        continue;
                    }
                    for (Question son : sons) {
                        son.mTkAdBean = tkAdBean;
                    }
                } else {
                    question.mTkAdBean = tkAdBean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for mode 132 on a paper with nonzero paperType outside the wrong, note and
     * favourite modes. It also gates the countdown in onResume and onPause.
     */
    private boolean isTagEnabled() {
        return (mode == 132)
                && (paperType != 0)
                && (!isWrongMode && !isNoteMode && !isFavorMode);
    }

    /**
     * Consumes a pending jump index on resume in mode 129.
     */
    private void restoreJumpIndex() {
        if (ExamSession.getInstance().jumpIndex >= 0) {
            int pos = ExamSession.getInstance().jumpIndex;
            // Reset before the bounds check, so an out-of-range index is dropped rather than
            // retried on the next resume.
            ExamSession.getInstance().jumpIndex = -1;
            if (questions == null || questions.size() <= pos) {
                return;
            }

            // Jumps without animation, and onPageSelected then refreshes currentQuestion when the
            // page changes.
            viewPager.setCurrentItem(pos, false);
        }
    }


    /**
     * Builds the pager for mode 130 once the question task finishes, with answers shown. The list
     * modes get a text title instead of the answer sheet button unless mode is 133.
     */
    private void setupQuestionList() {
        if ((isFavorMode || isNoteMode || isWrongMode) && mode != 133) {
            answerSheetView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            String title = "";
            if (isWrongMode) {
                title = "错题";
            } else if (isNoteMode) {
                title = "笔记";
            } else if (isFavorMode) {
                title = "收藏";
            }
            titleText.setText(title);
        } else {
            answerSheetView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        }

        collectBar.setVisibility(View.VISIBLE);


        // A pending jump index is consumed here. A negative or out-of-range value falls back to
        // page 0.
        int selected = ExamSession.getInstance().jumpIndex;
        ExamSession.getInstance().jumpIndex = -1;
        if (selected < 0 || selected >= questions.size()) {
            selected = 0;
        }
        pagerAdapter = new DoQuestionPagerAdapter(mActivity, questions, this, true, false, (mode == 133));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selected);
        // Set directly because selecting page 0 on a new adapter does not report a page change.
        currentQuestion = questions.get(selected);
        updateQuestionInfo();

    }

    /**
     * Opens the FAQ route for the current item. Example: item id 42 gives
     * "/faq/area?id=42&type=2". Items with an id below 1 are ignored.
     */
    private void openFaq() {
        if (currentQuestion == null || currentQuestion.getItemId() < 1) {
            return;
        }

        StringBuilder builder = new StringBuilder("/faq/");
        builder.append("area");
        builder.append("?id=").append(currentQuestion.getItemId());
        builder.append("&type=").append(2);
        String url = builder.toString();
        Router.navigateAbsolute(url);
    }

    /**
     * Asks the server whether the course in UserInfo allows questions. An askPermission of 1 opens
     * the FAQ and any other value offers a course purchase. A non-success status does nothing, and
     * the subscription ends with the fragment's destruction.
     */
    private void requestFaqPermission() {
        ApiService service = RetrofitManager.getInstance().createService(ApiService.class);
        String url = ApiUrls.getApideaBaseUrl() + "Care/index";
        Map<String, String> header = new ArrayMap<>();
        header.put("subject_id", UserInfo.getInstance().getCourseId());
        ApiUrls.putProjectActParams(header, "checkAskPermission");
        service.getQuery(url, header).compose(RxTransformers.

                bindUntilDestroy(this)).

                subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        try {
                            String result = responseBody.string();
                            JSONObject object = new JSONObject(result);
                            int status = object.optInt("status");
                            if (ResultCodes.isSuccess(status)) {
                                JSONObject dataObj = object.optJSONObject("data");
                                // A response without a data object throws here, and the catch
                                // below only prints it, so neither the FAQ nor the dialog opens.
                                int permission = dataObj.optInt("askPermission");
                                boolean isHasPermission = permission == 1;
                                if (isHasPermission) {
                                    openFaq();
                                } else {
                                    showBuyDialog();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Only confirming leads anywhere, to the purchase page. The second button has no listener.
     */
    private void showBuyDialog() {
        if (!isAdded()) {
            return;
        }
        final ConfirmPopupView popupView = new ConfirmPopupView(getActivity());
        popupView.setTitleAndContent("购买任一课程即可获得无限次老师答疑机会", null);
        popupView.setButtonTexts("购买课程", "再想想");
        popupView.setListeners(new com.lxj.xpopup.interfaces.OnConfirmListener() {
            @Override
            public void onConfirm() {
                openAskService();
            }
        }, null);
        com.lxj.xpopup.XPopup.get(getActivity())
                .asCustom(popupView)
                .show();
    }

    /**
     * Opens the configured course purchase page in H5. A missing service, config or URL returns
     * without feedback.
     */
    private void openAskService() {
        AppConfigIService appConfigService = Router.getService(AppConfigIService.class);
        if (appConfigService == null) {
            return;
        }
        ConfigInfo configInfo = appConfigService.getConfig();
        if (configInfo == null) {
            return;
        }
        String url = configInfo.buyCourseUrl;
        if (StringUtil.isEmptyOrNull(url)) {
            return;
        }
        Router.toH5(url);
    }

    /**
     * Runs when the tag request reports back through onTaskBack code 256. The button is re-enabled
     * first so it stays usable even when the request has not finished.
     */
    private void toggleTopicTag() {
        tagView.setEnabled(true);
        if (!tagRequest.isFinished()) {
            return;
        }

        ToastHelper helper = new ToastHelper(mActivity);
        // The message is chosen from the state before the flip, so an untagged question shows the
        // "added" text.
        String message = currentQuestion.isTopicTag() ? "移除标记成功" : "添加标记成功";
        helper.showText(message);

        currentQuestion.setTopicTag(!currentQuestion.isTopicTag());

        // Publishes this list back to the session so the tag state is visible wherever
        // allQuestions is read.
        ExamSession.getInstance().allQuestions = questions;

        tagView.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(currentQuestion.isTopicTag() ? R.drawable.icon_question_tagged : R.drawable.icon_question_untagged), null, null, null);
    }

    /**
     * Shows the login toast and sends UI event 100, the same event used for logout errors.
     */
    private void showLoginRequired() {
        toast(getString(R.string.tk_need_login));
        sendUIEvent((short) 100);
    }

    /**
     * Returns true when the caller may leave at once. Returning false means a dialog is showing
     * and its buttons decide: confirm submits and cancel closes the screen. Only a paper with
     * paperType other than -1 and a pending submit asks.
     */
    private boolean confirmExit() {
        KeyboardUtil.hideKeyboard(mActivity);
        if (!isAdded()) {
            return true;
        }
        if (this.paperType == -1 || !ExamSession.getInstance().submitPending) {
            return true;
        }

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        String message;
        String cancel;
        String confirm;
        if (timeUp) {
            message = getString(R.string.tk_submit_time_up_alert);
            cancel = getString(R.string.tk_back_out);
            confirm = getString(R.string.tk_submit_page);

            // After time runs out the user must choose a button, so touching outside does not
            // close the dialog.
            fragment.setCancelableOnTouchOutside(false);
        } else {
            message = getString(R.string.tk_submit_page_alert);
            cancel = getString(R.string.tk_unsave);
            confirm = getString(R.string.tk_save);
        }

        fragment.setMessage(message).setConfirmText(confirm).setCancelText(cancel).setListener(new ConfirmDialogFragment.Listener() {

            @Override
            public void onConfirm(long requestCode, Object... arguments) {
                submitAnswers();
            }

            @Override
            public void onCancel() {
                finish();
            }
        }).showWith(getChildFragmentManager());

        return false;
    }

    /**
     * Requires login and at least one answered question, except after time up, when even an empty
     * paper is submitted. ExamSession.submitted is set before the request starts. paperType 0 uses
     * startLoadTask and other papers use startQuestionByName with the elapsed seconds. Both pass
     * this fragment as callback.
     */
    private void submitAnswers() {
        boolean openLogin = !UserInfo.getInstance().isLoggedIn();
        if (openLogin) {
            showLoginRequired();
            return;
        }

        boolean canSubmit = this.timeUp;
        if (!canSubmit) {
            for (Question question : this.questions) {
                if (question.isDone()) {
                    canSubmit = true;
                    break;
                }
            }
        }
        if (!canSubmit) {
            toast("请做题后再提交哦~");
            return;
        }

        ExamSession.getInstance().submitted = true;
        if (this.paperType == 0) {
            this.presenter.startLoadTask(this);
        } else {
            showProgressDialog();
            int speedTime = 0;
            if (this.countDownView != null) {
                speedTime = countDownView.getSpeedTime();
            }
            // "1" marks a submit forced by the timer and "2" a voluntary one.
            String name = this.timeUp ? "1" : "2";
            this.presenter.startQuestionByName(name, speedTime, this);
        }
    }

    /**
     * Rebuilds the adapter from the current list, used after the question task and after a
     * removal. It is skipped while the fragment is not visible.
     */
    private void refreshPager() {
        if (!isVisible()) {
            return;
        }

        // Answers are hidden only in mode 132.
        boolean showAnswer = mode != 132;
        collectBar.setVisibility(questions.get(0).isShowAnswer() ? View.VISIBLE : View.GONE);
        pagerAdapter = new DoQuestionPagerAdapter(mActivity, questions, this, showAnswer, false, (mode == 133));
        viewPager.setAdapter(pagerAdapter);

        // Uses a pending jump index when it is in range, otherwise page 0.
        currentIndex = ExamSession.getInstance().jumpIndex;
        ExamSession.getInstance().jumpIndex = -1;
        if (currentIndex < 0 || currentIndex >= questions.size()) {
            currentIndex = 0;
        }

        if (questions != null && questions.size() > 0) {
            viewPager.setCurrentItem(currentIndex);
            currentQuestion = questions.get(currentIndex);
            updateQuestionInfo();
        }
    }

    /**
     * The timer view is looked up and given its start time only on the first call. Later calls
     * just resume it.
     */
    private void startCountDown(int baseSeconds) {
        if (countDownView == null) {
            countDownView = (TimerTextView) root.findViewById(R.id.tk_count_down);
            countDownView.setTimeListener(this);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setStartTime(baseSeconds);
        }
        countDownView.start();
    }

    /**
     * Called after a delay, so it checks isAdded before building the overlay.
     */
    private void showGuideOverlay(View[] views, int[] layout, int[] h, int[] margins) {
        if (!isAdded()) {
            return;
        }
        new GuideBuilder(mActivity).setViews(views).setImageIds(layout).setImageHeights(h).setTopMargins(margins).setListener(this).show();
    }


    private void pauseCountDown() {
        if (countDownView != null) {
            countDownView.pause();
        }
    }

    /**
     * Queues up to two first-run guides, for the answer sheet and the tag button, when each is
     * visible and not yet seen. The preference is set as soon as a guide is queued, so it will not
     * show again even if the overlay never appears.
     */
    private void showGuideTips() {
        final List<Integer> iconIds = new ArrayList<>();
        final List<Integer> marginTops = new ArrayList<>();
        final List<View> guideViews = new ArrayList<View>();
        if (answerSheetView.getVisibility() == View.VISIBLE && mActivity != null && !UserPreferences.getIsShowAnswerSheetGuide(mActivity)) {
            marginTops.add(DensityUtil.dpToPx(mActivity, 0));
            iconIds.add(R.drawable.icon_look_answersheet_guide);
            guideViews.add(answerSheetView);
            UserPreferences.setIsShowAnswerSheetGuide(mActivity, true);
        }

        if (tagView.getVisibility() == View.VISIBLE && mActivity != null && !UserPreferences.getIsShowTagGuide(mActivity)) {
            marginTops.add(DensityUtil.dpToPx(mActivity, 50));
            iconIds.add(R.drawable.icon_tag_guide);
            guideViews.add(tagView);
            UserPreferences.setIsShowTagGuide(mActivity, true);
        }

        if (guideViews.size() == 0) {
            return;
        }

        // One height per queued guide, matching the one or two views collected above.
        final int[] h;
        if (guideViews.size() == 1) {
            h = new int[]{250};
        } else {
            h = new int[]{250, 250};
        }

        // Converts the lists to parallel arrays, so index i in the views, icons, heights and
        // margins all describe the same guide.
        final int[] iconArray = new int[iconIds.size()];
        final int[] marginArray = new int[iconIds.size()];
        for (int i = 0; i < iconIds.size(); i++) {
            iconArray[i] = iconIds.get(i);
            marginArray[i] = marginTops.get(i);
        }
        Handler handler = new Handler();
        // Delayed by one second before the overlay is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuideOverlay(guideViews.toArray(new View[guideViews.size()]), iconArray, h, marginArray);
            }
        }, 1000);

    }

    /**
     * Shows the position, type, favourite state and tag icon of the current question, and records
     * it in the session.
     */
    private void updateQuestionInfo() {
        if (currentQuestion == null) {
            return;
        }

        ExamSession.getInstance().currentQuestion = currentQuestion;
        // Example: currentIndex 9 with 20 questions gives "10 / 20". split is 2, so only "10" gets
        // the dark colour and the 17dp size.
        SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(currentIndex + 1));
        int split = builder.length();
        builder.append(" / ").append(String.valueOf(questions.size()));
        builder.setSpan(new ForegroundColorSpan(0xff333333), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(mActivity, 17)), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        serialText.setText(builder);

        typeText.setText(HtmlCache.typeLabel(currentQuestion.getType()));
        favorBox.setChecked(currentQuestion.isFavor());

        tagView.setCompoundDrawablesWithIntrinsicBounds(getResources()
                        .getDrawable(currentQuestion.isTopicTag() ? R.drawable.icon_question_tagged : R.drawable.icon_question_untagged),
                null, null, null);
    }

    /**
     * Priority is forced, then hidden, then the keyboard state: the keyboard rule sets visibility
     * first and typeLayoutHidden overrides it.
     */
    private void updateTypeLayout() {
        if (typeLayoutForced) {
            typeLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (!keyboardHidden) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
        }

        if (typeLayoutHidden) {
            typeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only state 1 from the countdown view acts. It marks a pending submit and time up, then calls
     * canBack, which now shows the time-up dialog unless paperType is -1.
     */
    @Override
    public void onTimerState(View timer, int state) {
        int id = timer.getId();
        if (id == R.id.tk_count_down) {
            switch (state) {
                case 1:
                    ExamSession.getInstance().submitPending = true;
                    timeUp = true;
                    canBack();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Swiping past the last page outside mode 130 saves the elapsed time and asks the host, via
     * state 105 and UI event 5, for the same screen as the answer sheet button.
     */
    @Override
    public void onEdgeTouch(CustomViewPager view, int edge) {
        if (paperType == -1) {
            return;
        }
        if (view == viewPager && mode != 130 && edge == CustomViewPager.EDGE_END) {
            if (countDownView != null) {
                ExamSession.getInstance().speedTime = countDownView.getSpeedTime();
            }
            ExamSession.state = 105;
            sendUIEvent((short) 5);
        }
    }

    @Override
    public void onMessage(String message) {
        toast(message);
    }

    /**
     * Codes 1, 4 and 8 are requests that need a blocking progress dialog. Other codes show
     * nothing.
     */
    @Override
    public void onStart2(short t) {
        switch (t) {
            case 1:
            case 4:
            case 8:
                showProgressDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Codes 1, 4 and 8 show a specific message for 8192 (logout, plus UI event 100) or 4096
     * (server details) and otherwise fall through to the network-error toast. Code 2 always closes
     * the screen after its message.
     */
    @Override
    public void onError(short t, int errorCode, String details) {
        switch (t) {
            case 1:
                hideProgressDialog();
                favorBox.setEnabled(true);
                // Reverts the optimistic checkbox. Example: a failed request to add a favourite
                // leaves the box unchecked.
                favorBox.setChecked(!favorRequest.favorite);

                if (errorCode == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                    return;
                } else if (errorCode == 4096) {
                    toast(details);
                    return;
                }
                break;
            case 4:
            case 8:
                hideProgressDialog();
                if (errorCode == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                    return;
                } else if (errorCode == 4096) {
                    toast(details);
                    return;
                }
                break;
            case 2:
                hideProgressDialog();
                if (errorCode == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                } else if (errorCode == 4096) {
                    toast(details);
                } else {
                    toast(R.string.gen_network_error);
                }
                finish();
                return;
            default:
                return;
        }
        toast(R.string.gen_network_error);
    }

    @Override
    public void onLoading(boolean isLoading) {
        if (isLoading) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Dispatches finished tasks by code. 1 is the favourite result, 4 and 8 are submit results
     * that close the screen, 2 is freshly loaded questions, and 16 is the end of the question task
     * that builds or extends the pager.
     */
    @Override
    public void onSuccess(short t) {
        switch (t) {
            case 1:
                hideProgressDialog();
                favorBox.setEnabled(true);
                int id = R.string.gen_network_error;

                // Only status 100 counts as success. Any other status keeps the network-error
                // message and leaves the question unchanged.
                if (favorRequest.status == 100) {
                    if (favorRequest.favorite) {
                        id = R.string.tk_favor_succ;
                        currentQuestion.setFavor(true);
                        favorBox.setChecked(true);
                    } else {
                        id = R.string.tk_unfavor_succ;
                        currentQuestion.setFavor(false);
                        favorBox.setChecked(false);
                    }
                }

                toast(getString(id));
                break;
            case 4:
                hideProgressDialog();
                ExamSession.getInstance().submitPending = false;
                finish();
                break;
            case 8:
                hideProgressDialog();
                ExamSession.getInstance().submitPending = false;
                // After a timed-out submit the session is told to continue with action 80 and
                // state 7 before this screen closes.
                if (timeUp) {
                    int currentTime = 0;
                    if (countDownView != null) {
                        currentTime = countDownView.getSpeedTime();
                        ExamSession.getInstance().speedTime = currentTime;
                    }
                    ExamSession.getInstance().nextAction = 80;
                    ExamSession.state = 7;
                    sendUIEvent((short) 5);
                }
                finish();
                break;
            case 2:
                hideProgressDialog();

                // Loaded questions replace the list and are published to the session. The holder
                // is cleared, and the follow-up task is kept so onClose can stop it.
                questions = loadedData.questions;
                ExamSession.getInstance().allQuestions = questions;
                loadedData = null;

                answerSheetLoader = presenter.startQuestionTask(mActivity, questions, this);
                break;
            case 16:
                hideProgressDialog();

                if (questions == null || questions.size() < 1) {
                    return;
                }

                // Append path after doOnNext queued more items. currentSize is the last page
                // before appending. Example: 20 loaded and 30 in the session adds 10 and selects
                // page 19.
                if (needAppend) {
                    needAppend = false;
                    int currentSize = questions.size() - 1;
                    for (int i = questions.size(); i < ExamSession.getInstance().allQuestions.size(); i++) {
                        questions.add(ExamSession.getInstance().allQuestions.get(i));
                    }
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(currentSize);
                    return;
                }

                if (mode == 130) {
                    setupQuestionList();
                } else {
                    refreshPager();
                }


                // Guides are offered only after a full build, never after an append.
                showGuideTips();
                break;
            default:
                break;
        }
    }

    /**
     * Any exception while asking counts as permission to go back.
     */
    @Override
    public boolean canBack() {
        try {
            return confirmExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * RowIndex row 1 in a list mode means the session list has grown. The extra items are prepared
     * by a question task and appended when it reports code 16. Row 2 only hides the progress
     * dialog shown on the last page. AnswerSubmitEvent closes this screen.
     */
    @Override
    protected void doOnNext(Object event) {
        super.doOnNext(event);
        if (event instanceof RowIndex) {
            int row = ((RowIndex) event).getRow();
            if (row == 1 && (isWrongMode || isFavorMode || isNoteMode) ) {
                if (ExamSession.getInstance().allQuestions == null) {
                    return;
                }

                if (questions == null) {
                    return;
                }

                needAppend = true;
                List<Question> newly = new ArrayList<>();
                // Collects only the items beyond the current count. When the session holds no
                // more, the list is empty and nothing new is added.
                for (int i = questions.size(); i < ExamSession.getInstance().allQuestions.size(); i++) {
                    newly.add(ExamSession.getInstance().allQuestions.get(i));
                }

                presenter.startQuestionTask(mActivity, newly, this);
            } else if (row == 2) {
                hideProgressDialog();
            }
        } else if (event instanceof AnswerSubmitEvent) {
            finish();
        }
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_do_question;
    }

    /**
     * Routes every click. The favourite, wrong-item removal and tag actions start requests whose
     * results return through onSuccess or onTaskBack.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            try {
                // Closes only when confirmExit allows it. Otherwise the dialog it shows handles
                // closing.
                if (confirmExit()) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else if (id == R.id.tk_submit_err) {
            boolean loggedIn = UserInfo.getInstance().isLoggedIn();
            if (currentQuestion != null && loggedIn) {
                // State 104 with UI event 5 asks the host to open its next screen for the current
                // question.
                ExamSession.state = 104;
                sendUIEvent((short) 5);
            } else if (!loggedIn) {
                showLoginRequired();
            }
        } else if (id == R.id.tk_answer_sheet) {
            int selected = 0;
            if (countDownView != null) {
                selected = countDownView.getSpeedTime();
                ExamSession.getInstance().speedTime = selected;
            }
            // Passes the mode on so it is available in ExamSession.pendingMode, which onResume
            // reads.
            ExamSession.getInstance().pendingMode = mode;
            ExamSession.state = 105;
            sendUIEvent((short) 5);
        } else if (id == R.id.tk_favor) {
            boolean loggedIn = UserInfo.getInstance().isLoggedIn();
            if (currentQuestion != null && loggedIn) {
                // Disabled until onSuccess or onError code 1 re-enables it. The request asks for
                // the opposite of the current favourite state and is kept so those callbacks can
                // read it.
                favorBox.setEnabled(false);
                favorRequest = presenter.startFavoriteTask(currentQuestion.getItemId(), !currentQuestion.isFavor(), this);
            } else if (!loggedIn) {
                favorBox.setChecked(false);
                showLoginRequired();
            }
        } else if (id == R.id.tk_remove_wrong) {
            if (currentQuestion == null) {
                return;
            }

            showProgressDialog();
            // Code 17 routes the result to onTaskBack, where the question is removed from this
            // list.
            removeWrongRequest = new CancelErrorItem(this, (short) 17, currentQuestion);
            removeWrongRequest.start();
        } else if (id == R.id.tv_add_tag) {
            if (currentQuestion == null) {
                return;
            }

            tagView.setEnabled(false);
            // Sends "cancelCollection" for a tagged question and "addCollection" otherwise, with
            // code 256 routing the result to toggleTopicTag.
            tagRequest = new ErrorItemMark(currentQuestion.getItemId(), currentQuestion.isTopicTag() ?
                    "cancelCollection" : "addCollection", this, (short) 256);
            tagRequest.start();
        } else if (id == R.id.tk_faq) {
            requestFaqPermission();
        }

    }

    /**
     * Releases pending requests, stops the question loader if it is still running and clears the
     * session flags. A paperType of -1 restores the session, while other papers only reset
     * nextAction to -1.
     */
    @Override
    public void onClose() {
        ReleaseUtil.releaseAll(favorRequest, loadedData);
        if (answerSheetLoader != null && !answerSheetLoader.isStopped()) {
            answerSheetLoader.stop();
        }

        ExamSession.getInstance().submitPending = false;

        if (this.paperType == -1) {
            ExamSession.getInstance().restore();
        } else {
            ExamSession.getInstance().nextAction = -1;
        }

        ExamSession.getInstance().lastTitle = "";

        questions = null;
        ExamSession.loaded = false;
    }

	@Override
	public void onDestroy() {
        View content = root.findViewById(R.id.root);
        // The listener was added in onInit. It is removed before super.onDestroy so it no longer
        // fires for this fragment.
        content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroy();
	}

    /**
     * Sets up the screen. The order matters: the questions and mode are read first because view
     * visibility depends on them, and ads are attached before the question task builds pages.
     */
    @Override
    public void onInit() {
        StatusBarHelper.setLightMode(mActivity, true);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        paperType = ExamSession.getInstance().paperType;
        // Works on a fresh list filled from the session. A missing or empty session list closes
        // the screen before any view is touched.
        questions = new ArrayList<>();
        if (ExamSession.getInstance().allQuestions != null) {
            questions.addAll(ExamSession.getInstance().allQuestions);
        }
        if (questions.size() < 1) {
            finish();
            return;
        }
        mode = ExamSession.getInstance().pendingMode;
        // Reset to -1 so onResume, which only reacts to positive values, does not apply the same
        // mode again.
        ExamSession.getInstance().pendingMode = -1;

        typeLayout = (RelativeLayout) root.findViewById(R.id.tk_type_layout);

        titleText = (TextView) root.findViewById(R.id.tv_tool_bar_title);

        answerSheetView = (TextView) root.findViewById(R.id.tk_answer_sheet);
        answerSheetView.setOnClickListener(this);
        // Visible in mode 133, or outside mode 130 when no list mode is active.
        answerSheetView.setVisibility((mode != 130 && !isWrongMode && !isFavorMode && !isNoteMode) || mode == 133 ? View.VISIBLE
                : View.GONE);

        collectBar = root.findViewById(R.id.ll_collect_or_correct);
        collectBar.setVisibility(mode == 130 ? View.VISIBLE : View.GONE);
        tagView = (TextView) root.findViewById(R.id.tv_add_tag);
        tagView.setOnClickListener(this);
        tagView.setVisibility(isTagEnabled() ? View.VISIBLE : View.GONE);
        tagView.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(questions.get(0).isTopicTag() ? R.drawable.icon_question_tagged : R.drawable.icon_question_untagged), null, null, null);

        favorBox = (CheckBox) root.findViewById(R.id.tk_favor);
        favorBox.setOnClickListener(this);

        serialText = (TextView) root.findViewById(R.id.tk_question_serial_text);
        typeText = (TextView) root.findViewById(R.id.tk_question_type_text);

        viewPager = (CustomViewPager) root.findViewById(R.id.tk_question_viewpager);
        viewPager.setOnEdgeTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        for (int id : clickIds) {
            root.findViewById(id).setOnClickListener(this);
        }

        // Papers of type 3 or 4 show a one-time title, cleared from the session, and push the type
        // text down by 12dp.
        if (paperType == 3 || paperType == 4) {
            String title = ExamSession.getInstance().paperTitle;
            if (!StringUtil.isEmptyOrNull(title)) {
                ExamSession.getInstance().paperTitle = "";
                examTitleView = (TextView) root.findViewById(R.id.tk_exam_title);
                examTitleView.setVisibility(View.VISIBLE);
                examTitleView.setText(title);
                ((RelativeLayout.LayoutParams) typeText.getLayoutParams()).setMargins(0, DensityUtil.dpToPx(mActivity, 12), 0, 0);
            }
        }

        addKeyboardListener();

        registerRxBus(RowIndex.class);

        // The submit event is subscribed only while the session is not yet marked loaded.
        if (!ExamSession.loaded) {
            registerRxBus(AnswerSubmitEvent.class);
        }

        this.presenter = new TaskLauncher();
        this.showProgressDialog();
        loadAdBean();
        presenter.startQuestionTask(mActivity, questions, this);
    }

    private TextView examTitleView;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Any swipe hides the keyboard so it does not stay over the next question.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        KeyboardUtil.hideKeyboard(mActivity);
    }

    /**
     * Tracks the current question. In the list modes other than 133, reaching the last page asks
     * for more items and shows a progress dialog, which the row-2 event or the append path hides.
     */
    @Override
    public void onPageSelected(int position) {
        KeyboardUtil.hideKeyboard(mActivity);

        if (questions == null || questions.size() <= 0) {
            return;
        }

        currentQuestion = questions.get(position);
        ExamSession.getInstance().currentQuestion = currentQuestion;
        currentIndex = position;
        Logger.logError("currentIndex===" + currentIndex);
        updateQuestionInfo();

        collectBar.setVisibility(questions.get(position).isShowAnswer() ? View.VISIBLE : View.GONE);

        if (questions.size() - position <= 1 && (isFavorMode || isWrongMode || isNoteMode)
                && mode != 133) {
            sendProgressEvent();
            if (position == questions.size() - 1) {
                showProgressDialog();
            }
        }
    }

    /**
     * Maps the active list flag to a stage, with later checks taking priority. Example: note and
     * favourite both set gives 3. No flag gives 0, and nothing is posted.
     */
    private void sendProgressEvent() {
        int stage = isNoteMode ? 1 : 0;
        stage = isWrongMode ? 2 : stage;
        stage = isFavorMode ? 3 : stage;
        if (stage > 0) {
            postRxBus(new ColumnIndex(stage));
        }
    }


    /**
     * The countdown pauses only when tagging is enabled. Example: resumed at t and paused at
     * t+5000 ms saves a record starting at t and sets lastPauseTime to now. A pause within 2000 ms
     * records nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isTagEnabled()) {
            pauseCountDown();
        }
        long now = System.currentTimeMillis();
        if (now - this.lastPauseTime > 2000L) {
            LearnStatistics.saveRecord(mActivity, 1, lastPauseTime);
            this.lastPauseTime = now;
        }
    }

    /**
     * A positive pending mode left by another screen replaces the current one, and mode 129 then
     * applies any pending jump.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ExamSession.getInstance().pendingMode > 0) {
            mode = ExamSession.getInstance().pendingMode;
        }
        if (mode == 129) {
            restoreJumpIndex();
        }

        // With tagging enabled the countdown starts, or resumes, from the session's seconds.
        // Otherwise an existing timer is only resumed.
        if (isTagEnabled()) {
            startCountDown(ExamSession.getInstance().countDownSeconds);
        } else {
            if (countDownView != null) {
                countDownView.start();
            }
        }
        this.lastPauseTime = System.currentTimeMillis();
    }

    /**
     * Results of requests started with this fragment as their back listener: 256 for tagging and
     * 17 for wrong-item removal.
     */
    @Override
    public void onTaskBack(short t) {
        switch (t) {
            case 256:
                toggleTopicTag();
                break;
            case 17:
                hideProgressDialog();
                if (removeWrongRequest != null) {
                    if (removeWrongRequest.success) {
                        // Removes the question shown when removal was requested and flags the
                        // session so other screens can react.
                        questions.remove(currentIndex);

                        ExamSession.getInstance().questionRemoved = true;

                        if (questions.size() == 0) {
                            toast(R.string.tk_remove_wrong_success);
                            viewPager.setAdapter(null);
                            finish();
                        } else {
                            // Rebuilds the pager, which opens a pending jump index if one is in
                            // range, otherwise page 0.
                            refreshPager();
                        }
                    } else {
                        toast(removeWrongRequest.message);
                    }

                    removeWrongRequest = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles commands from the pager adapter. Most set an ExamSession state and forward a UI
     * event to the host.
     */
    @Override
    public void update(short cmd, Object... data) {
        switch (cmd) {
            case 1:
                // Advances one page unless this is the last page, where a tip is shown instead.
                if (autoNext && (viewPager.getCurrentItem() < questions.size() - 1)) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else if (viewPager.getCurrentItem() == (questions.size() - 1)) {
                    toast(getString(R.string.tk_last_item_tips));
                }
                break;
            case 2:
                collectBar.setVisibility(View.VISIBLE);
                break;
            case 4:
                ExamSession.state = 200;
                sendUIEvent((short) 5);
                break;
            case 41:
                ExamSession.state = 201;
                sendUIEvent((short) 5);
                break;
            case 8:
                // Defaults to index 0 when no argument is given. The jumper is created on first
                // use.
                int index = 0;
                if (data != null && data.length > 0) {
                    index = (Integer) data[0];
                }

                if (tipsHelper == null) {
                    tipsHelper = new QuestionTagJumper();
                }

                tipsHelper.jumpToTag(this, index);
                break;
            case 32:
                Question.Video video = (Question.Video) data[0];
                ExamSession.getInstance().currentVideo = video;
                sendUIEvent((short) 139);
                break;
            case 48:
                // data[0] forces the type bar to stay visible and data[1] hides it. Both must be
                // Booleans.
                typeLayoutForced = (Boolean) data[0];
                typeLayoutHidden = (Boolean) data[1];
                updateTypeLayout();
                break;
            case 108:
                break;

            case 100:
                sendUIEvent((short) 100);
                break;

            case 107:
                StatisticsTracker.trackEvent(mActivity, "udest_total", "event_udesk_analysis");
                sendUIEvent((short) 107);
                break;
            case 140:
                sendUIEvent((short) 140);
                break;
            case 142:
                // Forwarded with its first two arguments and state 162 only when at least two are
                // supplied and a listener exists.
                if (data.length > 1) {
                    ExamSession.state = 162;
                    if (mUIListener != null) {
                        mUIListener.update((short) 142, data[0], data[1]);
                    }
                }
                break;
            default:
                break;
        }
    }
}
