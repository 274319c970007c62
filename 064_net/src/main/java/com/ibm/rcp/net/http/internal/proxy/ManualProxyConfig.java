package com.ibm.rcp.net.http.internal.proxy;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.net.http.internal.protocol.Messages;
import com.ibm.rcp.net.http.proxy.PlatformProxyData;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.osgi.util.NLS;

/**
 * This class is to get the proxy data from the manually configured proxy
 * preferences.
 */
public class ManualProxyConfig implements IEclipsePreferences.IPreferenceChangeListener {
	/**
	 * Settings are held in static fields shared by every caller and updated in place by
	 * preferenceChange.
	 */
	private static final String CLASS_NAME = ManualProxyConfig.class.getName();

	private static Logger logger = Logger.getLogger(ManualProxyConfig.class.getPackage().getName());

	private static ManualProxyConfig instance = null;

	private static boolean isProxyEnabled = false;
	private static String nonProxyHosts = ""; //$NON-NLS-1$

	private static int proxyPort = 80;

	private static boolean isSecureProxy = false;

	private static String proxyHost = ""; //$NON-NLS-1$

	private static IEclipsePreferences prefNode = null;

	/**
	 * Lazy singleton. init creates the instance and then loads the preferences once.
	 */
	public synchronized static ManualProxyConfig getManualProxyConfig() {
		if (instance == null) {
			init();
		}

		return instance;
	}

	public boolean isProxyEnabled() {
		return isProxyEnabled;
	}

	private static void init() {
		instance = new ManualProxyConfig();
		try {
			IScopeContext context = new InstanceScope();
			prefNode = context.getNode("com.ibm.rcp.net.http"); //$NON-NLS-1$
		} catch (Exception e) {
			// prefNode stays null if the instance scope is unavailable
		}
		if (prefNode == null) {
			return;
		}

		// The remaining settings are read only when a host is configured. Otherwise the static
		// defaults stay: disabled, port 80 and an empty non-proxy list.
		proxyHost = prefNode.get("http.ProxyHost", null); //$NON-NLS-1$

		if (proxyHost != null && proxyHost.length() > 0) {
			// Defaults to 8080 when the key is absent, which differs from the static default of
			// 80.
			proxyPort = prefNode.getInt("http.ProxyPort", 8080); //$NON-NLS-1$
			isSecureProxy = prefNode.getBoolean("http.IsSecureProxy", false); //$NON-NLS-1$
			// Pipe-separated host patterns, where '*' is a wildcard.
			nonProxyHosts = prefNode.get("http.nonProxyHosts", "127.0.0.1|localhost"); //$NON-NLS-1$ //$NON-NLS-2$
			isProxyEnabled = prefNode.getBoolean("http.manualProxyEnabled", false); //$NON-NLS-1$

		}
	}

	/**
	 * Get the proxy data info for this URL. If the host is in the non-proxy
	 * hosts list, the access will be direct. If a proxy server is specified,
	 * then the address of the proxy and, for a secure proxy, the credentials
	 * of the proxy account will be returned.
	 * 
	 * @param url
	 *            is the URL
	 * @return the proxy data info specifying either DIRECT access or that a
	 *         proxy server must be used
	 */
	public PlatformProxyData getProxyDataForURL(URL url) {
		String host = url.getHost();
		PlatformProxyDataImpl data = new PlatformProxyDataImpl();

		// When disabled, the data is returned with no type set.
		if (isProxyEnabled) {

			if (inNonProxyHostsList(host)) {
				data.setType("DIRECT");//$NON-NLS-1$
			} else {
				if (proxyHost != null && proxyHost.length() > 0) {
					data.setType("PROXY");//$NON-NLS-1$
					data.setProxyHost(proxyHost);
					data.setProxyPort(proxyPort);
					if (isSecureProxy) {
						boolean validCredentials = false;
						// Credentials come from the account named "PROXY.ACCOUNT", and both the
						// username and the password must be present. Otherwise the secure flag is
						// cleared and an error is logged, but the type stays PROXY.
						Account account = AccountsManagerFactory.getAccountsManager().getAccountByName("PROXY.ACCOUNT");//$NON-NLS-1$
						if (account != null) {
							String id = account.getProperty("username"); //$NON-NLS-1$
							char[] password = account.getLoginContext().getAccountPassword();
							if ((id != null) && (password != null)) {
								validCredentials = true;
								data.setUserId(id);
								data.setPassword(new String(password));
							}
						}
						data.setSecureProxy(validCredentials);
						if (!validCredentials) {
							logger.logp(Level.SEVERE, CLASS_NAME, "getProxyDataForURL", NLS.bind(Messages.error_proxyaccount, "PROXY.ACCOUNT")); //$NON-NLS-1$
						}
					}
				} else {
					// Enabled but with no proxy host: the type is explicitly null.
					data.setType(null);
				}
			}
		} 
		return data;
	}

	/**
	 * When disabled this returns NO_PROXY. When enabled with no proxy host and a host outside the
	 * non-proxy list, the list is empty.
	 */
	public List getProxyDataForURI(URI uri) {
		String host = uri.getHost();
		ArrayList<Proxy> proxies = new ArrayList<Proxy>();
		if (isProxyEnabled) {

			if (inNonProxyHostsList(host)) {
				proxies.add(Proxy.NO_PROXY);
			} else {
				if (proxyHost != null && proxyHost.length() > 0) {
					proxies.add(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
				}
			}
		} else {
			proxies.add(Proxy.NO_PROXY);
		}

		return proxies;
	}

	/**
	 * Updates the cached proxy settings when a proxy preference changes.
	 */
	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
		String key = event.getKey();
		String value = (String) event.getNewValue();
		if (key != null && key.length() > 0) {
			if (key.equalsIgnoreCase("http.ProxyHost")) { //$NON-NLS-1$
				proxyHost = value;
				if (proxyHost != null) {
					System.setProperty("http.proxyHost", proxyHost);
				} else {
					System.clearProperty("http.proxyHost");
				}
			} else if (key.equalsIgnoreCase("http.nonProxyHosts")) { //$NON-NLS-1$
				nonProxyHosts = value;
				if (nonProxyHosts != null) {
					System.setProperty("http.nonProxyHosts", nonProxyHosts);
				} else {
					System.clearProperty("http.nonProxyHosts");
				}
			} else if (key.equalsIgnoreCase("http.ProxyPort")) { //$NON-NLS-1$
				// A null or empty port is ignored and the previous port kept. A non-numeric value
				// throws NumberFormatException.
				if (value != null && value.length() > 0) {
					proxyPort = Integer.parseInt(value);
					System.setProperty("http.proxyPort", value);
				}
			} else if (key.equalsIgnoreCase("http.IsSecureProxy")) { //$NON-NLS-1$
				isSecureProxy = ("true".equals(value));
			} else if (key.equalsIgnoreCase("http.manualProxyEnabled")) { //$NON-NLS-1$
				isProxyEnabled = ("true".equals(value));
				if (isProxyEnabled) {
					// Enabling the manual proxy turns the system proxy lookup off. Disabling it
					// does not turn the lookup back on.
					System.setProperty("java.net.useSystemProxies", "false"); //$NON-NLS-1$
				}
			}
		}

	}

	/**
	 * Check if the specified host is in the nonProxy list.
	 * 
	 * @param host
	 *            the name of the host to check
	 * @return <code>true</code> if the host should NOT be accessed via a proxy,
	 *         <code>false</code> otherwise
	 */
	private boolean inNonProxyHostsList(String host) {
		// An empty list means every host goes through the proxy.
		if (nonProxyHosts == null || nonProxyHosts.length() == 0) {
			return false;
		}

		// Tokens are trimmed, so "localhost | *.example" yields the patterns "localhost" and
		// "*.example".
		StringTokenizer tokens = new StringTokenizer(nonProxyHosts, "|");//$NON-NLS-1$
		while (tokens.hasMoreTokens()) {
			if (matches(tokens.nextToken().trim(), host))
				return true;
		}

		return false;
	}

	/**
	 * Check if the Specified host matches the wildcard pattern
	 * 
	 * @param pattern
	 *            host pattern with wildcards (*)
	 * @param host
	 *            to match
	 * @return <code>true</code> if the host matches the pattern
	 */
	private boolean matches(String pattern, String host) {
		String regexp = convertToRegExp(pattern);
		return Pattern.matches(regexp, host);
	}

	/**
	 * Convert a host name with wildcards (*) to a regular expression that we
	 * can use with java.util.regex to perform matches.
	 * 
	 * i.e. convert "a.b.example" to "^a\.b\.example$" and "*.b.example" to
	 * "^.*\.b\.example$" and "a*.example" to "^a.*\.example$"
	 */
	private static String convertToRegExp(String host) {
		StringBuffer regexp = new StringBuffer();
		regexp.append('^');
		for (int i = 0; i < host.length(); ++i) {
			char at = host.charAt(i);
			if (at == '*')
				regexp.append(".*"); //$NON-NLS-1$
			else if (at == '(' || at == ')' || at == '[' || at == ']' || at == '$' || at == '|' || at == '^' || at == '.' || at == '{' || at == '}' || at == '\\')
				regexp.append("\\").append(at); //$NON-NLS-1$
			else
				regexp.append(at);
		}
		regexp.append('$');
		return regexp.toString();
	}

}
