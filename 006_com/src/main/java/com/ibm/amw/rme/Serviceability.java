package com.ibm.amw.rme;

/**
 * The Serviceability allows access to the service functions provided by the
 * RM Engine to debug errors and log messages. The engine provides predefined
 * logging methods, that doesn't require formatting.  
 * 
 */
public interface Serviceability {
	/**
	 * Fatal log code.
	 */
	final static int FATAL = -4;
	/**
	 * Error log code.
	 */
	final static int ERROR = -3;
	/**
	 * Warning log code.
	 */
	final static int WARNING = -2;
	/**
	 * Information log code.
	 */
	final static int INFO = -1;
	/**
	 * Minimum debug level.
	 */
	final static int DEBUG_MIN = 0;
	/**
	 * Mid debug level.
	 */
	final static int DEBUG_MID = 1;
	/**
	 * Maximum debug level.
	 */
	final static int DEBUG_MAX = 2;
	/**
	 * Trace entry of the method call. The method fully qualified name
	 * is added automatically.
	 * @param	level	trace level
	 * @param	source	context where the call was originated
	 * @param	method	the method name
	 */
	void entry(int level, Object source, String method);
	/**
	 * Trace entry of the method call. The method fully qualified name
	 * is added automatically.
	 * @param	level	trace level
	 * @param	source	context where the call was originated
	 * @param	method	the method name
	 * @param	B		parameter
	 */
	void entry(int level, Object source, String method, Object B);
	/**
	 * Trace entry of the method call. The method fully qualified name
	 * is added automatically.
	 * @param	level	trace level
	 * @param	source	context where the call was originated
	 * @param	method	the method name
	 * @param	B		parameter
	 * @param	C		parameter
	 */
	void entry(int level, Object source, String method, Object B, Object C);
	/**
	 * Trace entry of the method call. The method fully qualified name
	 * is added automatically.
	 * @param	level	trace level
	 * @param	source	context where the call was originated
	 * @param	method	the method name
	 * @param	arguments	trace parameters
	 */
	void entry(int level, Object source, String method, Object[] arguments);
	/**
	 * Trace detail information of the method call. The method fully qualified name
	 * is added automatically.
	 * @param level trace level
	 * @param source	context where the call was originated
	 * @param method	the method name
	 * @param B		parameter
	 */
	void traceMsg(int level, Object source, String method, String B);
	/**
	 * Trace detail information of the method call. The method fully qualified name
	 * is added automatically.
	 * @param level trace level
	 * @param source	context where the call was originated
	 * @param method	the method name
	 * @param	B		parameter
	 * @param	C		parameter
	 */
	void traceMsg(int level, Object source, String method, String B, Object C);
	/**
	 * Trace detail information of the method call. The method fully qualified name
	 * is added automatically.
	 * @param level trace level
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param	B		parameter
	 * @param	C		parameter
	 * @param	D		parameter
	 */
	void traceMsg(int level, Object source, String method, String B, Object C, Object D);
	/**
	 * Trace detail information of the method call. The method fully qualified name
	 * is added automatically.
	 * @param level trace level
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param	arguments		parameter
	 * @param	B		trace parameters
	 */
	void traceMsg(int level, Object source, String method, String arguments, Object[] B);
	/**
	 * Logs an exception. The method name where the exception occurred
	 * is added automatically.
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param	errorMsgId	the error message identifier. The tool provides
	 * 									the translation of the identifier into plain
	 * 									language failure description.
	 * @param	ex	the exception
	 */
	void traceException(Object source, String method, String errorMsgId, Throwable ex);
	/**
	 * Logs an exception. The method name where the exception occurred
	 * is added automatically.
	 * @param source	context where the call was originated
	 * @param errorMsgId	the error message identifier. The tool provides
	 * 									the translation of the identifier into plain
	 * 									language failure description.
	 * @param ex	the exception
	 */
	void traceException(Object source, String errorMsgId, Throwable ex);
	/**
	 * Trace exit of a method call. The method fully qualified name
	 * is added automatically.
	 * @param	level	trace level 
	 * @param	source	context where the call was originated
	 * @param	method	the method name
	 */
	void exit(int level, Object source, String method);
	/**
	 * Trace exit of a method call. The method fully qualified name is added 
	 * automatically.
	 * @param level the tracing level
	 * @param source the source , class object that references the API.
	 * @param method the method name
	 * @param result the result of the method 
	 */
	void exit(int level, Object source, String method, Object result);
	/**
	 * Log the message. The method fully qualified name
	 * is added automatically.
	 * @param level logging level
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param messageId	the message identifier that is translated
	 * 									into a plain language information.
	 */
	void logMsg(int level, Object source, String method, String messageId);
	/**
	 * Log the variable substituted message. The method fully qualified name
	 * is added automatically.
	 * @param level logging level
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param messageId	the message identifier that is translated
	 * 									into a plain language information.
	 * @param B variables list of variables to be included in the message
	 */
	void logMsg(int level, Object source, String method, String messageId, Object B);
	/**
	 * Log the variable substituted message. The method fully qualified name
	 * is added automatically.
	 * @param level logging level
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param messageId	the message identifier that is translated
	 * 									into a plain language information.
	 * @param B variables list of variables to be included in the message
	 * @param C variables list of variables to be included in the message
	 */
	void logMsg(int level, Object source, String method, String messageId, Object B, Object C);
	/**
	 * Log the variable substituted message. The method fully qualified name
	 * is added automatically.
	 * @param level logging level
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param messageId	the message identifier that is translated
	 * 									into a plain language information.
	 * @param messageargs list of variables to be included in the message
	 */
	void logMsg(int level, Object source, String method, String messageId, Object[] messageargs);
	/**
	 * Log the message. The method fully qualified name
	 * is added automatically.
	 * @param level logging level
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param messageCat	the message catalog that is loaded if it was 
	 * 									referenced for the first time.
	 * @param messageId	the message identifier that is translated
	 * 									into a plain language information.
	 */
	void logCatMsg(int level, Object source, String method, String messageCat, String messageId);
	/**
	 * Log the variable substituted message. The method fully qualified name
	 * is added automatically.
	 * @param level logging level
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param messageCat	the message catalog that is loaded if it was 
	 * 									referenced for the first time.
	 * @param messageId	the message identifier that is translated
	 * 									into a plain language information.
	 * @param variables list of variables to be included in the message
	 */
	void logCatMsg(int level, Object source, String method, String messageCat, String messageId, Object variables);
	/**
	 * Log the variable substituted message. The method fully qualified name
	 * is added automatically.
	 * @param level logging level
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param messageCat	the message catalog that is loaded if it was 
	 * 									referenced for the first time.
	 * @param messageId	the message identifier that is translated
	 * 									into a plain language information.
	 * @param B variable to be included in the message
	 * @param C variable to be included in the message
	 */
	void logCatMsg(int level, Object source, String method, String messageCat, String messageId, Object B, Object C);
	/**
	 * Log the variable substituted message. The method fully qualified name
	 * is added automatically.
	 * @param level logging level
	 * @param source	context where the call was originated
	 * @param method the method name
	 * @param messageCat	the message catalog that is loaded if it was 
	 * 									referenced for the first time.
	 * @param messageId	the message identifier that is translated
	 * 									into a plain language information.
	 * @param messageargs list of variables to be included in the message
	 */
	void logCatMsg(int level, Object source, String method, String messageCat, String messageId, Object[] messageargs );
}
