// Stand-in for com.ibm.workplace.ui.widgets.calendar.STimeSlot of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

import java.util.Date;

/**
 * A time slot of a calendar day.
 */
public class STimeSlot extends SCalendarItem {

	private final Date _start;

	private final Date _end;

	public STimeSlot(SCalendar parent, Date start, Date end) {
		super(parent);
		_start = start;
		_end = end;
	}

	public long getStart() {
		return _start.getTime();
	}

	public long getEnd() {
		return _end.getTime();
	}
}
