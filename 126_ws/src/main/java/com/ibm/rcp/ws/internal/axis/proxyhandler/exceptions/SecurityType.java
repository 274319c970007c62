package com.ibm.rcp.ws.internal.axis.proxyhandler.exceptions;

/**
 * Type for handling security exceptions
 */
public class SecurityType {

	/**
	 * user token security exception
	 */
	public static final SecurityType USERTOKEN = new SecurityType("ws.usertoken");

	
	/**
	 * LTPA security exception
	 */
	public static final SecurityType LTPA = new SecurityType("ws.ltpa");

	/**
	 *	HTTP authorization exception 
	 */
	public static final SecurityType HTTP = new SecurityType("ws.http");

	/**
	 * Secured socket layer(SSL)  security exception
	 */
	public static final SecurityType SSL_HANDSHAKE = new SecurityType("ssl.handshake");

	/**
	 * Set by SecurityFaultHandler when an https socket failure coincides with a trust store that
	 * cannot be loaded.
	 */
	public static final SecurityType SSL_INVALID_KEYSTORE = new SecurityType("ssl.invalid.keystore");
	
	/**
	 * Others
	 */
	public static final SecurityType UNKNOWN = new SecurityType("ws.others");

	/**
	 * User id or password is wrong
	 */
	public static final SecurityType LOGIN_FAIL = new SecurityType("login.fail");

	/**
	 * security type
	 */
	String type = "";

	/**
	 * further type
	 */
	SecurityType subType = null;

	/**
	 * constructor
	 * @param type
	 */
	SecurityType(String type) {
		this.type = type;
	}

	/**
	 * sub type
	 * @param type
	 */
	SecurityType(String type, SecurityType subType) {
		this(type);
		this.subType = subType;
	}
	
	/**
	 * Makes a temporary type
	 * @param type
	 * @return
	 */
	public static SecurityType makeType(SecurityType type, SecurityType subType) {
		if (type == null) return null;
		// The new type name is the full toString of type. makeType(HTTP, LOGIN_FAIL) has name
		// "ws.http" and still equals HTTP.
		return new SecurityType(type.toString(), subType);
	}

	/**
	 * Equality compares only the type name, not the sub type. hashCode follows the same name, so
	 * both can serve as map keys.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof SecurityType) {
			if (type.equals(((SecurityType) obj).type)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * hashcode, consistent with equals on the type name
	 */
	public int hashCode() {
		return type == null ? 0 : type.hashCode();
	}


	/**
	 * toString
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(type);
		// The sub type is appended with a dot, recursively: "ws.http" plus "login.fail" gives
		// "ws.http.login.fail".
		if (subType != null) {
			buf.append(".");
			buf.append(subType);
		}
		return buf.toString();
	}

	/**
	 * Gets the sub type
	 * @return
	 */
	public SecurityType getSubType() {
		return subType;
	}

	/**
	 * sets the sub type
	 * @param subType
	 */
	public void setSubType(SecurityType subType) {
		// Changes toString and getSubType but never equality or hash code.
		this.subType = subType;
	}


}
