/*
 * Looks up the proxy servers and bypass entries for a URL through a native call and exposes them
 * as arrays. getProxyForURL builds an instance for the URL and runs getUrl, which calls the native
 * lookup and then splits the semicolon-separated proxy and bypass strings into lists. The factory
 * returns null when the return code is nonzero, when the proxy string has no entries, or when any
 * error is thrown. setSession resets the native session, and only on Windows.
 */
package com.ibm.rcp.net.http.os;

import com.ibm.rcp.os.internal.OS;

import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

public class HttpProxy {

    /**
     * The url associated with the the proxy.
     */
    private URL url = null;

    /**
     * getUrl reads these proxy and bypass strings and status codes after the native lookup
     * returns; no Java method in this class assigns them.
     */
    String proxyString;

    String bypassString;

    int state;

    long lasterror;

    int stateAutoProxy;

    long lasterrorAutoProxy;

    /**
     * Each array stays null when its source string is null; bypassList also stays null when every
     * bypass entry is <local>.
     */
    private String[] proxyList;

    private String[] bypassList;

    private boolean bypassLocal;

    private static final String CLASS_NAME = HttpProxy.class.getName();

    private static Logger logger = Logger.getLogger(HttpProxy.class.getPackage().getName());

    /** Loads the native shared library.
     */
    static {
		OS.initLibrary();
    }

    private HttpProxy(URL url) {
	this.url = url;
    }

    public HttpProxy() {
    }

    /**
     * Retrieve an HttpProxy object for the supplied <code>URL</code>.
     * @param url the url.
     * @return an HttpProxy object.
     */
    public static HttpProxy getProxyForURL(URL url) {

	if (logger.isLoggable(java.util.logging.Level.FINEST)) {
	    logger.logp(Level.FINEST, CLASS_NAME, "getproxyForURL",
		    "url: " + url.toExternalForm());
	}

	HttpProxy proxyData = new HttpProxy(url);
        // On a failed lookup the caller gets null, never a partly filled object.
        if (proxyData.getUrl(url.toExternalForm())) {
	    return proxyData;
	}

	return null;
    }

    /**
     * Retrieves a proxy string and bypass list.
     * 
     * @param urlstr a url string.
     * @return true if retrieval was successful.
     */
    private boolean getUrl(String urlstr) {

	try {
	    int rc = getProxyForURL(urlstr);

	    if (rc == 0) {
		if (logger.isLoggable(Level.FINE)) {
		    logger.logp(Level.FINE, CLASS_NAME, "getUrl",
			    "jni state=0x" + Integer.toHexString(state)
				    + ", lasterror=" + lasterror);
		    logger.logp(Level.FINE, CLASS_NAME, "getUrl",
			    "jni stateAutoProxy=0x"
				    + Integer.toHexString(stateAutoProxy)
				    + ", lasterrorAutoProxy="
				    + lasterrorAutoProxy);
		}

		if (logger.isLoggable(Level.FINER)) {
		    logger.logp(Level.FINER, CLASS_NAME, "getUrl",
			    "proxyString=" + proxyString + ",  bypassString="
				    + bypassString);
		}

		StringTokenizer tokenizer = null;
		Vector vector = null;

		if (proxyString != null) {
		    tokenizer = new StringTokenizer(proxyString, ";");
		    vector = new Vector();

		    // Collects every token; StringTokenizer skips empty ones, so "a:80;;b:8080" yields two
		    // entries.
		    for (; tokenizer.hasMoreTokens(); vector.add(tokenizer
			    .nextToken())) {
		    }
		    if (vector.size() > 0) {
			proxyList = new String[vector.size()];
			for (int i = 0; i < vector.size(); i++)
			    proxyList[i] = (String) vector.get(i);
		    } else {
			// A proxy string with no tokens, such as "" or ";", counts as a failed lookup.
			return false;
		    }
		}
		if (bypassString != null) {
		    tokenizer = new StringTokenizer(bypassString, ";");
		    vector = new Vector();

		    for (; tokenizer.hasMoreTokens();) {
			String token = tokenizer.nextToken();
			// The <local> marker sets bypassLocal instead of entering the list: "<local>;*.x.com"
			// gives bypassLocal true and bypassList {"*.x.com"}.
			if (token.equals("<local>"))
			    bypassLocal = true;
			else
			    vector.add(token);
		    }
		    if (vector.size() > 0) {
			bypassList = new String[vector.size()];
			for (int i = 0; i < vector.size(); i++)
			    bypassList[i] = (String) vector.get(i);
		    }
		}
	    } else {
		logger.logp(
			Level.FINE,
			CLASS_NAME,
			"getUrl",
			"jni error, rc="
				+ rc);
		return false;
	    }
	} catch (Throwable t) {
	    // Any Throwable, including a link error from the native call, is logged at FINE and
	    // reported as a failure.
	    logger.logp(Level.FINE,
		    CLASS_NAME,
		    "getUrl",
		    "jni exception",
		    t);
	    return false;
	}

	return true;
    }

    public URL getURL() {
	return url;
    }

    public String[] getProxyList() {
	return proxyList;
    }

    public String[] getBypassList() {
	return bypassList;
    }

    public boolean getBypassLocalSites() {
	return bypassLocal;
    }

    public boolean isLocalSite() {
	String host = url.getHost();

	if (host.indexOf('.') == -1)
	    return true;
	return false;
    }

    public void setSession() {
	// The return code of resetSession is ignored.
	if (Platform.getOS().equalsIgnoreCase("win32")) {
	    resetSession();
	}
    }

    private native int getProxyForURL(String UrlData);

    private native int resetSession();
}
