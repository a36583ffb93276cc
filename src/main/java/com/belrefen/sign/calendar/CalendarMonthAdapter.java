/*
 * Shows a vertical list of months, each row holding a month title and a nested seven-column
 * CalendarDayAdapter grid. It covers twelve months from the current one until resetMonths sets
 * another range. The sign, activity and double-point maps set here are copied into a fresh day
 * adapter each time a row binds, so a new map reaches only rows bound afterwards. The current
 * month's title is highlighted, and only that month shows double-point badges.
 */
package com.belrefen.sign.calendar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.common.adapter.DividerItemDecoration;
import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.SignInfo;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.time.WeekUtils;
import com.ixberix.tiku.cpa.R;

import java.util.Calendar;
import java.util.Map;

public class CalendarMonthAdapter extends RecyclerView.Adapter {

    protected Context mContext;
    private String[]  months;
    /**
     * Months shown and returned by getItemCount; 12 until resetMonths changes it.
     */
    private int       monthCount = 12;
    /**
     * Four slots per month starting at position * 4: slot 0 holds the year and slot 1 the month
     * 1..12, while the other two stay 0.
     */
    private int[]     monthPairs;
    private Map<String, SignInfo>          signInfoMap;
    private Map<String, ActivityInfo>      calActInfoMap;
    private Map<String, String>            doublePointsMap;
    /**
     * Year and month joined without padding, e.g. 2024 and 3 give "20243"; bindMonth builds the
     * same form to compare.
     */
    private String                         currentMonthKey;
    private int                            cellWidth;

    public CalendarMonthAdapter() {
        super();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        currentMonthKey = year + "" + month;
        // getItemCount already returns 12 here because field initializers run before the
        // constructor body.
        int total = getItemCount() * 4;
        monthPairs = new int[total];
        for (int i = 0; i < total; i += 4) {
            monthPairs[i + 0] = year;
            monthPairs[i + 1] = month;
            // December rolls over to January of the next year, e.g. a start at November 2024 gives
            // November, December 2024, then January 2025.
            if (month < 12) {
                month++;
            } else {
                year++;
                month = 1;
            }
        }
    }

    /**
     * Returns 0 for a position past the stored range instead of throwing; getMonth does the same.
     */
    public int getYear(int adapterPosition) {
        adapterPosition = adapterPosition << 2;
        if (monthPairs != null && monthPairs.length > adapterPosition + 0) {
            return monthPairs[adapterPosition + 0];
        } else {
            return 0;
        }
    }

    public int getMonth(int adapterPosition) {
        adapterPosition = adapterPosition << 2;
        if (monthPairs != null && monthPairs.length > adapterPosition + 1) {
            return monthPairs[adapterPosition + 1];
        } else {
            return 0;
        }
    }

    /**
     * Month names and the cell width are read once, on the first holder. The width is screen width
     * / 7, e.g. 1080 px gives 154 px cells.
     */
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
            months = mContext.getResources().getStringArray(R.array.MONTHS);
            cellWidth = DeviceUtil.getScreenSize(mContext).x / 7;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.sign_item_calendar, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // The divider is added once per row view, so rebinding a recycled row does not stack it.
        RecyclerView rlvMonth = (RecyclerView) holder.findView(R.id.sign_rlv_calendar_month);
        rlvMonth.addItemDecoration(new DividerItemDecoration(1, 0xffebebeb, 0));
        return holder;
    }

    /**
     * Rebuilds the range from the given start with the same rollover as the constructor. The list
     * shows the new months only after the adapter is notified.
     */
    public void resetMonths(int firstYear, int firstMonth, int monthCount) {
        this.monthCount = monthCount;
        int total = monthCount * 4;
        monthPairs = new int[total];
        int year = firstYear;
        int month = firstMonth;
        for (int i = 0; i < total; i += 4) {
            monthPairs[i + 0] = year;
            monthPairs[i + 1] = month;
            if (month < 12) {
                month++;
            } else {
                year++;
                month = 1;
            }
        }
    }

    public void bindMonth(ItemViewHolder holder, int adapterPosition) {
        // Scales the position into monthPairs, e.g. position 2 reads slots 8 and 9.
        adapterPosition = adapterPosition << 2;
        // 设置日历
        RecyclerView rlvMonth = (RecyclerView) holder.findView(R.id.sign_rlv_calendar_month);
        // A new layout manager and day adapter are made on every bind, so a recycled row never
        // keeps another month's grid.
        rlvMonth.setLayoutManager(new GridLayoutManager(mContext, 7));
        // 计算待显示月份第一天是星期几
        int firstDayWeek = WeekUtils.getFirstWeekday(monthPairs[adapterPosition + 0],
                monthPairs[adapterPosition + 1]);
        // 调整星期的位置：周一为0，周日为6
        firstDayWeek = firstDayWeek - 2;
        // Only Sunday can land at -1. For example, a raw weekday of 1 becomes -1 after the
        // subtraction and is wrapped to 6.
        if (firstDayWeek == -1) {
            firstDayWeek = 7 + firstDayWeek;
        }
        CalendarDayAdapter dayAdapter = new CalendarDayAdapter(monthPairs[adapterPosition + 0],
                monthPairs[adapterPosition + 1], firstDayWeek);
        dayAdapter.setSignInfoMap(signInfoMap);
        dayAdapter.setCalActInfoMap(calActInfoMap);
        dayAdapter.setDoublePointsMap(doublePointsMap);

        // 设置月份
        TextView tvMonth = (TextView) holder.findView(R.id.sign_tv_month);
        // Guards the months lookup so a month of 0 never indexes -1; in that case the title is
        // left as it was.
        if (monthPairs[adapterPosition + 1] - 1 >= 0) {
            tvMonth.setText(months[monthPairs[adapterPosition + 1] - 1]);
            if ((monthPairs[adapterPosition + 0] + "" + monthPairs[adapterPosition + 1]).equals(currentMonthKey)) {
                tvMonth.setTextColor(mContext.getResources().getColor(R.color.rili_current_month));
                dayAdapter.setShowDoublePoints(true);
            } else {
                tvMonth.setTextColor(mContext.getResources().getColor(com.belrefen.faq.R.color.gen_txt_title));
            }
        }
        rlvMonth.setAdapter(dayAdapter);

        // The title is one cell wide and shifted by firstDayWeek cells so it sits above day 1,
        // e.g. offset 2 with 154 px cells gives a 308 px left margin.
        if (cellWidth > 0) {
            LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) tvMonth.getLayoutParams();
            vlp.width = cellWidth;

            vlp = (LinearLayout.LayoutParams) holder.findView(R.id.sign_ll_month).getLayoutParams();
            vlp.leftMargin = cellWidth * firstDayWeek;
        }
    }

    public void setSignInfoMap(Map<String, SignInfo> signInfoMap) {
        this.signInfoMap = signInfoMap;
    }

    public void setCalActInfoMap(Map<String, ActivityInfo> calActInfoMap) {
        this.calActInfoMap = calActInfoMap;
    }

    public void setDoublePointsMap(Map<String, String> doublePointsList) {
        this.doublePointsMap = doublePointsList;
    }

    @Override
    public int getItemCount() {
        return monthCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMonth((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
