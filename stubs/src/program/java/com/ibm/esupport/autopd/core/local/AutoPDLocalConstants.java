// Stand-in for the support tool's local settings (com.ibm.esupport.autopd.core.local.AutoPDLocalConstants), which no registry serves: only the members the program calls.
package com.ibm.esupport.autopd.core.local;

public class AutoPDLocalConstants {
	private static String logDir;

	/** Sets the directory the collection engine writes its log to. */
	public static void setLogDir(String dir) {
		logDir = dir;
	}

	public static String getLogDir() {
		return logDir;
	}
}
