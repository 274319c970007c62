// Stand-in for the text-analytics runtime's message log (com.ibm.avatar.logging.Log), which no registry serves: only the members the program calls.
package com.ibm.avatar.logging;

public class Log {
	private static boolean enabled = true;

	/** Turns off every kind of runtime message. */
	public static void disableAllMsgTypes() {
		enabled = false;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
