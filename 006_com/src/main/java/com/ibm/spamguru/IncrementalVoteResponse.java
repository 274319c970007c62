package com.ibm.spamguru;

import java.util.HashMap;

/**
 * Return value from incremental vote handler (see interface IncrementalVoteHandler)
 *
 */
public interface IncrementalVoteResponse
{
    /* ****** ERROR CODES ****** */
    
    
	/**
	 * used to indicate successful completion of vote process
     * (getErrorCode)
	 */
	public static final int ERRORVAL_OKDONE = 0;

	/**
	 * used to indicate no error, during some incremental steps
     * (getErrorCode)
	 */
	public static final int ERRORVAL_CONTINUE = 5;

	/**
	 * used to indicate errors for which a retry makes little sense.
     * (getErrorCode)
	 */
	public static final int ERRORVAL_PERMANENTSERVERERROR = 2;

	/**
	 * used to indicate server error conditions such as "unable to reach remote
	 * server" or "bad response header".
     * (getErrorCode)
	 */
	public static final int ERRORVAL_SERVERERROR = 6;

	/**
	 * used to indicate oversized messages.
     * (getErrorCode)
	 */
	public static final int ERRORVAL_TOOLARGE = 3;

	/**
	 * used to indicate that connection to the remote service
	 * was not successfully completed.
     * (getErrorCode)
	 */
	public static final int ERRORVAL_CONNECTIONERROR = 4;

	/**
	 * code used when "use cached" was specified in the request
     * (getErrorCode)
	 */
	public static final int ERRORVAL_NONECACHED = 1;

    /**
     * the response error code reported by the incremental vote call.
     */
    public int getErrorCode();

    /**
     * get the SG tracker IDs, attached to the keyed result
     * @see IncrementalVoteHandler for keys
     */
    public HashMap getSGTrackerID(String key);

    /**
     * get keyed response
     */
    public String getKeyedResponse(String key);
}
