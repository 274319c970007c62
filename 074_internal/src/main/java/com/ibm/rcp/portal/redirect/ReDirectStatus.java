/*
 * Carries a handler's result code plus an optional redirect URL and reason. The two shared
 * constants cover the code-only OK and NOT_HANDLED answers, and equality looks only at the code.
 */
package com.ibm.rcp.portal.redirect;

import java.net.URL;

/**
 * The answer of a {@link ReDirectHandler}: a result code, and for REDIRECT the URL to open
 * instead, for FAILED the reason.
 */
public class ReDirectStatus {

	public static final int OK = 0;

	public static final int NOT_HANDLED = 1;

	public static final int REDIRECT = 2;

	public static final int FAILED = 3;

	public static final ReDirectStatus OK_STATUS = new ReDirectStatus(OK);

	public static final ReDirectStatus NOT_HANDLED_STATUS = new ReDirectStatus(NOT_HANDLED);

	private final int result;

	private final URL redirectUrl;

	private final String reason;

	public ReDirectStatus(int result) {
		this(result, null, null);
	}

	public ReDirectStatus(int result, URL redirectUrl, String reason) {
		this.result = result;
		this.redirectUrl = redirectUrl;
		this.reason = reason;
	}

	public int getResult() {
		return result;
	}

	public boolean isOK() {
		return result == OK;
	}

	public URL getRedirectUrl() {
		return redirectUrl;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * Compares the result code alone, so a REDIRECT to one URL equals a REDIRECT to any other;
	 * hashCode returns that same code to stay consistent with this.
	 */
	public boolean equals(Object other) {
		return other instanceof ReDirectStatus && ((ReDirectStatus) other).result == result;
	}

	public int hashCode() {
		return result;
	}
}
