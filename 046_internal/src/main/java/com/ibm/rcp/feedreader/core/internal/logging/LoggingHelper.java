package com.ibm.rcp.feedreader.core.internal.logging;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Class used for logging purpose and traces
 * Note that tracing is disabled on default implementation
 */
public class LoggingHelper {

	/**
	 * Stays null until getLogger needs a logger name; a null value is then replaced by this
	 * class's own package name.
	 */
	private String _packageName = null;
	/**
	 * Created lazily by getLogger and reused for the life of the helper; other methods reach it
	 * only through getLogger.
	 */
	private Logger _logger = null;
		
	/**
	 * Constructor of helper
	 * @param packageName Name of the java package where the logging helper was invoked
	 */
	public LoggingHelper(String packageName)
	{
		_packageName = packageName;
	}
	
	/**
	 * Private method to provide new logger or reuse old one
	 * @return Logger
	 */
	private synchronized Logger getLogger()
	{
		// The logger is created at most once per helper, under the instance lock. The preference
		// override runs only at creation, so a preference changed later does not affect an
		// existing helper.
		if(_logger == null)
		{
			if(_packageName == null)
			{
				// Fallback for a null package name, so the helper always gets a named logger
				// rather than failing.
				_packageName = LoggingHelper.class.getPackage().getName();
			}
			_logger = Logger.getLogger(_packageName);			
			// This must come after _logger is assigned. overRideLoggingLevel calls getLogger
			// again, and with _logger still null it would re-enter this branch without end.
			overRideLoggingLevel();
		}
		return _logger;
	}
	
	/**
	 * Set log level
	 * @param logLevel Desired level
	 */
	public synchronized void setLevel(Level logLevel)
	{
		// Replaces any level set by the preference override; the last call wins.
		getLogger().setLevel(logLevel);
	}
	
	/**
	 * Private method used to override logging level.
	 * Used to enable traces in deployed environments
	 */
	private void overRideLoggingLevel()
	{
		// Only the default scope of this node is read, so a value stored in the instance scope is
		// not seen here.
		IEclipsePreferences prefs = getPreferencesNode("com.ibm.rcp.feedreader"); //$NON-NLS-1$
		if(prefs != null)
		{			
			//Enable finest logging when the preference is set
			if(prefs.getBoolean("logging.finest", false)) //$NON-NLS-1$
			{
				// FINEST also admits FINER, so entry and exit traces are written as well.
				getLogger().setLevel(Level.FINEST);	
			}			
		}
	}
	
	/**Get preferences node from logger
	 * @param name Plug-in Preferences node name
	 * @return Preferences node
	 */
	private IEclipsePreferences getPreferencesNode(String name)
	{
		IEclipsePreferences node = null;
		try {
			node = new DefaultScope().getNode(name);
		} catch (Exception e) {
			// On failure the trace goes to standard error and null is returned, which leaves the
			// logger level unchanged.
			e.printStackTrace();
		}		
		return node;
	}
	
	/**
	 * Log a trace enter
	 * @param javaClassName class name from where the trace was invoked
	 * @param methodName Method name from where the trace was invoked
	 */
	public synchronized void logTraceEnter(String javaClassName, String methodName)
	{
		// The check is made before building the argument array, so disabled tracing costs only the
		// level test. The bundle pattern receives the method name as {0}.
		if(getLogger().isLoggable(Level.FINER))
		{			
			Object[] args = { methodName };
			getLogger().logp(Level.FINER, javaClassName, methodName, LoggingMessages.finest_entering, args);
		}		
	}
	
	/**
	 * Log a trace exit
	 * @param javaClassName class name from where the trace was invoked
	 * @param methodName Method name from where the trace was invoked
	 */
	public synchronized void logTraceExit(String javaClassName, String methodName)
	{
		if(getLogger().isLoggable(Level.FINER))
		{
			Object[] args = { methodName };
			getLogger().logp(Level.FINER, javaClassName, methodName, LoggingMessages.finest_exiting, args);
		}		
	}
	
	/**
	 * Log a finest message
	 * @param javaClassName - where the message was invoked
	 * @param methodName - name of the method
	 * @param message name of the bundle message
	 * @param arguments to include in the message
	 */
	public void logFinest(String javaClassName, String methodName, String message, Object[] arguments)
	{
		// Same as the five-argument form with no exception attached.
		logFinest(javaClassName, methodName, message, arguments, null);
	}
	
	/**
	 * Log a finest message
	 * @param javaClassName - where the message was invoked
	 * @param methodName - name of the method
	 * @param message name of the bundle message
	 * @param arguments to include in the message
	 * @param lastException thrown prior the message logging
	 */
	public synchronized void logFinest(String javaClassName, String methodName, String message, Object[] arguments, Throwable lastException)
	{		
		Logger logger = null;
		try
		{
			// Exceptions from formatting or logging are reported through printStackTrace and are
			// not passed to the caller.
			logger = getLogger();
			if(logger.isLoggable(Level.FINEST))
			{
				// Formatting runs only when the level is enabled.
				String messageTxt = buildMessage(message, arguments);				
				if(lastException != null)
					logger.logp(Level.FINEST, javaClassName, methodName, messageTxt, lastException);
				else
					logger.logp(Level.FINEST, javaClassName, methodName, messageTxt);
			}
		}
		catch(Exception e)
		{
			printStackTrace("LogHelper", "logFinest", e);	//$NON-NLS-1$ //$NON-NLS-2$	Should never happen
		}		
	}
	
	/**
	 * Not synchronized itself, but it goes through the synchronized getLogger, so lazy creation is
	 * still guarded.
	 */
	public boolean isLoggable(Level level)
	{
		return getLogger().isLoggable(level);
	}
	
	/**
	 * Log a error message
	 * @param javaClassName - where the message was invoked
	 * @param methodName - name of the method
	 * @param message name of the bundle message
	 * @param arguments to include in the message
	 */
	public synchronized void logError(String javaClassName, String methodName, String message, Object[] arguments)
	{
		// Same as the five-argument form with no exception attached.
		logError(javaClassName, methodName, message, arguments, null);
	}
	
	/**
	 * Log an error message
	 * @param javaClassName - where the message was invoked
	 * @param methodName - name of the method
	 * @param message name of the bundle message
	 * @param arguments to include in the message
	 * @param lastException thrown prior the message logging
	 */
	public synchronized void logError(String javaClassName, String methodName, String message, Object[] arguments, Throwable lastException)
	{
		Logger logger = null;
		try
		{
			logger = getLogger();
			if(logger.isLoggable(Level.SEVERE))
			{
				String messageTxt = buildMessage(message, arguments);				
				
				if(lastException != null)
					logger.logp(Level.SEVERE, javaClassName, methodName, messageTxt, lastException);
				else
					logger.logp(Level.SEVERE, javaClassName, methodName, messageTxt);
			}
		}
		catch(Exception e)
		{
			printStackTrace("LogHelper", "logError", e);	//$NON-NLS-1$ //$NON-NLS-2$		Should never happen
		}
	}
	
	/**
	 * Print exception
	 * @param javaClassName - where the message was invoked
	 * @param methodName - name of the method
	 * @param thrown - exception thrown
	 */
	public void printStackTrace(String javaClassName, String methodName, Throwable thrown)
	{
		// Logs a fixed bundle message; the details come from the attached Throwable. The other log
		// methods also use this as their fallback when they fail.
		getLogger().logp(Level.SEVERE, javaClassName, methodName, LoggingMessages.error_exception_caught, thrown);						
	}
	
	/**
	 * Log a warning message
	 * @param javaClassName - where the message was invoked
	 * @param methodName - name of the method
	 * @param message name of the bundle message
	 * @param arguments to include in the message
	 * @param lastException thrown prior the message logging
	 */
	public synchronized void logWarning(String javaClassName, String methodName, String message, Object[] arguments, Throwable lastException)
	{
		Logger logger = null;
		try
		{
			logger = getLogger();
			// There is no four-argument variant; callers pass null for lastException.
			if(logger.isLoggable(Level.WARNING))
			{
				String messageTxt = buildMessage(message, arguments);
				if(lastException != null)
					logger.logp(Level.WARNING, javaClassName, methodName, messageTxt, lastException);
				else
					logger.logp(Level.WARNING, javaClassName, methodName, messageTxt);
			}
		}
		catch(Exception e)
		{
			printStackTrace("LogHelper", "logWarning", e);	//$NON-NLS-1$ //$NON-NLS-2$		Should never happen
		}
	}
	
	/**
	 * Log a info message
	 * @param javaClassName - where the message was invoked
	 * @param methodName - name of the method
	 * @param message name of the bundle message
	 * @param arguments to include in the message
	 */
	public void logInfo(String javaClassName, String methodName, String message, Object[] arguments)
	{
		// Same as the five-argument form with no exception attached.
		logInfo(javaClassName, methodName, message, arguments, null);
	}
	
	/**
	 * Log a info message
	 * @param javaClassName - where the message was invoked
	 * @param methodName - name of the method
	 * @param message name of the bundle message
	 * @param arguments to include in the info
	 * @param lastException thrown prior the message logging
	 */
	public synchronized void logInfo(String javaClassName, String methodName, String message, Object[] arguments, Throwable lastException)
	{
		Logger logger = null;
		try
		{
			logger = getLogger();
			if(logger.isLoggable(Level.INFO))
			{
				String messageTxt = buildMessage(message, arguments);
				if(lastException != null)
					logger.logp(Level.INFO, javaClassName, methodName, messageTxt, lastException);
				else
					logger.logp(Level.INFO, javaClassName, methodName, messageTxt);
			}
		}
		catch(Exception e)
		{
			printStackTrace("LogHelper", "logInfo", e);	//$NON-NLS-1$ //$NON-NLS-2$		Should never happen
		}
	}
	
	/**
	 * Log an error and throw exception
	 * @param javaClassName - where the message was invoked
	 * @param methodName - name of the method
	 * @param lastException thrown prior the message logging
	 */
	public synchronized void logAndThrowError(String javaClassName, String methodName, Throwable lastException) throws Exception
	{
		Exception exception = null;		
		
		// Returns normally, without logging, when lastException is null. It throws otherwise,
		// using the exception's string form when it has no localized message.
		if(lastException != null)
		{
			String localizedTxt = lastException.getLocalizedMessage();
			if(localizedTxt == null)
				localizedTxt = lastException.toString();
			{
				// With null arguments buildMessage returns the text unchanged, so braces or quotes
				// in the exception message are kept as they are.
				String messageTxt = buildMessage(localizedTxt, null);
				logError(javaClassName, methodName, messageTxt, null, lastException);
				exception = new Exception(messageTxt);
				// Chaining the cause keeps the original stack trace visible to callers.
				exception.initCause(lastException);
				throw exception;
			}
		}
	}
	
	/**
	 * Log an error message and throw exception
	 * @param javaClassName - where the message was invoked
	 * @param methodName - name of the method
	 * @param message name of the bundle message
	 */
	public synchronized void logAndThrowError(String javaClassName, String methodName, String message) throws Exception
	{
		Exception exception = null;			
		// Always throws. The message text is used as is, because no arguments are applied.
		String messageTxt = buildMessage(message, null);
		logError(javaClassName, methodName, messageTxt, null, null);
		exception = new Exception(messageTxt);
		throw exception;
	}
	
	/**
	 * Log error message and throw exception. Arguments are included in the logged error 
	 * @param javaClassName where the method was invoked
	 * @param methodName name of the method
	 * @param message name of the bundle message
	 * @param arguments to include in the error
	 * @throws Exception
	 */
	public synchronized void logAndThrowError(String javaClassName, String methodName, String message, Object[] arguments) throws Exception
	{
		Exception exception = null;			
		String messageTxt = buildMessage(message, arguments);
		logError(javaClassName, methodName, messageTxt, null, null);
		exception = new Exception(messageTxt);
		// The thrown exception carries the formatted text and has no cause.
		throw exception;
	}
	
	/**
	 * Build a traceable message adding the passed arguments
	 * @param messageText name of the bundle message
	 * @param arguments to include into the message
	 * @return String with the message
	 */
	private String buildMessage(String messageText, Object[] arguments)
	{
		// Arguments are applied only when the array is non-null. For example, "Cannot open {0}"
		// with {"feed.xml"} gives "Cannot open feed.xml". A malformed pattern, or any other
		// formatting error, falls back to the raw text. A null messageText therefore yields null.
		MessageFormat format = null;
		String messageTxt = null;
		try 
		{
			if(arguments != null)
			{
				format = new MessageFormat(messageText);
				messageTxt = format.format(arguments);
				if(messageTxt == null)	//Recover in case of null string
				{
					messageTxt = messageText;
				}
			}
			else
			{
				messageTxt = messageText;
			}
		} 
		catch(Exception e)
		{
			messageTxt = messageText;
		}
		return messageTxt;
	}

}
