/*
 * Shows a rating prompt with the user's avatar, nickname, answered-question count and total study
 * time, and offers to open the app's store listing. onInit styles the header and card, starts two
 * stat requests and wires the buttons. onTaskBack tells results apart by the short code given to
 * each request, and fills the matching text view. The store report result closes the screen; only
 * on success does it first set subjectId on UserInfo and save it. onClose passes all three
 * requests to ReleaseUtil.
 */
package com.belrefen.home.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.home.request.CommentCheckRequest;
import com.belrefen.option.request.DoItemNumRequest;
import com.belrefen.option.request.StudyTimeTask;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.R;

/**
 * 弹出应用市场评价界面
 */
public class ToScoreFragment
        extends BaseUiFragment
        implements View.OnClickListener, TaskCallback {

    /**
     * toScoreTask stays null unless the store app actually opened; each field is read again in
     * onTaskBack and onClose.
     */
    private StudyTimeTask studyTimeTask;
    private CommentCheckRequest toScoreTask;
    private DoItemNumRequest problemCountTask;
    private TextView usernameText;
    private ImageView avatarView;
    private TextView problemsNumText;
    private TextView studyTimeText;


    /**
     * 格式化时长
     */
    private final String formatStudyTime(long mSecond, Context ctx) {

        // The value is treated as seconds. Above 3600 it prints hours plus the remaining minutes;
        // otherwise it prints whole minutes. Zero or less prints a dash placeholder. For example,
        // 5000 gives 1 hour and 23 minutes (5000/3600 = 1, 1400/60 = 23). Exactly 3600 takes the
        // minutes branch and gives 60, and 59 gives 0. The unit array needs at least two entries.
        StringBuilder builder = new StringBuilder();
        String[] units = ctx.getResources().getStringArray(R.array.op_learn_total_time);
        if (mSecond > 0) {
            if (mSecond > 3600) {
                builder.append(mSecond / 3600).append(units[0])
                        .append(mSecond % 3600 / 60).append(units[1]);
            } else {
                builder.append(mSecond / 60).append(units[1]);
            }
        } else {
            builder.append("- -");
        }
        return builder.toString();
    }

    /**
     * Codes 104 and 103 come back through onTaskBack to tell which request finished.
     */
    private void startStatTasks() {
        // 做题量
        problemCountTask = new DoItemNumRequest(this, (short) 104);
        problemCountTask.start();
        //总学习时长
        studyTimeTask = new StudyTimeTask(this, (short) 103);
        studyTimeTask.start();
    }

    private void openMarket() {
        // The market scheme needs an installed store app. If none resolves, startActivity throws
        // and a toast is shown. No report is sent in that case, because the request is created
        // only after startActivity returns.
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
            // 上报此次行为
            toScoreTask = new CommentCheckRequest(2, this, (short) 528);
            toScoreTask.start();
        } catch (ActivityNotFoundException e) {
            toast(R.string.please_to_install_app_market);
        }
    }

    @Override
    protected int getBody() {

        return R.layout.fragment_home_to_score;
    }

    @Override
    public void onClick(View view) {
        // The decline button and the back button both close the screen without sending any report.
        switch (view.getId()) {
            case R.id.btn_no_to_score: // 不评价
            case R.id.to_score_back_btn: // 返回
                finish();
                break;
            case R.id.btn_to_score: // 前往评价
                openMarket();
                break;
        }
    }

    @Override
    public void onClose() {

        super.onClose();
        // Any of the three fields may still be null here, for example toScoreTask when the store
        // was never opened.
        ReleaseUtil.releaseAll(studyTimeTask, toScoreTask, problemCountTask);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onInit() {
        super.onInit();

        SpannableString ss = new SpannableString(getString(R.string.please_to_score_bottom));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(com.belrefen.faq.R.color.light_red));
        // Colours the first four characters of the prompt; the string resource must be at least
        // four characters long or setSpan throws.
        ss.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView tvTitle = (TextView) root.findViewById(R.id.to_score_tv);
        tvTitle.setText(ss);

        // 设置背景
        GradientDrawable gd = new GradientDrawable();
        // 在此可以设置圆的半径，值越大圆的弧度越大，值为0时就会成为矩形背景
        gd.setCornerRadius((int) (8 * AppEnvironment.density));
        // 设置渐变颜色
        gd.setColors(new int[]{
                0xFF8156D9,
                0xFF835EE2,
                0xFF8469EA,
        });
        // 设置渐变方向
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // The corner radius is 8 times the screen density in pixels, for example 24 px at density
        // 3.
        root.findViewById(R.id.to_score_ll).setBackgroundDrawable(gd);

        //做题量的显示view
        problemsNumText = (TextView) root.findViewById(R.id.mine_tv_do_problems_num);
        //学习时长的显示view
        studyTimeText = (TextView) root.findViewById(R.id.mine_tv_study_time);

        // The requests start only after both stat text views are found, because onTaskBack writes
        // into them.
        startStatTasks();

        //用户头像昵称设置
        usernameText = (TextView) root.findViewById(R.id.usernameText);
        avatarView = (ImageView) root.findViewById(R.id.civHead);

        // Nickname and avatar come from UserInfo with no login check, unlike the drawer header.
        usernameText.setText(UserInfo.getInstance().getNickname());
        // 设置头像
        Glide.with(this)
                .load(UserInfo.getInstance().getAvatarUrlWithTime())
                .placeholder(com.belrefen.media.R.drawable.ac_default_avatar)
                .error(com.belrefen.media.R.drawable.ac_default_avatar)
                .into(avatarView);

        ((ImageView) root.findViewById(R.id.to_score_back_btn)).setOnClickListener(this);
        root.findViewById(R.id.btn_to_score).setOnClickListener(this);
        root.findViewById(R.id.btn_no_to_score).setOnClickListener(this);

    }

    @Override
    public void onTaskBack(short taskId) {
        // The callback id packs a flag and the request code together. A flag of 0 is the only case
        // that updates the screen.
        int state = StatusResponse.getFlagBits(taskId);
        switch (StatusResponse.getCodeBits(taskId)) {
            case 103:
                // A failed request leaves its text view showing the layout's text.
                if (studyTimeTask == null) return;
                if (state == 0) {
                    long totalStudyTime = studyTimeTask.getTotalTime();
                    studyTimeText.setText(formatStudyTime(totalStudyTime, mActivity));
                }
                break;
            case 104:
                if (problemCountTask == null) return;
                if (state == 0) {
                    problemsNumText.setText(problemCountTask.getDoNum() + "");
                }
                break;
            // The store report closes the screen whatever its flag. Only on success does it set
            // subjectId to 1 and persist UserInfo with the activity context.
            case 528: // 已评论
                if (state == 0) {
                    UserInfo.getInstance().subjectId = 1;
                    UserInfo.getInstance().persist(mActivity);
                }
                finish();
                break;
        }
    }
}
