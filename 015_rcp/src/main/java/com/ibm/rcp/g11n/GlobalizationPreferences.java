package com.ibm.rcp.g11n;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.util.Calendar;
import com.ibm.icux.text.DateRangeFormat;

/**
 * ICU's globalization preferences with what the calendar user interface asks for besides: the
 * first day of the week and of the work week it shows, and date and date range formats by kind.
 */
public class GlobalizationPreferences extends com.ibm.icu.util.GlobalizationPreferences {

	/**
	 * @return the first day of the week the user interface shows; the locale's
	 */
	public int getUIFirstDayOfWeek() {
		return getCalendar().getFirstDayOfWeek();
	}

	/**
	 * @return the first work day from the first day of the week on (Monday in most locales)
	 */
	public int getUIFirstWorkDayOfWeek() {
		Calendar calendar = getCalendar();
		int day = getUIFirstDayOfWeek();
		for (int i = 0; i < 7 && calendar.getDayOfWeekType(day) != Calendar.WEEKDAY; i++) {
			day = day % 7 + 1;
		}
		return day;
	}

	/**
	 * @return the locale's AM and PM marks
	 */
	public String[] getAmPmString() {
		return new DateFormatSymbols(getLocale(0)).getAmPmStrings();
	}

	/**
	 * Returns a new date format in the locale's style.
	 * @param kind the kind of format asked for; the locale's formats serve every kind
	 * @param dateStyle the date style, DF_FULL ... DF_SHORT, or DF_NONE for no date
	 * @param variant a variant of the kind; the locale's formats serve every variant
	 * @param timeStyle the time style, DF_FULL ... DF_SHORT, or DF_NONE for no time
	 */
	public DateFormat getDateFormat(int kind, int dateStyle, int variant, int timeStyle) {
		return (DateFormat) getDateFormat(dateStyle, timeStyle).clone();
	}

	/**
	 * @param dateStyle the style of the dates of the range, DF_FULL ... DF_SHORT
	 * @param variant a variant of the range format; the locale's formats serve every variant
	 * @return a format for a range of days in the date style
	 */
	public DateRangeFormat getDateRangeFormat(int dateStyle, int variant) {
		return new DateRangeFormat(getDateFormat(dateStyle, DF_NONE));
	}
}
