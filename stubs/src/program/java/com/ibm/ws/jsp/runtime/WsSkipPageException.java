// Stand-in for the application server's JSP runtime exception com.ibm.ws.jsp.runtime.WsSkipPageException, which no registry serves: only the members the program calls.
package com.ibm.ws.jsp.runtime;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.SkipPageException;

/**
 * Thrown to stop the rest of a page; its stack trace is logged only when tracing is on.
 */
public class WsSkipPageException extends SkipPageException {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(WsSkipPageException.class.getName());

	public WsSkipPageException(String message) {
		super(message);
	}

	public void printStackTraceIfTraceEnabled() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, getMessage(), this);
		}
	}
}
