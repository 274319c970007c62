/*
 * Fixed durations in milliseconds, used by the content-age and refresh-schedule types to turn
 * named settings into numbers. A month is counted as 30 days and a year as 365 days.
 */
package com.ibm.rcp.feedreader.core.internal.types;

public class TimesInTicks
{
	public static final long ONE_SEC		=         1000;
	public static final long ONE_MIN		=        60000;
	public static final long TEN_MIN		=       600000;
	public static final long THIRTY_MIN		=      1800000;
	public static final long ONE_HOUR		=      3600000;
	public static final long TWO_HOURS		=      7200000;
	public static final long FOUR_HOURS		=     14400000;
	public static final long EIGHT_HOURS	=     28800000;		
	public static final long ONE_DAY		=     86400000;
	public static final long ONE_WEEK		=    604800000;
	public static final long TWO_WEEKS		=   1209600000;
	/**
	 * From here on the values exceed the int maximum of 2147483647, so they need the L suffix;
	 * ONE_MONTH = 30 × 86400000.
	 */
	public static final long ONE_MONTH		=   2592000000L;
	public static final long TWO_MONTHS		=   5184000000L;
	public static final long THREE_MONTHS	=   7776000000L;
	public static final long SIX_MONTHS		=  15552000000L;
	/**
	 * 365 × 86400000, with no leap day.
	 */
	public static final long ONE_YEAR		=  31536000000L;
}
