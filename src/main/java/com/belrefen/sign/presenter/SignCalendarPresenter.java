/*
 * Loads calendar sign data for a window of months around the current one and forwards either the
 * result or an error to a SurveyCallback. attachView works out the current month and seeds
 * logYears, then requestMonthWindow builds yyyyMM01 start and end strings six months on either
 * side and starts a CalendarRequest tagged 112. query later repeats the request using the dates
 * from setStartDate and setEndDate, raising the end to latestDate when it falls short. onTaskBack
 * reacts only to code 112 and reads its results from the current task.
 */
package com.belrefen.sign.presenter;

import com.belrefen.common.framework.StatusResponse;
import com.belrefen.option.request.CalendarRequest;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.task.TaskCallback;

import java.util.Calendar;

public class SignCalendarPresenter implements TaskCallback {

	private SurveyCallback		view;
	private CalendarRequest		task;
	/**
	 * Concatenation of the start strings already requested; a substring check against it stops the
	 * same window from being requested twice.
	 */
	private StringBuilder		logYears;
	private String				startDate;
	private String				endDate;
	private String				latestDate;

	/**
	 * Example: month 3 gives 3-6=-3, which becomes month 9 of the previous year, and 3+6=9, which
	 * stays in the same year; both are written as the year, a two-digit month and "01".
	 */
	private void requestMonthWindow(int year, int month) {
		if (year < 1 || month < 1) {
			return;
		}
		int startMonth = month - 6;
		int startYear = year;
		if (startMonth <= 0) {
			startYear -= 1;
			startMonth = startMonth + 12;
		}

		int latestMonth = month + 6;
		int latestYear = year;
		if (latestMonth > 12) {
			latestYear += 1;
			latestMonth = latestMonth - 12;
		}

		StringBuilder start = new StringBuilder();
		start.append(startYear);
		if (startMonth < 10) {
			start.append("0");
		}
		start.append(startMonth).append("01");

		StringBuilder end = new StringBuilder();
		end.append(latestYear);
		if (latestMonth < 10) {
			end.append("0");
		}
		end.append(latestMonth).append("01");
		// latestDate is stored even when no request starts, so query can still extend to it later.
		latestDate = end.toString();

		// The request runs only when this start string is absent from logYears, and the string is
		// recorded after the request starts.
		if (!logYears.toString().contains(start.toString())) {
			startSignTask(start.toString(), end.toString());
			logYears.append(start.toString());
		}
	}

	private void startSignTask(String start, String end) {
		// Each call replaces task, so onTaskBack reads only the results of the most recent
		// request.
		task = new CalendarRequest(this, (short) 112);
		task.setStartMonth(start);
		task.setEndMonth(end);
		task.start();
	}

	/**
	 * Once view is cleared, later callbacks skip every UI update.
	 */
	public void detach() {
		view = null;
		ReleaseUtil.releaseTask(task);
	}

	public void attachView(SurveyCallback v) {
		this.view = v;
		if (null == logYears) {
			logYears = new StringBuilder();
		}

		if (null != view) {
			view.showLoading(true);
		}
		// 获取当前月份前后6个月的签到数据
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH is zero-based, so one is added to get a value from 1 to 12.
		int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH) + 1;
		int startMonth = month;
		int startYear = year;
		if (startMonth <= 0) {
			startYear -= 1;
			startMonth = startMonth + 12;
		}
		logYears = new StringBuilder();
		logYears.append(startYear);
		if (startMonth < 10) {
			logYears.append("0");
		}
		logYears.append(startMonth).append("01");
		requestMonthWindow(year, month);
	}

	public void query() {
		if (StringUtil.isEmptyOrNull(startDate)) {
			return;
		}
		if (StringUtil.isEmptyOrNull(endDate)) {
			return;
		}
		try {
			String start = startDate;
			String end = endDate;
			// yyyyMMdd strings of equal length compare as integers in date order, so an end of
			// month 6 below a latestDate of month 9 is raised to month 9.
			if (Integer.parseInt(endDate) < Integer.parseInt(latestDate)) {
				end = latestDate;
			}
			startSignTask(start, end);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	@Override
	public void onTaskBack(short what) {
		// The short value what packs a request code and a status flag: the code selects the
		// request, and a non-zero flag means failure.
		short code = StatusResponse.getCodeBits(what);
		short flag = StatusResponse.getFlagBits(what);
		if (code != 112) {
			return;
		}
		if (task == null) {
			return;
		}
		if (null != view) {
			view.showLoading(false);
		}
		if (flag != 0) {
			// Flag 8192 also calls onLoginRequired before the message is shown.
			if (flag == 8192 && null != view) {
				view.onLoginRequired();
			}
			if (null != view) {
				view.showMessage(task.ret);
			}
			return;
		}
		if (null != view) {
			view.onDataLoaded(task.getFirstSign(), task.getLastActivity(),
					task.getSignInfoMap(), task.getActivityInfoMap(),
					task.getAboutPointMap());
		}
	}

}
