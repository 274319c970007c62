/*
 * Holds calendar and clock preferences on top of the ICU GlobalizationPreferences, and shares them
 * through one static instance. The constructor registers each new object as that shared instance.
 * getInstance creates an instance only when none exists yet. Several setters accept only a fixed
 * set of values and keep the old value when given anything else.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.icu.util.GlobalizationPreferences;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PlatformGlobalizationPreferences extends GlobalizationPreferences {
	
    private static final String CLAZZ_NAME = PlatformGlobalizationPreferences.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME);
    
    /**
     * Shared instance, assigned in the constructor, so constructing this class or a subclass again
     * replaces what getInstance returns.
     */
    private static PlatformGlobalizationPreferences _globPrefs;
    private Boolean _is24HourClock;    
    private int _datePickerDirection = 0;   
    private int _additionalTZMainCal = 0;
    private int _additionalTZSideCal = 0;
    private int _weekNumberPref = 1;
    private int _firstDayofYear = 1;
    private int _minNoOfDaysInFirstweek = 1;
    private String[] _ampmstring;
    private int _popUpCalendarFirstDayOfWeek = 1;   
    public static final int DEFAULT_WEEK_COUNTING = 1;   
    public static final int ISO_WEEK_COUNTING = 2;   
    public static final int CUSTOM_WEEK_COUNTING = 3;   
    
    protected PlatformGlobalizationPreferences(){
		super();
		_globPrefs = this;
    }
    
    /**
     * @param is24HourClock The _is24HourClock to set.
     */
    public void setIs24HourClock(Boolean is24HourClock) {
   	    _is24HourClock = is24HourClock;
    }
    
    /**
     * @param firstDayOfWeek first day of week for the popup calendar
     */
    public void setPopUpCalendarFirstDayOfWeek(int firstDayOfWeek) {
   	    _popUpCalendarFirstDayOfWeek = firstDayOfWeek;
    }

    /**
     * @return First day of week for popup calendar
     */
    public int getPopUpCalendarFirstDayOfWeek() {
        return _popUpCalendarFirstDayOfWeek;
    }

    public static GlobalizationPreferences getInstance() 
    {
		// Created lazily on the first call; an instance already built through the protected
		// constructor is returned instead.
		if (_globPrefs == null)
		{
			_globPrefs = new PlatformGlobalizationPreferences();
		}

		return _globPrefs;
    }

    public int getDatePickerDirection()
    {
        return _datePickerDirection;
    }

    public void setDatePickerDirection(int datePickerDirection)
    {
        // Only 0 and 1 are accepted; for example 2 leaves the current direction unchanged.
        if (datePickerDirection == 0 || datePickerDirection == 1)
        {
            _datePickerDirection = datePickerDirection;
        }
    }
    
	public void setAmPmStrings(String[] ampmstring) {
		// A null array, or one without exactly two entries, is ignored; an accepted array is
		// stored by reference, so later changes to it are seen here.
		if(ampmstring != null && ampmstring.length ==2)
			_ampmstring = ampmstring;
	}
	
	public void setAdditionalTimeZoneMainCal(int aTimeZoneMainCal){
		// Same 0-or-1 rule as the date picker direction; other values keep the previous setting,
		// which starts at 0.
		if (aTimeZoneMainCal == 0 || aTimeZoneMainCal == 1){	     
			_additionalTZMainCal = aTimeZoneMainCal;
		}
	}
	
	public void setAdditionalTimeZoneSideCal(int aTimeZoneSideCal){	
		if (aTimeZoneSideCal == 0 || aTimeZoneSideCal == 1){	     
			_additionalTZSideCal = aTimeZoneSideCal;
		}
	}
	
	public int getAdditionalTimeZoneMainCal(){
		return _additionalTZMainCal;
	}
	
	public int getAdditionalTimeZoneSideCal(){
		return _additionalTZSideCal;
	}
	
	public void setWeekNumberPref(int pref)
	{
		// Accepts 1 to 3 (default, ISO or custom counting); for example 4 is rejected and the
		// preference keeps its previous value, which starts at 1.
		if (pref >= DEFAULT_WEEK_COUNTING && pref <= CUSTOM_WEEK_COUNTING)
		{
			this._weekNumberPref = pref;
		}
		else
		{
			LOGGER.isLoggable(Level.WARNING);
		}
	}
	
	public int getWeekNumberPref()
	{
		return this._weekNumberPref;
	}
	
	/**
	 * Stored without any range check, unlike the week counting preference.
	 */
	public void setFirstDayInYear(int firstDay)
	{
		_firstDayofYear = firstDay;
	}
	
	public int getFirstDayInYear()
	{
		return _firstDayofYear;
	}
	
	public void setMinNoOfDaysInFirstWeek(int minDays)
	{
		_minNoOfDaysInFirstweek = minDays;
	}
	
	public int getMinNoOfDaysInFirstWeek()
	{
		return _minNoOfDaysInFirstweek;
	}
	
}
