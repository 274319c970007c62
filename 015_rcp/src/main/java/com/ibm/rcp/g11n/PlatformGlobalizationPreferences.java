package com.ibm.rcp.g11n;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;

/**
 * The platform's globalization preferences: the locale formats of ICU, with the first day of the
 * week of the calendar views and of the date pickers taken from the desktop settings.
 */
public class PlatformGlobalizationPreferences extends GlobalizationPreferences {

	/** Settings node holding the desktop's calendar settings. */
	private static final String DESKTOP_SETTINGS = "com.ibm.notes.desktopsets"; //$NON-NLS-1$

	/** First day of the week of the calendar views (1 = Sunday ... 7 = Saturday). */
	private static final String VIEW_WEEK_START = "ViewWeekStart"; //$NON-NLS-1$

	/** First day of the week of the date pickers (1 = Sunday ... 7 = Saturday). */
	private static final String NAV_WEEK_START = "NavWeekStart"; //$NON-NLS-1$

	private static PlatformGlobalizationPreferences _globPrefs;

	protected PlatformGlobalizationPreferences() {
		super();
		// the system's time zone, not the one of the locale's territory
		setTimeZone(TimeZone.getDefault());
	}

	public static synchronized PlatformGlobalizationPreferences getInstance() {
		if (_globPrefs == null) {
			_globPrefs = new PlatformGlobalizationPreferences();
		}
		return _globPrefs;
	}

	private IEclipsePreferences getSettings() {
		return new ManagedSettingsScope().getNode(DESKTOP_SETTINGS);
	}

	/**
	 * @return the first day of the week of the calendar views; by default the locale's.
	 */
	public int getUIFirstDayOfWeek() {
		return getSettings().getInt(VIEW_WEEK_START, getCalendar().getFirstDayOfWeek());
	}

	/**
	 * @return the first day of the week of the date pickers; by default that of the views.
	 */
	public int getDatePickerStartDay() {
		return getSettings().getInt(NAV_WEEK_START, getUIFirstDayOfWeek());
	}

	/**
	 * Listens for changes of the settings read here (e.g. "ViewWeekStart", "NavWeekStart").
	 */
	public void addPreferenceChangeListener(IPreferenceChangeListener listener) {
		getSettings().addPreferenceChangeListener(listener);
	}

	public void removePreferenceChangeListener(IPreferenceChangeListener listener) {
		getSettings().removePreferenceChangeListener(listener);
	}

	/**
	 * @return whether times show 24 hours: the locale's short time format has no AM/PM
	 */
	public boolean is24HourClock() {
		return ((SimpleDateFormat) getDateFormat(DF_NONE, DF_SHORT)).toPattern().indexOf('a') < 0;
	}

	/**
	 * @return how weeks are numbered: 2 (ISO) when weeks start on Monday and the first week has
	 *         at least four days, else 1 (the locale's)
	 */
	public int getWeekNumberPref() {
		Calendar calendar = getCalendar();
		return calendar.getFirstDayOfWeek() == Calendar.MONDAY && calendar.getMinimalDaysInFirstWeek() == 4 ? 2 : 1;
	}

	/**
	 * @return the day of January the week numbering starts from
	 */
	public int getFirstDayInYear() {
		return 1;
	}

	public int getMinNoOfDaysInFirstWeek() {
		return getCalendar().getMinimalDaysInFirstWeek();
	}
}
