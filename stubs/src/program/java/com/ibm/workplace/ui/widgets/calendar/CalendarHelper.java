// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): shared calendar helpers
// (the globalization settings in use, a scratch calendar, bidirectional text marks, day
// arithmetic and formats).
package com.ibm.workplace.ui.widgets.calendar;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.ibm.rcp.g11n.GlobalizationPreferences;
import com.ibm.rcp.g11n.PlatformGlobalizationPreferences;

import java.util.Date;

public class CalendarHelper {

	/** Right-to-left mark. */
	private static final char RLM = '\u200F';

	private static CalendarHelper _instance;

	/**
	 * A calendar for passing computations, shared by all callers of the user interface thread;
	 * its state is not kept between calls.
	 */
	public Calendar tempCalendar;

	private final GlobalizationPreferences _g11nInfo;

	private CalendarHelper() {
		// the platform's settings, in the system's time zone
		_g11nInfo = PlatformGlobalizationPreferences.getInstance();
		tempCalendar = _g11nInfo.getCalendar();
	}

	public static synchronized CalendarHelper getInstance() {
		if (_instance == null) {
			_instance = new CalendarHelper();
		}
		return _instance;
	}

	/**
	 * @return the globalization settings (locale, time zone, calendar) of the calendar widgets
	 */
	public GlobalizationPreferences getG11nInfo() {
		return _g11nInfo;
	}

	/**
	 * Marks the text as right-to-left when the user's locale is written right to left (Arabic,
	 * Hebrew, ...), so that dates in such text keep their order; other text is returned as is.
	 */
	public String applyDirectionMarkers(String text) {
		if (text == null || !ULocale.getDefault().isRightToLeft()) {
			return text;
		}
		return RLM + text + RLM;
	}

	/**
	 * Sets the date in place to the first millisecond of its day.
	 */
	public void setDateToStartOfDay(Date date) {
		Calendar calendar = _g11nInfo.getCalendar();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		date.setTime(calendar.getTimeInMillis());
	}

	/**
	 * Sets the date in place to the last millisecond of its day.
	 */
	public void setDateToEndOfDay(Date date) {
		Calendar calendar = _g11nInfo.getCalendar();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		date.setTime(calendar.getTimeInMillis());
	}

	/**
	 * Moves the calendar back to the last day (this one or earlier) that falls on the day of week.
	 */
	public void backupDateToDayOfWeek(Calendar calendar, int dayOfWeek) {
		while (calendar.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
			calendar.add(Calendar.DAY_OF_YEAR, -1);
		}
	}

	public boolean isSameDay(Date date1, Date date2) {
		return date1 != null && date2 != null && compareDays(date1, date2) == 0;
	}

	/**
	 * @return negative, zero or positive as the day of the first date is before, the same as or
	 *         after the day of the second
	 */
	public int compareDays(Date date1, Date date2) {
		Calendar calendar = _g11nInfo.getCalendar();
		calendar.setTime(date1);
		int year1 = calendar.get(Calendar.YEAR);
		int day1 = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTime(date2);
		int year2 = calendar.get(Calendar.YEAR);
		return year1 != year2 ? year1 - year2 : day1 - calendar.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * @return negative, zero or positive as the time of day of the first date is before, the same
	 *         as or after that of the second
	 */
	public int compareTime(Date date1, Date date2) {
		return Long.signum(timeOfDay(date1) - timeOfDay(date2));
	}

	private long timeOfDay(Date date) {
		Calendar calendar = _g11nInfo.getCalendar();
		calendar.setTime(date);
		return calendar.get(Calendar.MILLISECONDS_IN_DAY);
	}

	/**
	 * Sets the time of day of the target (in place) to that of the source, keeping its day.
	 */
	public void copyOnlyTime(Date source, Date target) {
		Calendar calendar = _g11nInfo.getCalendar();
		calendar.setTime(target);
		calendar.set(Calendar.MILLISECONDS_IN_DAY, (int) timeOfDay(source));
		target.setTime(calendar.getTimeInMillis());
	}

	/**
	 * @return the locale's full date format
	 */
	public DateFormat getFullFormat() {
		return _g11nInfo.getDateFormat(GlobalizationPreferences.DF_FULL, GlobalizationPreferences.DF_NONE);
	}

	/**
	 * @return the locale's short time format (hours and minutes)
	 */
	public DateFormat getTimeFormatHourMinute() {
		return _g11nInfo.getDateFormat(GlobalizationPreferences.DF_NONE, GlobalizationPreferences.DF_SHORT);
	}

	/**
	 * @return the date of an ISO 8601 text (yyyy-MM-dd, optionally with THH:mm[:ss]), or null when
	 *         the text is none
	 */
	public static Date isoToDate(String iso) {
		String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int i = 0; iso != null && i < patterns.length; i++) {
			try {
				return new java.text.SimpleDateFormat(patterns[i]).parse(iso);
			} catch (java.text.ParseException e) {
				// try the next, shorter pattern
			}
		}
		return null;
	}
}
