package com.ibm.rcp.security.auth;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An HTTP cookie (RFC 2109/2965 and Netscape form) as kept by the platform's cookie store and
 * handed out by single sign-on tokens. It holds a {@link java.net.HttpCookie} for parsing,
 * matching and the header form, and remembers when it was created so that its expiry date can
 * be told.
 */
public class HttpCookie {

	private final java.net.HttpCookie cookie;

	private final long whenCreated;

	private HttpCookie(java.net.HttpCookie cookie) {
		this.cookie = cookie;
		this.whenCreated = System.currentTimeMillis();
	}

	/**
	 * Parses the value of a Set-Cookie or Set-Cookie2 header (with or without the header name).
	 * 
	 * @return the cookies of the header
	 * @throws IllegalArgumentException when the header is malformed
	 */
	public static List<HttpCookie> parse(String header) {
		List<HttpCookie> cookies = new ArrayList<HttpCookie>();
		for (java.net.HttpCookie c : java.net.HttpCookie.parse(header))
			cookies.add(new HttpCookie(c));
		return cookies;
	}

	/**
	 * @return whether the host is within the domain (RFC 2965 domain matching)
	 */
	public static boolean domainMatches(String domain, String host) {
		return java.net.HttpCookie.domainMatches(domain, host);
	}

	public String getName() {
		return cookie.getName();
	}

	public String getValue() {
		return cookie.getValue();
	}

	public boolean isHttpOnly() {
		return cookie.isHttpOnly();
	}

	public String getComment() {
		return cookie.getComment();
	}

	public String getDomain() {
		return cookie.getDomain();
	}

	public void setDomain(String domain) {
		cookie.setDomain(domain);
	}

	public String getPath() {
		return cookie.getPath();
	}

	public void setPath(String path) {
		cookie.setPath(path);
	}

	public String getPortlist() {
		return cookie.getPortlist();
	}

	public void setPortlist(String ports) {
		cookie.setPortlist(ports);
	}

	public boolean getSecure() {
		return cookie.getSecure();
	}

	public int getVersion() {
		return cookie.getVersion();
	}

	/**
	 * @return the lifetime in seconds given by the server; -1 for a session cookie
	 */
	public long getMaxAge() {
		return cookie.getMaxAge();
	}

	/**
	 * @return the date the cookie expires, or <code>null</code> for a session cookie
	 */
	public Date getExpires() {
		long maxAge = cookie.getMaxAge();
		return maxAge < 0 ? null : new Date(whenCreated + maxAge * 1000L);
	}

	public boolean hasExpired() {
		return cookie.hasExpired();
	}

	/**
	 * @return whether the expiry date has passed
	 */
	public boolean isExpired() {
		Date expires = getExpires();
		return expires != null && !expires.after(new Date());
	}

	/**
	 * Cookies are equal when name (ignoring case), domain (ignoring case) and path are equal.
	 */
	public boolean equals(Object obj) {
		return obj instanceof HttpCookie && cookie.equals(((HttpCookie) obj).cookie);
	}

	public int hashCode() {
		return cookie.hashCode();
	}

	/**
	 * @return the form of a Cookie request header, for example <code>name=value</code>, or with
	 *         its attributes for a version 1 cookie
	 */
	public String toString() {
		return cookie.toString();
	}
}
