// Stand-in for com.ibm.workplace.ui.widgets.calendar.JapaneseSixDayCalendar of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

import com.ibm.icu.util.GregorianCalendar;

/**
 * The calendar of the Japanese six-day almanac, kept on the Gregorian days.
 */
public class JapaneseSixDayCalendar extends GregorianCalendar {

	private static final long serialVersionUID = 1L;
}
