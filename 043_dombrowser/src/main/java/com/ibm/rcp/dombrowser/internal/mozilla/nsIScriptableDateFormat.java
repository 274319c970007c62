/*
 * Wraps a native XPCOM date formatter on vtable slots 3 to 5. FormatDateTime, FormatDate and
 * FormatTime each take a locale as a char array, a selector from the constants here, and the date
 * or time parts as separate ints, returning the formatted string through an int out array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIScriptableDateFormat extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_ISCRIPTABLEDATEFORMAT_IID_STRING = "0c89efb0-1aae-11d3-9141-006008a6edf6"; //$NON-NLS-1$

	public static final nsID NS_ISCRIPTABLEDATEFORMAT_IID = new nsID(NS_ISCRIPTABLEDATEFORMAT_IID_STRING);

	// Date format selectors:
	public static final int dateFormatNone = 0;

	public static final int dateFormatLong = 1;

	public static final int dateFormatShort = 2;

	public static final int dateFormatYearMonth = 3;

	public static final int dateFormatWeekday = 4;

	// Time format selectors:
	public static final int timeFormatNone = 0;

	public static final int timeFormatSeconds = 1;

	public static final int timeFormatNoSeconds = 2;

	/**
	 * The Force24Hour selectors repeat the first two time options, each with its value plus 2:
	 * timeFormatSeconds is 1 and timeFormatSecondsForce24Hour is 3.
	 */
	public static final int timeFormatSecondsForce24Hour = 3;

	public static final int timeFormatNoSecondsForce24Hour = 4;

	public nsIScriptableDateFormat(int address) {
		super(address);
	}

	/**
	 * Date and time selectors share the values 0 to 4 and are both plain ints, so a constant from
	 * the wrong family compiles unnoticed. Only the parameter position tells them apart.
	 */
	public int FormatDateTime(char[] aLocale, int dateFormatSelector, int timeFormatSelector, int year, int month, int day, int hour, int minute, int second, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aLocale, dateFormatSelector, timeFormatSelector, year, month, day, hour, minute, second, _retval);
	}

	public int FormatDate(char[] aLocale, int dateFormatSelector, int year, int month, int day, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aLocale, dateFormatSelector, year, month, day, _retval);
	}

	public int FormatTime(char[] aLocale, int timeFormatSelector, int hour, int minute, int second, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aLocale, timeFormatSelector, hour, minute, second, _retval);
	}
}
