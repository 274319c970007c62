package com.ibm.rcp.g11n;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.GlobalizationPreferences;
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
	 * Returns a new date format in the locale's style.
	 * @param kind the kind of format asked for; the locale's formats serve every kind
	 * @param dateStyle the date style, DF_FULL ... DF_SHORT, or DF_NONE for no date
	 * @param variant a variant of the kind; the locale's formats serve every variant
	 * @param timeStyle the time style, DF_FULL ... DF_SHORT, or DF_NONE for no time
	 */
	public DateFormat getDateFormat(int kind, int dateStyle, int variant, int timeStyle) {
		return (DateFormat) getDateFormat(dateStyle, timeStyle).clone();
	}
}
