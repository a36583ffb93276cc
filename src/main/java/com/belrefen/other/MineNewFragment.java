/*
 * Profile screen that switches between logged-in and logged-out header groups on each resume. When
 * the user is logged in, it starts StudyStatsLoader and UnreadCountLoader, which report back
 * through the listener methods implemented here. Unread counts are passed on to MineMenuAdapter's
 * badge. Study time merges today's locally recorded learning statistics with the server's figure
 * before formatting.
 */
package com.belrefen.other;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.belrefen.account.R;
import com.belrefen.account.R2;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.LearnStatistics;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.fragment.VisibilityFragment;
import com.belrefen.other.presenter.CountListener;
import com.belrefen.other.presenter.StatsListener;
import com.belrefen.other.presenter.StudyStatsLoader;
import com.belrefen.other.presenter.UnreadCountLoader;
import com.belrefen.util.DensityUtil;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.view.RoundImageView;

import java.util.List;

@Route(path = "/mine/fragment")
public class MineNewFragment extends VisibilityFragment implements CountListener, StatsListener {
    @BindView(R2.id.mine_iv_top)
    ImageView mIvHead;
    @BindView(R2.id.mine_tv_login)
    TextView mTvLogin;
    @BindView(R2.id.mine_tv_wechat_login)
    TextView mTvWechatLogin;
    @BindView(R2.id.mine_login_group)
    View mLoginGroup;
    @BindView(R2.id.mine_yet_login_group)
    View mYetLoginGroup;
    @BindView(R2.id.mine_rlv_content)
    RecyclerView mRecyclerView;

    @BindView(R2.id.mine_iv_user_photo)
    RoundImageView mIvUserPhoto;
    @BindView(R2.id.mine_tv_user_name)
    TextView mTvUserName;
    @BindView(R2.id.mine_tv_do_problems_num)
    TextView mTvDoProblemsNum;
    @BindView(R2.id.mine_tv_study_time)
    TextView mTvStudyTime;
    @BindView(R2.id.mine_tv_integral)
    TextView mTvIntegral;
    private StudyStatsLoader dataPresenter;
    private UnreadCountLoader statPresenter;

    private MineMenuAdapter menuAdapter;


    @Override
    public void onDoneCount(int unDoCount) {
        // Only positive counts are written, so zero leaves whatever text the view already shows.
        if (mTvDoProblemsNum != null && unDoCount > 0) {
            mTvDoProblemsNum.setText(String.valueOf(unDoCount));
        }
    }

    @Override
    public void onBonusPoints(int integral) {
        if (mTvIntegral != null && integral > 0) {
            //积分
            mTvIntegral.setText(String.valueOf(integral));
        }
    }

    @Override
    public void onLearnTime(int stime) {
        if (mTvStudyTime != null) {
            //用户当日的学习统计数据
            String unCountLearnTime;
            // The local records are selected by student id and by a date string formatted from the
            // current time.
            String curTime = DateFormats.formatWithPattern(System.currentTimeMillis() / 1000, "");
            List<LearnStatistics> learnStatisticsList = LearnStatistics.loadRecords(mActivity, UserInfo.getInstance().getStudentId(), curTime);
            if (learnStatisticsList != null && learnStatisticsList.size() > 0) {
                //本地记录的学习时长
                long localCountLearnTime = 0L;
                for (int i = 0; i < learnStatisticsList.size(); i++) {
                    // Local durations are summed in milliseconds and divided by 1000 below to
                    // match stime in seconds. For example, 120000 ms stored plus a stime of 300
                    // gives 420 seconds, which formatDuration turns into 7 minutes.
                    localCountLearnTime += learnStatisticsList.get(i).getDuration();
                }
                //计算总的统计时间
                unCountLearnTime = formatDuration(localCountLearnTime / 1000 + stime);
            } else {
                unCountLearnTime = formatDuration(stime);
            }
            mTvStudyTime.setText(unCountLearnTime);
        }
    }

    private void initPresenters() {
        // Both loaders are created once and reused, but both requests fire again on every call,
        // which means on every resume while logged in.
        if (dataPresenter == null) {
            dataPresenter = new StudyStatsLoader();
        }
        /*学习统计数据*/
        dataPresenter.loadStats(MineNewFragment.this, MineNewFragment.this);
        if (statPresenter == null) {
            statPresenter = new UnreadCountLoader();
        }
        statPresenter.loadUnreadCount(MineNewFragment.this, MineNewFragment.this);
    }

    @Override
    protected int getBody() {
        return R.layout.mine_fm_content;
    }


    @Override
    public void onInit() {
        super.onInit();
        GradientDrawable shape = new GradientDrawable();
        // The 18dp corner radius is converted to pixels, and the one shape is set on both login
        // buttons.
        shape.setCornerRadius(DensityUtil.dpToPx(getContext(), 18));
        shape.setColor(getResources().getColor(R.color.white));
        mTvLogin.setBackground(shape);
        mTvWechatLogin.setBackground(shape);
        // Null data lets the adapter build its own fixed menu list.
        menuAdapter = new MineMenuAdapter(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(menuAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bound views are null after unbinding, so resume does nothing then.
        if (mLoginGroup == null || mYetLoginGroup == null) {
            return;
        }
        if (UserInfo.getInstance().isLoggedIn()) {
            mLoginGroup.setVisibility(View.GONE);
            mYetLoginGroup.setVisibility(View.VISIBLE);
            mIvHead.setImageResource(R.drawable.mine_bg_header_yet_login);
            initPresenters();
            mTvUserName.setText(UserInfo.getInstance().getNickname());
            //用户头像
            Glide.with(BaseApplication.getInstance().getApplicationContext()).load(UserInfo.getInstance().getAvatarUrl()).placeholder(R.drawable.ac_default_avatar).into(mIvUserPhoto);
        } else {
            mIvHead.setImageResource(R.drawable.mine_bg_header_not_login);
            mLoginGroup.setVisibility(View.VISIBLE);
            mYetLoginGroup.setVisibility(View.GONE);
            // Logged-out users are sent to the login page every time this screen resumes.
            Router.toLogin();
        }
    }

    /**
     * Formats a count of seconds as hour digits, when over 3600, followed by minute digits. For
     * example, 3725 gives hours 1 with remainder 125, then minutes 2. Exactly 3600 is not over the
     * limit and gives 60 minutes, and zero or less gives "- -".
     */
    private String formatDuration(long time) {
        StringBuilder sb = new StringBuilder();
        if (time > 0) {
            if (time > 3600) {
                sb.append(time / 3600).append("");
                time = time % 3600;
            }
            sb.append(time / 60).append("");
        } else {
            sb.append("- -");
        }
        return sb.toString();
    }

    /**
     * 未读消息个数
     */
    @Override
    public void onCount(int count) {
        //设置未读消息数量
        if (menuAdapter != null) {
            // The adapter buffers the count if the message row has not been bound yet.
            menuAdapter.setMessageCount(count);
        }
    }

    @OnClick({R2.id.mine_tv_login, R2.id.mine_tv_wechat_login, R2.id.mine_iv_user_photo, R2.id.mine_ll_integral, R2.id.mine_tv_user_name})
    public void onViewClicked(View view) {
        // Clicks are dispatched by view id; the integral row has no field and is bound only for
        // this handler.
        int i = view.getId();
        if (i == R.id.mine_tv_login) {
            Router.toLogin();
        } else  if (i == R.id.mine_iv_user_photo||i == R.id.mine_tv_user_name) {
            /*账户信息*/
            Router.navigateWithKey("/account/account_activity", (short) 21);
        }else   if (i == R.id.mine_ll_integral) {
            /*我的积分*/
            Router.navigateWithKey("/bonus_points/bonus_activity", (short) 18);
        }
    }
}
