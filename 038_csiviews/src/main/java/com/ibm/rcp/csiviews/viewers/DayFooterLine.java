/*
 * Supplies footer text for a date as its day of the year and the days left in that year, computed
 * with an ICU calendar in the time zone from CalendarHelper's globalization settings. getTexts
 * sets a shared calendar to the date and returns a long line, whose resource pattern depends on
 * whether several, one or no days remain, and a short line holding only the day number.
 */
package com.ibm.rcp.csiviews.viewers;

import com.ibm.icu.util.Calendar;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.statusbar.IMultiStatusLine;

import java.text.MessageFormat;
import java.util.Date;

public class DayFooterLine implements IMultiStatusLine {
    /**
     * One calendar per instance, created lazily and reset to each new date, so concurrent getTexts
     * calls would share it.
     */
    private com.ibm.icu.util.Calendar _calendar = null;
    private String _descriptionText = null;
    private String _shortFormatString = null;
    private String _multiDaysLeftFormat = null;
    private String _oneDayLeftFormat = null;
    private String _noDaysLeftFormat = null;

    public DayFooterLine(){
        super();
        initFormatStrings();
    }

    private void initFormatStrings() {
        _multiDaysLeftFormat =
            CSIViewsPlugin.getResourceString("str.viewers.dayformat.long.manyleft"); //$NON-NLS-1$
        _oneDayLeftFormat =
            CSIViewsPlugin.getResourceString("str.viewers.dayformat.long.oneleft"); //$NON-NLS-1$
        _noDaysLeftFormat =
            CSIViewsPlugin.getResourceString("str.viewers.dayformat.long.noneleft"); //$NON-NLS-1$
        _shortFormatString =
            CSIViewsPlugin.getResourceString("str.viewers.dayformat.short"); //$NON-NLS-1$
        _descriptionText =
            CSIViewsPlugin.getResourceString("str.viewers.dayformat.description"); //$NON-NLS-1$        
    }

    /**
     * The time zone is set again on each call, so a change in the globalization settings takes
     * effect on the next date shown.
     */
    protected com.ibm.icu.util.Calendar getCalendar(){
    	if (_calendar == null){
    		_calendar = com.ibm.icu.util.Calendar.getInstance(); 
    	} 
        _calendar.setTimeZone(CalendarHelper.getInstance().getG11nInfo().getTimeZone());
        return _calendar;
    }
    
    /**
     * DAY_OF_YEAR counts from 1, so 1 January is day 1.
     */
    protected int getDayNumber(com.ibm.icu.util.Calendar cal)
    {
    	return cal.get(com.ibm.icu.util.Calendar.DAY_OF_YEAR);
    }
    
    /**
     * The actual maximum is 366 in a leap year and 365 otherwise.
     */
    protected int getDaysInYear(com.ibm.icu.util.Calendar cal) 
    {
        return cal.getActualMaximum(com.ibm.icu.util.Calendar.DAY_OF_YEAR);
    }
    
    /**
     * For 1 February in a non-leap year, day is 32 and daysLeft is 365 - 32 = 333, so the
     * many-left pattern gets both numbers; on 30 December of a leap year, 366 - 365 = 1 picks the
     * one-left pattern, which gets the day number only.
     */
    protected String[] getStrings(com.ibm.icu.util.Calendar cal){
        int day = getDayNumber(cal);
        int daysLeft = getDaysInYear(cal) - day;
        String [] result = new String[2];
        
        Object args1[] = new Object[2];
        args1[0] = new Integer(day);
        args1[1] = new Integer(daysLeft);

        Object args[] = new Object[1];
		args[0] = args1[0];

        // Zero days left occurs only on the last day of the year.
        if(daysLeft > 1){
            result[0] = new MessageFormat(_multiDaysLeftFormat).format(args1);
        }else if(daysLeft == 1){
            result[0] = new MessageFormat(_oneDayLeftFormat).format(args);
        }else{
            result[0] = new MessageFormat(_noDaysLeftFormat).format(args);
        }
        // The short text holds only the day number.
        result[1] = new MessageFormat(_shortFormatString).format(args);
        return result;
    }

    public String getDescription(Object arg) {
        return _descriptionText;
    }

    /**
     * Returns null when the argument is not a Date.
     */
    public String[] getTexts(Object arg) {
        String[] result = null;
        if(arg instanceof Date){
            Date theDate = (Date)arg;
            
            com.ibm.icu.util.Calendar cal = getCalendar();
            cal.setTime(theDate);
            result = getStrings(cal);
        }
        return result;
    }
}
