/*
 * Shows a scrolling list of calendar months for sign records, spanning from a sign start date to
 * an activity end date. A title shows the month at the top of the list. The presenter attached in
 * onInit delivers data through onCalendarData; the first delivery sizes the month list, scrolls to
 * the current month and, one second later, attaches a scroll listener. The first scroll more than
 * six months away from that position triggers one more presenter query. onClose and canBack detach
 * the presenter and clear both flags.
 */
package com.belrefen.option.invite;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.SignInfo;
import com.belrefen.sign.calendar.CalendarMonthAdapter;
import com.belrefen.sign.presenter.SignCalendarPresenter;
import com.belrefen.util.callback.SurveyCallback;
import com.ixberix.tiku.cpa.R;

import java.util.Calendar;
import java.util.Map;

public class SignCalendarFragment extends TitleBarFragment implements SurveyCallback {

    private SignCalendarPresenter presenter;
    private RecyclerView calendarList;
    private CalendarMonthAdapter calendarAdapter;
    private TextView yearMonthView;
    /**
     * True until the first onCalendarData. While it is true, that first delivery performs the
     * initial scroll and the scroll listener leaves the title unchanged.
     */
    private boolean ignoreScroll;
    /**
     * Allows one follow-up query; cleared once that query fires, or on close or back.
     */
    private boolean loadPending;
    /**
     * List index of the current month within the month range, the centre of the ±6 window that
     * triggers the query.
     */
    private int scrollPosition = 0;
    private int year, month;

    @Override
    protected int getBody() {
        return R.layout.sign_fm_calendar;
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(R.string.sign_calendar);
        calendarList = (RecyclerView) root.findViewById(R.id.sign_rlv_calendar);
        calendarList.setLayoutManager(new LinearLayoutManager(getContext()));
        yearMonthView = (TextView) root.findViewById(R.id.sign_tv_current_year_month);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12, matching the start and
        // end months parsed below.
        month = calendar.get(Calendar.MONTH) + 1;
        yearMonthView.setText(String.format(getString(R.string.sign_year_month), year, month));
        calendarAdapter = new CalendarMonthAdapter();
        calendarList.setAdapter(calendarAdapter);
        ignoreScroll = true;
        loadPending = true;
        presenter = new SignCalendarPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                if (canBack()) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    @Override
    public void toLogin() {
        Router.toLogin();
    }

    @Override
    public void onCalendarData(Object... data) {
        // Entries are: 0 the start SignInfo, 1 the ActivityInfo, 2 the sign map, 3 the activity
        // map and 4 the double-points map; any entry may be null.
        if (data.length < 3) {
            return;
        }
        if (calendarAdapter == null) {
            return;
        }
        int startYear = 0, startMonth = 0;
        int endYear = 0, endMonth = 0;
        if (data[0] != null) {
            SignInfo startInfo = (SignInfo) data[0];
            String start = startInfo.getDate();
            // After dashes are removed the date is read as digits: the last four are month and
            // day, and everything before them is the year. A null entry leaves year and month at
            // 0.
            if (start.contains("-")) {
                start = start.replaceAll("-", "");
            }
            if (presenter != null) {
                presenter.setStartDate(start);
            }
            startYear = Integer.parseInt(start.substring(0, start.length() - 4));
            startMonth = Integer.parseInt(start.substring(start.length() - 4, start.length() - 2));
        }

        if (data[1] != null) {
            ActivityInfo activityInfo = (ActivityInfo) data[1];
            String end = activityInfo.getEndTime();
            if (end != null) {
                // The end time is split the same way, but its dashes are not removed first.
                endYear = Integer.parseInt(end.substring(0, end.length() - 4));
                endMonth = Integer.parseInt(end.substring(end.length() - 4, end.length() - 2));
                if (presenter != null) {
                    presenter.setEndDate(end);
                }
            }
        }
        int monthCount;
        // Counts the months from startMonth through December plus January through endMonth. For
        // example, start 3 and end 5 gives 12 + 1 - 3 + 5 = 15, which rounds up to 24. If the end
        // year is two years after the start year, 12 more are added, giving 36.
        monthCount = 12 + 1 - startMonth + endMonth;
        // round up to whole years
        int d = monthCount % 12;
        if (d != 0) {
            monthCount += (12 - d);
        }
        if (endYear > startYear) {
            monthCount += (endYear - startYear - 1) * 12;
        }
        calendarAdapter.resetMonths(startYear, startMonth, monthCount);
        if (ignoreScroll) {
            loadPending = true;
            // Skipped when the current year is before the start year. Position is 12 per year plus
            // the month offset; for example, start month 3 of year Y and a current month 5 of year
            // Y+1 give 12 + 2 = 14.
            if (year >= startYear) {
                scrollPosition = (year - startYear) * 12;
                scrollPosition += month - startMonth;
                calendarList.scrollToPosition(scrollPosition);
                // Only the first delivery attaches a listener, since ignoreScroll is cleared just
                // after.
                attachScrollListener();
            }
            ignoreScroll = false;
        }
        if (data[2] != null) {
            Map mSignMap = (Map) data[2];
            calendarAdapter.setSignInfoMap(mSignMap);
        }
        if (data[3] != null) {
            Map mCalActivityMap = (Map) data[3];
            calendarAdapter.setCalActInfoMap(mCalActivityMap);
        }
        if (data[4] != null) {
            Map mDoublePointsMap = (Map) data[4];
            calendarAdapter.setDoublePointsMap(mDoublePointsMap);
        }
        calendarAdapter.notifyDataSetChanged();
    }

    private void attachScrollListener() {
        if (calendarList == null) {
            return;
        }
        // The listener is attached after one second, so scroll events before then are not handled.
        calendarList.postDelayed(new Runnable() {
            @Override
            public void run() {
                calendarList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int position = manager.findFirstVisibleItemPosition();
                            // The title follows the first visible month only after the first data
                            // delivery.
                            if (!ignoreScroll) {
                                int scrollYear = calendarAdapter.getYear(position);
                                int scrollMonth = calendarAdapter.getMonth(position);
                                yearMonthView.setText(String.format(getString(R.string.sign_year_month), scrollYear, scrollMonth));
                            }
                            if (loadPending) {
                                // With scrollPosition 14, a first visible index above 20 or below
                                // 8 fires the query. It fires once, because loadPending is cleared
                                // at the same time.
                                if (position > scrollPosition + 6 || position < scrollPosition - 6) {
                                    loadPending = false;
                                    if (presenter != null) {
                                        presenter.query();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onClose() {
        super.onClose();
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        ignoreScroll = false;
        loadPending = false;
    }

    @Override
    public boolean canBack() {
        // Detaches the presenter and clears both flags before the back press is delegated, the
        // same as onClose.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        ignoreScroll = false;
        loadPending = false;
        return super.canBack();
    }

}
