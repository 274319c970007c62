// Stand-in for com.ibm.workplace.ui.widgets.calendar.CalendarDisplayMode of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

/**
 * How many days a calendar shows at once.
 */
public final class CalendarDisplayMode {

	public static final CalendarDisplayMode ONE_DAY = new CalendarDisplayMode("One_Day"); //$NON-NLS-1$

	public static final CalendarDisplayMode TWO_DAY = new CalendarDisplayMode("Two_Day"); //$NON-NLS-1$

	public static final CalendarDisplayMode ONE_WEEK = new CalendarDisplayMode("One_Week"); //$NON-NLS-1$

	public static final CalendarDisplayMode TWO_WEEK = new CalendarDisplayMode("Two_Week"); //$NON-NLS-1$

	public static final CalendarDisplayMode ONE_WORKWEEK = new CalendarDisplayMode("One_Workweek"); //$NON-NLS-1$

	public static final CalendarDisplayMode TWO_WORKWEEK = new CalendarDisplayMode("Two_Workweek"); //$NON-NLS-1$

	public static final CalendarDisplayMode ONE_MONTH = new CalendarDisplayMode("One_Month"); //$NON-NLS-1$

	public static final CalendarDisplayMode ONE_WORKMONTH = new CalendarDisplayMode("One_WorkMonth"); //$NON-NLS-1$

	private final String _mode;

	private CalendarDisplayMode(String mode) {
		_mode = mode;
	}

	public String toString() {
		return _mode;
	}
}
