/*
 * Defines a fixed set of feed-refresh intervals, each instance wrapping a name string such as
 * "DAILY". toContentUpdateSchedule maps a stored name to the matching shared constant, and
 * toTimerTicks maps the name to a timer period in milliseconds from TimesInTicks. Null or
 * unrecognized names become MANUAL, whose period is -1. Comparison is always by name string, so
 * behaviour depends only on the name.
 */
package com.ibm.rcp.feedreader.core.internal.types;

import com.ibm.rcp.feedreader.core.internal.interfaces.IContentUpdateSchedule;

public class ContentUpdateSchedule implements IContentUpdateSchedule
{
	/**
	 * Sentinel period returned for MANUAL and for any name not in the list below.
	 */
	private static final long _manual = -1;
	
	public static final ContentUpdateSchedule MANUAL	= new ContentUpdateSchedule("MANUAL");
	public static final ContentUpdateSchedule ONE_MIN	= new ContentUpdateSchedule("ONE_MIN");
	public static final ContentUpdateSchedule TEN_MIN	= new ContentUpdateSchedule("TEN_MIN");
	public static final ContentUpdateSchedule THIRTY_MIN	= new ContentUpdateSchedule("THIRTY_MIN");
	public static final ContentUpdateSchedule ONE_HOUR	= new ContentUpdateSchedule("ONE_HOUR");
	public static final ContentUpdateSchedule TWO_HOURS	= new ContentUpdateSchedule("TWO_HOURS");
	public static final ContentUpdateSchedule FOUR_HOURS	= new ContentUpdateSchedule("FOUR_HOURS");
	public static final ContentUpdateSchedule EIGHT_HOURS= new ContentUpdateSchedule("EIGHT_HOURS");
	public static final ContentUpdateSchedule DAILY		= new ContentUpdateSchedule("DAILY");
	public static final ContentUpdateSchedule WEEKLY	= new ContentUpdateSchedule("WEEKLY");
	
	/**
	 * The "MANUAL" initializer never survives, because the only constructor always overwrites it
	 * with its argument.
	 */
	private String _type = "MANUAL";
	
	private ContentUpdateSchedule(String value)
	{
		_type = value;
	}
	
	public String toString()
	{
		return _type;
	}
	
	/**
	 * This overloads equals for this type rather than overriding equals(Object); it compares names
	 * and calls toString on the argument, so a null argument throws.
	 */
	public boolean equals(ContentUpdateSchedule schedule)
	{
		return _type.equals(schedule.toString());
	}

	/**
	 * Both null and unknown names give the MANUAL constant, so a bad stored value never throws
	 * here. The match is case-sensitive: "daily" becomes MANUAL, not DAILY.
	 */
	public static ContentUpdateSchedule toContentUpdateSchedule(String value)
	{
		if (value == null)
		{
			return ContentUpdateSchedule.MANUAL;
		}
		else if (ContentUpdateSchedule.MANUAL.toString().compareTo(value) == 0)
		{
			return ContentUpdateSchedule.MANUAL;
		}
		else if (ContentUpdateSchedule.ONE_MIN.toString().compareTo(value) == 0)
		{
			return ContentUpdateSchedule.ONE_MIN;
		}
		else if (ContentUpdateSchedule.TEN_MIN.toString().compareTo(value) == 0)
		{
			return ContentUpdateSchedule.TEN_MIN;
		}
		else if (ContentUpdateSchedule.THIRTY_MIN.toString().compareTo(value) == 0)
		{
			return ContentUpdateSchedule.THIRTY_MIN;
		}
		else if (ContentUpdateSchedule.ONE_HOUR.toString().compareTo(value) == 0)
		{
			return ContentUpdateSchedule.ONE_HOUR;
		}
		else if (ContentUpdateSchedule.TWO_HOURS.toString().compareTo(value) == 0)
		{
			return ContentUpdateSchedule.TWO_HOURS;
		}
		else if (ContentUpdateSchedule.FOUR_HOURS.toString().compareTo(value) == 0)
		{
			return ContentUpdateSchedule.FOUR_HOURS;
		}
		else if (ContentUpdateSchedule.EIGHT_HOURS.toString().compareTo(value) == 0)
		{
			return ContentUpdateSchedule.EIGHT_HOURS;
		}
		else if (ContentUpdateSchedule.DAILY.toString().compareTo(value) == 0)
		{
			return ContentUpdateSchedule.DAILY;
		}
		else if (ContentUpdateSchedule.WEEKLY.toString().compareTo(value) == 0)
		{
			return ContentUpdateSchedule.WEEKLY;
		}
		else
		{
			return ContentUpdateSchedule.MANUAL;
		}
	}

	/**
	 * DAILY and WEEKLY reuse the ONE_DAY and ONE_WEEK spans; for example THIRTY_MIN gives 1800000
	 * ms, while MANUAL or an unknown name gives -1.
	 */
	public long toTimerTicks()
	{
		long ticks = _manual;
		
		if (_type.compareTo(ContentUpdateSchedule.MANUAL.toString()) == 0)
		{
			ticks = _manual;
		}
		else if (_type.compareTo(ContentUpdateSchedule.ONE_MIN.toString()) == 0)
		{
			ticks = TimesInTicks.ONE_MIN;
		}
		else if (_type.compareTo(ContentUpdateSchedule.TEN_MIN.toString()) == 0)
		{
			ticks = TimesInTicks.TEN_MIN;
		}
		else if (_type.compareTo(ContentUpdateSchedule.THIRTY_MIN.toString()) == 0)
		{
			ticks = TimesInTicks.THIRTY_MIN;
		}
		else if (_type.compareTo(ContentUpdateSchedule.ONE_HOUR.toString()) == 0)
		{
			ticks = TimesInTicks.ONE_HOUR;
		}
		else if (_type.compareTo(ContentUpdateSchedule.TWO_HOURS.toString()) == 0)
		{
			ticks = TimesInTicks.TWO_HOURS;
		}
		else if (_type.compareTo(ContentUpdateSchedule.FOUR_HOURS.toString()) == 0)
		{
			ticks = TimesInTicks.FOUR_HOURS;
		}
		else if (_type.compareTo(ContentUpdateSchedule.EIGHT_HOURS.toString()) == 0)
		{
			ticks = TimesInTicks.EIGHT_HOURS;
		}
		else if (_type.compareTo(ContentUpdateSchedule.DAILY.toString()) == 0)
		{
			ticks = TimesInTicks.ONE_DAY;
		}
		else if (_type.compareTo(ContentUpdateSchedule.WEEKLY.toString()) == 0)
		{
			ticks = TimesInTicks.ONE_WEEK;
		}
		else
		{
			ticks = _manual;
		}
		
		return ticks;
	}
}
