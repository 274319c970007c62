// Stand-in for com.ibm.icux.text.DateRangeFormat, an extension of ICU by its maker that no
// registry serves; only the members this program calls.
package com.ibm.icux.text;

import java.util.Date;

import com.ibm.icu.text.DateFormat;

/**
 * Formats a range of dates as "start - end" with one date format; a range within one day shows
 * that day once.
 */
public class DateRangeFormat {

	private final DateFormat _format;

	public DateRangeFormat(DateFormat format) {
		_format = format;
	}

	public String format(Date start, Date end) {
		String first = _format.format(start);
		String last = _format.format(end);
		return first.equals(last) ? first : first + " - " + last; //$NON-NLS-1$
	}
}
