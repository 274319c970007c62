package com.ibm.rcp.net.http.internal.proxy;

import com.ibm.rcp.net.http.os.HttpProxy;
import com.ibm.rcp.net.http.proxy.PlatformProxyData;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * This class is to get the proxy data from the OS/Browser settings, such as the
 * Internet Options Control Panel in Windows.
 */
public class BrowserProxyConfig implements IEclipsePreferences.IPreferenceChangeListener {

	/**
	 * Proxies reported through connectionFailed are kept here and skipped when choosing a proxy
	 * until their entry expires, 30 minutes by default.
	 */
	private ExpiringHashMap failedProxies = new ExpiringHashMap();

	private static final boolean IS_WINDOWS = "win32".equals(Platform.getOS());//$NON-NLS-1$

	private static BrowserProxyConfig instance = null;

	private static boolean useBrowserSettings = false;
	
	private static IEclipsePreferences prefNode =  null;

	public static final String HTTP_PREFIX = "http="; //$NON-NLS-1$

	/**
	 * Lazy singleton. init runs only once, right after the instance is created, so later
	 * preference changes arrive through preferenceChange.
	 */
	public synchronized static BrowserProxyConfig getBrowserProxyConfig() {
		if (instance == null) {
			instance = new BrowserProxyConfig();
			init();
		}

		return instance;
	}

	private static void init() {		
		try {
			IScopeContext context = new InstanceScope();
			prefNode = context.getNode("com.ibm.rcp.net.http"); //$NON-NLS-1$
		} catch (Exception e) {
			// prefNode stays null if the instance scope is unavailable
		}
		
		
		// A missing key, or a missing node, counts as enabled.
		useBrowserSettings = prefNode == null || prefNode.getBoolean("http.browserSettingsEnabled", true); //$NON-NLS-1$
		// Mirrors the flag into the JDK property so the JDK's own proxy lookup makes the same
		// choice.
		System.setProperty("java.net.useSystemProxies", String.valueOf(useBrowserSettings)); //$NON-NLS-1$
	}
	
	public boolean isProxyEnabled()
	{
		return useBrowserSettings;
	}

	/**
	 * Only Windows queries the system. Other platforms always report DIRECT while enabled. When
	 * disabled, or when the lookup yields null, the data is returned with no type set.
	 */
	public PlatformProxyData getProxyDataForURL(URL url) {
		PlatformProxyDataImpl data = new PlatformProxyDataImpl();
		
		if (useBrowserSettings) {
			String proxyData = "DIRECT";//$NON-NLS-1$
			if (IS_WINDOWS) {
				proxyData = getProxyDataFromSystem(url);				
			}
			if( proxyData != null){
				if (proxyData.equals("DIRECT")) {//$NON-NLS-1$
					data.setType("DIRECT");//$NON-NLS-1$
				} else {
					// Entries take the form "host:port", e.g. "proxy:8080" gives host "proxy" and
					// port 8080. With no colon the port is left unset, and a non-numeric port
					// throws NumberFormatException.
					String[] parsed = proxyData.split(":"); //$NON-NLS-1$
					data.setProxyHost(parsed[0]);
					if (parsed.length > 1) {
						data.setProxyPort(Integer.valueOf(parsed[1]));
					}
					data.setType("PROXY");//$NON-NLS-1$
				}
			}
		}

		return data;
	}

	/**
	 * Returns an empty list when browser settings are disabled. A URI that cannot become a URL is
	 * treated as DIRECT.
	 */
	public List getProxyDataForURI(URI uri) {
		ArrayList<Proxy> proxies = new ArrayList<Proxy>();

		if (useBrowserSettings) {
			String proxyData = "DIRECT";//$NON-NLS-1$
			if (IS_WINDOWS) {
				try {
					proxyData = getProxyDataFromSystem(uri.toURL());
				} catch (MalformedURLException e) {
				}
			}
			if( proxyData != null){
				if (proxyData.equals("DIRECT")) {

					proxies.add(Proxy.NO_PROXY);
				} else {
					String[] parsed = proxyData.split(":"); //$NON-NLS-1$
					String host = parsed[0];
					// Port 80 is used when the entry names no port.
					int port = 80;
					if (parsed.length > 1) {
						port = Integer.valueOf(parsed[1]);
					}
					proxies.add(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
				}
			}
		}

		return proxies;
	}

	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
		String key = event.getKey();
		Object value = event.getNewValue();

		if (key.equalsIgnoreCase("http.browserSettingsEnabled")) { //$NON-NLS-1$
			// A null new value means the key was removed, which falls back to the default of true.
			// Any other value except "true" disables.
			useBrowserSettings  = (value == null || ((String)value).equals("true"));//$NON-NLS-1$
			System.setProperty("java.net.useSystemProxies", String.valueOf(useBrowserSettings)); //$NON-NLS-1$
		}
	}

	public void connectionFailed(String proxy) {
		failedProxies.addEntry(proxy);
	}

	/**
	 * Order matters: the local-site bypass first, then the bypass list, then "http=" entries, then
	 * unprefixed entries. Proxies marked failed are skipped, and DIRECT is returned when nothing
	 * is left.
	 */
	private String getProxyDataFromSystem(URL url) {
		HttpProxy proxy = HttpProxy.getProxyForURL(url);
		if (proxy != null) {

			String[] proxyList = proxy.getProxyList();
			if (proxyList != null && proxyList.length > 0) {

				// Check if we should byPass the Proxy
				if (proxy.isLocalSite() && proxy.getBypassLocalSites()) {
					return "DIRECT";
				}

				if (shouldByPass(url.getHost(), proxy.getBypassList())) {
					return "DIRECT";
				}

				// First check for entries that name a proxy for the http
				// scheme, e.g. http=myhttpproxy

				for (int i = 0; i < proxyList.length; i++) {
					String entry = proxyList[i];
					if (entry.startsWith(HTTP_PREFIX)) {
						// e.g. "http=proxy:8080" gives "proxy:8080".
						String proxyPart = entry.substring(HTTP_PREFIX.length());
						if (!this.failedProxies.contains(proxyPart)) {
							return proxyPart;
						}
					}
				}

				for (int i = 0; i < proxyList.length; i++) {
					String entry = proxyList[i];
					if (entry.indexOf('=') < 0 && !this.failedProxies.contains(entry)) {
						return entry;
					}
					if (i == proxyList.length) {
						return null;
					}
				}
			}
		}
		// If we haven't been able to find any thing go DIRECT
		return "DIRECT";
	}

	private boolean shouldByPass(String host, String regExps[]) {
		boolean result = false;
		if (regExps != null) {

			for (int i = 0; i < regExps.length; i++) {
				String regexp = convertToRegExp(regExps[i]);
				if (Pattern.matches(regexp, host)) {
					return true;
				}
			}

		}
		return result;
	}

	/**
	 * Convert a host name with wildcards (*) to a regular expression that we
	 * can use with java.util.regex to perform matches.
	 * 
	 * i.e. convert "a.b.example" to "^a\.b\.example$" and
	 * "*.b.example" to "^.*\.b\.example$" and
	 * "a*.example" to "^a.*\.example$"
	 */
	private static String convertToRegExp(String host) {
		StringBuffer regexp = new StringBuffer();
		regexp.append('^');
		for (int i = 0; i < host.length(); ++i) {
			char at = host.charAt(i);
			if (at == '*')
				regexp.append(".*");
			else if (at == '(' || at == ')' || at == '[' || at == ']' || at == '$' || at == '|' || at == '^' || at == '.' || at == '{' || at == '}' || at == '\\')
				regexp.append("\\").append(at);
			else
				regexp.append(at);
		}
		regexp.append('$');
		return regexp.toString();
	}

	/**
	 * Maintains a map of entries, with a timestamp. When trying to retrieve a
	 * certain key from the map, an entry is returned only if it has NOT expired
	 * (by default, added more than 30 minutes ago).
	 */
	private static class ExpiringHashMap {
		private HashMap map = new HashMap();

		/**
		 * 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes.
		 */
		private long expiry = 1000 * 60 * 30;

		public void addEntry(Object key) {
			// Stores the expiry time rather than the insertion time, so re-adding a key restarts
			// its 30 minutes.
			map.put(key, System.currentTimeMillis() + expiry);
		}

		public void setExpiry(long amount) {
			this.expiry = amount;
		}

		public boolean contains(Object key) {
			Object entry = map.get(key);
			if (entry != null) {
				long expires = (Long) entry;

				long currentTime = System.currentTimeMillis();
				// An entry counts as expired once the current time passes the stored time. Expired
				// entries are removed only when looked up.
				boolean expired = currentTime - expires > 0;

				if (!expired) {
					return true;
				} else {
					map.remove(key);
				}
			}

			return false;
		}
	}

}
