// Stand-in for com.ibm.csi.types.CalendarDesign of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import java.util.TimeZone;

/**
 * The design of a calendar folder: work days and hours, time slots, time zones and a secondary
 * calendar.
 */
public class CalendarDesign extends FolderDesign {

	private int[] _workDays;

	private int _timeSlotInterval;

	private int _startOfDay;

	private int _endOfDay;

	private CalendarType _secondaryCalendarType;

	private TimeZone _altTimeZone;

	private String _altTimeZoneLabel;

	private String _timeZoneLabel;

	/**
	 * @return the work days, as Calendar day-of-week numbers
	 */
	public int[] getWorkDays() {
		return _workDays;
	}

	/**
	 * @return minutes per time slot
	 */
	public int getTimeSlotInterval() {
		return _timeSlotInterval;
	}

	/**
	 * @return minutes after midnight when the work day starts
	 */
	public int getStartOfDay() {
		return _startOfDay;
	}

	/**
	 * @return minutes after midnight when the work day ends
	 */
	public int getEndOfDay() {
		return _endOfDay;
	}

	public CalendarType getSecondaryCalendarType() {
		return _secondaryCalendarType;
	}

	public TimeZone getAltTimeZone() {
		return _altTimeZone;
	}

	public String getAltTimeZoneLabel() {
		return _altTimeZoneLabel;
	}

	public String getTimeZoneLabel() {
		return _timeZoneLabel;
	}
}
