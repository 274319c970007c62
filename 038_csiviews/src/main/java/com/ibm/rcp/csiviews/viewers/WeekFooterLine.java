package com.ibm.rcp.csiviews.viewers;

import com.ibm.icu.util.Calendar;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.g11n.PlatformGlobalizationPreferences;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.statusbar.IMultiStatusLine;

import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An implementation of IMultiStatusLine which presents information relating
 * to weeks
 */
public class WeekFooterLine implements IMultiStatusLine {

	private static final String CLAZZ_NAME = WeekFooterLine.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME);
	
	/**
	 * The Calendar instance currently in use.
	 */
	private Calendar _calendar = null;
	
	/**
	 * The calendar's own first day of week and minimal days in first week.
	 */
	private int _ownFirstDayOfWeek;
	private int _ownMinimalDaysInFirstWeek;
	
	/**
	 * The format to use if there is more than one week left.
	 */
	private String _multiWeeksLeftFormat = null;
	
	/**
	 * The format to use if there is only one week left.
	 */
	private String _oneWeekLeftFormat = null;

	/**
	 * The format to use when at the end of the year.
	 */
	private String _lastWeekFormat = null;
	
	/**
	 * The format to use if the shortest version is needed.
	 */
	private String _shortFormatString = null;
	
	/**
	 * The String to display to describe this area of the StatusBar.
	 */
	private String _descriptionText = null;
	
	/**
	 * Default constructor.
	 */
	public WeekFooterLine(){
		initFormatStrings();
	}
	
	/**
	 * Initializes the format Strings which will be used when displaying status
	 * information.
	 */
	private void initFormatStrings(){
		_multiWeeksLeftFormat = CSIViewsPlugin.getResourceString("str.viewers.weekformat.long.manyleft"); //$NON-NLS-1$
		_oneWeekLeftFormat = CSIViewsPlugin.getResourceString("str.viewers.weekformat.long.oneleft"); //$NON-NLS-1$
		_lastWeekFormat = CSIViewsPlugin.getResourceString("str.viewers.weekformat.long.noneleft");		 //$NON-NLS-1$
		_shortFormatString = CSIViewsPlugin.getResourceString("str.viewers.weekformat.short"); //$NON-NLS-1$
		_descriptionText = CSIViewsPlugin.getResourceString("str.viewers.weekfooter.description"); //$NON-NLS-1$
	}
	
	/**
	 * Get the Calendar instance used to determine week number, configured
	 * according to the platform's week numbering preference.
	 * 
	 * @return the Calendar instance used to determine week number.
	 */
	protected Calendar getCalendar(){
		if (_calendar == null){
			// The calendar comes from the platform globalization preferences once and is then
			// reused.
			_calendar = PlatformGlobalizationPreferences.getInstance().getCalendar();
			_ownFirstDayOfWeek = _calendar.getFirstDayOfWeek();
			_ownMinimalDaysInFirstWeek = _calendar.getMinimalDaysInFirstWeek();
		}
		_calendar.setTimeZone(CalendarHelper.getInstance().getG11nInfo().getTimeZone());
		
		// The preferences are re-read on every call, so the week rules follow the current setting.
		int weekNumberPref = PlatformGlobalizationPreferences.getInstance().getWeekNumberPref();
		int firstDayInYear = PlatformGlobalizationPreferences.getInstance().getFirstDayInYear();
		int minNoOfDaysInFirstWeek = PlatformGlobalizationPreferences.getInstance().getMinNoOfDaysInFirstWeek();
		// Preference 1 keeps the calendar's own week settings. Preference 2 starts weeks on Monday
		// and needs at least 4 days in the first week. Preference 3 takes both values from the
		// platform preferences. Any other value is only logged and leaves the calendar unchanged.
		switch (weekNumberPref){
		case 1:
			_calendar.setFirstDayOfWeek(_ownFirstDayOfWeek);
			_calendar.setMinimalDaysInFirstWeek(_ownMinimalDaysInFirstWeek);
			break;
		case 2:
			_calendar.setFirstDayOfWeek(Calendar.MONDAY);
		 	_calendar.setMinimalDaysInFirstWeek(4);
		 	break;
		case 3:
			_calendar.setFirstDayOfWeek(firstDayInYear);
		 	_calendar.setMinimalDaysInFirstWeek(minNoOfDaysInFirstWeek);
		 	break;
		default:
			if (LOGGER.isLoggable(Level.WARNING)) {
				// The logged message is a resource key, not display text.
				LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getCalendar", "warn.weekfooterline.invalid.regional.preference"); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
		}
		return _calendar;
	}
	
	/**
	 * Returns the week number for the given Date.
	 * 
	 * @param date
	 *            the Date which is being used to find the week number
	 * 
	 * @return the week number
	 */	
	protected int getWeekNumber(Date date){
		// The shared calendar is reconfigured and its time reset on each call, so the result does
		// not depend on earlier calls.
		Calendar calendar = getCalendar();
		calendar.setTime(date);
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}
	
	/**
	 * Returns the maximum number of weeks for the year in which the given Date belongs.
	 * 
	 * @param date the Date which is being used to find the number of weeks in the year
	 * 
	 * @return the maximum number of weeks for the year in which the given Date belongs.
	 */
	protected int getNumWeeksInYear(Date date){
		Calendar calendar = getCalendar();
		calendar.setTime(date);
		// This depends on the week rules set in getCalendar and on the year, so it can be 52 or
		// 53.
		return calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * Returns the shortest display string for the given Date.  This method displays only the week number.
	 * 
	 * @param date the Date which is being used to create the corresponding text
	 * 
	 * @return the status line display text.
	 */
	private String getShortWeekString(Date date){
		MessageFormat fmt = new MessageFormat(_shortFormatString);
		int weekNumber = getWeekNumber(date);
		return fmt.format(new Object[] { new Integer(weekNumber)});	
	}
	
	/**
	 * Returns the long Date display string for the given Date.
	 * 
	 * @param date the Date which is being used to create the corresponding text
	 * 
	 * @return the status line display text.
	 */
	private String getLongWeekString(Date date){
		String retVal = null;
		MessageFormat fmt = null;
		int weekNumber = getWeekNumber(date);
		// For example, week 50 of 52 leaves 2 and uses the many-left format. Week 51 leaves 1, and
		// week 52 leaves 0. Both calls reconfigure the shared calendar and set its time again.
		int weeksLeft = getNumWeeksInYear(date) - weekNumber;
		if (weeksLeft > 1){	//there are at least two more weeks to go
			  fmt = new MessageFormat(_multiWeeksLeftFormat);
			  retVal = fmt.format(new Object[] {new Integer(weekNumber), 
					  							new Integer(weeksLeft)});
		} else if (weeksLeft == 1){ //there is only one more week
			fmt = new MessageFormat(_oneWeekLeftFormat);
			retVal = fmt.format(new Object[] {new Integer(weekNumber)});
		} else { //we are in the last week
			fmt = new MessageFormat(_lastWeekFormat);
			retVal = fmt.format(new Object[] {new Integer(weekNumber)});			
		}
		
		return retVal;
	}

	/**
	 * Returns the description text for this item.
	 * 
	 * @param item
	 *            the item the mouse curser is over.
	 * 
	 * @return the description text for this item.
	 */	
	public String getDescription(Object item) {
	    return _descriptionText;
	}
	
	/**
	 * Returns an ordered list of Strings that are displayed on the status bar
	 * line.
	 * 
	 * @param item
	 *            the date which is highlighted by the mouse cursor
	 * 
	 * @return the texts to display in the status bar.
	 */	
	@Override
	public String[] getTexts(Object item) {
	    String[] items = null;
	    if (item instanceof Date){
	    	Date date = (Date) item;
	    	// Index 0 holds the long text and index 1 the short text, the same order as the month
	    	// footer.
	    	items = new String[2];
	    	items[0] = getLongWeekString(date);
	    	items[1] = getShortWeekString(date);
	    }
	
	    // Returns null when the item is not a Date, including when it is null.
	    return items;	
	}

}
