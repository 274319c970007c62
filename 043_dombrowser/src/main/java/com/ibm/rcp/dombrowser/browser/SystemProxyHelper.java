package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.DOMBrowserNLS;
import com.ibm.rcp.dombrowser.mozilla.sso.BrowserSSOManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.Preferences;

/**
 * This class is responsible for doing the following things: 
 * 1. read the system proxy preferences from the preferences' store
 * 2. add and remove the system proxy (pref) change listeners
 * 3. respond to the changes of system proxy preference settings
 * 
 */
class SystemProxyHelper {

	/** the preference bundle name of the system proxy preference */
	private final String NET_HTTP_BUNDLE_NAME 					= "com.ibm.rcp.net.http"; //$NON-NLS-1$
	/** the preference key - has manual system proxy enabled */
	private final String NET_HTTP_MANUALPROXYENABLED 			= "http.manualProxyEnabled"; //$NON-NLS-1$
	/** the preference key - name/ip address of the proxy server */
	private final String NET_HTTP_PROXYHOST 					= "http.ProxyHost"; //$NON-NLS-1$
	/** the preference key - proxy server port */
	private final String NET_HTTP_PROXYPORT						= "http.ProxyPort"; //$NON-NLS-1$
	/** the preference key - is the proxy server secured */
	private final String NET_HTTP_ISSECURE						= "http.IsSecureProxy"; //$NON-NLS-1$
	/** the preference key - hosts that bypass the proxy */
	private final String NET_HTTP_PROXYBYPASS					= "http.nonProxyHosts"; //$NON-NLS-1$
	/** the preference key - url of proxy auto configuration file */
	private final String NET_HTTP_AUTOPROXYURL 					= "http.AutoProxyURL"; //$NON-NLS-1$
	/** the preference key - has automatic system proxy enabled */
	private final String NET_HTTP_AUTOPROXYENABLED 				= "http.autoProxyEnabled"; //$NON-NLS-1$

	/** the manual server proxy */
	private String _proxyServer;
	/**
	 * Filled by initSysProxy from _proxyServer and _proxyPort, and kept in step by the listener.
	 */
	private String _proxyHttpServer;
	private String _proxySslServer;
	private String _proxySocksServer;
	/** the server port of the manual proxy */
	private int  _proxyPort;
	private int  _proxyHttpPort;
	private int  _proxySslPort;
	private int  _proxySocksPort;
	/** the servers for which we do not want to use the proxy */	
	private String _proxyByPass;
	/** the proxy server is secured */
	private boolean _isSecureProxy								= false;
	/** the manual server proxy is enabled or not */
	private boolean _isManualProxyEnabled						= false;
	/** the auto proxy discovery (via pac file) is enabled or not */
	private boolean _isAutoProxyEnabled							= false;
	/** the url of the proxy autoconfig file */
	private String _proxyAutoConfigURL;
	
	/** the browser to which this helper object belongs */
	private DOMMozillaBrowser browser;
	/** base logging info */
	private String CLZ_Name = SystemProxyHelper.class.getName();
	private Logger logger = Logger.getLogger(SystemProxyHelper.class.getPackage().getName());

	
	/**
	 * Constructor
	 * @param browser the browser that the system proxy is set for
	 */
	public SystemProxyHelper (DOMMozillaBrowser browser) {
		this.browser = browser;
	}

	/**
	 * Initialize the system proxy settings from the preference store
	 * 
	 * @return always true
	 */
	public boolean initSysProxy() {

	    // The current false values are the defaults when a key is absent. The port defaults to 80
	    // only when a host is stored, otherwise 0: host "p.example", no port key gives 80; no host
	    // gives 0.
	    _isManualProxyEnabled = Platform.getPreferencesService().getBoolean(NET_HTTP_BUNDLE_NAME, NET_HTTP_MANUALPROXYENABLED, _isManualProxyEnabled, null);
		// http proxy host
		_proxyServer = Platform.getPreferencesService().getString(NET_HTTP_BUNDLE_NAME, NET_HTTP_PROXYHOST, null, null);
		// connection port for the proxy 
		_proxyPort = Platform.getPreferencesService().getInt(NET_HTTP_BUNDLE_NAME, NET_HTTP_PROXYPORT, _proxyServer == null ? 0 : 80, null);
		_isSecureProxy = Platform.getPreferencesService().getBoolean(NET_HTTP_BUNDLE_NAME, NET_HTTP_ISSECURE, false, null);
		_proxyByPass = Platform.getPreferencesService().getString(NET_HTTP_BUNDLE_NAME, NET_HTTP_PROXYBYPASS, null, null);	
		_isAutoProxyEnabled = Platform.getPreferencesService().getBoolean(NET_HTTP_BUNDLE_NAME, NET_HTTP_AUTOPROXYENABLED, _isAutoProxyEnabled, null);		
		_proxyAutoConfigURL = Platform.getPreferencesService().getString(NET_HTTP_BUNDLE_NAME, NET_HTTP_AUTOPROXYURL, null, null);
		
		// A single manual host and port is copied to HTTP, SSL and SOCKS. This happens only when
		// manual mode is on and the host is not blank. Otherwise those copies are left untouched,
		// and getProxyInfo skips any still null.
		if (_isManualProxyEnabled && _proxyServer != null && _proxyServer.trim().length() != 0)
		{
			_proxyHttpServer = _proxyServer;
			_proxyHttpPort = _proxyPort;
			_proxySslServer = _proxyServer;
			_proxySslPort = _proxyPort;
			_proxySocksServer = _proxyServer;
			_proxySocksPort = 	_proxyPort;		
		}
		else if (_isAutoProxyEnabled && _proxyAutoConfigURL != null && _proxyAutoConfigURL.trim().length() != 0){
			//the auto config url is used as it is
		}
		return true;
	}
	
	/**
	 * Copies a usable manual host and its port to the HTTP, SSL and SOCKS slots, or clears them.
	 */
	private void syncProtocolProxies () {
		boolean usable = _isManualProxyEnabled && _proxyServer != null && _proxyServer.trim().length() != 0;
		_proxyHttpServer = usable ? _proxyServer : null;
		_proxyHttpPort = usable ? _proxyPort : 0;
		_proxySslServer = usable ? _proxyServer : null;
		_proxySslPort = usable ? _proxyPort : 0;
		_proxySocksServer = usable ? _proxyServer : null;
		_proxySocksPort = usable ? _proxyPort : 0;
	}

	/**
	 * Created lazily and kept as one instance, so remove can pass the same object that add
	 * registered.
	 */
	private IEclipsePreferences.IPreferenceChangeListener proxyPrefListener = null;

	/**
	 * Get the preference node (com.ibm.rcp.net.http) of system proxy settings
	 * @return the preference node, null if not found
	 */
	private IEclipsePreferences getSysProxyPrefNode () {
		// Find the prefs node
		Preferences prefs = Platform.getPreferencesService().getRootNode().node(InstanceScope.SCOPE)
				.node(NET_HTTP_BUNDLE_NAME);
		// Null when the node is not an IEclipsePreferences. Add and remove then do nothing with
		// the node.
		if (prefs instanceof IEclipsePreferences) {
			return (IEclipsePreferences) prefs;
		}
		return null;
	}
	
	/**
	 * add preference change listener to system proxy settings
	 */
	public void addSysProxyPreferenceChangeListener () 
	{
		// Reuses an existing listener instead of creating a second one.
		if (proxyPrefListener == null) {
			proxyPrefListener = new SysProxyPreferenceChangeListener();
		}
		IEclipsePreferences sysProxyPrefNode = getSysProxyPrefNode();
		if (sysProxyPrefNode != null) {
			sysProxyPrefNode.addPreferenceChangeListener(proxyPrefListener);
		}
	}
	
	/**
	 * remove the preference change listener from the system proxy node
	 */
	public void removeSysProxyPreferenceChangeListener () {
		if (proxyPrefListener != null) {
			IEclipsePreferences sysProxyPrefNode = getSysProxyPrefNode();
			if (sysProxyPrefNode != null) {
				sysProxyPrefNode.removePreferenceChangeListener(proxyPrefListener);
			}
			// Clearing the listener and browser detaches this helper. The listener's setProxy call
			// is skipped once browser is null.
			proxyPrefListener = null;
			browser = null;
		}
	}
	
	/**
	 * This is a preference change listener, which responds changes made to the
	 * system proxy preference nodes.  
	 */
	private class SysProxyPreferenceChangeListener implements IEclipsePreferences.IPreferenceChangeListener {
		public void preferenceChange (IEclipsePreferences.PreferenceChangeEvent event) {
			String key = event.getKey();
			String oldVal = (String) event.getOldValue();
			String newVal = (String) event.getNewValue();
			
			// only if the values are different - to do something
			if (oldVal == null) {
				oldVal = ""; //$NON-NLS-1$
			}
			if (newVal == null) {
				newVal = ""; //$NON-NLS-1$
			}
			
			// Fields and the SSO state are updated only when the value actually changed.
			if (oldVal.compareTo(newVal) != 0) {
				
				// We have to re-sync the values with the current preference
				if (key.compareTo(NET_HTTP_MANUALPROXYENABLED) == 0) {
					// Boolean.valueOf("") is false, so removing a flag key turns that mode off.
					_isManualProxyEnabled = Boolean.valueOf(newVal);
				}
				if (key.compareTo(NET_HTTP_AUTOPROXYENABLED) == 0) {
					_isAutoProxyEnabled = Boolean.valueOf(newVal);
				}
				if (key.compareTo(NET_HTTP_PROXYHOST) == 0) {
					_proxyServer = newVal;
				}  else if (key.compareTo(NET_HTTP_PROXYPORT) == 0) {
					_proxyPort = Platform.getPreferencesService().getInt(NET_HTTP_BUNDLE_NAME, NET_HTTP_PROXYPORT, _proxyServer == null ? 0 : 80, null);
				}  else if (key.compareTo(NET_HTTP_ISSECURE) == 0) {
					_isSecureProxy = Boolean.valueOf(newVal);						
				} else if (key.compareTo(NET_HTTP_PROXYBYPASS ) == 0) {
					_proxyByPass = newVal;
				}
				if (key.compareTo(NET_HTTP_AUTOPROXYURL) == 0) {
					_proxyAutoConfigURL = newVal;
				}
				if (key.compareTo(NET_HTTP_PROXYHOST) == 0 || key.compareTo(NET_HTTP_PROXYPORT) == 0
						|| key.compareTo(NET_HTTP_MANUALPROXYENABLED) == 0) {
					syncProtocolProxies();
				}

				// update the proxy SSO state for the changed configuration
				if (browser.isSSOSupported())
					BrowserSSOManager.getInstance().updateProxySSOState(_isSecureProxy);
			}
			
			// The proxy is pushed to the browser on every event, even when no value changed.
			BrowserProxyInfo info = getProxyInfo();
			if (info != null && browser != null)
				browser.setProxy(info, true);
				
		}
	}


	/**
	 * Get the proxy information associated to this browser. 
	 * A proxy type gets one of the following values: 
	 * 0 (none); 
	 * 1 (manual); 
	 * 2 (auto) 
	 * For any other type null is returned.
	 *  
	 * @return proxy information associated.
	 */
	public BrowserProxyInfo getProxyInfo() {
		
		// With neither flag set, the type keeps the BrowserProxyInfo default.
		BrowserProxyInfo sysProxyInfo = new BrowserProxyInfo();
		
		//assign proxy type
		if (_isManualProxyEnabled) {
			sysProxyInfo.setProxyType(1);
		}
		// Checked after the manual flag, so when both are enabled the auto type (2) wins.
		if (_isAutoProxyEnabled) {
			sysProxyInfo.setProxyType(2);
		}
		
		switch (sysProxyInfo.getProxyType()) {
		
		case 0:
		
			break;
			
		case 2:
			// A null or unparsable URL leaves the auto-config URL unset, but a type-2 info is
			// still returned.
			if(_proxyAutoConfigURL != null && validateAutoConfigUrl(_proxyAutoConfigURL))
				sysProxyInfo.setAutoconfigURL(_proxyAutoConfigURL);
			break;
			
		case 1:
			
			//assign manual proxy values
			if (_proxyServer !=null) {
				// The shared host is always applied. The per-protocol values follow only if
				// a usable manual host filled them.
				sysProxyInfo.setProxy(_proxyServer, _proxyPort);
			}
				
			if (_proxyHttpServer != null) {
				sysProxyInfo.setHTTPPorxy(_proxyHttpServer, _proxyHttpPort);
			}
			if (_proxySslServer != null) {
				sysProxyInfo.setSSLProxy(_proxySslServer, _proxySslPort);
			}
			if (_proxySocksServer != null) {
				sysProxyInfo.setSocksProxy(_proxySocksServer, _proxySocksPort);
			}			
			if (_proxyByPass != null) {
				sysProxyInfo.setProxyByPass(_proxyByPass);
			}			
			break;
			
		default:
			// Any type other than 0, 1 or 2 yields null, and the listener then does not call
			// setProxy.
			return null;
		}

		return sysProxyInfo;
	}
	
	/**
	 * True only when java.net.URL accepts the string, which requires a known protocol such as http
	 * or file. Null or empty returns false without logging; a parse failure logs a warning.
	 */
	private boolean validateAutoConfigUrl(String autourl){
		if( autourl == null || autourl.length() == 0 )
			return false;
		URL u;
		try {
			u = new URL(autourl);
		} catch (MalformedURLException e) {
			 logger.logp(Level.WARNING, CLZ_Name, "validateAutoConfigUrl", NLS.bind(DOMBrowserNLS.Error_Invalid_Config_URL, autourl)); //$NON-NLS-1$
			return false;
		}
		return true;
	}
	
	/**
	 * Is the proxy is secured
	 * @return _isSecureProxy 
	 */
	public boolean isSecured() {
		return _isSecureProxy;
	}
	
	/**
	 * Is the system proxy enabled
	 * @return _isManualProxyEnabled; 
	 */
	public boolean isManualProxyEnabled() {
		return _isManualProxyEnabled;
	}
		
}
