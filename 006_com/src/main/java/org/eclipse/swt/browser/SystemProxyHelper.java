/*
 * Caches the HTTP proxy preferences of one preference qualifier and turns them into a
 * BrowserProxyInfo for a DOMBrowser or an EdgeBrowser, whichever the constructor received.
 * initSysProxy fills the cache from the Eclipse preferences service, and getProxyInfo then picks
 * one proxy type from the enabled flags and copies the matching cached values. A nested listener
 * updates the same fields as single preferences change. It rebuilds the HTTP, SSL and SOCKS slots
 * when the host, port or manual flag changes, then pushes fresh info to the browser. The listener
 * is registered only if getSysProxyPrefNode yields a node.
 */
package org.eclipse.swt.browser;

import com.ibm.rcp.dombrowser.sso.BrowserSSOManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;

class SystemProxyHelper {
	
	/**
	 * Manual proxy host and port as read from preferences; the per-protocol host and port fields
	 * below are copies of this pair, made by initSysProxy or syncProtocolProxies.
	 */
	private String _proxyServer;

	private String _proxyHttpServer;

	private String _proxySslServer;

	private String _proxySocksServer;

	private int _proxyPort;

	private int _proxyHttpPort;

	private int _proxySslPort;

	private int _proxySocksPort;

	private String _proxyByPass;

	private boolean _isSecureProxy = false;

	private boolean _isManualProxyEnabled = false;

	private boolean _isAutoProxyEnabled = false;

	private boolean _isUseIESettingEnabled = false;
	
	private String _proxyAutoConfigURL;

	private DOMBrowser browser;

	private EdgeBrowser edgeBrowser;

	/**
	 * Passed as the source class name when logging a rejected auto-config URL.
	 */
	private String CLZ_Name = SystemProxyHelper.class.getName();

	private Logger logger = Logger.getLogger(SystemProxyHelper.class
			.getPackage().getName());

	/**
	 * Preference qualifier under which every key below is looked up.
	 */
	private final String NET_HTTP_BUNDLE_NAME = "com.ibm.rcp.net.http";//$NON-NLS-1$

	private final String NET_HTTP_MANUALPROXYENABLED = "http.manualProxyEnabled";//$NON-NLS-1$
	
	private final String NET_HTTP_PROXYHOST = "http.ProxyHost";//$NON-NLS-1$

	private final String NET_HTTP_PROXYPORT = "http.ProxyPort";//$NON-NLS-1$

	private final String NET_HTTP_ISSECURE = "http.IsSecureProxy";//$NON-NLS-1$

	private final String NET_HTTP_PROXYBYPASS = "http.nonProxyHosts";//$NON-NLS-1$

	private final String NET_HTTP_AUTOPROXYURL = "http.AutoProxyURL";//$NON-NLS-1$

	private final String NET_HTTP_AUTOPROXYENABLED = "http.autoProxyEnabled";//$NON-NLS-1$
	
	private final String NET_HTTP_USEEXTERNALBROWSERSETTING = "http.browserSettingsEnabled";//$NON-NLS-1$

	
	/**
	 * Constructor
	 * 
	 * @param browser
	 */
	public SystemProxyHelper ( DOMBrowser browser ) {
		// Only one of browser and edgeBrowser is set per instance; the listener pushes proxy info
		// to the DOMBrowser first and to the EdgeBrowser only when no DOMBrowser is held.
		this.browser = browser;
	}

	/**
	 * constructor
	 * 
	 * @param browser
	 *            EdgeBrowser
	 */
	public SystemProxyHelper ( EdgeBrowser browser ) {
		this.edgeBrowser = browser;
	}

	/**
	 * Reads the HTTP proxy preferences.
	 * 
	 * @return always true
	 */
	public boolean initSysProxy ( ) {
		// Read the HTTP proxy preferences
		_isManualProxyEnabled = Platform.getPreferencesService().getBoolean(
				NET_HTTP_BUNDLE_NAME, NET_HTTP_MANUALPROXYENABLED,
				_isManualProxyEnabled, null);
		_proxyServer = Platform.getPreferencesService().getString(
				NET_HTTP_BUNDLE_NAME, NET_HTTP_PROXYHOST, null, null);
		// The port defaults to 80 when a host is stored and to 0 when none is, so a host saved
		// without a port yields host:80.
		_proxyPort = Platform.getPreferencesService().getInt(
				NET_HTTP_BUNDLE_NAME, NET_HTTP_PROXYPORT,
				_proxyServer == null ? 0 : 80, null);
		_isSecureProxy = Platform.getPreferencesService().getBoolean(
				NET_HTTP_BUNDLE_NAME, NET_HTTP_ISSECURE, false, null);
		_proxyByPass = Platform.getPreferencesService().getString(
				NET_HTTP_BUNDLE_NAME, NET_HTTP_PROXYBYPASS, null, null);
		_isAutoProxyEnabled = Platform.getPreferencesService().getBoolean(
				NET_HTTP_BUNDLE_NAME, NET_HTTP_AUTOPROXYENABLED,
				_isAutoProxyEnabled, null);
		_proxyAutoConfigURL = Platform.getPreferencesService().getString(
				NET_HTTP_BUNDLE_NAME, NET_HTTP_AUTOPROXYURL, null, null);

		// Unlike the other flags, this one defaults to true, so with no stored preferences
		// getProxyInfo reports type 4.
		_isUseIESettingEnabled = Platform.getPreferencesService().getBoolean(
				NET_HTTP_BUNDLE_NAME, NET_HTTP_USEEXTERNALBROWSERSETTING,
				true, null);

		// The three protocol slots are filled only for a non-blank manual host; otherwise they
		// keep whatever they held before. Every branch returns true, so the result carries no
		// information.
		if (_isManualProxyEnabled && _proxyServer != null
				&& _proxyServer.trim().length() != 0) {
			_proxyHttpServer = _proxyServer;
			_proxyHttpPort = _proxyPort;
			_proxySslServer = _proxyServer;
			_proxySslPort = _proxyPort;
			_proxySocksServer = _proxyServer;
			_proxySocksPort = _proxyPort;
			return true;
		}
		if (_isAutoProxyEnabled && _proxyAutoConfigURL != null
				&& _proxyAutoConfigURL.trim().length() != 0) {
			return true;
		}
		if (_isUseIESettingEnabled) {
			return true;
		}
		return true;
	}

	/**
	 * Copies a usable manual host and its port to the HTTP, SSL and SOCKS slots, or clears them.
	 */
	private void syncProtocolProxies ( ) {
		// Example: disabling the manual flag makes usable false, so all three slots become null
		// with port 0, even though _proxyServer itself is kept.
		boolean usable = _isManualProxyEnabled && _proxyServer != null
				&& _proxyServer.trim().length() != 0;
		_proxyHttpServer = usable ? _proxyServer : null;
		_proxyHttpPort = usable ? _proxyPort : 0;
		_proxySslServer = usable ? _proxyServer : null;
		_proxySslPort = usable ? _proxyPort : 0;
		_proxySocksServer = usable ? _proxyServer : null;
		_proxySocksPort = usable ? _proxyPort : 0;
	}

	/**
	 * The reference of proxy preferences listener
	 */
	private IEclipsePreferences.IPreferenceChangeListener proxyPrefListener = null;

	/**
	 * Looks up the HTTP proxy preferences node; no node is provided, so
	 * this always returns null.
	 * 
	 * @return null
	 */
	private IEclipsePreferences getSysProxyPrefNode ( ) {
		Platform.getPreferencesService().getRootNode();
		return null;
	}

	/**
	 * Adds a proxy preferences change listener to monitor proxy preferences
	 * changes
	 */
	public void addSysProxyPreferenceChangeListener ( ) {
		// The listener object is created once and reused across add and remove calls.
		if (proxyPrefListener == null) {
			proxyPrefListener = new SysProxyPreferenceChangeListener();
		}
		IEclipsePreferences asgPref = getSysProxyPrefNode();
		if (asgPref != null) {
			asgPref.addPreferenceChangeListener(proxyPrefListener);
		}
	}

	/**
	 * Removes a proxy preferences change listener.
	 */
	public void removeSysProxyPreferenceChangeListener ( ) {
		if (proxyPrefListener != null) {
			IEclipsePreferences asgPref = getSysProxyPrefNode();
			if (asgPref != null)
				asgPref.removePreferenceChangeListener(proxyPrefListener);
			// Besides dropping the listener, this clears the DOMBrowser reference, so SSO updates
			// and proxy pushes to that browser stop.
			proxyPrefListener = null;
			browser = null;
		}
	}

	/**
	 * Internal class represents an HTTP Proxy preferences change listener
	 */
	private class SysProxyPreferenceChangeListener implements
			IEclipsePreferences.IPreferenceChangeListener {

		/**
		 * Passes notification that a preference has changed
		 * 
		 * @param event
		 *            The preferences change event
		 */
		public void preferenceChange ( IEclipsePreferences.PreferenceChangeEvent event ) {
			String key = event.getKey();
			String oldValue = (String) event.getOldValue();
			String newValue = (String) event.getNewValue();

			// Null old or new values become empty strings, so a preference that is removed
			// compares as a change to empty.
			oldValue = oldValue == null ? "" : oldValue; //$NON-NLS-1$
			newValue = newValue == null ? "" : newValue; //$NON-NLS-1$

			// Only update the cached values when the preference value changed
			if (oldValue.compareTo(newValue) != 0) {
				if (key.compareTo(NET_HTTP_MANUALPROXYENABLED) == 0) {
					// Boolean.valueOf yields true only for "true" in any letter case; the empty
					// value from a removed key gives false.
					_isManualProxyEnabled = Boolean.valueOf(newValue);
				}
				if (key.compareTo(NET_HTTP_AUTOPROXYENABLED) == 0) {
					_isAutoProxyEnabled = Boolean.valueOf(newValue);
				}

				if (key.compareTo(NET_HTTP_USEEXTERNALBROWSERSETTING) == 0) {
					// An empty value falls back to the stored preference
					if (newValue.equals("")){//$NON-NLS-1$
						_isUseIESettingEnabled = Platform.getPreferencesService().getBoolean(
								NET_HTTP_BUNDLE_NAME, 
								NET_HTTP_USEEXTERNALBROWSERSETTING,
								_isUseIESettingEnabled, null);
					}
					else{
						_isUseIESettingEnabled = Boolean.valueOf(newValue);
					}
					// When the external-browser setting is enabled and the DOMBrowser can supply
					// its own proxy settings, those are applied and the method returns early,
					// skipping the cache updates below, the SSO update and the final push.
					if (_isUseIESettingEnabled && browser != null )
					{
						BrowserProxyInfo info = browser.getIEProxySetting();
						if (info != null)
						{
							browser.setProxy(info, true);
							return;
						}
					}
				}

				if (key.compareTo(NET_HTTP_PROXYHOST) == 0) {
					_proxyServer = newValue;
				} else if (key.compareTo(NET_HTTP_PROXYPORT) == 0) {
					// An empty port maps to 0; a non-numeric value makes Integer.parseInt throw
					// NumberFormatException out of this listener.
					if (newValue.length() == 0)
						_proxyPort = 0;
					else
						_proxyPort = Integer.parseInt(newValue);
				} else if (key.compareTo(NET_HTTP_ISSECURE) == 0) {
					_isSecureProxy = Boolean.parseBoolean(newValue);
				} else if (key.compareTo(NET_HTTP_PROXYBYPASS) == 0) {
					_proxyByPass = newValue;
				}
				if (key.compareTo(NET_HTTP_AUTOPROXYURL) == 0) {
					_proxyAutoConfigURL = newValue;
				}
				// Only these three keys affect the per-protocol slots, so only they trigger a
				// rebuild.
				if (key.compareTo(NET_HTTP_PROXYHOST) == 0
						|| key.compareTo(NET_HTTP_PROXYPORT) == 0
						|| key.compareTo(NET_HTTP_MANUALPROXYENABLED) == 0) {
					syncProtocolProxies();
				}

				if (browser != null && browser.isSSOSupported()) {
					BrowserSSOManager.getInstance().updateProxySSOState(
							_isSecureProxy);
				}
			}

			// This runs even when the value did not change, so every event that reaches here
			// pushes the current proxy info to the browser.
			BrowserProxyInfo info = getProxyInfo();
			if (info != null) {
				if (browser != null) {
					browser.setProxy(info, true);
				} else if (edgeBrowser != null) {
					edgeBrowser.setProxy(info, true);
				}
			}

		}
	}

	/**
	 * Builds the proxy info from the cached settings. Proxy types: 1 manual,
	 * 2 auto config URL, 4 external browser settings; a later enabled setting
	 * overrides an earlier one.
	 */
	public BrowserProxyInfo getProxyInfo ( ) {
		BrowserProxyInfo info = new BrowserProxyInfo();

		// Later flags overwrite the type, so the external-browser flag beats auto-config, which
		// beats manual. Example: manual and auto enabled with the external flag off gives type 2.
		if (_isManualProxyEnabled) {
			info.setProxyType(1);
		}
		if (_isAutoProxyEnabled) {
			info.setProxyType(2);
		}
		if (_isUseIESettingEnabled) {
			info.setProxyType(4);
		}
		
		int type = info.getProxyType();
		switch (type) {
		// When no flag is set, the type is whatever a new BrowserProxyInfo holds; for 0 the info
		// is returned with nothing else filled in.
		case 0:
			return info;
		case 1:

			if (_proxyServer != null) {

				info.setProxy(_proxyServer, _proxyPort);
			}

			if (_proxyHttpServer != null) {

				info.setHTTPPorxy(_proxyHttpServer, _proxyHttpPort);
			}

			if (_proxySslServer != null) {

				info.setSSLProxy(_proxySslServer, _proxySslPort);
			}

			if (_proxySocksServer != null) {

				info.setSocksProxy(_proxySocksServer, _proxySocksPort);
			}

			if (_proxyByPass != null) {
				info.setProxyByPass(_proxyByPass);
			}
			return info;
		case 2:

			// An auto-config URL that fails validation is left out, but type 2 is still returned.
			if (_proxyAutoConfigURL != null
					&& validateAutoConfigUrl(_proxyAutoConfigURL)) {
				info.setAutoconfigURL(_proxyAutoConfigURL);

			}
			return info;
		// Type 4 carries no host or URL here; the caller takes the settings from the browser
		// itself.
		case 4:
			return info;
			
		default:
			return null;

		}
	}

	private boolean validateAutoConfigUrl ( String AutoConfigUrl ) {
		// Null or empty input is rejected without logging; only a MalformedURLException is logged
		// as a warning.
		if (AutoConfigUrl == null || "".equals(AutoConfigUrl)) { //$NON-NLS-1$
			return false;
		}
		URL configUrl;
		try {
			// Example: "wpad.dat" has no protocol, so the URL constructor throws, a warning is
			// logged and false is returned.
			configUrl = new URL(AutoConfigUrl);
			if (configUrl == null) {
				return false;
			}
			return true;
		} catch (MalformedURLException e) {
			logger.logp(Level.WARNING, CLZ_Name, "validateAutoConfigUrl", //$NON-NLS-1$
					NLS.bind(DOMBrowserNLS.Error_Invalid_Config_URL,
							AutoConfigUrl));
			return false;
		}
	}

	/**
	 * Reflects the cached secure-proxy flag, which the listener also forwards to the SSO manager.
	 */
	public boolean isSecured ( ) {
		return _isSecureProxy;
	}

	public boolean isManualProxyEnabled ( ) {
		return _isManualProxyEnabled;
	}
}
