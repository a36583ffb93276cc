/*
 * Shows a calendar that starts tomorrow and runs two years, so the user can pick an exam date; any
 * saved exam date is pre-selected. initView reads the stored study info from HomeManager and turns
 * its exam time into the exam day and the day after. It then builds the calendar range and applies
 * that selection only if it falls inside the range. Date taps come back through onDateSelected,
 * which updates selectedDate, and onClick handles the title-bar buttons.
 */
package com.belrefen.home.fragment;

import android.content.Context;
import android.view.View;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.ui.calendar.CalendarView;
import com.belrefen.util.UdeskHelper;
import com.belrefen.home.manager.HomeManager;
import com.belrefen.home.model.HomeStudyInfo;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CountdownFragment extends AbsTitledFragment implements CalendarView.OnDateSelectedListener {

    /**
     * selectedDate starts as the saved exam time and later holds the last tapped date plus 12
     * hours; startDate and endDate bound the calendar.
     */
    private Date selectedDate, startDate, endDate;
    private CalendarView calendarView;
    private CalendarView.Initializer calendarPicker;
    private HomeStudyInfo countdownInfo;
    private List<Date> selectedDates;

    @Override
    public void initView() {
        setTitle(R.string.home_countdown);
        createTextButton(com.belrefen.tiku.R.string.gen_helper).setOnClickListener(this);
        createBackButton();
        calendarView = (CalendarView) rootView.findViewById(R.id.calendar_view);
        calendarView.setOnDateSelectedListener(this);
        countdownInfo = HomeManager.getInstance().getStudyInfo(activity);
        if (countdownInfo != null && countdownInfo.getExamTime() > 0) {
            // exam time is stored in seconds
            long time = countdownInfo.getExamTime() * 1000L;

            // Only a future exam is pre-selected; a past time leaves selectedDate null, so nothing
            // is marked.
            if (time > System.currentTimeMillis()) {
                selectedDate = new Date(time);
                selectedDates = new ArrayList<>();
                selectedDates.add(selectedDate);
                // The second entry is exactly one day (86,400,000 ms) after the exam time, so the
                // exam day and the following day both show as selected.
                selectedDates.add(new Date(time + 24 * 60 * 60 * 1000));
            }
        }

        Calendar calendar = Calendar.getInstance();
        // Tomorrow with hour, minute and second zeroed becomes the first selectable day, so today
        // cannot be picked.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startDate = calendar.getTime();

        // Adding two years to the same calendar places endDate two years after startDate.
        calendar.add(Calendar.YEAR, 2);
        endDate = calendar.getTime();
        calendarPicker = calendarView.init(startDate, endDate).setMode(CalendarView.SelectionMode.MULTIPLE).build();

        if (selectedDate != null) {
            // Both comparisons are strict, so an exam at 18:00 today passes the future check above
            // yet falls before startDate and is left unselected.
            if (startDate.before(selectedDate) && endDate.after(selectedDate)) {
                calendarPicker.setSelectedDates(selectedDates);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fm_countdown;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.gen_btn_topright:
                UdeskHelper.start();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onDateSelected(Date date) {
        // Adds 12 hours (43,200,000 ms) to the tapped date before storing it.
        selectedDate = new Date(date.getTime() + 12 * 60 * 60 * 1000);
        return false;
    }
}
