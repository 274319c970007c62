package com.ibm.rcp.services.os;

/**
 * A native application could not be launched. The type is the launch status code (-1 unknown
 * error, -2 command not found, -3 not executable, -4 access denied, -5 out of memory).
 */
public class NativeLaunchException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int type;

	public NativeLaunchException(int type, String message) {
		super(message);
		this.type = type;
	}

	public NativeLaunchException(int type, String message, Throwable cause) {
		super(message, cause);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
