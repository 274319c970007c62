package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Represents how long items should be marked as read for
 * a subscription.
 */
public interface IContentAge
{
	/**
	 * Gets the age of the
	 * content.
	 *
	 * @return newAge in ticks
	 */
	public long getContentAgeInTicks();

	/**
	 * Determines if the IContentAge objects are equal.
	 *
	 * @param ageToCompareTo IContentAge object to compare two
	 * @return whether they are equal
	 */
	boolean equals(IContentAge ageToCompareTo);
	
	/**
	 * Returns the IContentAge object as a string
	 *
	 * @return string representation of the IContentAge
	 */
	public String toString();
}
