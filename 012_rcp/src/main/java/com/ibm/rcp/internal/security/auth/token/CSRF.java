/*
 * Wraps a cookie that carries a CSRF token. The URL-encoded cookie value is decoded as UTF-8 on
 * first use and cached. Equality, hashing and toString all work on that decoded value.
 */
package com.ibm.rcp.internal.security.auth.token;

import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.security.auth.HttpCookie;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CSRF {

	private static Logger logger = Logger.getLogger(CSRF.class.getPackage().getName());
	private static final String CLASS_NAME = CSRF.class.getName();
	private HttpCookie cookie = null;
	private String value = null;

	public boolean isExpired(){
		return cookie.hasExpired();
	}
	
	public CSRF(HttpCookie cookie){
		this.cookie = cookie;
	}
	/**
	 * Decodes on the first call and stores the result in value. If cookie is null or decoding
	 * fails, value stays null, so each later call tries again and returns null.
	 */
	public String getValue(){
		if(this.value == null && cookie != null)
			try {
				this.value = URLDecoder.decode(cookie.getValue(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.logp(Level.WARNING, CLASS_NAME, "getValue", MessageAccess.csrf_decode_err,e);
			}
		return this.value;
	}	
	public String toString(){
		return getValue();
	}	
	/**
	 * Two tokens are equal when their decoded values are equal, or when both decode to null. For
	 * example, cookies holding "a%20b" and "a b" compare equal.
	 */
	public boolean equals(final Object object) {
		if (object instanceof CSRF) {
			final String myValue = this.getValue();
			final String otherValue = ((CSRF) object).getValue();
			if (myValue != null)
				return myValue.equals(otherValue);
			else// we know they both can't be non-null
				if (myValue == otherValue)
					return true;
		}
		return false;
	}

	public int hashCode() {
		return this.getValue() == null ? 0: this.getValue().hashCode();
	}
	
}
