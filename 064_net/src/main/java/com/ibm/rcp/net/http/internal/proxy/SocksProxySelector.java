/*
 * Decides, for each URI the JDK asks about, whether to connect through a SOCKS proxy or directly,
 * using plugin preference values cached in static fields. configureSocks reads the preferences
 * into a single manual SOCKS proxy and a wildcard bypass list, and clears the per-host map that
 * addHost fills unless browser settings are enabled. A preference-change listener reruns
 * configureSocks when any of four watched keys changes. select checks the bypass list, then the
 * manual proxy, then the per-host map, and otherwise answers with no proxy. Because the state is
 * static, every instance shares it.
 */
package com.ibm.rcp.net.http.internal.proxy;

import com.ibm.rcp.net.http.HttpPlugin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Preferences;

public class SocksProxySelector extends ProxySelector implements
        Preferences.IPropertyChangeListener {

    private static final String HTTP_IS_SOCKS = "http.IsSOCKS"; //$NON-NLS-1$

    private static final String HTTP_NON_PROXY_HOSTS = "http.nonProxyHosts"; //$NON-NLS-1$

    private static final String HTTP_MANUAL_PROXY_ENABLED = "http.manualProxyEnabled"; //$NON-NLS-1$

    private static final String HTTP_BROWSER_SETTINGS_ENABLED = "http.browserSettingsEnabled"; //$NON-NLS-1$

    /**
     * Maps a trimmed host name to the SOCKS proxy registered for it through addHost.
     */
    private static Hashtable<String, Proxy> proxyHostMap = new Hashtable<String, Proxy>();

    private static Preferences prefStore = HttpPlugin.getDefault()
            .getPluginPreferences();

    private static String[] bypassList = null;

    private static Proxy staticProxy = null;

    public SocksProxySelector() {
        prefStore.addPropertyChangeListener(this);
        configureSocks();
    }

    private void configureSocks() {
        if (prefStore.getBoolean(HTTP_MANUAL_PROXY_ENABLED)
                && prefStore.getBoolean(HTTP_IS_SOCKS)) {
            // Built only when both the manual-proxy and SOCKS flags are true; Integer.valueOf
            // throws NumberFormatException if the stored port is not a number.
            staticProxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(prefStore
                    .getString("http.ProxyHost"), //$NON-NLS-1$
                    Integer.valueOf(prefStore.getString("http.ProxyPort")) //$NON-NLS-1$
                            .intValue()));
        } else {
            staticProxy = null;
        }
        // Entries are separated by '|', so "localhost|*.example.com" gives two wildcard patterns.
        bypassList = prefStore.getString(HTTP_NON_PROXY_HOSTS).split("\\|"); //$NON-NLS-1$

        if (!prefStore.getBoolean(HTTP_BROWSER_SETTINGS_ENABLED)) {
            // browser proxy settings are not enabled, clear the host map
            proxyHostMap.clear();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.net.ProxySelector#connectFailed(java.net.URI,
     * java.net.SocketAddress, java.io.IOException)
     */
    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        // Do nothing
    }

    @Override
    public List<Proxy> select(URI uri) {
        // The URI must carry a host, because getHost returns null for URIs without one.
        String hostName = uri.getHost().trim();

        // bypass list always take precedence over static socks proxy and
        // platform register Socks proxy list
        Proxy connectProxy = shouldByPass(hostName) ? Proxy.NO_PROXY
                : staticProxy;

        // Reached only when the host is not bypassed and no manual SOCKS proxy is configured.
        if (connectProxy == null) { // check on the platform register socks
                                    // proxy List
            connectProxy = proxyHostMap.get(hostName);
            if (connectProxy == null) { // no match, return DIRECT
                connectProxy = Proxy.NO_PROXY;
            }
        }

        // The answer always holds exactly one proxy, possibly Proxy.NO_PROXY.
        ArrayList<Proxy> list = new ArrayList<Proxy>();
        list.add(connectProxy);
        return list;
    }

    protected static void addHost(String hostname, String host, int port) {
        String hostToProxy = hostname.trim();
        // The first registration for a host wins, so later calls for it change nothing, and
        // bypassed hosts are never stored.
        if (shouldByPass(hostToProxy) || proxyHostMap.containsKey(hostToProxy)) {
            return; // will use bypass or register proxy. Return immediately
        }

        // no preference setting is set, add it in. This proxy will be used
        Proxy p = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(host, port));
        proxyHostMap.put(hostToProxy, p);
    }

    private static boolean shouldByPass(String hostname) {
        if (bypassList != null) {

            for (int i = 0; i < bypassList.length; i++) {
                // Each entry must match the whole host name, case-sensitively, and entries are not
                // trimmed after splitting.
                if (Pattern.matches(convertToRegExp(bypassList[i]), hostname)) {
                    return true;
                }

            }
            return false;
        }
        return false;
    }

    /**
     * Turns a bypass entry into an anchored regular expression, for example "*.example.com"
     * becomes "^.*\.example\.com$", where '*' matches any run of characters.
     */
    private static String convertToRegExp(String wildcard) {
        char c;
        int i;
        StringBuffer regexp = new StringBuffer();
        regexp.append('^');
        for (i = 0; i < wildcard.length(); i++) {
            c = wildcard.charAt(i);
            if (c == '*') {
                regexp.append(".*"); //$NON-NLS-1$
            } else if (c == '(' || c == ')' || c == '[' || c == ']' || c == '$'
                    || c == '|' || c == '^' || c == '.' || c == '{' || c == '}'
                    || c == '\\') {
                // Escaping these characters makes them match literally, so a '.' in an entry no
                // longer matches any character.
                regexp.append("\\").append(c); //$NON-NLS-1$
            } else {
                regexp.append(c);
            }
        }
        regexp.append('$');
        return (regexp.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.Preferences.IPropertyChangeListener#propertyChange
     * (org.eclipse.core.runtime.Preferences.PropertyChangeEvent)
     */
    public void propertyChange(Preferences.PropertyChangeEvent event) {
        // Property names are compared ignoring case, and only these four keys trigger a rebuild of
        // the cached settings.
        if (HTTP_NON_PROXY_HOSTS.equalsIgnoreCase(event.getProperty())
                || HTTP_IS_SOCKS.equalsIgnoreCase(event.getProperty())
                || HTTP_MANUAL_PROXY_ENABLED.equalsIgnoreCase(event
                        .getProperty())
                || HTTP_BROWSER_SETTINGS_ENABLED.equalsIgnoreCase(event
                        .getProperty())) {

            configureSocks();
        }
    }

}
