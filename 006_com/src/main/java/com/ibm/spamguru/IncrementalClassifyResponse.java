package com.ibm.spamguru;

import java.util.HashMap;
import java.util.List;

/**
 * Return value from incremental classifier (see interface IncrementalClassifier)
 *
 *
 */
public interface IncrementalClassifyResponse
{   /* ****** ERROR CODES ****** */
    
    
	/**
	 * used to indicate successful completion of classification process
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
	 * used to indicate that connection to the remote classifier service
	 * was not successfully completed.
     * (getErrorCode)
	 */
	public static final int ERRORVAL_CONNECTIONERROR = 4;

	/**
	 * code used when "use cached" was specified in the request to the classifier
     * (getErrorCode)
	 */
	public static final int ERRORVAL_NONECACHED = 1;

    /**
     * used to indicate that the attachment needs to be split.
     * (getErrorCode)
     */
    public static final int ERRORVAL_SPLITNEEDED = 7;
	 
	 /* ****** VIRAL ACTION CODES ****** */
	 /**
	  * unspecified viral action
     * (getViralActionCode)
	  */
	 public static final int ERRORVAL_VIRUSUNANALYZED = 0;

	 /**
	  * indicates that the virus was removed
      * (getViralActionCode)
	  */
	 public static final int ERRORVAL_VIRUSREMOVED = 1;

	 /**
	  * indicates attachments containing viruses could not be
	  * removed.
     * (getViralActionCode)
	  */
     public static final int ERRORVAL_VIRUSUNREMOVABLE = 2;

    /* ****** POLICY ACTION CODES ****** */
    /**
     * indicates no action taken for policy reasons.
     * (getPolicyActionCode)
     */
    public static final int ERRORVAL_POLICYNOACTION = 0;

    /**
     * (getPolicyActionCode)
     */
    public static final int ERRORVAL_POLICYMODIFIEDNOTE = 1;

    /**
     * (getPolicyActionCode)
     */
    public static final int ERRORVAL_POLICYDELETENOTE = 2;
    
    /**
     * the response error code reported by the classify incremental call.
     */
    public int getErrorCode();
    
    /**
     * viral response action code
     *
     */
    public int getViralActionCode();

    /**
     * the viral "score"
     *
     */
     public int getViralScore();

    /**
     * the viral response description (if specified)
     *
     */
    public String getViralDescription();

    /**
     * get the user IDs
     */
    public List getPersonalIDs();

    /**
     * get the spam scores, attached to the keyed result
     */
    public HashMap getSpamScore(String direction);

    /**
     * get the SG tracker IDs, attached to the keyed result
     */
    public HashMap getSGTrackerID(String direction);

    /**
     * policy action
     * (set of constants above for API)
     */
    public int getPolicyActionCode();

    /**
     * policy message description
     */
    public String getPolicyDescription();

    /**
     * agent string
     */
    public String getAgentString();

    /**
     * if non-null, there's a new email bytes
     */
    public byte[] getNewNoteBytes();

    /**
     * get keyed response
     */
    public String getKeyedResponse(String direction);
}
