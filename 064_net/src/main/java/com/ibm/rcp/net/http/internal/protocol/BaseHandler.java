/*
 * Abstract URL stream handler that wraps connection creation with diagnostics and uniform error
 * handling. openConnection runs the thread checks and the timing trace, then calls
 * createDefaultURLConnection inside a privileged block on agent threads or createURLConnection on
 * any other thread. openDefaultConnection runs the same checks but always uses
 * createDefaultURLConnection, and URLConnectionFactory uses it this way. Both entry points turn
 * every checked failure into an IOException, and both log entering and exiting through the package
 * logger.
 */
package com.ibm.rcp.net.http.internal.protocol;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.service.url.AbstractURLStreamHandlerService;

/**
 * @see AbstractURLStreamHandlerService
 */
public abstract class BaseHandler extends AbstractURLStreamHandlerService {

	private static final String CLASS_NAME = BaseHandler.class.getName();

	private static Logger _logger = Logger.getLogger(BaseHandler.class
			.getPackage().getName());

  /**
   * Open a connection to a URL. Generally should not be overriden. Gets the connection and performs a number of
   * pre- and post- connection operations, such as tracing the start time and checking the thread context.
   */
public URLConnection openConnection(final URL agentURL, final Proxy agentProxy) throws IOException {
	_logger.entering(CLASS_NAME, "openConnection", agentURL);
    try {
    	// These checks only log and never block the call, and they run only when FINE logging is
    	// enabled.
    	checkNetworkOperationThreadAccess();
    	traceUrl(agentURL, "openConnection");
     	// On a thread whose name starts with "AgentThread", the default connection is created
     	// inside AccessController.doPrivileged. The connection then opens with this code's own
     	// permissions and not those of the calling agent code.
     	if (isJavaAgent()){
            try {
            return (URLConnection) AccessController.doPrivileged(new PrivilegedExceptionAction() {
            	public Object run() throws Exception {
            		URLConnection uc = null;
            		try {
						_logger.logp(Level.FINE, CLASS_NAME, "openConnection", "opening default url connection for Java Agent");
						uc = createDefaultURLConnection(agentURL, agentProxy);
					} catch (Exception e) {
						throw e;
					}
            		return uc;
            	}
            });
            } catch (PrivilegedActionException pae) {
            	// Unwraps the checked exception from the privileged action so that the outer catch
            	// handles it like a direct failure.
            	throw pae.getException();
            }
     	} else {
     		return createURLConnection(agentURL, agentProxy);
     	}
    } catch (final Exception e) {
        if (_logger.isLoggable(Level.FINER)) {
        	_logger.logp(Level.FINER, CLASS_NAME, "openConnection", Messages.error_exception_caught, e);
        }
        // RuntimeExceptions and IOExceptions are rethrown unchanged. Any other checked exception,
        // such as a ClassNotFoundException from a subclass, becomes an IOException with the same
        // message and the original as its cause.
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else {
            if (e instanceof IOException) {
                throw (IOException) e;
            } else {
                final IOException newException = new IOException(e.getMessage());
                newException.initCause(e);
                throw newException;
            }
        }
    } finally {
    	// Runs on every path, including thrown exceptions, so each entering record gets its
    	// matching exiting record.
    	_logger.exiting(CLASS_NAME, "openConnection");
    }
}

/**
 * Open a connection to a URL without a proxy.
 */
	public URLConnection openConnection(final URL agentURL) throws IOException {
    	// Passes a null proxy and leaves the choice of proxy to the subclass.
    	return openConnection(agentURL, null);
	}

  /**
   * This method links to our trace function, and is where the url itself is traced.
   */
  private void traceUrl(final URL agentURL, String methodName) {
	    // The start time is stored only when FINER is enabled, and getStartTime is read only
	    // inside this same branch, so it never reads a value that was not set.
	    if (_logger.isLoggable(Level.FINER)) {
	        setStartTime();
	    	_logger.logp(Level.FINER, CLASS_NAME, methodName, "{0} {1} {2}", new String[] {String.valueOf(getStartTime().getTime()), Thread.currentThread().getName(), agentURL.toString()});
	    }
  }

  /////////////////////////////////////////////////////////////////////////
  //
  // Threading Checks
  //
  /////////////////////////////////////////////////////////////////////////
	/**
	 * @return The default port for this URLConnection.
	 */
	public abstract int getDefaultPort();
	
  /**
   * Holds one value per thread, so traces from concurrent connections do not overwrite each
   * other's start time.
   */
  private static ThreadLocal startTime = new ThreadLocal();

  private void setStartTime() {
    startTime.set(new Date());
  }
  
  private Date getStartTime() {
    return (Date) startTime.get();
  }
  
  public void checkNetworkOperationThreadAccess() {
    if (_logger.isLoggable(Level.FINE))
    {
      String threadName = Thread.currentThread().getName();
      logUIThreadViolations(threadName);
      warnModalViolations(threadName);
    }
  }
  
  public void logUIThreadViolations(String threadName) {
    // A thread named "main" counts as the UI thread here.
    if (threadName.equals("main")) {
      record(threadName, new ThreadingViolationException("Threading Model Violation: SWT Main UI thread attempting to access the network.", threadName));
    }
  }
  
  public void warnModalViolations(String threadName) {
    if (threadName.equals("ModalContext")) {
      record(threadName, new ThreadingViolationException("Threading Model Violation: Improper use of a ModalContext in a non-modal setting.", threadName));
    }
  }
  
  /**
   * Logs that a thread was used in a connection operation.
   */
  public static void record(String threadName, Throwable t)
  {
    // The Throwable is logged and not thrown, so its stack trace shows which code reached the
    // network from that thread.
    _logger.logp(Level.FINE, CLASS_NAME, "record", "Thread " + threadName + " was used in a connection operation", t);
  }
  
  ////////////////////////////////////////////////////////////////////////
  //
  //  Threading Violation Exception
  //
  ////////////////////////////////////////////////////////////////////////
  private static class ThreadingViolationException extends Exception
  {

	  /**
	   * This type is only created to be passed to record, where its stack trace marks the call
	   * site of the violation.
	   */
	  private static final long serialVersionUID = -8301863886226884055L;
	  private String threadName;

	  public ThreadingViolationException(String msg, String threadName)
	  {
		  super(msg);
		  this.threadName = threadName;
	  }

	  public String getThreadName()
	  {
		  return threadName;
	  }

  }  

	///////////////////////////////////////////////////////////////////////////
	// Subclass responsibility functions
	///////////////////////////////////////////////////////////////////////////
    protected abstract URLConnection createURLConnection(URL url, Proxy proxy) throws Exception;
    
    /**
     * Unlike openConnection, this path has no agent-thread privileged block and always uses the
     * subclass's default connection.
     */
    public URLConnection openDefaultConnection(final URL agentURL, final Proxy agentProxy) throws IOException {
    	_logger.entering(CLASS_NAME, "openDefaultConnection", agentURL);
        try {
        	//validate method is being called in correct context...
        	checkNetworkOperationThreadAccess();
        	traceUrl(agentURL, "openDefaultConnection");
        	return createDefaultURLConnection(agentURL, agentProxy);
        } catch (final Exception e) {
            if (_logger.isLoggable(Level.FINER)) {
            	_logger.logp(Level.FINER, CLASS_NAME, "openDefaultConnection", Messages.error_exception_caught, e);
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                if (e instanceof IOException) {
                    throw (IOException) e;
                } else {
                    final IOException newException = new IOException(e.getMessage());
                    newException.initCause(e);
                    throw newException;
                }
            }
        } finally {
        	_logger.exiting(CLASS_NAME, "openDefaultConnection");
        }
    } 

    protected abstract URLConnection createDefaultURLConnection(final URL agentURL, final Proxy agentProxy) throws Exception;
    
	/**
	 * @return true if the current execution thread's name starts with the java-agent-thread
	 */
    private static boolean isJavaAgent(){
    	String methodName = "isJavaAgent";
    	boolean isAgent = false;
		Thread thread = Thread.currentThread();
		// Only the thread-name prefix decides whether a caller is an agent.
		if(thread.getName().startsWith("AgentThread"))	{
			_logger.logp(Level.FINE, CLASS_NAME, methodName, "A Call from a Java Agent Thread");	
			isAgent = true;
		}
		return isAgent;
	}
}
