package com.ibm.rcp.bizcard.aggregator;

/**
 * This is a cleanup interface for jobs.
 *
 */
public interface CleanupJob {
	/**
	 * Releases whatever the implementing job holds once its work is over.
	 */
	public void cleanup();
}
