package com.ibm.rcp.net.http;

import com.ibm.rcp.accounts.internal.credentials.DefaultAuthenticator;
import com.ibm.rcp.internal.util.PreferenceUtility;
import com.ibm.rcp.net.http.internal.protocol.DefaultHostnameVerifier;
import com.ibm.rcp.net.http.internal.protocol.HttpHandler;
import com.ibm.rcp.net.http.internal.protocol.HttpsHandler;
import com.ibm.rcp.net.http.internal.protocol.Messages;
import com.ibm.rcp.net.http.internal.proxy.BrowserProxyConfig;
import com.ibm.rcp.net.http.internal.proxy.ManualProxyConfig;
import com.ibm.rcp.net.http.internal.proxy.PlatformProxySelector;
import com.ibm.rcp.net.http.internal.proxy.PlatformProxyServiceImpl;
import com.ibm.rcp.net.http.proxy.PlatformProxyService;
import com.ibm.rcp.security.ssl.PlatformSSLProtocolSocketFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Authenticator;
import java.net.ProxySelector;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.eclipse.core.internal.preferences.legacy.PreferenceForwarder;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.prefs.Preferences;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;

/**
 *
 *  Bundle activator and default preference initializer of the HTTP plugin
 */
public class HttpPlugin extends AbstractPreferenceInitializer implements BundleActivator {

	// Private data
	private HTTPTimeouts httpTimeouts = null;
	private ServiceRegistration proxyService = null;
	
	// The shared instance.
	private static HttpPlugin plugin;
	/** class name reference for internal logging usage */
	private static final String CLASS_NAME = HttpPlugin.class.getName();
	
	//For Logging, use the package name to create a logger
	private static Logger _logger = Logger.getLogger(HttpPlugin.class.getPackage().getName());
	
	private static final String PLUGIN_ID = "com.ibm.rcp.net.http"; //$NON-NLS-1$

	/**
	 * The constructor.
	 */
	 public HttpPlugin() {
		super();
	}

	private ServiceRegistration httpHandler = null;
	private ServiceRegistration httpsHandler = null;
	
	/**
	 * The shared instance is set first so that getDefault() already works while the rest of start
	 * runs.
	 */
	public void start(BundleContext context) throws Exception {
		plugin = this;
		
		// Define the default lookup order
		PreferenceUtility.setDefaultLookupOrder( PLUGIN_ID );
		
		Dictionary<String, Object> props = new Hashtable<String, Object>();
		props.put(URLConstants.URL_HANDLER_PROTOCOL,
				new String[] { "http" }); //$NON-NLS-1$
		// The same props dictionary is reused for both protocols, so the http handler is
		// registered before the protocol entry is overwritten with "https".
		httpHandler = context.registerService(URLStreamHandlerService.class.getName(), new HttpHandler(), props);
		props.put(URLConstants.URL_HANDLER_PROTOCOL,
				new String[] { "https" }); //$NON-NLS-1$
		httpsHandler = context.registerService(URLStreamHandlerService.class.getName(), new HttpsHandler(), props);
		
		// force URL to use registered handler for "http" and "https" URLs
		clearURLStreamHandlerCache();
		
		// Have the JVM validate digest authentication responses
		// from servers and proxies
		System.setProperty("http.auth.digest.validateServer", "true");
		// These set JVM-wide system properties, and so do the Authenticator, ProxySelector and
		// HttpsURLConnection defaults below. They affect every connection in the process, not just
		// this bundle's.
		System.setProperty("http.auth.digest.validateProxy", "true");
		// Override the JVM's default authenticator
		Authenticator.setDefault(DefaultAuthenticator.getInstance());
		
		// Override the JVM's default proxy selector
		ProxySelector.setDefault(new PlatformProxySelector());
		
		// Override the JVM's default hostname verifier
		HttpsURLConnection.setDefaultHostnameVerifier(new DefaultHostnameVerifier());
		HttpsURLConnection.setDefaultSSLSocketFactory(new PlatformSSLProtocolSocketFactory());

		proxyService = context.registerService(PlatformProxyService.class.getName(), PlatformProxyServiceImpl.getPlatformProxyService(), null);
		
		/**
		 * Listen for preference changes from instance scope.
		 * The instance scope is where the account manager stores
		 * proxy settings keys.
		 */
		IEclipsePreferences iInstPrefs = (IEclipsePreferences) getPreferenceUtility().getInstancePreferences();
		
		// The getters return the instances that stop() later removes, so both calls must keep
		// returning the same listener objects.
		iInstPrefs.addPreferenceChangeListener(ManualProxyConfig.getManualProxyConfig());
		iInstPrefs.addPreferenceChangeListener(BrowserProxyConfig.getBrowserProxyConfig());
	}

	/**
	 * Unregistering before the cache is cleared means later URL lookups no longer find the removed
	 * handlers.
	 */
	public void stop(BundleContext context) throws Exception {
		
		if (httpHandler != null) {
			httpHandler.unregister();
		}
		if (httpsHandler != null) {
			httpsHandler.unregister();
		}
		clearURLStreamHandlerCache();
		
		IEclipsePreferences iInstPrefs = (IEclipsePreferences) getPreferenceUtility().getInstancePreferences();
		
		iInstPrefs.removePreferenceChangeListener(ManualProxyConfig.getManualProxyConfig());
		iInstPrefs.removePreferenceChangeListener(BrowserProxyConfig.getBrowserProxyConfig());
		
		if (proxyService != null) {
			proxyService.unregister();
			proxyService = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static HttpPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns this plug-in's preferences in the form of the legacy preference store.
	 */
	public org.eclipse.core.runtime.Preferences getPluginPreferences() {
		return new PreferenceForwarder(PLUGIN_ID);
	}


	/**
	 * Returns the current set of HttpTimeouts, read from the user preferences.
	 * The precondition for this operation is that plugin startup was successfully
	 * @return
	 * @throws RuntimeException if an error occurs getting the properties.
	 */
	public synchronized HTTPTimeouts getTimeouts() {

		try {
			PreferenceUtility	preferenceUtility = getPreferenceUtility();
		
			// A fresh object is built on every call and read from current preferences; the field
			// only holds the most recent result. The 0 fallback is used only when no value is
			// found, since initializeDefaultPreferences puts 60000 into default scope.
			httpTimeouts = new HTTPTimeouts();
			httpTimeouts.setConnectionTimeout(preferenceUtility.getPreferenceInt(HTTPTimeouts.PREF_CONNECTION_TIMEOUT, 0));
			httpTimeouts.setFactoryTimeout(preferenceUtility.getPreferenceInt(HTTPTimeouts.PREF_FACTORY_TIMEOUT, 0));
			httpTimeouts.setSocketTimeout(preferenceUtility.getPreferenceInt(HTTPTimeouts.PREF_SOCKET_TIMEOUT, 0));
	
		} catch (RuntimeException e){
			String			methodName = "getTimeouts";
				_logger.logp(Level.SEVERE,CLASS_NAME, methodName, Messages.error_exception_caught, e);		
			// Rethrown after logging so callers still see the failure.
			throw e;
		}
		return httpTimeouts;
	}
	
	/**
	 * Gets the session timeout value from the preference store
	 * @return
	 *          The timeout value in minutes.
	 */
	public long getSessionTimeout(){
		PreferenceUtility preferenceUtility = getPreferenceUtility();
		// The stored int (minutes, 15 if unset) is widened to long.
		return preferenceUtility.getPreferenceInt("authentication.interval",15);		
	}

	/**
	 * To force the JVM to reflect new URLStreamHandler associations
	 * we have to clear the (private) URL stream handler cache.
	 * This cache is private static field in the URL class.
	 * This code is by no means guaranteed to work.
	 */
	private static void clearURLStreamHandlerCache() throws IllegalAccessException {
		// Takes the first static Hashtable field declared by URL. If none matches, nothing is
		// cleared and no error is raised.
		Field streamHandlerCacheField = getStaticField(URL.class, Hashtable.class);
		if (streamHandlerCacheField != null) {
			@SuppressWarnings("unchecked")
			Hashtable<String, ?> streamHandlerCache = (Hashtable<String, ?>)streamHandlerCacheField.get(null);
			if (streamHandlerCache != null) {
				streamHandlerCache.clear();
			}
		}
	}

	private static Field getStaticField(Class<?> clazz, Class<?> fieldClass) {
		Field[] classFields = clazz.getDeclaredFields();
		for (int i = 0; i < classFields.length; i++) {
			if (Modifier.isStatic(classFields[i].getModifiers())
					&& classFields[i].getType().equals(fieldClass)) {
				// Needed because the field is private in URL.
				classFields[i].setAccessible(true);
				return classFields[i];
			}
		}
		return null;
	}
	
	/**
	 * 
	 * <pre><b>Description:</b>This method returns an instance of the PreferenceUtility class with the
	 * pluginID set to the value of the HttpPlugin PLUGIN_ID constant.
	 * </pre>
	 *
	 * @return PreferenceUtility that was instantiated.
	 */
	public static PreferenceUtility getPreferenceUtility()
	{
		 // A new PreferenceUtility is created on each call; nothing is cached.
		 return new PreferenceUtility(PLUGIN_ID);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Implementation of AbstractPreferencesInitalizer                                  //
	//////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * <pre><b>Description:</b>This method sets default preference values.
	 * </pre>
	 */
	public void initializeDefaultPreferences() {
			// These default-scope values are what getTimeouts reads when no instance value was
			// set.
			Preferences defaultPreferences = getPreferenceUtility().getDefaultPreference();
			defaultPreferences.putInt( HTTPTimeouts.PREF_CONNECTION_TIMEOUT, HTTPTimeouts.DEFAULT_CONNECTION_TIMEOUT );
			defaultPreferences.putInt( HTTPTimeouts.PREF_SOCKET_TIMEOUT, HTTPTimeouts.DEFAULT_SOCKET_TIMEOUT );		
			defaultPreferences.putInt( HTTPTimeouts.PREF_FACTORY_TIMEOUT, HTTPTimeouts.DEFAULT_FACTORY_TIMEOUT );		
	}

}
