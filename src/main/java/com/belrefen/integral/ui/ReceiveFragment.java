/*
 * Shows a points-claim screen whose text is built from UserInfo.studyLevel. The text appears at
 * once when studyLevel is below 1; otherwise it appears after a TaskListPresenter load reports
 * back through onTasksSplit. Tapping the obtain text submits task key 7 through AddPointsTask. A
 * failed claim closes the screen, and tapping the outer parent cancels both requests and closes
 * it.
 */
package com.belrefen.integral.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.integral.R;
import com.belrefen.integral.addpoints.AddPointsCallback;
import com.belrefen.integral.addpoints.AddPointsTask;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.model.PointsRule;
import com.belrefen.integral.tasklist.TaskListPresenter;
import com.belrefen.integral.tasklist.TaskListView;

import java.util.List;

/**
 * 领取积分
 */
public class ReceiveFragment extends BaseUiFragment implements View.OnClickListener, AddPointsCallback, TaskListView {

    private AddPointsTask exchangePresenter;
    private TaskListPresenter taskPresenter;

    /**
     * Only the last character of the formatted string is enlarged, to 24 dp, because the span
     * covers the range from length minus 1 to length.
     */
    private void showPoints() {
        TextView text = (TextView) root.findViewById(R.id.points_tv_number);
        String time = String.format(getString(R.string.points_gen_number),
                UserInfo.getInstance().studyLevel);
        SpannableString ss = new SpannableString(time);
        ss.setSpan(new AbsoluteSizeSpan(24, true), ss.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setText(ss);
    }

    @Override
    public void onError(String message) {
        toast(message);
    }

    @Override
    public void onAddTask(String key, int status) {
    }

    @Override
    public void onAddTaskError(String key, String message) {
        // A failed claim shows the message and then closes the screen.
        toast(message);
        finish();
    }

    @Override
    public void onTasksSplit(List<PointsRule> dailyTasks, List<PointsRule> baseTasks) {
        showPoints();
    }

    @Override
    public void onAddTaskResult(String key, String message) {
        toast(message);
    }

    @Override
    public boolean canBack() {
        // This always returns true, after cancelling any request that was started.
        if (exchangePresenter != null) {
            exchangePresenter.cancel();
        }
        if (taskPresenter != null) {
        	taskPresenter.cancel();
        }
        return true;
    }

    @Override
    protected int getBody() {
        return R.layout.integral_fm_receive;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_all_parent) {
            if (canBack()) {
                finish();
            }
        } else if (id == R.id.points_tv_obtain) {
            if (exchangePresenter == null) {
                exchangePresenter = new AddPointsTask();
            }
            // Repeated taps reuse one AddPointsTask, which is created on the first tap.
            exchangePresenter.start(ReceiveFragment.this, TaskKeys.dailyTaskKeys[7]);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        root.findViewById(R.id.points_tv_obtain).setOnClickListener(this);
        root.findViewById(R.id.gen_all_parent).setOnClickListener(this);
        // With studyLevel below 1 the text is built straight away, and no task list request is
        // made.
        if (UserInfo.getInstance().studyLevel < 1) {
            showPoints();
        } else {
            taskPresenter = new TaskListPresenter();
            taskPresenter.load(ReceiveFragment.this);
        }
    }
}
