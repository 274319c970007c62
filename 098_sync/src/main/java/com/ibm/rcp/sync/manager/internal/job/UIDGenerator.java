package com.ibm.rcp.sync.manager.internal.job;

/**
 * UIDGenerator is a singleton used to generate unique IDs (for SyncJob Ids).
 */
public class UIDGenerator {

	/**
	 * An instance of itself, for the singleton pattern.
	 */
	private static UIDGenerator instance = null;
	/**
	 *  The last generated id.
	 */
	private static long jobIdCounter = 0;
	
	/**
	 * The private constructor used by the singleton pattern.
	 */
	private UIDGenerator() {
		// The counter is static, so this resets it for the whole class, and the first generated id
		// is "1".
		jobIdCounter = 0;
	}
	
	/**
	 * Retrieve the singleton for the UIDGenerator.
	 * @return An instance of UIDGenerator
	 */
	public static synchronized UIDGenerator getInstance() {
		if ( instance == null ) {
			instance = new UIDGenerator();
		}
		return instance;
	}

	/**
	 * Generate a unique ID.
	 * Increment counter (and rollover to 0 past the max for long)
	 * @return The next id
	 */
	public synchronized String generateUid() {
		// After Long.MAX_VALUE the counter wraps to 0 instead of overflowing to a negative value.
		// For example, "9223372036854775807" is followed by "0".
		if (jobIdCounter == Long.MAX_VALUE) {
			jobIdCounter = 0;
		} 
		else {
			jobIdCounter++;
		}
		return String.valueOf(jobIdCounter);
	}
}
