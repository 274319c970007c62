// Stand-in for com.ibm.workplace.ui.widgets.calendar.EntryResizeEvent of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

/**
 * An entry was resized: type 1 or 3 moved its start, 2 or 4 its end; arg0 and arg1 are the new
 * start and end dates.
 */
public class EntryResizeEvent {

	public int type;

	public SCalendarEntry entry;

	public Object arg0;

	public Object arg1;
}
