package com.ibm.spamguru;

import com.ibm.spamguru.mime.EmailRecipient;
import com.ibm.spamguru.mime.InternetEmailRecipient;

import java.io.Serializable;
import java.util.Arrays;

/**
 *
 * This class represents the message ID used by SpamGuru to identify
 * a message.<p>
 *
 * Format is: <br>
 *   H(-host (hex)-)(-port (hex)-)_T(--seconds since epoch (hex)--)_R(-resolve (hex)-)_U(--user id (hex)--) <br>
 *   where the "resolver" is a counter that is reset to a base value at the beginning of each second,<br>
 *   and the user is a value provided as input to the ID generator.
 *
 */
public class EmailTrackerID implements Serializable
{ private static final long serialVersionUID = -8208804206906667423L;
	
	/**
	 * Equality and hashing use only these bytes, never the parsed fields.
	 */
	private byte[] messageID;
	private int hash = 0;
	
	private boolean boolParsed = false; /* set to true if successfully parsed */
	private long hostid = 0; /* host address mapped to a long */
	private int time;
	private int resolve;
	private int userid;
	private int port;

	public static EmailRecipient RECIPIENT_NONE = new InternetEmailRecipient();
	
	public EmailTrackerID(String s) {
		messageID = s.getBytes();
		
		int indexT, indexR, indexU;
		
		// Parsing needs "_R" exactly 10 characters after "_T" and "_U" exactly 6 after "_R", that
		// is 8 hex time digits and 4 hex resolve digits. Any other shape leaves the ID unparsed,
		// though it still works as a string key.
		if (s != null && s.startsWith("H")
		 && (indexT = s.indexOf("_T")) > 2
		 && (indexR = s.indexOf("_R", indexT)) == (indexT+10)
		 && (indexU = s.indexOf("_U", indexR)) == (indexR + 6)) {
			try {
				// The host is always the 8 hex digits after 'H'. When "_T" sits at index 13, the
				// next 4 digits are the port.
				hostid = Long.parseLong(s.substring(1, 9), 16);
				time = Integer.parseInt(s.substring(indexT+2, indexR), 16);
				resolve = Integer.parseInt(s.substring(indexR+2, indexU), 16);
				userid = Integer.parseInt(s.substring(indexU+2), 16);
				// the port is only present when the host part is followed by 4 more hex digits
				if(indexT == 13)
				  port = Integer.parseInt(s.substring(9, 13), 16);
				else
					port = -1;
				boolParsed = true;
			} catch (NumberFormatException e) {
				// A bad hex field leaves boolParsed false, even if earlier fields were already
				// assigned.
				System.err.println("Warning: could not parse message id '" + s + "': " + e.getMessage());
			}
		}
		else boolParsed = false;
	}
	
	/**
	 * dummy is ignored. Each field is zero-padded and cut to its low hex digits, so resolve
	 * 0x12345 is written as "2345" and port -1 as "ffff", while the field keeps the full value.
	 */
	protected EmailTrackerID(long hostid, int port, int time, int resolve, int userid, int dummy)
	{ String s = "";
		
		String hostStr = "000000000000000000" + Long.toHexString(hostid);
		s += "H" + hostStr.substring(hostStr.length() - 8);
		
		// add on tcp port
		String portStr = "000000000000000000" + Integer.toHexString(port);
		s += portStr.substring(portStr.length() - 4);
		
		String timeStr = "0000000000" + Integer.toHexString(time);
		s += "_T" + timeStr.substring(timeStr.length() - 8);
		
		String resolveStr = "0000000000" + Integer.toHexString(resolve);
		s += "_R" + resolveStr.substring(resolveStr.length() - 4);
		
		String useridStr = "0000000000" + Integer.toHexString(userid);
		s += "_U" + useridStr.substring(useridStr.length() - 8);
		
		messageID = s.getBytes();
		
		this.hostid = hostid;
		this.time = time;
		this.resolve = resolve;
		this.userid = userid;
		this.port = port;
		boolParsed = true;

	}
	
	public EmailTrackerID copyWithNewUser(int userid) {
		// An unparsed ID has no fields to rebuild, so it is returned unchanged.
		if(!boolParsed) return this;
		return new EmailTrackerID(hostid,
								  port,
								  time,
								  resolve,
								  userid,
								  0);
	}
	
	EmailRecipient getRecipient() {
		if(!boolParsed) return null;
		return new InternetEmailRecipient(userid, null);
	}
	
	/**
	 * get the full tracker string
	 *
	 */
	public String getFullString() {
		return new String(messageID);
	}
	
	/**
	 * get a numeric guide to the allocating host of this message
	 *
	 * @return a long representing the hostid, or 0 if unknown
	 */
	
	public long getAllocatingHostIDNumber() {
		if(!boolParsed) return 0;
		return hostid;
	}
	
	public long getResolve() {
		if(!boolParsed) throw (new RuntimeException("no concept of host in unparsed msgid"));
		return resolve;
	}
	
	public long getResolveBase() {
		if(!boolParsed) throw (new RuntimeException("no concept of host in unparsed msgid"));
		// For a non-negative resolve this is its value mod 4. A factory using an increment of 4
		// keeps this equal to its base within a second.
		return resolve % 4;
	}
	
	
	public boolean equals(Object o) {
		if(o instanceof EmailTrackerID) return equals((EmailTrackerID) o);
		else return false;
	}
	
	public boolean equals(EmailTrackerID t) {
		return Arrays.equals(messageID, t.messageID);
	}
	
	public int hashCode() {
		// 0 means "not yet computed", so a string whose hash is 0 is rehashed on every call.
		if(hash == 0) hash = (new String(messageID)).hashCode();
		return hash;
	}
	
	public String toString() {
		return new String(messageID);
	}
}
