/*
 * Contract for filtering content text, with two named mode constants for the mode argument.
 */
package com.ibm.rcp.internal.security.auth.acf;

public interface ActiveContentFilter {

	public static final long ACF_MODE_DEFAULT	= 0;
	public static final long ACF_MODE_NOREMOTE	= 0xa0;

	public String filter(String content, long mode);

}
