// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): shared calendar helpers
// (the globalization settings in use, a scratch calendar, bidirectional text marks).
package com.ibm.workplace.ui.widgets.calendar;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GlobalizationPreferences;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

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
		_g11nInfo = new GlobalizationPreferences();
		// the system's time zone, not the one of the locale's territory
		_g11nInfo.setTimeZone(TimeZone.getDefault());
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
}
