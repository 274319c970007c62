package com.ibm.rcp.fiesta.service.internal;

import com.google.common.base.Strings;
import com.ibm.fiesta.notes.FiestaHttpSettingsListener;
import com.ibm.icu.text.MessageFormat;
import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;
import com.ibm.rcp.fiesta.service.FiestaService;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.common.uri.UriBuilder;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * Bundle activator. It holds the singleton, the HTTP host and port reported by the web container,
 * and the remote gadget server settings read from managed settings.
 */
public class FiestaServicePlugin extends AbstractUIPlugin implements IEclipsePreferences.IPreferenceChangeListener {
	/**
	 * Plug-in ID of the <code>com.ibm.rcp.fiesta.service</code> plug-in
	 */
	public static final String PLUGIN_ID = "com.ibm.rcp.fiesta.service"; //$NON-NLS-1$
	private static final String RESOURCE_BUNDLE = PLUGIN_ID + ".internal.fiestaService"; //$NON-NLS-1$

	private static Logger logger = Logger.getLogger(FiestaServicePlugin.class.getName(),
			RESOURCE_BUNDLE);
	private static FiestaServicePlugin plugin;

	private static final String REMOTE_SERVER_OVERRIDE = "remoteServerOverride";
	private static final String GADGET_SERVER_URL = "gadgetServerUrl";
	private static final String REMOTE_CONTAINER_PATH = "remoteContainerPath";

	private static final String COM_IBM_RCP_TOOLBOX_OPENSOCIAL_PROVIDER = "com.ibm.rcp.toolbox.opensocial.provider";
	private static final String DEFAULT_GADGET_SERVER_URL_PATH = "/fiesta";
	private static final String COMMON_CONTAINER_PAGE = "/notesdomino/notesdominocommoncontainer.html";

	private static final String CLASS_NAME = FiestaServicePlugin.class.getName();

	private boolean isLaunched = false;
	private int port = -1;
	private String host;

	private String remoteHost;
	private URL remoteContainerUrl;
	private boolean remoteOverride;

	private IEclipsePreferences prefs;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// This is set before the services are registered, because FiestaServiceImpl reads
		// getDefault() whenever it is called.
		plugin = this;

		prefs = new ManagedSettingsScope().getNode(COM_IBM_RCP_TOOLBOX_OPENSOCIAL_PROVIDER);
		setupPreferences(prefs);
		// The listener is added after the first read, so later changes rerun setupPreferences on
		// the changed node.
		prefs.addPreferenceChangeListener(this);

		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		// Ranking 0 is the OSGi default; a registration with a higher ranking is preferred by
		// getServiceReference.
		properties.put("service.ranking", 0);
		// register the fiestaService
		context.registerService(FiestaService.class.getName(), new FiestaServiceImpl(), properties);
		// This listener supplies host and port. Until it fires, port is -1 and host null.
		context.registerService(HttpSettingListener.class.getName(),
				new FiestaServiceHttpSettingsListener(), null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Reverses start. After this, getDefault returns null.
		prefs.removePreferenceChangeListener(this);
		prefs = null;
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the singleton instance of this plug-in class.
	 */
	public static FiestaServicePlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the Logger in use
	 */
	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Indicates that the initial start of the Fiesta application has been completed.
	 * 
	 * @param started
	 */
	public void setLaunched(boolean started) {
		this.isLaunched = started;
	}

	/**
	 * Indicates if the initial start of the Fiesta application has been completed.
	 * 
	 * @return the state of the condition
	 */
	public boolean isLaunched() {
		return isLaunched;
	}

	/**
	 * @return the HTTP server port
	 */
	public int getHttpServerPort() {
		return port;
	}

	/**
	 * @return the HTTP server host
	 */
	public String getHttpServerHost() {
		return host;
	}

	/**
	 * Get the internationalized message for the resource bundle associated with this plug-in.
	 * 
	 * @param message
	 *            id/key to internationalized message in the resource bundle
	 * @return internationalized message for this plug-in
	 */
	public String getResourceString(String message) {
		return logger.getResourceBundle().getString(message);
	}

	/**
	 * Get the internationalized message for the resource bundle associated with this plug-in.
	 * 
	 * @param message
	 *            id/key to internationalized message in the resource bundle
	 * @param args
	 *            the format arguments, may be <code>null</code>
	 * @return internationalized message for this plug-in
	 */
	public String getResourceString(String message, Object[] args) {
		// Null args are formatted as no arguments, so placeholders stay in the text.
		return MessageFormat.format(logger.getResourceBundle().getString(message), args == null ? new Object[0] : args);
	}

	// Private class to listen for connection changes that is used internally by the FiestaService
	private class FiestaServiceHttpSettingsListener extends FiestaHttpSettingsListener {

		protected void setHost(String host) {
			FiestaServicePlugin.this.host = host;
		}

		protected void setPort(int port) {
			FiestaServicePlugin.this.port = port;
		}

	}

	public boolean isRemoteOverride() {
		return remoteOverride;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public URL getRemoteContainerURL() {
		return remoteContainerUrl;
	}

	private void setupPreferences(Preferences preferences) {
		remoteOverride = preferences.getBoolean(REMOTE_SERVER_OVERRIDE, false);
		String gadgetUrl = preferences.get(GADGET_SERVER_URL, "").trim();

		// Empty or "." means not configured. remoteHost and remoteContainerUrl then both become
		// null.
		if (gadgetUrl.length() == 0 || ".".equals(gadgetUrl)) {
			logger.logp(Level.SEVERE, CLASS_NAME, "setupPreferences", getResourceString("REMOTE_SERVER_NOT_CONFIGURED"));
			gadgetUrl = null;
		} else {
			// If there is no path on the gadget URL, default it to the default path

			try {
				Uri uri = Uri.parse(gadgetUrl);
				String p = uri.getPath();
				if (Strings.isNullOrEmpty(p) || p.equals("/")) {
					gadgetUrl = new UriBuilder(uri).setPath(DEFAULT_GADGET_SERVER_URL_PATH).toUri().toString();
				}
			} catch (Uri.UriException e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "setupPreferences", getResourceString("REMOTE_SERVER_INVALID"), gadgetUrl);
				gadgetUrl = null;
			}
		}
		remoteHost = gadgetUrl;

		if (remoteHost == null) {
			remoteContainerUrl = null;
		} else {
			String containerPath = preferences.get(REMOTE_CONTAINER_PATH, COMMON_CONTAINER_PAGE);
			if (containerPath.trim().length() == 0) {
				// user blanked out the path, let's reset it to the default value
				containerPath = COMMON_CONTAINER_PAGE;
			}

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASS_NAME, "setupPreferences", "Container path: {0}", new Object[] { containerPath });
			}
			try {
				remoteContainerUrl = new URL(remoteHost + containerPath);
			} catch (MalformedURLException e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "setupPreferences", getResourceString("URL_ERROR_STRING"), e);
				remoteContainerUrl = null;
			}
		}
	}

	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
		// Every change rereads all settings from the event's node, not just the changed key.
		setupPreferences(event.getNode());
	}

}
