package com.ibm.rcp.services.os;

/**
 * The operating system refused a password change. The type is the code the system returned.
 */
public class PasswordChangeException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int type;

	public PasswordChangeException(int type) {
		super("Password change failed: " + type); //$NON-NLS-1$
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
