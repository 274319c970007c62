/*
 * Command handler that opens a catalog entry in the composite application editor. The entry comes
 * from the event's application context. A locked "ca-producer" entry is opened from its locally
 * cached file, tagged as a local portal site, and any other entry from its own URL. Failures
 * inside the try become an ERROR Status instead of an exception, and success returns OK_STATUS.
 */
package com.ibm.rcp.portal.catalog.ui.internal;

import com.ibm.rcp.ca.utils.internal.caapi.editor.CAEditorUtil;
import com.ibm.rcp.portal.app.internal.loader.internal.URLCacheManager;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIServiceFactory;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class EditPortalSiteCommandHandler extends AbstractHandler {

	/** Class Name */
	private static final String CLASSNAME = EditPortalSiteCommandHandler.class
			.getName();

	/** Logger */
	private static Logger logger = Logger
			.getLogger(EditPortalSiteCommandHandler.class.getPackage()
					.getName());

	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Precondition: the context must be a non-null CompositeApplicationEntry. Both this cast
		// and getName() run before the try, so a failure here propagates instead of becoming an
		// ERROR Status.
		CompositeApplicationEntry entry = (CompositeApplicationEntry) event
				.getApplicationContext();

		String appName = entry.getName();

		try {
			CatalogPlugin catalogPlugin = CatalogPlugin.getDefault();
			logger.log(Level.FINEST,
					"OpenApplicationAction.openApp: calling loadApplication -- app="
							+ entry.getName());
			catalogPlugin.getCompositeApplicationAdapterService();
			String urlString = null;

			/* A locked portal site is edited from its locally cached copy */
			if ((entry.getURL().toExternalForm()).contains("ca-producer")
					&& entry.getAttribute(CatalogPlugin.LOCKED_ID) != null
					&& entry.getAttribute(CatalogPlugin.LOCKED_ID).equals(
							"true")) {

				URL url = entry.getURL();
				String temp = URLCacheManager.getInstance()
						.getCacheInfo(url).getCachedFileName();
				// The editor gets the cache file name with the local-site tag appended, e.g. cache
				// file "c1" becomes "file:c1_LOCAL_PORTAL_SITE".
				urlString = "file:" + temp + "_"
						+ CatalogPlugin.LOCAL_PORTAL_SITE_TAG;
			}

			CompositeApplicationUIServiceFactory.getService();
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(
						Level.FINEST,
						CLASSNAME,
						"execute",
						"OpenApplicationAction.openApp: calling showApplication -- app="
								+ appName);
			}
			
			// Entries that are unlocked or not producer-hosted keep their catalog URL.
			if (urlString == null) {
				urlString = entry.getUrlAsString();
			}

			// A malformed urlString throws MalformedURLException here, which the general Exception
			// branch turns into an ERROR Status.
			CAEditorUtil.editApplication(new URL(urlString), false);
		} catch (IllegalArgumentException e) {
			logger.logp(
					Level.SEVERE,
					CLASSNAME,
					"execute",
					NLS.bind(Messages.err_openApplication_illegalarg_exception,
							new Object[] { appName, e.getLocalizedMessage() }));
			return new Status(
					Status.ERROR,
					CatalogPlugin.PLUGIN_ID,
					NLS.bind(Messages.err_openApplication_illegalarg_exception,
							appName, e.getLocalizedMessage()));
		} catch (Exception e) {
			logger.logp(
					Level.SEVERE,
					CLASSNAME,
					"execute",
					NLS.bind(Messages.err_exception, new Object[] { appName,
							e.getLocalizedMessage() }));
			return new Status(Status.ERROR, CatalogPlugin.PLUGIN_ID,
					NLS.bind(Messages.err_exception, appName,
							e.getLocalizedMessage()));
		}
		return Status.OK_STATUS;
	}
}
