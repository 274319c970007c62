package com.ibm.watson.mailguru;

/**
*  many classes are involved in basic communications.
*  in particular: server, local/networktransport,
*   and remote/networktransport.
*/
public class MGServerConstants
{
	/**
	 * Both content-length statuses share one text, so a client cannot tell too large from too
	 * small by status alone.
	 */
	public static final String STATUS_INVALIDCONTENTLENGTH_TOOLARGE
		="21 Invalid content-length";
	public static final String STATUS_INVALIDCONTENTLENGTH_TOOSMALL
		="21 Invalid content-length";
	public static final String STATUS_BUSY
		="41 Busy";
	public static final String STATUS_PREMATURE_TERMINATION=
		"10 Connection Terminated Prematurely";
	public static final String STATUS_BAD_COMMAND_FORMAT=
		"11 Improperly formated command line";
	public static final String STATUS_UNSUPPORTED_COMMAND=
		"12 Unsupported command";
	public static final String STATUS_EXCESSIVELY_LONG_HEADER=
		"17 Protocol Error: header too long";
	public static final String STATUS_SERVER_ERROR=
		"13 Server Error";
	public static final String STATUS_SERVER_WRITE_ERROR=
		"13 Server Error: unable to write file";
	public static final String STATUS_NOT_AUTHORIZED=
		"22 Not Authorized";
	public static final String STATUS_PREMATURE_DISCONNECT=
		"31 Premature disconnect";
	public static final String STATUS_SERVER_TIMEOUT=
		"32 Server timed out waiting for data";

	/**
	 * These come back as doubles, and getHumanStatus compares them with ==, so only exactly these
	 * values match.
	 */
	public static final double ERROR_SERV_ALREADY_VOTED_SPAM = 1234.11;
	public static final double ERROR_SERV_ALREADY_VOTED_WHITE = -1234.11;
	
	// EXTRA
	public static final String STATUS_EX_OK="0 EX_OK";
	/**
	 * Unlike the other statuses, this one carries its own CRLF.
	 */
	public static final String STATUS_EX2_OK="0 OK\r\n";
        public static final String STATUS_OK="200 OK";

	//look out for default hardcodings:
	// client->serverlist(PORT_DEFAULT_LEARNING_SERVER)
	public static final int PORT_DEFAULT_LEARNING_SERVER=7793;	
	public static final int PORT_DEFAULT_CLASSIFIER_SERVER=7763;	

	/**
	* @param flReturnValue value from server
	* @return a human readable string, or null if the value is not a known status.
	*/
	public static String getHumanStatus(double flReturnValue)
	{
		   if(flReturnValue == ERROR_SERV_ALREADY_VOTED_WHITE){
			return "Already Voted White";
		   }else if(flReturnValue == ERROR_SERV_ALREADY_VOTED_SPAM){
			return "Already Voted Spam";
		   }else{
			// Any other value, including a normal result, gives null.
			return null;
		}
	}


}
