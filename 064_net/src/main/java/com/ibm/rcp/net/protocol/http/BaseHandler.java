package com.ibm.rcp.net.protocol.http;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.service.url.AbstractURLStreamHandlerService;

/**
 * @class BaseHandler Provides a common base for HTTP protocol handlers.
 */
public abstract class BaseHandler extends AbstractURLStreamHandlerService  {
	private static final String CLASS_NAME = BaseHandler.class.getName();
	private static Logger _logger = Logger.getLogger(BaseHandler.class.getPackage().getName());

	/**
	 * Opens a connection specifying proxy.  
	 * This hooks the call into the Access Controller so Java Agents can make
	 * a network call.  If the caller is not a Java Agent call <code>createURLConnection</code>.
	 * @param iURL the URL that this connects to.
	 * @param iProxy the Proxy through which the connection will be made
	 * @return URLConnection to represent the connection.
	 */
	public URLConnection openConnection(final URL iURL,final Proxy iProxy) throws IOException
	{
	    // Entry is logged before any check. The finally block logs the exit on every path,
	    // including when an exception is thrown.
	    _logger.entering(CLASS_NAME, "openConnection", iURL);

	    try
	    {
	    	// This only logs, and only when FINE is loggable. It never stops the connection from
	    	// being opened.
	    	checkNetworkOperationThreadAccess();	// Check for non-UI thread access.
	        
	        traceUrl(iURL, "openConnection");
	        // Agent detection goes only by the current thread's name. See isJavaAgent.
	        if (isJavaAgent())
	        {
				// The privileged block creates the connection with this class's permissions
				// instead of the calling agent's. Agents get the plain JRE connection from
				// createDefaultURLConnection, not the re-authenticating wrapper.
				Object result = AccessController.doPrivileged(new PrivilegedAction()
				{
					public Object run()
					{
						// Any failure inside run() is returned as the result and rethrown outside
						// the privileged block, so an agent caller receives the exception.
						URLConnection conn = null;

						try {
							_logger.logp(Level.FINE,CLASS_NAME, "openConnection", "opening default url connection for Java Agent");
							conn = createDefaultURLConnection(iURL, iProxy);
						} catch (Exception e) {
							//hand the exception back to be rethrown outside the privileged block
							return e;
						}					
						return conn;
					}
				});
				if (result instanceof Exception)
				{
					throw (Exception)result;
				}
				return (URLConnection)result;
	        	
	        }
	        else
	        	return createURLConnection(iURL, iProxy);
	    }
	    catch (Exception e)
	    {
	    	if (_logger.isLoggable(Level.FINER))
	    	{
	    		_logger.logp(Level.FINER, CLASS_NAME, "openConnection", Messages.error_exception_caught, e);
	    	}
	    	// Runtime and IO exceptions pass through unchanged. Any other checked exception from
	    	// the abstract factories is wrapped in an IOException with the original kept as its
	    	// cause, since only IOException may be declared.
	    	if (e instanceof RuntimeException)
	    	{
	    		throw (RuntimeException)e;
	    	}
	    	else if (e instanceof IOException)
	    	{
	    		throw (IOException)e;
	    	}
    		IOException io = new IOException(e.getMessage());
    		io.initCause(e);
    		throw io;
	    }
	    finally
	    {
	      _logger.exiting(CLASS_NAME, "openConnection");
	    }
	} // end openConnection.
	
	/**
	 * A null proxy is passed through, and each factory decides what null means.
	 */
	public URLConnection openConnection(URL u) throws IOException {
        return openConnection(u, null);
    }

	/**
	 * Convenience utility.
	 */
	private void traceUrl(URL iUrl, String iMethod)
	{
		// The start time is stored only when FINER tracing is on. Otherwise the thread's previous
		// value, or null, stays in place.
		if (_logger.isLoggable(Level.FINER))
		{
			setStartTime();
			_logger.logp(Level.FINER, CLASS_NAME, iMethod, "{0} {1} {2}",  new String[]{ String.valueOf(getStartTime().getTime()), Thread.currentThread().getName(), iUrl.toString() });
		}
	}
	
	/**
	 * Abstract method
	 */
	public abstract int getDefaultPort();

	/**
	 * Opens a connection specifying proxy.
	 * Abstract method
	 * @param iURL the URL that this connects to.
	 * @param iProxy the Proxy through which the connection will be made
	 * @return URLConnection to represent the connection.
	 */
	protected abstract URLConnection createURLConnection(URL iURL, Proxy iProxy)
		throws Exception;

	/**
	 * Per-thread storage, so concurrent opens on different threads do not overwrite each other's
	 * start time.
	 */
	private static ThreadLocal startTime = new ThreadLocal();

	private void setStartTime()
	{
		startTime.set(new Date());
	}

	private Date getStartTime()
	{
		return (Date) startTime.get();
	}

	/**
	 * Calls various routines to check for thread access for making
	 * a network operation.  It calls <code>logUIThreadViolations()</code>
	 * and <code>warnModalViolations()</code>.  Invoke this method
	 * before running network operations to detect any threading violations.
	 */
	public void checkNetworkOperationThreadAccess()
	{
		// The thread-name checks run only at FINE or finer. At coarser levels violations go
		// undetected at no cost.
		if (_logger.isLoggable(Level.FINE))
		{
			String threadName = Thread.currentThread().getName();
			logUIThreadViolations(threadName);
			warnModalViolations(threadName);
		}
	} // end checkNetworkOperationThreadAccess.

	/**
	 * Detects violations in threading architecture for making a network operation.
	 * This call looks only for entries made from SWT's main thread.
	 * @param iThreadName the thread name which came from a call to
	 * <code>Thread.currentThread().getName()</code>.
	 *
	 */
	public void logUIThreadViolations(String iThreadName)
	{
		// Check for network connection from the UI thread(s).
		if (iThreadName.equals("main")) //$NON-NLS-1$
		{
			// Only a thread named exactly "main" is flagged. The exception is built just to carry
			// a stack trace into the log and is never thrown.
			Exception e = new ThreadingViolationException("Threading Model Violation: SWT Main UI thread attempting to access the network.",iThreadName);
			record(iThreadName, e);
		}
	} // end logUIThreadViolations.

	/**
	 * Detects if possible modal context is happening.  If it is, output a warning
	 * to the log.  Invoke this routine before any network operation.  It looks
	 * for a thread named <code>ModalContext</code>.
	 * @param iThreadName thread being used for the operation.
	 */
	public void warnModalViolations(String iThreadName)
	{
		// Only a thread named exactly "ModalContext" is flagged. The exception is likewise only
		// logged.
		if (iThreadName.equals("ModalContext")) //$NON-NLS-1$ ModalContext
		{
			Exception e = new ThreadingViolationException("Threading Model Violation: Improper use of a ModalContext in a non-modal setting.",iThreadName);
			record(iThreadName, e);
		}
	} // end warnModalViolations.

	/**
	 * Routine to record threading violations.  Currently it only logs a message to
	 * the logger.
	 * @param aThreadName name of the thread used for the operation.
	 * @param aThrowable exception describing the violation.
	 */
	public static void record(String aThreadName, Throwable aThrowable)
	{
		String msg = "Thread " + aThreadName + " was used in a connection operation";
		// Logged at FINE, the same level that gates checkNetworkOperationThreadAccess.
		_logger.logp(Level.FINE,CLASS_NAME,"record", msg, aThrowable);
	} // end record.

	/*===================================================*/
	/** Convenience class.*/
	private static class ThreadingViolationException extends Exception
	{
		private static final long serialVersionUID = -8301863886226884055L;
		private String threadName;
		public ThreadingViolationException(String arg0,String iThreadName)
		{
			super(arg0);
			threadName = iThreadName;
		}
		public String getThreadName()
  		{
  			return this.threadName;
  		}
	} // end class ThreadingViolationException.
	
	/**
	 * Returns a default URL Connection.
	 * @return URL connection
	 * @throws IOException 
	 */
	public URLConnection openDefaultConnection(URL iUrl, Proxy proxy) throws IOException
	{
	    // Same logging and exception wrapping as openConnection, but without the Java Agent
	    // privileged path.
	    _logger.entering(CLASS_NAME, "openDefaultConnection", iUrl);

	    try
	    {
	    	checkNetworkOperationThreadAccess();	// Thread access check.
	        
	        traceUrl(iUrl, "openDefaultConnection");
	        return createDefaultURLConnection(iUrl, proxy);
	    }
	    catch (Exception e)
	    {
	    	if (_logger.isLoggable(Level.FINER))
	    	{
	    		_logger.logp(Level.FINER, CLASS_NAME, "openDefaultConnection", Messages.error_exception_caught, e);
	    	}
			// Same rule as openConnection: runtime and IO exceptions pass through, and anything
			// else is wrapped with its cause.
			if (e instanceof RuntimeException)
	    	{
	    		throw (RuntimeException)e;
	    	}
	    	else if (e instanceof IOException)
	    	{
	    		throw (IOException)e;
	    	}
        	IOException io = new IOException(e.getMessage());
        	io.initCause(e);
        	throw io;
	    }
	    finally
	    {
	      _logger.exiting(CLASS_NAME, "openDefaultConnection");
	    }
	}
	
	
	protected abstract URLConnection createDefaultURLConnection(URL url, Proxy proxy) throws Exception;

	private static boolean isJavaAgent()
	{

		String       METHOD = "isJavaAgent";
		String       valueofAgentThread = "AgentThread";
		boolean      isAnAgent = false;

		java.lang.Thread currentThread = java.lang.Thread.currentThread();
		String threadName = currentThread.getName();

		// Case-sensitive prefix match, so a thread named "AgentThread-2" counts but "agentThread"
		// does not.
		if (threadName.startsWith(valueofAgentThread, 0))
		{
		   _logger.logp(Level.FINE,CLASS_NAME, METHOD, "A Call from a Java Agent Thread");
		   isAnAgent=true;
		}	
		return isAnAgent;
	}

}
