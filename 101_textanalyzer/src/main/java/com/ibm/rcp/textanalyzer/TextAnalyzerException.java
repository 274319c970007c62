/*
 * Checked exception carrying one of the short codes below, with a message of the form "code :
 * text". Each constructor also logs its message at SEVERE through TextAnalyzerLogger, so creating
 * the exception is enough to record it.
 */
package com.ibm.rcp.textanalyzer;

import com.ibm.rcp.textanalyzer.internal.TextAnalyzerLogger;

import java.text.MessageFormat;
import java.util.logging.Level;

public class TextAnalyzerException extends Exception {
	private static final long serialVersionUID = 1857646235663912705L;
	
	// get the package name and class name to provide parameters to the log method
	private static final String pkgName = TextAnalyzerException.class
			.getPackage().getName();
	private static final String clazzName = TextAnalyzerException.class.getName();

	// exception codes
	public static final short EXTENSION_ERROR = 1;
	public static final short UDM_ERROR = 2;
	public static final short EVENT_ERROR = 3;
	public static final short NOT_SUPPORT_LOCALE_ERROR = 4;
	public static final short SET_LOCALE_ERROR = 5;
	public static final short NO_ENGINE_AVAIABLE_ERROR = 6;
	public static final short ENGINE_ERROR = 7;
	public static final short SESSION_ERROR = 8;
	public static final short OBJECT_DISPOSED_ERROR = 9;
	
	/**
	 * Set by each constructor; it is the same number that prefixes getMessage().
	 */
	public short errorCode;

	public TextAnalyzerException(short errorCode, String errorSpecificMsg) {
		super(errorCode + " : " + errorSpecificMsg);
		this.errorCode = errorCode;
		
		log(errorSpecificMsg, "TextAnalyzerException");
	}
	
	public TextAnalyzerException(short errorCode, String errorSpecificMsg, String[] runtimeInfo) {
		// runtimeInfo fills MessageFormat placeholders: code 4 with "Locale {0} unsupported" and
		// {"fr-XX"} gives "4 : Locale fr-XX unsupported". The logger receives the raw pattern and
		// the array separately.
		super(errorCode + " : " + MessageFormat.format(errorSpecificMsg, runtimeInfo));
		this.errorCode = errorCode;
		
		log(errorSpecificMsg, runtimeInfo, "TextAnalyzerException");
	}

	private void log(String MsgID, String methodName) {
		TextAnalyzerLogger.log(Level.SEVERE, pkgName, clazzName, methodName,
				MsgID);
	}

	private void log(String MsgID, String[] runtimeInfo, String methodName) {
		TextAnalyzerLogger.log(Level.SEVERE, pkgName, clazzName, methodName,
				MsgID, runtimeInfo);
	}
}
