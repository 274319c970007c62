/*
 * Carries a numeric error code, such as the ERR_ constants, a message and a wrapped exception;
 * toString appends the message to the default text.
 */
package com.ibm.spamguru.database.vvdbm;

public class VvdbmException extends Exception {
	
	public static final int ERR_INVALIDFILEFORMAT = 1;

	public static final int ERR_INVALIDFILEFORMATVERSION = 2;

	public static final int ERR_TOOFULL = 3;

	public int id;

	public String msg;

	public Exception exc;

	protected VvdbmException(int aId, String aMsg, Exception aExc) {
		// With no message passed, getMessage stays null; the text is only in msg.
		super();
		this.id = aId;
		this.msg = aMsg;
		this.exc = aExc;
	}
	
	public String toString() {
		return super.toString() + " " + this.msg;		
	}
}
