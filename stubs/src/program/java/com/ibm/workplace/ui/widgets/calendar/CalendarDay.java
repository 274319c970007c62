// Stand-in for com.ibm.workplace.ui.widgets.calendar.CalendarDay of the widget library
// (com.ibm.workplace.ui.widgets), which no registry serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

import java.util.Date;

import org.eclipse.swt.widgets.Item;

/**
 * A whole day of a calendar, as a drop target.
 */
public class CalendarDay extends Item {

	private final Date _day;

	public CalendarDay(SCalendar parent, Date day) {
		super(parent, 0);
		_day = new Date(day.getTime());
		CalendarHelper.getInstance().setDateToStartOfDay(_day);
	}

	protected void checkSubclass() {
		// items of the calendar widget library
	}

	public Date getStart() {
		return new Date(_day.getTime());
	}

	/**
	 * @return the last millisecond of the day
	 */
	public Date getEnd() {
		Date end = new Date(_day.getTime());
		CalendarHelper.getInstance().setDateToEndOfDay(end);
		return end;
	}
}
