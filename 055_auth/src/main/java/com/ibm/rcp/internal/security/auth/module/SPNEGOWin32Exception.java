/*
 * A checked failure type that the native SPNEGO calls declare; it carries only a message.
 */
package com.ibm.rcp.internal.security.auth.module;

public class SPNEGOWin32Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public SPNEGOWin32Exception(String msg) {
		super(msg);
	}
}
