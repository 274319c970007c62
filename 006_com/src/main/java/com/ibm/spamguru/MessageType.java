/*
 * Maps the protocol words PUTBAD and PUTGOOD, ignoring case, to SPAM and WHITE; anything else,
 * including null, parses as UNKNOWN.
 */
package com.ibm.spamguru;

public final class MessageType {

	// Bad / spam message
	public static final int SPAM = 0;
	private static final String SPAM_STRING = "PUTBAD";

	// Good / legitimate message
	public static final int WHITE = 1;
	private static final String WHITE_STRING = "PUTGOOD";

	// Unknown / undefined
	public static final int UNKNOWN = -1;

	public static int parseMessageType(String msg_type_str) {
		if (null == msg_type_str)
			return UNKNOWN;
		else if (msg_type_str.equalsIgnoreCase(SPAM_STRING))
			return SPAM;
		else if (msg_type_str.equalsIgnoreCase(WHITE_STRING))
			return WHITE;
		else
			return UNKNOWN;
	}
	
	/**
	 * Unlike parseMessageType, a null argument throws NullPointerException.
	 */
	public static boolean isSpam(String msg_type_str) {
		return msg_type_str.equalsIgnoreCase(SPAM_STRING);
	}
}
