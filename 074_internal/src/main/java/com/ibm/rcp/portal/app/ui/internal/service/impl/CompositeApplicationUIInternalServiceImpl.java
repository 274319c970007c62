package com.ibm.rcp.portal.app.ui.internal.service.impl;

import com.ibm.rcp.portal.app.internal.util.Util;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.navigationview.NavigationViewManager;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.app.ui.internal.serviceImpl.DoInternalUIService;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Facade that logs entry and exit. Window tracking goes to NavigationViewManager and the other
 * work goes to the shared DoInternalUIService instance.
 */
public class CompositeApplicationUIInternalServiceImpl implements
	CompositeApplicationUIService {

    /** Use the impl for doing the work, we are just a facade around it */
    private DoInternalUIService doServiceImpl = null;

    public CompositeApplicationUIInternalServiceImpl() {
        super();
        // Every instance uses DoInternalUIService.INSTANCE, so the pending install jobs checked in
        // shouldDoFirstTimeInstall are shared by all facades.
        this.doServiceImpl = DoInternalUIService.INSTANCE;
    }
    
	
	/**
	 * Captured once when the class is initialized; the three-argument createBookmarkUrl calls
	 * getDefault() again instead of using this field.
	 */
	private final static PortalCaiUIPlugin thisPlugin = PortalCaiUIPlugin
			.getDefault();

	private final static String CLASSNAME = CompositeApplicationUIInternalServiceImpl.class
			.getName();

	private static Logger logger = Logger
			.getLogger("com.ibm.rcp.portal.app.ui");

	/**
	 * Query marker appended to hint URLs that are neither http nor file, and only when the query
	 * does not already contain it.
	 */
	private static final String CAILink = "clnk=t"; //$NON-NLS-1$

	


	public void showApplication(URL url, String page, IProgressMonitor monitor)
			throws IllegalArgumentException, CompositeApplicationException {

		logger.entering(CLASSNAME, "showApplication", new Object[] { url, page, monitor }); //$NON-NLS-1$
		doServiceImpl.showApplication(url, page, monitor );
		logger.exiting(CLASSNAME, "showApplication"); //$NON-NLS-1$

	}

	public void showApplication(GUID guid, String page, IProgressMonitor monitor)
			throws IllegalArgumentException, CompositeApplicationException {

		logger.entering(CLASSNAME, "showApplication", new Object[] { guid, page, monitor }); //$NON-NLS-1$
		
		doServiceImpl.showApplication( guid, page, monitor);
		
		logger.exiting(CLASSNAME, "showApplication"); //$NON-NLS-1$

	}

	/**
	 * Prompts the user to install the application if it is not already
	 * installed.
	 * <p>
	 * If the application indicated by the URL is already installed, the method
	 * returns true immediately.
	 * <p>
	 * Behavior for non-installed applications depends on whether the caller is
	 * running in the UI thread or not. If the UI thread calls this method, then
	 * a dialog is displayed to the user. If the user says yes then this method
	 * returns true, returns false otherwise. If the caller is not in the UI
	 * thread then this method returns true without prompting.
	 * 
	 * @param url
	 * @return true if this is okay to proceed with requested task, false if not
	 *         (caller determines what to do with that)
	 */
	public boolean promptUserForFirstTimeInstall(URL url)
			throws CompositeApplicationException {
		// A non-null result means the application is already installed, so no prompt is needed.
		CompositeApplication app = thisPlugin.getCaiService().getApplication(
				url);
		if (app == null) {
			return shouldDoFirstTimeInstall(url);
		}
		return true;
	}

	/**
	 * Asks the user whether to install the application. Returns true without
	 * prompting when not called from the UI thread, and false if the
	 * application is already being installed.
	 */
	private boolean shouldDoFirstTimeInstall(URL url)
			throws CompositeApplicationException {
		logger.entering(CLASSNAME, "shouldDoFirstTimeInstall", url); //$NON-NLS-1$

		// No display is bound to this thread, so no modal dialog can be opened here; the install
		// proceeds without asking.
		if (Display.findDisplay(Thread.currentThread()) == null) {
			if (logger.isLoggable(Level.FINER)) {
				logger
						.logp(
								Level.FINER,
								CLASSNAME,
								"shouldDoFirstTimeInstall", "Not prompting user because not called from UI thread."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			logger.exiting(CLASSNAME, "shouldDoFirstTimeInstall", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}

		boolean result = false;
		String dialogTitle = Messages.CompositeApplicationUIServiceImpl_install_app;
        // A URL already queued for install gets an information dialog and a false result, so the
        // caller does not start a second install.
        if (doServiceImpl.getPendingJobs().containsValue(url)) {
			MessageDialog
					.openInformation(
							Display.getDefault().getActiveShell(),
							dialogTitle,
							Messages.CompositeApplicationUIServiceImpl_app_being_installed);
		} else {
			// True only when the user answers yes.
			result = MessageDialog
					.openQuestion(
							Display.getDefault().getActiveShell(),
							dialogTitle,
							Messages.CompositeApplicationUIServiceImpl_app_must_install);
		}

		logger.exiting(CLASSNAME, "shouldDoFirstTimeInstall", String //$NON-NLS-1$
				.valueOf(result));

		return result;
	}

	public URL createBookmarkUrl(GUID guid, String pageName)
			throws IllegalArgumentException, CompositeApplicationException {
		// Null is rejected before any lookup. The public overload checks again because it can be
		// called directly.
		if (guid == null) {
			throw new IllegalArgumentException(
					Messages.CompositeApplicationUIServiceImpl_err_fatal_null_guid); 
		}

		// the installed application's URL takes precedence over the catalog entry's
		URL applicationURL = null;
		// If neither the catalog nor the installed applications know the GUID, applicationURL
		// stays null and the bookmark carries no hint.
		CompositeApplicationEntry entry = thisPlugin.getCatalogService()
				.getApplicationByGUID(guid);
		if (entry != null) {
			applicationURL = entry.getURL();
		}
		CompositeApplication app = thisPlugin.getCaiService().getApplication(guid);
		if (app != null) {
			applicationURL = app.getURL();
		}

		return createBookmarkUrl(guid, applicationURL, pageName);
	}

	public URL createBookmarkUrl(GUID guid, URL url, String pageName)
			throws CompositeApplicationException {
		if (guid == null) {
			throw new IllegalArgumentException(Messages.CompositeApplicationUIServiceImpl_17); 
		}
		// The cai handler must be registered before a cai: URL is constructed; java.net.URL throws
		// MalformedURLException for a protocol it has no handler for.
		PortalCaiUIPlugin.getDefault().registerCaiHandler();
		URL ret = null;
		try {
			String href = guid.toString();
			// Example: GUID g and page "home" give href "g/home". A null or empty page leaves just
			// the GUID.
			if (pageName != null && pageName.length() > 0) {
				href += "/" + pageName; //$NON-NLS-1$
			}

			if (url != null && url.toExternalForm().length() > 0) {
				String protocol = url.getProtocol();
				// Any protocol starting with http, including https, goes through
				// Util.adjustPortalURL. File URLs are used unchanged.
				if (protocol.toLowerCase().startsWith("http")) { //$NON-NLS-1$
					url = Util.adjustPortalURL(url);
				} else if (!url.getProtocol().equalsIgnoreCase("file")) { //$NON-NLS-1$
					String file = url.getFile();
					if (file == null || file.length() == 0) {
						/*
						 * From the URL docs: "If the path component is empty,
						 * but the query component is not, the resource
						 * reference is considered to reference the same
						 * resource as this URL, except for the query component,
						 * which will be as given in the URL argument."
						 */
						file = "?" + CAILink; //$NON-NLS-1$
					} else {
						// format is "/path/file?query"
						if (file.indexOf(CAILink) == -1) {
							// Example: "/p/f?a=1" becomes "/p/f?a=1&clnk=t".
							file += (url.getQuery() == null ? "?" : "&") + CAILink; //$NON-NLS-1$
						}
					}
					// Rebuilding from protocol, host, port and file drops the original URL's user
					// info and fragment.
					url = new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
				}

				String suffix = URLEncoder.encode(url.toExternalForm(), "UTF-8"); //$NON-NLS-1$
				href = href + "?hint=" + suffix; //$NON-NLS-1$
			}

			// The GUID, the optional page and the optional hint together form the file part of a
			// cai: URL.
			ret = new URL("cai", "/", href); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (Exception e) {

			// Any failure, including encoding or malformed URL errors, is logged at SEVERE and
			// rethrown wrapped in CompositeApplicationException.
			String errorMsg = NLS
					.bind(Messages.str_caiuiplugin_could_not_create_url, ret);
			logger.logp(Level.SEVERE, CLASSNAME, "createBookmarkUrl", errorMsg,
					e);

			throw new CompositeApplicationException(e);
		}

		return ret;

	}

    /**
     * Window and coolbar tracking is handled by NavigationViewManager's shared instance, not by
     * doServiceImpl.
     */
    public void addWindow(IWorkbenchWindow workbenchWindow,  ContributionManager coolbarManager) {
        NavigationViewManager.INSTANCE.addWindow(workbenchWindow, coolbarManager);
    }
    
    public void removeWindow(IWorkbenchWindow workbenchWindow) {
        NavigationViewManager.INSTANCE.removeWindow(workbenchWindow);

    }

    public void showServerErrorDialog(Throwable cause, URL errorURL, String title, String message, int messageType) {
        doServiceImpl.showServerErrorDialog(cause, errorURL, title, message, messageType);        
    }
	
}
