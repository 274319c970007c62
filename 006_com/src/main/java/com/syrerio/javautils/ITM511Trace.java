package com.syrerio.javautils;

/**
 * Interface definition provides methods for trace and log functions
 */
public interface ITM511Trace {
	/**
	 * This are constants used to define tracing levels
	 */
	// trace off levels
	public static final int FATAL = -4;
	/**
	 * Severities form one contiguous int scale from FATAL at -4 to DEBUG_MAX at 2. Each entry,
	 * traceMsg and exit form takes one of these as its first argument.
	 */
	public static final int ERROR = -3;
	public static final int WARNING = -2;
	/**
	 * INFO is the severity Trace.logMsg uses for both of its forms.
	 */
	public static final int INFO = -1;

	// trace on levels
	public static final int DEBUG_MIN = 0;
	/**
	 * DEBUG_MIN, DEBUG_MID and DEBUG_MAX are 0, 1 and 2, the non-negative end of the same scale.
	 */
	public static final int DEBUG_MID = 1;
	public static final int DEBUG_MAX = 2;

	/**
	 * @param severity Severity of trace
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 */
	public void entry(int severity, Object tracingClass, String tracingMethod);

	/**
	 * @param severity Severity of trace
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 * @param param one parameter to tracingMethod
	 */
	public void entry(int severity, Object tracingClass, String tracingMethod, Object param);

	/**
	 * @param severity Severity of trace
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 * @param param1 first parameter to tracingMethod
	 * @param param2 second parameter to tracingMethod
	 */
	public void entry(int severity, Object tracingClass, String tracingMethod, Object param1, Object param2);

	/**
	 * @param severity Severity of trace
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 * @param params parameters to tracingMethod
	 */
	public void entry(int severity, Object tracingClass, String tracingMethod, Object[] params);

	/**
	 * @param severity Severity of trace
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 * @param message a trace message
	 */
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message);

	/**
	 * @param severity Severity of trace
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 * @param message Template for method tracing message
	 * @param param one parameter to the trace message
	 */
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message, Object param);

	/**
	 * @param severity Severity of trace
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 * @param message Template for method tracing message
	 * @param param1 first parameter to the trace message
	 * @param param2 second parameter to the trace message
	 */
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message, Object param1, Object param2);

	/**
	 * @param severity Severity of trace
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 * @param message Template for method tracing message
	 * @param params parameters to the trace message
	 */
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message, Object[] params);

	/**
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 * @param text a trace message
	 * @param exc exception to put in message
	 */
	public void traceException(Object tracingClass, String tracingMethod, String text, Throwable exc);

	/**
	 * @param severity Severity of trace
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 */
	public void exit(int severity, Object tracingClass, String tracingMethod);

	/**
	 * @param severity Severity of trace
	 * @param tracingClass Template for method tracing message
	 * @param tracingMethod Template for method tracing message
	 * @param retValue return value to the trace message
	 */
	public void exit(int severity, Object tracingClass, String tracingMethod, Object retValue);

	/**
	 * @param severity Severity of trace
	 * @param component mame of component
	 * @param msg a log message
	 */
	public void log(int severity, String component, String msg);

	/**
	 * @param severity Severity of trace
	 * @param componentId mame of component
 	 * @param msgId an ndl message id
	 * @param params parameters to the message
	 */
	public void log(int severity, String componentId, String msgId, Object[] params);

	/**
	 * @param component mame of component
	 * @param msg a log message
	 * @param ex exception to put in message
	 */
	public void exception(String component, String msg, Exception ex);
}
