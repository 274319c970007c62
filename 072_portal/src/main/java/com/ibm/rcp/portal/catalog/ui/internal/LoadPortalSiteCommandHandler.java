package com.ibm.rcp.portal.catalog.ui.internal;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Command handler that loads a portal application from the URL in the event context through the
 * adapter service. It returns an OK Status whose message is the new application's GUID string, or
 * an ERROR Status with a message when loading yields null or throws. The finally block logs the
 * exit on every path.
 */
public class LoadPortalSiteCommandHandler extends AbstractHandler {
	/**
	 * The name of the class
	 */
	private static final String CLASS_NAME = LoadPortalSiteCommandHandler.class.getName();

	/**
	 * A logger instance
	 */
	private static final Logger _logger = Logger.getLogger(CLASS_NAME);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final String methodName = "execute";
		_logger.entering(CLASS_NAME, methodName);
		try {
			//Fetch the url of the portal page.
			final String urlStr = ((URL) event.getApplicationContext()).toString();
			_logger.logp(Level.FINER,
				CLASS_NAME,
				methodName,
				"Loading application from url {0}",
				urlStr);
			try {
				// Load the portal application.
				final GUID guid = CompositeApplicationAdapterServiceFactory.getServiceInstance().loadApplication(new URL(urlStr),null);
				if (guid != null) {
					return new Status(Status.OK, CatalogPlugin.PLUGIN_ID, guid.toString());					
				} else {
					final String errMsg = NLS.bind(Messages.err_load_application_failure, urlStr);
					_logger.logp(Level.SEVERE, CLASS_NAME, methodName, errMsg);
					return new Status(Status.ERROR, CatalogPlugin.PLUGIN_ID, errMsg);
				}
			} catch (Throwable e) {
				_logger.logp(Level.SEVERE, CLASS_NAME, methodName, e.getLocalizedMessage(), e);
				return new Status(Status.ERROR, CatalogPlugin.PLUGIN_ID, e.getLocalizedMessage());
			}
		} finally {
			_logger.exiting(CLASS_NAME, methodName);
		}
	}

}
