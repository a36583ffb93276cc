/*
 * Drives the earn-points screen. It loads user info, the task list and a learning-time count
 * through separate presenters, shows daily and base tasks in two 3-column grids, and reacts to
 * task taps. onInit sets up the status bar, the header views and the grids. onResume reloads the
 * task list, and its onTasksSplit result fills the grids and triggers the count load. A task tap
 * arrives as UI event 344 and is checked against login and token state in onTaskClick. Depending
 * on the task key, it then sends a UI event, starts sign-in, or submits the key through
 * AddPointsTask, whose callbacks show a toast, navigate or close the screen.
 */
package com.belrefen.integral.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.app.ToastHelper;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.adapter.DividerItemDecoration;
import com.belrefen.integral.R;
import com.belrefen.integral.addpoints.AddPointsCallback;
import com.belrefen.integral.addpoints.AddPointsTask;
import com.belrefen.integral.adapter.EarnTaskAdapter;
import com.belrefen.integral.config.CustomScrollView;
import com.belrefen.integral.config.IntegralConfig;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.model.PointsRule;
import com.belrefen.integral.pointcount.PointsCountPresenter;
import com.belrefen.integral.pointcount.PointsCountView;
import com.belrefen.integral.pointrecord.PointRecordPresenter;
import com.belrefen.integral.pointrecord.PointRecordView;
import com.belrefen.integral.tasklist.TaskListPresenter;
import com.belrefen.integral.tasklist.TaskListView;
import com.belrefen.integral.userinfo.UserInfoPresenter;
import com.belrefen.integral.userinfo.UserInfoView;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * 我要赚取积分
 */
public class EarnFragment extends BaseUiFragment implements View.OnClickListener,
        CustomScrollView.ScrollListener, AddPointsCallback, TaskListView, PointsCountView, PointRecordView, UserInfoView, UIEventListener {

    private TextView pointsText;
    private ImageView bgImage;
    private LinearLayout titleBackground, titleContainer;
    private TextView leftButton, rightButton;
    private CustomScrollView scrollView;
    private EarnTaskAdapter dailyTaskAdapter, baseTaskAdapter;

    /**
     * Each presenter is created lazily on first use and cancelled in canBack.
     */
    private UserInfoPresenter pointsPresenter;
    private TaskListPresenter taskPresenter;
    private PointsCountPresenter bonusPresenter;
    private AddPointsTask exchangePresenter;
    private PointRecordPresenter signInPresenter;

    @SuppressLint("NewApi")
	private void setTranslucentStatusBar(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, which is why the version is checked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        	activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The header views are looked up through the activity's view tree rather than root, so they
     * must be in the activity's current layout when this runs. refreshTitleState uses these views,
     * so this method must run before it.
     */
    public void initViews() {
        setTranslucentStatusBar(getActivity());
        scrollView = (CustomScrollView) getActivity().findViewById(R.id.points_customscrollview);
        bgImage = (ImageView) getActivity().findViewById(R.id.points_one_bgiv);
        bgImage.setOnClickListener(this);
        titleBackground = (LinearLayout) getActivity().findViewById(R.id.points_titlebg);
        pointsText = (TextView) getActivity().findViewById(R.id.points_title_numbertext);
        titleContainer = (LinearLayout) getActivity().findViewById(R.id.points_title_bg);
        rightButton = (TextView) getActivity().findViewById(R.id.integral_btn_topright);
        rightButton.setOnClickListener(this);
        leftButton = (TextView) getActivity().findViewById(R.id.gen_btn_topleft);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onCount(int learnTimes) {
        // A count of zero or less, or a count that arrives before the daily grid exists, leaves
        // the grid unchanged.
        if (learnTimes > 0 && dailyTaskAdapter != null) {
            dailyTaskAdapter.setLearnTime(learnTimes);
        }
    }

    @Override
    public void onRecord(int points, String date, int queryType) {
        // On a sign-in result, the returned points are stored in UserInfo.examType and the date
        // text is shown in a custom toast. onResume then reloads the tasks and the title state,
        // and UI event 370 goes to the listener if one is set.
        UserInfo.getInstance().examType = points;
        ToastHelper helper = new ToastHelper(getActivity(), R.layout.integral_toast_message);
        helper.showText(date);
        onResume();
        if(mUIListener != null) {
        	mUIListener.update((short) 370);
        }
    }

    /**
     * The login checks come first. No token and no login sends 345; login without a token sends
     * 352; a token without login sends 353. A null rule, as sent by the container click, stops
     * only after all three checks have passed.
     */
    public void onTaskClick(PointsRule rule) {
        if (StringUtil.isEmptyOrNull(UserInfo.getInstance()
                .getAuthToken())
                && !UserInfo.getInstance().isLoggedIn()) {
            sendUIEvent((short) 345);
            return;
        } else if (UserInfo.getInstance().isLoggedIn()
                && StringUtil.isEmptyOrNull(UserInfo.getInstance()
                        .getAuthToken())) {
            sendUIEvent((short) 352);
            return;
        } else if (!UserInfo.getInstance().isLoggedIn()
                && !StringUtil.isEmptyOrNull(UserInfo.getInstance()
                        .getAuthToken())) {
            sendUIEvent((short) 353);
            return;
        } else if (rule == null) {
            return;
        }
        // Keys 0, 1, 3, 5 and 8 are handled below and return. Keys 2 and 4 only log an analytics
        // event, then fall through to AddPointsTask like any other key.
        if (TaskKeys.dailyTaskKeys[0].equals(rule.getEventName())) {
            sendUIEvent((short) 357);
            IntegralConfig.onEvent(mActivity, "BPClick", "BPClickTodayTask");
            return;
        } else if (TaskKeys.dailyTaskKeys[3].equals(rule.getEventName())) {
            // Sign-in goes through PointRecordPresenter, which is given this fragment as its
            // PointRecordView.
            if (signInPresenter == null) {
            	signInPresenter = new PointRecordPresenter();
            }
            signInPresenter.load(EarnFragment.this);
            IntegralConfig.onEvent(mActivity, "BPClick", "BPClickSignIn");
            return;
        } else if (TaskKeys.dailyTaskKeys[1].equals(rule.getEventName())) {
            sendUIEvent((short) 358);
            IntegralConfig.onEvent(mActivity, "BPClick", "BPClickNews");
            return;
        } else if (TaskKeys.dailyTaskKeys[2].equals(rule.getEventName())) {
            IntegralConfig.onEvent(mActivity, "BPClick", "BPClickLearningTimes");
        }
        if (TaskKeys.dailyTaskKeys[4].equals(rule.getEventName())) {
            IntegralConfig.onEvent(mActivity, "BPClick", "BPClickLogin");
        }
        if (TaskKeys.dailyTaskKeys[5].equals(rule.getEventName())) {
            sendUIEvent((short) 360);
            return;
        } else if (TaskKeys.dailyTaskKeys[8].equals(rule.getEventName())) {
            // Key 8 hands this fragment to the listener with event 369 instead of starting a
            // request here. requestExchange is the method in this class that submits key 8, with a
            // token.
            if(mUIListener != null) {
            	mUIListener.update((short) 369, this);
            }
            return;
        }
        if (exchangePresenter == null) {
            exchangePresenter = new AddPointsTask();
        }
        // Every remaining key, including keys 2 and 4, is submitted by its event name, and the
        // task reports back through this fragment's AddPointsCallback methods.
        exchangePresenter.start(EarnFragment.this, rule.getEventName());
    }

    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        pointsText.getHeight();
        // The header fades in over the height of the background image. For example, with a 400 px
        // image and y = 100, scale is 0.25 and alpha is 63 of 255. A y of zero or less leaves the
        // header transparent, and a y at or past the image height gives full opacity.
        int bg = bgImage.getHeight();
        if (y <= 0) {
            titleBackground.setBackgroundColor(Color.TRANSPARENT);
        } else if (y < bg) {
            titleBackground.setBackgroundResource(R.drawable.points_top_bg);
            float scale = (float) y / bg;
            float alpha = 255 * scale;
            titleBackground.getBackground().setAlpha((int) alpha);
        } else if (y >= bg) {
            titleBackground.setBackgroundResource(R.drawable.points_top_bg);
            titleBackground.getBackground().setAlpha(255);
        }
    }

    // --------------------------
    // task callback
    // --------------------------

    public void onError2(String message) {
        toast(message);
    }

    @Override
    public void onAddTask(String event, int status) {
        // Completing task key 2 closes the screen; other keys change nothing here.
        if (TaskKeys.dailyTaskKeys[2].equals(event)) {
            finish();
        }
    }

    @Override
    public void onAddTaskError(String key, String message) {
        // After a failed task, onResume reloads the task list and the title state before the
        // message is shown.
        onResume();
        toast(message);
    }

    @Override
    public void onTasksSplit(List<PointsRule> dailyTasks,
            List<PointsRule> baseTasks) {
        // A daily list must have more than 2 items, and a base list exactly 3, to replace its
        // grid; otherwise the previous items stay. The count load runs in every case.
        if (dailyTaskAdapter != null && dailyTasks != null
                && dailyTasks.size() > 2) {
            dailyTaskAdapter.replaceItems(dailyTasks);
        }
        if (baseTaskAdapter != null && baseTasks != null
                && baseTasks.size() == 3) {
            baseTaskAdapter.replaceItems(baseTasks);
        }
        if (bonusPresenter == null) {
        	bonusPresenter = new PointsCountPresenter();
        }
        bonusPresenter.load(EarnFragment.this);
    }

    public void refreshTitleState() {
        // Only a user with neither a login nor a token sees the large background header with the
        // scroll fade, and only this branch registers the scroll listener. Every other user sees
        // the compact title container.
        if (!UserInfo.getInstance().isLoggedIn()
        		&& StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            titleContainer.setVisibility(View.GONE);
            bgImage.setVisibility(View.VISIBLE);
            titleBackground.setVisibility(View.VISIBLE);
            scrollView.setScrollViewListener(this);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            bgImage.setVisibility(View.GONE);
            titleBackground.setVisibility(View.GONE);
        }
    }

    /**
     * The same AddPointsTask instance that onTaskClick uses is reused here, and the token is set
     * on it before key 8 is submitted.
     */
    public void requestExchange(String token) {
        if (exchangePresenter == null) {
            exchangePresenter = new AddPointsTask();
        }
        exchangePresenter.setToken(token);
        exchangePresenter.start(EarnFragment.this, TaskKeys.dailyTaskKeys[8]);
    }

    @Override
    public void onAddTaskResult(String key, String message) {
    	toast(message);
    	// Only keys 6 and 7 lead to a follow-up UI event, 359 and 354 respectively. A null, empty
    	// or other key ends after the toast.
    	if(StringUtil.isEmptyOrNull(key)) {
    		return;
    	}
    	int action = 0;
    	if(key.equals(TaskKeys.dailyTaskKeys[6])) {
    		action = 359;
    	} else if(key.equals(TaskKeys.dailyTaskKeys[7])) {
    		action = 354;
    	} else {
    		return;
    	}
    	sendUIEvent((short) action);
    }

    @Override
    public void onError(String message) {
        toast(message);
    }

    @Override
    public boolean canBack() {
        // This always returns true, after cancelling every presenter that exists and sending UI
        // event 355, so callers always go on to finish.
        if (pointsPresenter != null) {
        	pointsPresenter.cancel();
        }
        if (taskPresenter != null) {
        	taskPresenter.cancel();
        }
        if (bonusPresenter != null) {
        	bonusPresenter.cancel();
        }
        if (exchangePresenter != null) {
        	exchangePresenter.cancel();
        }
        if (exchangePresenter != null) {
        	exchangePresenter.cancel();
        }
        if (signInPresenter != null) {
        	signInPresenter.cancel();
        }
        sendUIEvent((short) 355);
        return true;
	}

    @Override
    protected int getBody() {
        return R.layout.integral_fm_earn;
    }

	@Override
	public void onRefresh() {
        // This is the UserInfoView callback; it shows UserInfo.examType, which onRecord also
        // updates, as the points number.
        if(pointsText != null) {
            pointsText.setText(String.valueOf(UserInfo.getInstance().examType));
        }
	}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The container click passes a null rule, so it only runs the login checks in onTaskClick.
        if (id == R.id.points_all_view_parent) {
            onTaskClick(null);
        } else if (id == R.id.points_one_bgiv) {
            // These are the same three login checks as in onTaskClick; a user who passes them gets
            // UI event 16. The top-right button below behaves the same way.
            if (StringUtil.isEmptyOrNull(
            		UserInfo.getInstance().getAuthToken())
                    && !UserInfo.getInstance().isLoggedIn()) {
                sendUIEvent((short) 345);
                return;
            } else if (UserInfo.getInstance().isLoggedIn()
                    && StringUtil.isEmptyOrNull(UserInfo.getInstance()
                            .getAuthToken())) {
                sendUIEvent((short) 352);
                return;
            } else if (!UserInfo.getInstance().isLoggedIn()
                    && !StringUtil.isEmptyOrNull(UserInfo.getInstance()
                            .getAuthToken())) {
                sendUIEvent((short) 353);
                return;
            }
            sendUIEvent((short) 16);
        } else if (id == R.id.integral_btn_topright) {
            if (StringUtil.isEmptyOrNull(UserInfo.getInstance()
                    .getAuthToken())
                    && !UserInfo.getInstance().isLoggedIn()) {
                sendUIEvent((short) 345);
                return;
            } else if (UserInfo.getInstance().isLoggedIn()
                    && StringUtil.isEmptyOrNull(UserInfo.getInstance()
                            .getAuthToken())) {
                sendUIEvent((short) 352);
                return;
            } else if (!UserInfo.getInstance().isLoggedIn()
                    && !StringUtil.isEmptyOrNull(UserInfo.getInstance()
                            .getAuthToken())) {
                sendUIEvent((short) 353);
                return;
            }
            sendUIEvent((short) 16);
        } else if (id == R.id.gen_btn_topleft) {
            if (canBack()) {
                finish();
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        if (pointsPresenter == null) {
            pointsPresenter = new UserInfoPresenter();
        }
        pointsPresenter.load(EarnFragment.this);
        // Once the status bar is translucent on API 19 and above, the status bar spacer, a
        // RelativeLayout child, is sized to the real status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
        	mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.findViewById(R.id.gen_status_bar).getLayoutParams();
            params.height = getStatusBarHeight();
        }
        initViews();
        // 积分任务
        RecyclerView daily = (RecyclerView) root.findViewById(R.id.integral_rlv_daily_task);
        daily.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        dailyTaskAdapter = new EarnTaskAdapter(null);
        // Each adapter gets this fragment as its listener; update turns event 344 carrying a
        // PointsRule into a call to onTaskClick.
        dailyTaskAdapter.setUIListener(this);
        daily.setAdapter(dailyTaskAdapter);
        root.findViewById(R.id.points_all_view_parent).setOnClickListener(this);
        // A single divider instance is shared by both grids.
        DividerItemDecoration divider = new DividerItemDecoration(
                1, getResources().getColor(R.color.gen_line),
                2);
        daily.addItemDecoration(divider);
        // 基础积分任务
        RecyclerView base = (RecyclerView) root.findViewById(R.id.integral_rlv_base_task);
        base.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        base.addItemDecoration(divider);
        baseTaskAdapter = new EarnTaskAdapter(null);
        baseTaskAdapter.setUIListener(this);
        base.setAdapter(baseTaskAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The task list is reloaded on every resume, including the calls to onResume made from
        // onRecord and onAddTaskError.
        if (taskPresenter == null) {
            taskPresenter = new TaskListPresenter();
        }
        taskPresenter.load(EarnFragment.this);
        refreshTitleState();
    }

    @Override
    public void update(short event, Object... objs) {
        switch (event) {
            case 344:
                // Event 344 without arguments is ignored, as is any other event. The first
                // argument must be a PointsRule, or the cast throws.
                if(objs.length > 0) {
                    onTaskClick((PointsRule)objs[0]);
                }
                break;
            default:
                break;
        }
    }
}
