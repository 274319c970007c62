package com.ibm.rcp.feedreader.core.internal.interfaces;

import com.ibm.rcp.feedreader.core.internal.types.ContentUpdateSchedule;

/**
 * Representation of a content update schedule for display to the user
 * of the API.
 */
public interface IContentUpdateSchedule
{
	/**
	 * Gets the content update schedule in
	 * timer ticks.
	 *
	 * @return The content update schedule in
	 * timer ticks.
	 */
	public long toTimerTicks();
	
	/**
	 * Determines whether the two schedules are the same.
	 *
	 * @param schedule the schedule object to compare with
	 * 
	 * @return whether the two schedules are equal.
	  */
	public boolean equals(ContentUpdateSchedule schedule);
}
