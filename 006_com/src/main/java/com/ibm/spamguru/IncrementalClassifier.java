package com.ibm.spamguru;

import java.util.HashMap;

/**
 * Interface used for classifying bodies and attachments of messages
 * in parts.
 * Using this framework, a filter supplies method calls allowing it
 * to obtain segments of messages as they come available.
 *
 */
public interface IncrementalClassifier
{	/**
	 * invoked to begin classification of a message.
	 *
	 * @param context additional info, in HashMap
	 */
	public IncrementalClassifyResponse startClassification(HashMap context);

	/**
	 * called to set the message headers.
	 *
	 * @param buf buffer
	 * @param ioffset offset of headers
	 * @param ilength length of headers
	 */
	public IncrementalClassifyResponse classifyHeaders(byte[] buf, int ioffset, int ilength);

	/**
	 * called to pass in a segment of a message body for classification.
	 *
	 * @param buf buffer of buffered message segment
	 * @param ioffset offset of the specified message segment
	 * @param ilength length of the specified message segment
	 */
	public IncrementalClassifyResponse classifyBodySegment(byte[] buf, int ioffset, int ilength);

	/**
	 * called to indicate that no more message segments will arrive.
	 *
     * @param reason one of the ICREASON_ constants
     */
    public IncrementalClassifyResponse stopClassification(int reason);

	 /****************************
	  * context dictionary
	  ****************************/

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
	  * This value differs from IncrementalVoteHandler's "FORUSER", so context maps built for one
	  * interface are not interchangeable with the other for this key.
	  */
	 public static final String ICCONTEXTKEY_FORUSERS = "FORUSERS";

	 /**
	   * indicates that the sender or recipient of the message is
	   * the global learning user.
	   */
    public static final String ICCONTEXTVAL_GLOBALUSER = "global-learning";

    /**
     * Context key whose value may be ICCONTEXTVAL_VIRUSACTION_REMOVE.
     */
    public static final String ICCONTEXTKEY_VIRUSACTION = "SGVIRUSACTION";

    /** 
     * indicates that the MTA intends to remove
     * the viral content
     */
    public static final String ICCONTEXTVAL_VIRUSACTION_REMOVE = "SGVIRUSACTION_REMOVE";


	 /**
	  * Context key under which an earlier SpamGuru tracker ID is passed in.
	  */
	 public static final String ICCONTEXTKEY_OLDSGTRACKERID = "OLDSGTRACKERID";

	 /**
	  * Context key under which the SMTP tracker ID is passed in.
	  */
	 public static final String ICCONTEXTKEY_SMTPTRACKERID = "SMTPTRACKERID";

	 /* ****************** REASON CONSTANTS */
	 public static final int ICREASON_ENDOFMESSAGE = 1;
	 /**
	  * These values are passed to stopClassification. They equal the matching IVREASON_ values in
	  * IncrementalVoteHandler.
	  */
	 public static final int ICREASON_PARTIALMESSAGE = 2;

	 /**
	  * signal from the MTA that we can "just use the previous cached value".
	  */
	 public static final int ICREASON_USECACHED = 3;
}
