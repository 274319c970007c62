package com.ibm.rcp.fiesta.service;

import com.ibm.fiesta.notes.FiestaConstants;
import com.ibm.rcp.fiesta.service.internal.FiestaServicePlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The request to start Fiesta is completed and its status is returned in this event.
 * 
 */
public class FiestaServerLaunchedEvent {
	private static final String HTTP = "http"; //$NON-NLS-1$

	private Logger logger = FiestaServicePlugin.getLogger();
	private Throwable error;
	private URL url;

	/**
	 * Creates the event for the given Fiesta host and port.
	 * 
	 * @param host
	 *            the Fiesta host
	 * @param port
	 *            the Fiesta port
	 * @param error
	 *            may be <code>null</code>
	 */
	public FiestaServerLaunchedEvent(String host, int port, Throwable error) {
		try {
			// The URL holds only the context root; container pages are added elsewhere. If
			// construction fails, url stays null.
			url = new URL(HTTP, host, port, FiestaConstants.getContextRoot());
		} catch (MalformedURLException e) {
			// The guard means the resource string is looked up only when WARNING is enabled.
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING,
						FiestaServicePlugin.getDefault().getResourceString("fiesta.service.url"), //$NON-NLS-1$
						e);
			}
			if (error != null) {
				error = e;
			}
		}
		this.error = error;
	}

	/**
	 * @return the Fiesta URL, may be <code>null</code>
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * @return the error that occured during the request to start Fiesta, will be <code>null</code>
	 *         if an error did not occur.
	 */
	public Throwable getError() {
		return error;
	}

}
