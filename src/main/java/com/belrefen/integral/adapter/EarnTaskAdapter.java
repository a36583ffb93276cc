/*
 * Lists points-earning tasks, matching each PointsRule's event name against TaskKeys.dailyTaskKeys
 * to pick an icon, a summary from a string array and a status text. The rule for dailyTaskKeys[2]
 * gets its own view type and layout, which also shows the learn time set through setLearnTime.
 * getItemLayoutId loads the summaries that bindItem indexes, so binding relies on it having run
 * with a context. Tapping an unfinished task passes its rule to the inherited uiListener.
 */
package com.belrefen.integral.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.integral.R;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.model.PointsRule;

import java.util.List;

public class EarnTaskAdapter extends BaseRecyclerAdapter<PointsRule> {

    /**
     * Loaded lazily in getItemLayoutId; indexed in the same order as dailyTaskKeys, and entry 2 is
     * a format string.
     */
    private String[] summaries;

    /**
     * Divided by 60 when shown in minutes.
     */
    private int learnTime;

    public EarnTaskAdapter(List<PointsRule> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a position past the end falls back to the default type; only the
        // dailyTaskKeys[2] rule gets 0x4D, which getItemLayoutId maps to the learn-time layout.
        if (null != items && items.size() > position) {
            PointsRule r = items.get(position);
            if (TaskKeys.dailyTaskKeys[2].equals(r.getEventName())) {
                return 0x4D;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * 单次加积分
     */
    private void showPointsState(PointsRule data, TextView finishedView, TextView numberView) {
        // One-time tasks: when done, the finished label shows; otherwise the number view shows the
        // maximum, e.g. max 20 fills points_number with "20".
        if (data.isStatus()) {
            finishedView.setVisibility(View.VISIBLE);
            finishedView.setText(R.string.points_finished);
            numberView.setVisibility(View.GONE);
        } else {
            finishedView.setVisibility(View.GONE);
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(String.format(context.getString(R.string.points_number), String.valueOf(data.getMax())));
        }
    }

    /**
     * 每日加积分
     */
    private void showEverydayState(PointsRule data, TextView finishedView, TextView numberView) {
        // Daily tasks: when done, the today-finished label shows; otherwise the range is shown,
        // e.g. min 2 and max 5 give "2-5".
        if (data.isStatus()) {
            finishedView.setVisibility(View.VISIBLE);
            finishedView.setText(R.string.points_today_finished);
            numberView.setVisibility(View.GONE);
        } else {
            finishedView.setVisibility(View.GONE);
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(String.format(context.getString(R.string.points_everyday_number), String.valueOf(data.getMin() + "-" + data.getMax())));
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Read once, on the first layout request made with a context, then kept.
        if (null == summaries && null != context) {
            summaries = context.getResources().getStringArray(R.array.points_earn_summary);
        }
        if (0x4D == viewType) {
            return R.layout.integral_item_earn_learn_time;
        }
        return R.layout.integral_item_earn;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final PointsRule data) {
        if (null != data) {
            TextView numberView = (TextView) holder.findView(R.id.integral_tv_earn_status);
            TextView finishedView = (TextView) holder.findView(R.id.integral_tv_earn_finished);
            TextView summaryView = (TextView) holder.findView(R.id.integral_tv_summary);
            TextView titleView = (TextView) holder.findView(R.id.integral_tv_title);
            ImageView iconView = (ImageView) holder.findView(R.id.integral_iv_icon);

            titleView.setText(data.getDescription());

            // A key matching none of entries 0 to 8 leaves icon, summary and status views as the
            // row last had them, though title and click listener are still set.
            String key = data.getEventName();

            if (TaskKeys.dailyTaskKeys[0].equals(key)) {
                iconView.setImageResource(R.drawable.points_ic_everyday_exam);
                summaryView.setText(summaries[0]);
                showEverydayState(data, finishedView, numberView);
            } else if (TaskKeys.dailyTaskKeys[1].equals(key)) {
                iconView.setImageResource(R.drawable.points_ic_information);
                summaryView.setText(summaries[1]);
                if (data.isStatus()) {
                    finishedView.setVisibility(View.VISIBLE);
                    finishedView.setText(R.string.points_today_finished);
                    numberView.setVisibility(View.GONE);
                } else {
                    finishedView.setVisibility(View.GONE);
                    numberView.setVisibility(View.VISIBLE);
                    numberView.setText(String.format(context.getString(R.string.points_everyday_number), String.valueOf(data.getMin() + "-" + data.getMax())));
                }
            } else if (TaskKeys.dailyTaskKeys[2].equals(key)) {
                // The summary template is filled with the rule's minimum; this branch sets no
                // icon.
                summaryView.setText(String.format(summaries[2], data.getMin()));
                if (data.isStatus()) {
                    finishedView.setVisibility(View.VISIBLE);
                    finishedView.setText(R.string.points_today_finished);
                    numberView.setVisibility(View.GONE);
                } else {
                    finishedView.setVisibility(View.GONE);
                    numberView.setVisibility(View.VISIBLE);
                    // This row shows the daily maximum rather than a range.
                    numberView.setText(String.format(context.getString(R.string.points_everyday_earn_highest), data.getMax()));
                }
                // numberView is reused for the learn-time text; the null check covers a layout
                // without that view.
                numberView = (TextView) holder.findView(R.id.points_tv_learn_time);
                // Integer division truncates, so 150 gives "2min" and anything under 60 gives
                // "0min"; the span covers the last three characters at 10 dp, the true flag making
                // it density-independent.
                SpannableString spanString = new SpannableString(learnTime / 60 + "min");
                // smaller text size for the trailing "min"
                spanString.setSpan(new AbsoluteSizeSpan(10, true), spanString.length() - 3, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (numberView != null) {
                    numberView.setText(spanString);
                }
            } else if (TaskKeys.dailyTaskKeys[3].equals(key)) {
                iconView.setImageResource(R.drawable.points_ic_sign);
                summaryView.setText(summaries[3]);
                showEverydayState(data, finishedView, numberView);
                // Rewrites the range text showEverydayState just set; when the task is finished
                // numberView is already hidden, so the text isn't seen.
                numberView.setText(String.format(context.getString(R.string.points_everyday_number), String.valueOf(data.getMin() + "-" + data.getMax())));
            } else if (TaskKeys.dailyTaskKeys[4].equals(key)) {
                iconView.setImageResource(R.drawable.points_ic_everyday_login);
                summaryView.setText(summaries[4]);
                showEverydayState(data, finishedView, numberView);
            } else if (TaskKeys.dailyTaskKeys[5].equals(key)) {
                iconView.setImageResource(R.drawable.points_ic_share);
                summaryView.setText(summaries[5]);
                showPointsState(data, finishedView, numberView);
            } else if (TaskKeys.dailyTaskKeys[6].equals(key)) {
                iconView.setImageResource(R.drawable.points_ic_wchat);
                summaryView.setText(summaries[6]);
                showPointsState(data, finishedView, numberView);
            } else if (TaskKeys.dailyTaskKeys[7].equals(key)) {
                iconView.setImageResource(R.drawable.points_ic_bind_phone);
                summaryView.setText(summaries[7]);
                showPointsState(data, finishedView, numberView);
            } else if (TaskKeys.dailyTaskKeys[8].equals(key)) {
                iconView.setImageResource(R.drawable.points_ic_survey);
                summaryView.setText(summaries[8]);
                showPointsState(data, finishedView, numberView);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finished tasks ignore taps; unfinished ones send code 0x158 with the rule.
                    if (null != uiListener && !data.isStatus()) {
                        uiListener.update((short) 0x158, data);
                    }
                }
            });
        }
    }

    public void setLearnTime(int learnTime) {
        // notifyDataSetChanged rebinds every row so the learn-time row picks up the new value.
        this.learnTime = learnTime;
        notifyDataSetChanged();
    }
}
