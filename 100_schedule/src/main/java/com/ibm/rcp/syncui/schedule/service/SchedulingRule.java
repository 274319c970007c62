package com.ibm.rcp.syncui.schedule.service;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used for the contained rules on which the SyncScheduler operates.
 */
public class SchedulingRule {

	// Class name and package name for logging
	private static final String CLASS_NAME = SchedulingRule.class.getName();

	private static final String PKG = SchedulingRule.class.getPackage().getName();

	private static Logger logger = Logger.getLogger(PKG);

	/* daily from time */
	protected int from = 0; // hour in 24-hour time

	/* daily to time */
	protected int to = 0; // hour in 24-hour time

	/* repeat interval in minutes */
	protected int repeat = 0; // minutes

	/** days to include in the schedule, indexed from Sunday = 0 to Saturday = 6. */
	protected BitSet days = new BitSet(7);

	/**
	 * 60 s × 1000 ms per minute.
	 */
	public static final int MINUTES_TO_MILISECS_MULTIPLIER = 60000;

	/**
	 * Constructs a new scheduling rule from the provided values
	 * 
	 * @param from
	 *            first daily hour to schedule
	 * @param to
	 *            last daily hour to schedule
	 * @param repeat
	 *            number of minutes to repeat schedule
	 * @param days
	 *            the days of the week to schedule, indexed from Sunday = 0 to Saturday = 6
	 */
	public SchedulingRule(int from, int to, int repeat, BitSet days) {
		if (logger.isLoggable(Level.FINER)) {
			StringBuffer args = new StringBuffer();
			args.append("From = ").append(from); //$NON-NLS-1$
			args.append(", To = ").append(to); //$NON-NLS-1$
			args.append(", repeat = ").append(repeat); //$NON-NLS-1$
			args.append(", Days = ").append(days.toString()); //$NON-NLS-1$
			logger.entering(CLASS_NAME, "<constructor>", args.toString());
		}

		this.from = from;
		this.to = to;
		this.repeat = repeat;
		// The BitSet is kept by reference, so later changes by the caller change this rule.
		this.days = days;
		logger.exiting(CLASS_NAME, "<constructor>");
	}

	/**
	 * @param lastSyncTime
	 *            the time of the last sync
	 * @return The next scheduled sync time - possibly NULL if no day is enabled
	 */

	public Date getNextScheduledTime(Date lastSyncTime) {
		logger.entering(CLASS_NAME, "getNextScheduledTime", lastSyncTime);
		// Define variables mostly used in execution
		Date nextDate = null;

		// Basic test that lastSyncTime is not after last window
		// if it is - get the next start time (next valid time)

		Date lastTime;
		Date firstTime;
		Date nextTime;

		lastTime = lastSyncTime;

		/* What day of the week is that? */
		// TODO Handle timezone changes in schedules..
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(lastTime);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7. Subtracting 1 matches the days indices.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 0 - 6, not 1-7

		// Move to the daily start hour
		calendar.set(Calendar.HOUR_OF_DAY, from);
		// Seconds and milliseconds are not cleared, so firstTime keeps those of lastSyncTime.
		calendar.set(Calendar.MINUTE, 0);
		firstTime = calendar.getTime();

		// Advance to the end of the daily window
		int advance = 1;
		if (from < to) {
			advance = to - from;
		} else {
			// With from 9 and to 17, the advance is 8 hours. With from 22 and to 6 it is 24 - 22 +
			// 6 = 8, ending the next day. When from equals to, it is 24.
			advance = 24 - from + to;
		}
		calendar.add(Calendar.HOUR_OF_DAY, advance);

		// Advance to the end of the minute.
		calendar.add(Calendar.SECOND, 59);
		calendar.add(Calendar.MILLISECOND, 999);

		nextTime = calendar.getTime();

		// An overnight window that began the previous day may still be open before today's start,
		// whether or not today is enabled.
		Calendar prevEnd = Calendar.getInstance();
		prevEnd.setTime(nextTime);
		prevEnd.add(Calendar.DATE, -1);
		long prevRepeatMilis = repeat * MINUTES_TO_MILISECS_MULTIPLIER;
		if (!lastTime.after(firstTime) && from >= to && days.get((dayOfWeek + 6) % 7) && prevRepeatMilis > 0
				&& lastTime.getTime() + prevRepeatMilis <= prevEnd.getTimeInMillis()) {
			nextDate = new Date(lastTime.getTime() + prevRepeatMilis);
		} else if (days.get(dayOfWeek)) { // valid day
			// if the last sync time is after firstTime, then get the next
			// interval in the series

			if (lastTime.after(firstTime)) {
				// ... then it may be inside the window; check that it is
				// not past the end of the window
				if (lastTime.before(nextTime)) {
					// within window - get next repeat time
					long dateTime = lastTime.getTime();
					long toTime = nextTime.getTime();
					// This is multiplied as int before widening, so a repeat above 35791 minutes
					// overflows.
					long repeatMilis = repeat * MINUTES_TO_MILISECS_MULTIPLIER;
					long nextTimeMillis = dateTime + repeatMilis;

					// move past the end of the window if the nextTime ==
					// lastTime (to prevent possibility of rapid, repeating
					// syncs)
					if (nextTimeMillis == dateTime) {
						nextTimeMillis = toTime + 1;
					}

					// For example, last sync 16:45 with repeat 30 gives 17:15, which is past a
					// window ending at 17. The start of the next enabled day is used instead.
					if (nextTimeMillis > toTime) {
						// past the end of the window
						nextDate = getNextValidTime(firstTime);
					} else {
						nextTime.setTime(nextTimeMillis);
						nextDate = nextTime;
					}
				} else { // outside of the window - get the next valid
					// time,
					// and set to the start time for that day
					nextDate = getNextValidTime(firstTime);
				}
			} else { // else we are not yet in that window - wind it out
				// Before today's start, the next sync is today's start.
				nextDate = firstTime;
			}
		} else {
			// On a day that is not enabled, the next sync is the start of the next enabled day.
			nextDate = getNextValidTime(firstTime);
		}

		logger.exiting(CLASS_NAME, "getNextScheduledTime", nextDate);
		return nextDate;

	}

	/**
	 * @param lastTime
	 *            the start time of the current day's window
	 * @return the same time on the next enabled day, or null if no day is enabled
	 */
	private Date getNextValidTime(Date lastTime) {
		logger.entering(CLASS_NAME, "getNextValidTime", lastTime);
		Date date = null;

		// With no day enabled the result is null, and so is the scheduled time built from it.
		if (!days.isEmpty()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(lastTime);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 0..6,
			// not 1..7
			int thisDay = dayOfWeek;
			int daysAdvance = 0;

			/* Search for a later active day, up to the same day next week */
			for (thisDay++; thisDay <= dayOfWeek + 7; thisDay++) {
				daysAdvance++;
				if (days.get(thisDay % 7))
					break; // found one
			}
			// Adding DATE keeps the local hour, so the window start stays at the same wall-clock
			// time across daylight-saving changes.
			calendar.add(Calendar.DATE, daysAdvance);

			date = calendar.getTime();
		} else
			logger.logp(Level.FINER, CLASS_NAME, "getNextValidTime", "Days contains no enabled days"); //$NON-NLS-1$

		logger.exiting(CLASS_NAME, "getNextValidTime", date);
		return date;
	}

}
