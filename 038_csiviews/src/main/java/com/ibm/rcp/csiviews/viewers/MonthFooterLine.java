package com.ibm.rcp.csiviews.viewers;

import com.ibm.icu.util.Calendar;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.statusbar.IMultiStatusLine;

import java.text.MessageFormat;
import java.util.Date;

/**
 * An implementation of IMultiStatusLine which presents information relating
 * to months
 */
public class MonthFooterLine implements IMultiStatusLine{
	
	/**
	 * The Calendar instance currently being used. 
	 */
	private Calendar _calendar = null;
	
	/**
	 * The String to display to describe this area of the StatusBar
	 */
	private String _descriptionText = null;
	
	/**
	 * The shortest format String.  Only the specific month number is displayed inside.
	 */
	private String _shortFormatString = null;
	
	/**
	 * This format String is used when there is more than one month left in the current year.
	 */
	private String _multiMonthsLeftFormat = null;
	
	/**
	 * This format String is used when there is only one month left in the current year.
	 */
	private String _oneMonthsLeftFormat = null;
		
	/**
	 * This format String is used during the last month of the year (no months left).
	 */
	private String _noMonthsLeftFormat = null;
	
	/**
	 * Default constructor.
	 */
	public MonthFooterLine(){
		initFormatStrings();
	}
	
	/**
	 * Initialize the format Strings which will be used when displaying status information.
	 */
	private void initFormatStrings(){
		_multiMonthsLeftFormat = CSIViewsPlugin.getResourceString("str.viewers.monthformat.long.manyleft"); //$NON-NLS-1$
		_oneMonthsLeftFormat = CSIViewsPlugin.getResourceString("str.viewers.monthformat.long.oneleft"); //$NON-NLS-1$
		_noMonthsLeftFormat = CSIViewsPlugin.getResourceString("str.viewers.monthformat.long.noneleft");		 //$NON-NLS-1$
		_shortFormatString = CSIViewsPlugin.getResourceString("str.viewers.monthformat.short"); //$NON-NLS-1$
		_descriptionText = CSIViewsPlugin.getResourceString("str.viewers.monthformat.description"); //$NON-NLS-1$
	}
	
	/**
	 * Returns the Calendar instance currently used by this class.
	 * 
	 * @return the Calendar instance which is currently in use.
	 */	
	protected Calendar getCalendar(){
		// A single instance is created lazily and reused, and each getTexts call mutates it.
		if (_calendar == null){
			_calendar = Calendar.getInstance();
		}
		// The time zone is reapplied on every call, not only on creation, so a changed zone
		// preference is used for the next date. Callers set the time after this.
		_calendar.setTimeZone(CalendarHelper.getInstance().getG11nInfo().getTimeZone());
		
		return _calendar;
	}
	
	/**
	 * Returns the Strings which will be used when generating status line information.
	 * 
	 * @return a non-null String array which contains the number of months left in the year.
	 */
	protected String[] getStrings(Calendar calendar){
		int monthNumber = getMonthNumber(calendar);
		// For example, March gives 12 - 3 = 9 months left and the many-left format. November
		// leaves 1, and December leaves 0.
		int monthsLeft = getMonthsInYear(calendar) - monthNumber;
		Object[] args = {new Integer(monthNumber), new Integer(monthsLeft)};
		// Only the month number is passed to the one-left, none-left and short patterns, so those
		// patterns can reference only {0}.
		Object[] argsTwo = {args[0]};
		// Index 0 holds the long text and index 1 the short text.
		String[] returnStrings = new String[2];
		
		if (monthsLeft > 1){
	        returnStrings[0] = new MessageFormat(_multiMonthsLeftFormat).format(args);
		} else if (monthsLeft == 1){
			returnStrings[0] = new MessageFormat(_oneMonthsLeftFormat).format(argsTwo);
		} else {
			returnStrings[0] = new MessageFormat(_noMonthsLeftFormat).format(argsTwo);
		}
		returnStrings[1] = new MessageFormat(_shortFormatString).format(argsTwo); 
		
		return returnStrings;
	}
	
	/**
	 * Returns the Month number based on the Date.
	 * 
	 * @param calendar an instance of Calendar whose time is set to the desired Date
	 * 
	 * @return the month number of the given date.
	 */
	protected int getMonthNumber(Calendar calendar){
		// Calendar.MONTH is zero-based, so 1 is added to give 1 for the first month. For example,
		// March is stored as 2 and shown as 3.
		return calendar.get(Calendar.MONTH) + 1;
	}
	
	/**
	 * Gets the number of months in the given calendar
	 * @param calendar the Calendar to use to determine the number of months in a year
	 * @return the number of months in the calendar
	 */
	protected int getMonthsInYear(Calendar calendar){
		// The actual maximum of MONTH is also zero-based, so 1 is added to turn it into a count.
		// It is 11 for a twelve-month year, giving 12.
		return calendar.getActualMaximum(Calendar.MONTH) + 1;
	}

	/**
	 * Returns the description text for this item.
	 * 
	 * @param item
	 *            the date which is highlighted by the mouse cursor.
	 */	
	public String getDescription(Object item) {
	    return _descriptionText;
	}
	

	/**
	 * Returns an ordered list of Strings that are displayed on the status bar
	 * line.
	 * 
	 * @param item
	 *            the date which is highlighted by the mouse cursor.
	 * 
	 * @return the texts to display in the status bar.
	 */	
	@Override
	public String[] getTexts(Object item) {
	    String[] items = null;
	    if (item instanceof Date){
	    	Calendar calendar = getCalendar();
	    	calendar.setTime((Date) item);
	    	items = getStrings(calendar); 
	    }
	
	    // Returns null when the item is not a Date, including when it is null.
	    return items;		
	}
}
