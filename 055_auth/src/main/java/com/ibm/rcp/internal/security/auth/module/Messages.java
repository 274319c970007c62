/*
 * Holds localized error texts for the SPNEGO login code. The static block has Eclipse NLS fill
 * each public static String field from the properties bundle named by BUNDLE_NAME, matching keys
 * to field names. Because of this, a new message needs both a field and a key.
 */
package com.ibm.rcp.internal.security.auth.module;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static String BUNDLE_NAME = "com.ibm.rcp.internal.security.auth.module.messages";

	public static String PROTOCOL_ERROR;

	public static String MALFORMED_URL_ERROR;

	public static String AUTH_PROPERTY_ERROR;

	public static String SERVER_NOT_SUPPORT_ERROR;

	public static String INVALID_HTTP_RESP_ERROR;

	public static String HTTP_ERROR;

	public static String CONNECTION_ERROR;

	public static String SPNEGO_FAILED;

	public static String WIN32_LSA_ERROR;

	public static String WIN32_DOMAIN_ERROR;

	public static String WIN32_TOKEN_ERROR;

	public static String SPNEGO_NEGOTIATE_ERROR;

	public static String UNEXP_ERROR;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
