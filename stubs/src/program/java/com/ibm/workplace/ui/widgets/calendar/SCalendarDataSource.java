// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): a source of entries
// shown by a calendar (e.g. another person's calendar); its data is the model object.
package com.ibm.workplace.ui.widgets.calendar;

public class SCalendarDataSource extends SCalendarItem {

	public SCalendarDataSource(SCalendar parent) {
		super(parent);
		parent.addDataSource(this);
	}
}
