/*
 * Defines a fixed set of content-age settings, each instance wrapping a name string such as
 * "ONE_WEEK". toContentAge turns a stored name back into a shared constant, and
 * getContentAgeInTicks turns the name into a millisecond span taken from TimesInTicks. Matching is
 * always by name string, never by identity, so a separately built instance with the same name
 * behaves like the constant. Null or unrecognized names end up as FOREVER, which yields -1 instead
 * of a span.
 */
package com.ibm.rcp.feedreader.core.internal.types;

import com.ibm.rcp.feedreader.core.internal.interfaces.IContentAge;

public class ContentAge implements IContentAge
{
	public static final ContentAge FOREVER		= new ContentAge("FOREVER");
	public static final ContentAge ONE_DAY		= new ContentAge("ONE_DAY");
	public static final ContentAge ONE_WEEK		= new ContentAge("ONE_WEEK");
	public static final ContentAge TWO_WEEKS	= new ContentAge("TWO_WEEKS");
	public static final ContentAge ONE_MONTH		= new ContentAge("ONE_MONTH");
	public static final ContentAge TWO_MONTHS	= new ContentAge("TWO_MONTHS");
	public static final ContentAge THREE_MONTHS	= new ContentAge("THREE_MONTHS");
	public static final ContentAge SIX_MONTHS	= new ContentAge("SIX_MONTHS");
	public static final ContentAge ONE_YEAR		= new ContentAge("ONE_YEAR");

	/**
	 * The name is the only state, and every comparison in this class reads it.
	 */
	private String _type = null;
	
	private ContentAge(String value)
	{
		_type = value;
	}
	
	public String toString()
	{
		return _type;
	}
	
	/**
	 * This overloads equals rather than overriding equals(Object), so collections that call
	 * equals(Object) still compare ContentAge instances by identity.
	 */
	public boolean equals(IContentAge age)
	{
		return _type.equals(age.toString());
	}

	public static ContentAge toContentAge(String value)
	{
		if (value == null)
		{
			// A null value gets a new instance named FOREVER, not the FOREVER constant itself, so
			// only equals (not ==) will match it; its tick value is still -1.
			return new ContentAge(ContentAge.FOREVER.toString());
		}
		else if (ContentAge.FOREVER.toString().compareTo(value) == 0)
		{
			return ContentAge.FOREVER;
		}
		else if (ContentAge.ONE_DAY.toString().compareTo(value) == 0)
		{
			return ContentAge.ONE_DAY;
		}
		else if (ContentAge.ONE_WEEK.toString().compareTo(value) == 0)
		{
			return ContentAge.ONE_WEEK;
		}
		else if (ContentAge.TWO_WEEKS.toString().compareTo(value) == 0)
		{
			return ContentAge.TWO_WEEKS;
		}
		else if (ContentAge.ONE_MONTH.toString().compareTo(value) == 0)
		{
			return ContentAge.ONE_MONTH;
		}
		else if (ContentAge.TWO_MONTHS.toString().compareTo(value) == 0)
		{
			return ContentAge.TWO_MONTHS;
		}
		else if (ContentAge.THREE_MONTHS.toString().compareTo(value) == 0)
		{
			return ContentAge.THREE_MONTHS;
		}
		else if (ContentAge.SIX_MONTHS.toString().compareTo(value) == 0)
		{
			return ContentAge.SIX_MONTHS;
		}
		else if (ContentAge.ONE_YEAR.toString().compareTo(value) == 0)
		{
			return ContentAge.ONE_YEAR;
		}
		else
		{
			return ContentAge.FOREVER;
		}
	}

	/**
	 * Maps the name to milliseconds; for example ONE_WEEK gives TimesInTicks.ONE_WEEK = 604800000,
	 * while FOREVER and any unknown name give -1.
	 */
	public long getContentAgeInTicks()
	{
		long ticks = -1;
		
		if (_type.compareTo(ContentAge.FOREVER.toString()) == 0)
		{
			ticks = -1;
		}
		else if (_type.compareTo(ContentAge.ONE_DAY.toString()) == 0)
		{
			ticks = TimesInTicks.ONE_DAY;
		}
		else if (_type.compareTo(ContentAge.ONE_WEEK.toString()) == 0)
		{
			ticks = TimesInTicks.ONE_WEEK;
		}
		else if (_type.compareTo(ContentAge.TWO_WEEKS.toString()) == 0)
		{
			ticks = TimesInTicks.TWO_WEEKS;
		}
		else if (_type.compareTo(ContentAge.ONE_MONTH.toString()) == 0)
		{
			ticks = TimesInTicks.ONE_MONTH;
		}
		else if (_type.compareTo(ContentAge.TWO_MONTHS.toString()) == 0)
		{
			ticks = TimesInTicks.TWO_MONTHS;
		}
		else if (_type.compareTo(ContentAge.THREE_MONTHS.toString()) == 0)
		{
			ticks = TimesInTicks.THREE_MONTHS;
		}
		else if (_type.compareTo(ContentAge.SIX_MONTHS.toString()) == 0)
		{
			ticks = TimesInTicks.SIX_MONTHS;
		}
		else if (_type.compareTo(ContentAge.ONE_YEAR.toString()) == 0)
		{
			ticks = TimesInTicks.ONE_YEAR;
		}
		else
		{
			ticks = -1;
		}
		
		return ticks;
	}
}
