/*
 * Adapts the integer-severity Serviceability calls onto two shared loggers held by TameLog: the
 * tracing calls (entry, exit, traceMsg, traceException) go to TameLog.tr and the logging calls
 * (logMsg, logCatMsg) go to TameLog.lg. Each method turns its severity into a Level with
 * severityToLevel, then forwards its other arguments in the same order; traceException is the
 * exception to both rules. The first use of TameLog.tr or TameLog.lg runs TameLog's static setup,
 * so the first call here can end the process if that setup fails.
 */
package com.ibm.amw.plugin.log;

import com.ibm.amw.rme.Serviceability;
import com.ibm.log.Level;

public class ServiceabilityImpl implements Serviceability
{
	/**
	 * Non-negative severities choose debug detail levels and negative ones choose log levels: 0
	 * gives DEBUG_MIN, 1 DEBUG_MID, -1 INFO, -2 WARN, -3 ERROR and -4 FATAL. Any value not listed,
	 * such as 5 or -7, takes the default and gives DEBUG_MAX, the same as 2.
	 */
	static Level severityToLevel(int severity)
	{
		switch(severity)
		{
		case 0:
			
			return Level.DEBUG_MIN;
			
		case 1:

			return Level.DEBUG_MID;

		case 2:
		// Java tries every case label before it falls back to default, so the cases below are
		// still reached even though default sits in the middle.
		default:
			
			return Level.DEBUG_MAX;
			
		case -1:

			return Level.INFO;

		case -2:

			return Level.WARN;

		case -3:

			return Level.ERROR;

		case -4:

			return Level.FATAL;
		}
	}
	
	// Tracing
	public void entry(int severity, Object tracingClass, String tracingMethod)
	{
		TameLog.tr.entry(severityToLevel(severity), 
						   tracingClass, 
						   tracingMethod);
	}
	public void entry(int severity, Object tracingClass, String tracingMethod, Object param)
	{
		TameLog.tr.entry(severityToLevel(severity), 
						   tracingClass, 
						   tracingMethod, 
						   param);
	}
	public void entry(int severity, Object tracingClass, String tracingMethod, Object param1, Object param2)
	{
		TameLog.tr.entry(severityToLevel(severity), 
						   tracingClass, 
						   tracingMethod, 
						   param1, 
						   param2);
	}
	/**
	 * The Object[] overloads pass the whole array as one argument, whatever its length.
	 */
	public void entry(int severity, Object tracingClass, String tracingMethod, Object[] params)
	{
		TameLog.tr.entry(severityToLevel(severity), 
						   tracingClass, 
						   tracingMethod, 
						   params);
	}
	public void exit(int severity, Object tracingClass, String tracingMethod)
	{
		TameLog.tr.exit(severityToLevel(severity), 
						  tracingClass, 
						  tracingMethod);
	}
	public void exit(int severity, Object tracingClass, String tracingMethod, Object retValue)
	{
		TameLog.tr.exit(severityToLevel(severity), 
						  tracingClass, 
						  tracingMethod, 
						  retValue);
	}
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message)
	{
		TameLog.tr.text(severityToLevel(severity), 
						  tracingClass, 
						  tracingMethod, 
						  message);
	}
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message, Object param)
	{
		TameLog.tr.text(severityToLevel(severity), 
						  tracingClass, 
						  tracingMethod, 
						  message, 
						  param);
	}
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message, Object param1, Object param2)
	{
		TameLog.tr.text(severityToLevel(severity), 
						  tracingClass, 
						  tracingMethod, 
						  message, 
						  param1, 
						  param2);
	}
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message, Object[] params)
	{
		TameLog.tr.text(severityToLevel(severity), 
						  tracingClass, 
						  tracingMethod, 
						  message, 
						  params);
	}
	public void traceException(Object tracingClass, String tracingMethod, String text, Throwable err)
	{
		// No severity is taken here, so exceptions are always traced at DEBUG_MIN, the level
		// severity 0 maps to. The exception is passed before the text, which reverses this
		// method's parameter order.
		TameLog.tr.exception(Level.DEBUG_MIN, 
							   tracingClass, 
							   tracingMethod, 
							   err, 
							   text);
	}
	public void traceException(Object tracingClass, String tracingMethod, Throwable err)
	{
		TameLog.tr.exception(Level.DEBUG_MIN, 
							   tracingClass, 
							   tracingMethod, 
							   err);
	}

    // Logging
    public void logMsg(int severity, Object loggingClass, String loggingMethod, String msgKey)
    {
		// Only a message key is passed. lg was given CATALOG_NAME as its message file during
		// TameLog's static setup, whereas logCatMsg passes a catalog on each call.
		TameLog.lg.message(severityToLevel(severity),
						   loggingClass,
						   loggingMethod,
						   msgKey);
	}
	
	public void logMsg(int severity, Object loggingClass, String loggingMethod, String msgKey, Object param)
	{
		TameLog.lg.message(severityToLevel(severity),
						   loggingClass,
						   loggingMethod,
						   msgKey,
						   param);
	}
	
	public void logMsg(int severity, Object loggingClass, String loggingMethod, String msgKey, Object param1, Object param2)
	{
		TameLog.lg.message(severityToLevel(severity),
						   loggingClass,
						   loggingMethod,
						   msgKey,
						   param1,
						   param2);
	}

	public void logMsg(int severity, Object loggingClass, String loggingMethod, String msgKey, Object[] params)
	{
		TameLog.lg.message(severityToLevel(severity),
						   loggingClass,
						   loggingMethod,
						   msgKey,
						   params);
	}

	public void logCatMsg(int severity, Object loggingClass, String loggingMethod, String catalog, String msgKey)
	{
		// The caller's catalog name goes to lg.msg ahead of the key.
		TameLog.lg.msg(severityToLevel(severity),
					   loggingClass,
					   loggingMethod,
					   catalog,
					   msgKey);
	}
	
	public void logCatMsg(int severity, Object loggingClass, String loggingMethod, String catalog, String msgKey, Object param)
	{
		TameLog.lg.msg(severityToLevel(severity),
					   loggingClass,
					   loggingMethod,
					   catalog,
					   msgKey,
					   param);
	}
	
	public void logCatMsg(int severity, Object loggingClass, String loggingMethod, String catalog, String msgKey, Object param1, Object param2)
	{
		TameLog.lg.msg(severityToLevel(severity),
					   loggingClass,
					   loggingMethod,
					   catalog,
					   msgKey,
					   param1,
					   param2);
	}

	public void logCatMsg(int severity, Object loggingClass, String loggingMethod, String catalog, String msgKey, Object[] params)
	{
		TameLog.lg.msg(severityToLevel(severity),
					   loggingClass,
					   loggingMethod,
					   catalog,
					   msgKey,
					   params);
	}
	
}
