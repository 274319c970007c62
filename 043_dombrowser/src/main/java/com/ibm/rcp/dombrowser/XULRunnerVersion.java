/*
 * Exposes fixed major, minor and minimal version numbers through static getters, while the support
 * check accepts any triple without comparing it to them.
 */
package com.ibm.rcp.dombrowser;

public class XULRunnerVersion 
{
	static final int MAJOR_DOM = 1;
	static final int MINOR_DOM = 9;
	static final int MINIMAL_DOM = 1;
	static final int LAST_DOM = 0;
	private XULRunnerVersion() {
	}
	
	public static int getMajor() {
		return MAJOR_DOM;
	}
	
	public static int getMinor() {
		return MINOR_DOM;
	}
	
	public static int getMinimal() {
		return MINIMAL_DOM;
	}

	// Every version is accepted
	public static boolean isSupported(int major, int minor, int minimal) {
		return true; 
	}
}
