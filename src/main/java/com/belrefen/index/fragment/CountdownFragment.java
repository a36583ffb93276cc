/*
 * Shows a calendar that runs from the start of tomorrow to two years later, with multiple dates
 * selectable. initView reads the study info from HomeManager once. If its exam time (in seconds)
 * is still in the future, the exam day and the day after it are preselected. The top-left button
 * finishes the screen, and the top-right helper button opens a chat through UdeskAPI.openChat.
 */
package com.belrefen.index.fragment;

import android.view.View;

import cn.udesk.api.UdeskAPI;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.ui.calendar.CalendarView;
import com.belrefen.home.manager.HomeManager;
import com.belrefen.home.model.HomeStudyInfo;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CountdownFragment extends AbsTitledFragment implements
		CalendarView.OnDateSelectedListener {

	private CalendarView calendarView;

	private HomeStudyInfo examInfo;

	/**
	 * Set only when the stored exam time is later than now. Otherwise it stays null, which turns
	 * off preselection below.
	 */
	private Date examDate;
	private Date startDate;
	private Date endDate;
	private List<Date> markedDates;
	private CalendarView.Initializer calendarManager;

	@Override
	protected int getLayoutId() {		
		return R.layout.home_fm_countdown;
	}
	
	@Override
	public void initView() {
		setTitle(R.string.home_countdown);

		createTextButton(cn.udesk.R.string.gen_helper).setOnClickListener(this);

		createBackButton();

		calendarView = (CalendarView) rootView.findViewById(R.id.calendar_view);
		calendarView.setOnDateSelectedListener(this);

		examInfo = HomeManager.getInstance().getStudyInfo(activity);

		if (examInfo != null && examInfo.getExamTime() > 0) {
			// The exam time is in seconds, and the 1000L factor makes the product a long; e.g.
			// 1,700,000,000 s becomes 1,700,000,000,000 ms.
			long lexam = examInfo.getExamTime() * 1000L;
			if (lexam > System.currentTimeMillis()) {
				examDate = new Date(lexam);
				markedDates = new ArrayList<Date>();
				markedDates.add(examDate);
				// The second marked date is exactly 24 hours after the exam moment; 86,400,000 ms
				// still fits in an int.
				markedDates.add(new Date(lexam + 24 * 60 * 60 * 1000));
			}
		}

		// Builds the start of tomorrow: today plus one day, with hour, minute and second set to
		// zero and milliseconds left as they were.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		startDate = cal.getTime();

		// The end is two years after that start, computed on the same Calendar object.
		cal.add(Calendar.YEAR, 2);
		endDate = cal.getTime();

		calendarManager = calendarView.init(startDate, endDate)
				.setMode(CalendarView.SelectionMode.MULTIPLE).build();
		// Preselects only when the exam falls strictly inside the range. An exam at or before
		// tomorrow's midnight, such as later today, is not marked.
		if (null != examDate
				&& startDate.before(examDate) && endDate.after(examDate)) {
			calendarManager.setSelectedDates(markedDates);
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case cn.udesk.R.id.gen_btn_topleft:
			finish();
			break;
		case cn.udesk.R.id.gen_btn_topright:
			UdeskAPI.openChat(activity, AccountManager.getInstance());
			break;

		default:
		}
	}

	@Override
	public boolean onDateSelected(Date date) {
		// 考试时间取所选日期再加12小时
		examDate = new Date(date.getTime() + 12 * 60 * 60 * 1000L);
		return false;
	}
}
