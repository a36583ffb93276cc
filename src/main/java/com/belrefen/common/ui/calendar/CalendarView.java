/*
 * Builds a month-by-month date picker over the range given to init, one ListView row per month.
 * init fixes the range and returns an Initializer whose build fills months and cells, one list of
 * day descriptors per month, and whose setSelectedDates marks dates; setMode and build should both
 * come before setSelectedDates. Selection lives in the descriptors' flags and in selectedCells,
 * and each change is shown by notifying MonthAdapter, which rebuilds month views from the
 * descriptors.
 */
package com.belrefen.common.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日历: 从 init 的起始日期到结束日期逐月列出, 每月一张 7 列的日期表。起始日期(含)到结束日期(不含)之间的日期可选。
 */
public class CalendarView extends ListView {

	/**
	 * 点中一个可选日期时回调; 返回 true 表示已自行处理, 该日期不被选中。
	 */
	public interface OnDateSelectedListener {
		boolean onDateSelected(Date date);
	}

	public enum SelectionMode {
		/** 只能选一天 */
		SINGLE,
		/** 可选多天, 再点一次取消 */
		MULTIPLE,
		/** 选两天, 中间的日期连成一段 */
		RANGE
	}

	/**
	 * init 返回的设置器: 设定选择方式与已选日期。
	 */
	public class Initializer {

		public Initializer setMode(SelectionMode mode) {
			// Set this before setSelectedDates, which selects by the mode's rules.
			selectionMode = mode;
			return this;
		}

		public Initializer build() {
			// Must run before setSelectedDates, which looks each date up in the cells this fills.
			buildMonths();
			return this;
		}

		public Initializer setSelectedDates(List<Date> dates) {
			if (dates != null) {
				for (Date date : dates) {
					// Each date goes through the same rules as a tap, without the listener: in
					// SINGLE only the last one stays selected, and in RANGE a third date starts a
					// new range.
					selectDate(date);
				}
			}
			adapter.notifyDataSetChanged();
			return this;
		}
	}

	/**
	 * months and cells share indices: cells.get(i) holds the grid of months.get(i), in rows of 7.
	 */
	private final List<MonthDescriptor> months = new ArrayList<MonthDescriptor>();
	private final List<List<MonthCellDescriptor>> cells = new ArrayList<List<MonthCellDescriptor>>();
	/**
	 * Kept in pick order; in RANGE it holds at most two cells.
	 */
	private final List<MonthCellDescriptor> selectedCells = new ArrayList<MonthCellDescriptor>();
	private final MonthAdapter adapter = new MonthAdapter();
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	private OnDateSelectedListener listener;
	private Calendar minCal;
	private Calendar maxCal;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setAdapter(adapter);
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 设定可选日期的范围 [minDate, maxDate)。
	 */
	public Initializer init(Date minDate, Date maxDate) {
		// Equal or reversed dates throw, so the range always covers at least one day.
		if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
			throw new IllegalArgumentException("minDate must be before maxDate");
		}
		minCal = dayOf(minDate);
		// maxCal is midnight of maxDate and the upper bound is exclusive, so maxDate's own day is
		// never selectable.
		maxCal = dayOf(maxDate);
		// Clears the selection list; the grid is rebuilt only by build.
		selectedCells.clear();
		return new Initializer();
	}

	private static Calendar dayOf(Date date) {
		// Midnight of the date in the default time zone, so two times on the same day compare
		// equal.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private void buildMonths() {
		months.clear();
		cells.clear();
		SimpleDateFormat labelFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
		Calendar today = dayOf(new Date());
		Calendar month = (Calendar) minCal.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		// One month for each first-of-month before maxCal: with min Jan 15 and max Mar 1, January
		// and February are built and March is not.
		while (month.before(maxCal)) {
			months.add(new MonthDescriptor(month.get(Calendar.MONTH), month.get(Calendar.YEAR),
					month.getTime(), labelFormat.format(month.getTime())));
			List<MonthCellDescriptor> days = new ArrayList<MonthCellDescriptor>();
			Calendar day = (Calendar) month.clone();
			// 表格从该月第一天所在周的周一开始
			int offset = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			day.add(Calendar.DAY_OF_MONTH, -offset);
			int thisMonth = month.get(Calendar.MONTH);
			// Rows of 7 are added while the next day is still in the month, so the last row holds
			// the month's last day and the grid size is always a multiple of 7.
			do {
				for (int i = 0; i < 7; i++) {
					boolean current = day.get(Calendar.MONTH) == thisMonth;
					// Days from neighbouring months fill out the grid but are never selectable.
					boolean selectable = current && !day.before(minCal) && day.before(maxCal);
					days.add(new MonthCellDescriptor(day.getTime(), current, selectable, false,
							day.equals(today), false, day.get(Calendar.DAY_OF_MONTH),
							MonthCellDescriptor.RangeState.NONE));
					day.add(Calendar.DAY_OF_MONTH, 1);
				}
			} while (day.get(Calendar.MONTH) == thisMonth);
			cells.add(days);
			month.add(Calendar.MONTH, 1);
		}
		adapter.notifyDataSetChanged();
	}

	private MonthCellDescriptor findCell(Date date) {
		Calendar target = dayOf(date);
		for (List<MonthCellDescriptor> days : cells) {
			for (MonthCellDescriptor cell : days) {
				// Only each month's own days are searched, so a date never matches a padding cell
				// of a neighbouring month.
				if (cell.isCurrentMonth() && dayOf(cell.getDate()).equals(target)) {
					return cell;
				}
			}
		}
		return null;
	}

	/**
	 * 选中 date 所在的格子; 不在可选范围内的日期不选。
	 */
	private boolean selectDate(Date date) {
		MonthCellDescriptor cell = date == null ? null : findCell(date);
		if (cell == null || !cell.isSelectable()) {
			return false;
		}
		onCellClicked(cell);
		return true;
	}

	private void onCellClicked(MonthCellDescriptor cell) {
		switch (selectionMode) {
			case MULTIPLE:
				// In MULTIPLE a second tap on a selected day unselects it and returns before
				// adding.
				if (cell.isSelected()) {
					cell.setSelected(false);
					selectedCells.remove(cell);
					return;
				}
				break;
			case RANGE:
				// In RANGE the second pick joins the first; with zero or two picks the old
				// selection is cleared and a new range starts.
				if (selectedCells.size() != 1) {
					clearSelection();
				}
				break;
			default:
				clearSelection();
				break;
		}
		cell.setSelected(true);
		selectedCells.add(cell);
		if (selectionMode == SelectionMode.RANGE && selectedCells.size() == 2) {
			markRange();
		}
	}

	/**
	 * Also resets every cell's range state, since markRange may have marked days in several
	 * months.
	 */
	private void clearSelection() {
		for (MonthCellDescriptor c : selectedCells) {
			c.setSelected(false);
		}
		for (List<MonthCellDescriptor> days : cells) {
			for (MonthCellDescriptor c : days) {
				c.setRangeState(MonthCellDescriptor.RangeState.NONE);
			}
		}
		selectedCells.clear();
	}

	private void markRange() {
		Date first = selectedCells.get(0).getDate();
		Date last = selectedCells.get(1).getDate();
		// The picks may come in either order; they are swapped so first is the earlier day.
		if (last.before(first)) {
			Date t = first;
			first = last;
			last = t;
		}
		for (List<MonthCellDescriptor> days : cells) {
			for (MonthCellDescriptor c : days) {
				if (!c.isCurrentMonth()) {
					continue;
				}
				Date d = c.getDate();
				// Cells and selections hold the same midnight times, so equals finds the ends;
				// days strictly between get MIDDLE.
				if (d.equals(first)) {
					c.setRangeState(MonthCellDescriptor.RangeState.FIRST);
				} else if (d.equals(last)) {
					c.setRangeState(MonthCellDescriptor.RangeState.LAST);
				} else if (d.after(first) && d.before(last)) {
					c.setRangeState(MonthCellDescriptor.RangeState.MIDDLE);
				}
			}
		}
	}

	public List<Date> getSelectedDates() {
		List<Date> dates = new ArrayList<Date>();
		for (MonthCellDescriptor c : selectedCells) {
			dates.add(c.getDate());
		}
		return dates;
	}

	/**
	 * A listener that returns true takes the tap and the selection stays as it was.
	 */
	private final OnClickListener cellClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MonthCellDescriptor cell = (MonthCellDescriptor) v.getTag();
			if (cell == null || !cell.isSelectable()) {
				return;
			}
			if (listener != null && listener.onDateSelected(cell.getDate())) {
				return;
			}
			onCellClicked(cell);
			// Rebuilds the month views so the new selection shows.
			adapter.notifyDataSetChanged();
		}
	};

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			LinearLayout monthView = new LinearLayout(context);
			monthView.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setText(months.get(position).getLabel());
			monthView.addView(title);
			List<MonthCellDescriptor> days = cells.get(position);
			LinearLayout week = null;
			for (int i = 0; i < days.size(); i++) {
				// Every 7 cells start a new week row; as the grid size is a multiple of 7, week is
				// set before first use.
				if (i % 7 == 0) {
					week = new LinearLayout(context);
					monthView.addView(week);
				}
				MonthCellDescriptor cell = days.get(i);
				TextView dayView = new TextView(context);
				dayView.setGravity(Gravity.CENTER);
				dayView.setPadding(0, 12, 0, 12);
				if (cell.isCurrentMonth()) {
					// Only the month's own days get a number and a tap handler; padding days stay
					// blank.
					dayView.setText(String.valueOf(cell.getValue()));
					dayView.setTag(cell);
					dayView.setOnClickListener(cellClick);
				}
				dayView.setTextColor(cell.isSelectable() ? Color.BLACK : Color.LTGRAY);
				// Selected days and days inside a range get the highlight; the FIRST and LAST ends
				// are the selected picks, so they are highlighted too.
				if (cell.isSelected() || cell.getRangeState() == MonthCellDescriptor.RangeState.MIDDLE) {
					dayView.setBackgroundColor(0xFF5550FC);
					dayView.setTextColor(Color.WHITE);
				}
				week.addView(dayView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			return monthView;
		}
	}
}
