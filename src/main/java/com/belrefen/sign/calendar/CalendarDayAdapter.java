/*
 * Lays out one month as a seven-column grid: blank leading cells for the weekday offset, then one
 * cell per day. Each day's yyyyMMdd key is looked up in the sign, activity and double-point maps
 * that CalendarMonthAdapter passes in. The lookups draw the signed background with links to signed
 * neighbours, the activity title and badge, and the double-point badge. Tapping a day with an
 * activity stores it in OptionHolder and opens a dialog activity.
 */
package com.belrefen.sign.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.option.data.OptionHolder;
import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.SignInfo;
import com.ixberix.tiku.cpa.CustomDialogActivity;
import com.ixberix.tiku.cpa.R;

import java.util.Map;

public class CalendarDayAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the parent in createItemHolder; bindDay depends on it, which holds because
     * RecyclerView creates a holder before binding it.
     */
    protected Context mContext;
    private int                            year;
    private int                            month;
    /**
     * Count of blank cells before day 1; CalendarMonthAdapter passes 0 for Monday up to 6 for
     * Sunday.
     */
    private int                            firstDayOffset;
    private int                            totalCells;
    private int                            daysInMonth;
    /**
     * Index 0 is January; the constructor uses 29 instead of February's 28 in leap years.
     */
    private static final int[]             DAYS_IN_MONTH = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    private Map<String, SignInfo>          signInfoMap;
    private Map<String, ActivityInfo>      calActInfoMap;
    private Map<String, String>            doublePointsMap;
    private boolean                        showDoublePoints = false;

    /**
     * month is 1-based, and a value outside 1..12 throws from the array lookup. For example,
     * February 2024 with offset 3 gives 29 days and 32 cells, while February 1900 stays at 28
     * because it is divisible by 100 but not by 400.
     */
    public CalendarDayAdapter(int year, int month, int firstDayOffset) {
        super();
        this.year = year;
        this.month = month;
        this.firstDayOffset = firstDayOffset;
        // 闰年二月为29天
        if (month == 2 && (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)) {
            daysInMonth = 29;
        } else {
            daysInMonth = DAYS_IN_MONTH[month - 1];
        }
        totalCells = daysInMonth + firstDayOffset;
    }

    public void bindDay(ItemViewHolder holder, int position) {
        TextView tvDay = (TextView) holder.findView(R.id.sign_tv_calendar_day);
        // Leading cells give day 0 or below. For example, with offset 3, position 3 is day 1.
        int day = position - firstDayOffset + 1;
        tvDay.setBackgroundResource(com.belrefen.faq.R.color.transparent);
        // 重置所有状态
        Resources resource = mContext.getResources();

        // Every badge and link is hidden again because a recycled cell may still show the previous
        // day's marks.
        ImageView hasActivity = (ImageView) holder.findView(R.id.sign_iv_has_activity);
        hasActivity.setVisibility(View.GONE);
        ImageView doublePoints = (ImageView) holder.findView(R.id.sign_iv_is_double_points);
        doublePoints.setVisibility(View.GONE);
        View leftMarked = holder.findView(R.id.sign_vw_left);
        leftMarked.setVisibility(View.INVISIBLE);
        View rightMarked = holder.findView(R.id.sign_vw_right);
        rightMarked.setVisibility(View.INVISIBLE);
        TextView activityCal = (TextView) holder.findView(R.id.sign_tv_calendar_activity);
        activityCal.setText("");
        activityCal.setTextColor(resource.getColor(com.belrefen.faq.R.color.gen_txt_title));

        // 拼接日期 yyyyMMdd
        StringBuilder sbDate = new StringBuilder().append(year);
        if (month < 10) {
            sbDate.append(0);
        }
        sbDate.append(month);
        if (day < 10) {
            sbDate.append(0);
        }
        sbDate.append(day);
        // Only real days are decorated; leading cells keep the reset state and get blank text.
        if (firstDayOffset <= position) {
            // 设置日历活动
            if (calActInfoMap != null && calActInfoMap.containsKey(sbDate.toString())) {
                activityCal.setText(calActInfoMap.get(sbDate.toString()).getTitle());
                tvDay.setBackgroundResource(R.drawable.sign_calendar_has_activity);
                hasActivity.setVisibility(View.VISIBLE);
            }
            // 设置已签到
            if (signInfoMap != null && signInfoMap.containsKey(sbDate.toString())) {
                tvDay.setBackgroundResource(R.drawable.sign_calendar_yet_sign);
                tvDay.setTextColor(resource.getColor(com.belrefen.faq.R.color.white));
                // (position + 1) % 7 gives the column: 1 is the first column and 0 the last. The
                // neighbour keys are the date as an integer plus or minus one. Limiting the checks
                // per column stops links from crossing a row edge.
                switch ((position + 1) % 7) {
                    case 0:
                        // 每行最后一格只检查前一天
                        if (signInfoMap.containsKey(((Integer.parseInt(sbDate.toString())) - 1) + "")) {
                            leftMarked.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (signInfoMap.containsKey(((Integer.parseInt(sbDate.toString())) + 1) + "")) {
                            rightMarked.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        if (signInfoMap.containsKey(((Integer.parseInt(sbDate.toString())) - 1) + "")) {
                            leftMarked.setVisibility(View.VISIBLE);
                        }
                        if (signInfoMap.containsKey(((Integer.parseInt(sbDate.toString())) + 1) + "")) {
                            rightMarked.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
            tvDay.setText(String.valueOf(day));
            // The badge also needs showDoublePoints, which CalendarMonthAdapter turns on only for
            // the current month.
            if ((showDoublePoints) && doublePointsMap != null && doublePointsMap.containsKey(sbDate.toString())) {
                doublePoints.setVisibility(View.VISIBLE);
            }
        } else {
            // 月初空白格
            tvDay.setText("");
        }

        // A new listener is set on every bind so it captures this cell's day; blank leading cells,
        // with day 0 or below, ignore taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (day > 0) {
                    if (calActInfoMap == null) {
                        return;
                    }
                    // 拼接日期 yyyyMMdd
                    StringBuilder sbDate = new StringBuilder().append(year);
                    if (month < 10) {
                        sbDate.append(0);
                    }
                    sbDate.append(month);
                    if (day < 10) {
                        sbDate.append(0);
                    }
                    sbDate.append(day);
                    if (calActInfoMap.containsKey(sbDate.toString())) {
                        OptionHolder.getInstance().activity = calActInfoMap.get(sbDate.toString());
                        // The cast requires the context taken from the parent to be an Activity.
                        CustomDialogActivity.start((Activity)mContext,(short)36);
                    }
                }
            }
        });
    }

    public void setSignInfoMap(Map<String, SignInfo> signInfoMap) {
        this.signInfoMap = signInfoMap;
    }

    public void setShowDoublePoints(boolean show) {
        this.showDoublePoints = show;
    }

    public void setCalActInfoMap(Map<String, ActivityInfo> calActInfoMap) {
        this.calActInfoMap = calActInfoMap;
    }

    public void setDoublePointsMap(Map<String, String> doublePointsList) {
        this.doublePointsMap = doublePointsList;
    }

    /**
     * Reached through onCreateViewHolder; every view type uses the same day layout.
     */
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.sign_item_calendar_day, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Leading blanks plus days, so the grid ends on the last day instead of filling out the
        // final row.
        return totalCells;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDay((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
