package com.ibm.spamguru;

/**
 * Common interface shared by all email tracker ID factories.
 *
 */
public interface EmailTrackerIDFactoryInterface
{	/**
	 * get next ID
	 *
	 * @param userid indicates the userid to use
	 */
	EmailTrackerID next(int userid);
}
