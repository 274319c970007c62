// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): an item of a calendar
// (an entry or a data source), which can be selected.
package com.ibm.workplace.ui.widgets.calendar;

import org.eclipse.swt.widgets.Item;

public abstract class SCalendarItem extends Item {

	SCalendarItem(SCalendar parent) {
		super(parent, 0);
	}

	protected void checkSubclass() {
		// items of the calendar widget library
	}
}
