package com.ibm.rcp.ui.viewers;

/**
 * Defines constants related to the properties for Date and DateRange information used in Calendar
 * viewers. These strings are the names associated with properties representing date information on
 * the viewers and provide a mechanism to differentiate between different property types.
 */
public interface IDatePropertyConstants {

	/**
	 * Property constant for a property that has a single Java Date object.
	 * Note that any Date set must be for the beginning of a day in the 
	 * local time zone of the display in which it is shown.
	 * 
	 */
	public static final String DATE_PROPERTY = "com.ibm.rcp.ui.viewers.DateProperty"; //$NON-NLS-1$
	
	/**
	 * Property constant for a property that has a date range object.
	 */
	public static final String DATE_RANGE_PROPERTY = "com.ibm.rcp.ui.viewers.DateRangeProperty"; //$NON-NLS-1$
	
	/**
	 * Property constant for a property that has a viewer Focus object.
	 */
	public static final String FOCUS_PROPERTY = "com.ibm.rcp.ui.viewers.FocusProperty"; //$NON-NLS-1$
	
	/**
	 * Property constant for a property that contains a list of time zones.
	 */
	public static final String TIMEZONE_PROPERTY = "com.ibm.rcp.ui.viewers.TimeZoneProperty"; //$NON-NLS-1$
}
