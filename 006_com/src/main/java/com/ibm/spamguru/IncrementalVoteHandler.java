package com.ibm.spamguru;

import java.util.HashMap;

/**
 * Interface used for voting on messages in parts.
 */
public interface IncrementalVoteHandler
{
    /**
     * invoked to begin a vote on a message
     *
     * @param map additional context info
     */
    IncrementalVoteResponse startVote(HashMap map);

    /**
     * Passes the message headers as a slice of buffer, in the same way as
     * IncrementalClassifier.classifyHeaders.
     */
    IncrementalVoteResponse voteHeaders(byte[] buffer, int offset, int length);
    /**
     * May be called repeatedly, once per segment, before stopVote.
     */
    IncrementalVoteResponse voteBodySegment(byte[] buffer, int offset, int length);
    /**
     * @param reason one of the IVREASON_ constants
     */
    IncrementalVoteResponse stopVote(int reason);

    /********** CONSTANTS **********/
	 /** mostly mirrors the keys of IncrementalClassifier */

	 /**
	  * context key indicating the SMTP HELO
	  */
	 public static final String ICCONTEXTKEY_SMTPHELO = "SMTPHELO";

	 /**
	  * context key optionally indicating the IP address of the SMTP connection
	  */ 
	 public static final String ICCONTEXTKEY_SMTPIPADDR = "SMTPIPADDR";

	 /**
	  * context key indicating the "From" address of the envelope.
	  */ 
	 public static final String ICCONTEXTKEY_SMTPMAILFROM = "SMTPMAILFROM";

	 /**
	  * context key indicating the RCPT TO set
	  */ 
	 public static final String ICCONTEXTKEY_SMTPRECIPIENTS = "SMTPRECIPIENTS";

	 /**
	   * context key indicating the "direction" of the email.
	   */
	 public static final String ICCONTEXTKEY_DIRECTION = "DIRECTION";

	 /**
	  * context value indicating inbound email for context key
	  * "DIRECTION".
	   */
	 public static final String ICCONTEXTVAL_DIRECTION_INCOMING = "INCOMING";

	 /**
	   * context value indicating outbound email for context key
	   * "DIRECTION".
   	 */
	 public static final String ICCONTEXTVAL_DIRECTION_OUTGOING = "OUTGOING";

	 /**
	  * Singular "FORUSER" here, unlike "FORUSERS" in IncrementalClassifier.
	  */
	 public static final String ICCONTEXTKEY_FORUSERS = "FORUSER";

	 /**
	   * indicates that the sender or recipient of the message is
	   * the global learning user.
	   */
    public static final String ICCONTEXTVAL_GLOBALUSER = "global-learning";


	 /**
	  * Context key with no counterpart in IncrementalClassifier.
	  */
	 public static final String ICCONTEXTKEY_FORALIAS = "FORALIAS";


	 /**
	  * Same string as the classifier key, so the same context entry serves both.
	  */
	 public static final String ICCONTEXTKEY_OLDSGTRACKERID = "OLDSGTRACKERID";

	 public static final String ICCONTEXTKEY_SMTPTRACKERID = "SMTPTRACKERID";

	 /* ****************** REASON CONSTANTS */
	 public static final int IVREASON_ENDOFMESSAGE = 1;
	 /**
	  * The IVREASON_ values are numerically equal to the ICREASON_ values.
	  */
	 public static final int IVREASON_PARTIALMESSAGE = 2;

	 /**
	  * signal from the MTA that we can "just use the previous cached value".
	  */
	 public static final int IVREASON_USECACHED = 3;
}
