package com.ibm.rcp.net.http.os;

import com.ibm.rcp.os.internal.Messages;
import com.ibm.rcp.os.internal.OS;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Kerberos helper: domain name, KDC lookup and registry key handling.
 * 
 */
public class KerberosInfo {

    private static Logger logger = Logger.getLogger(KerberosInfo.class.getPackage()
		    .getName());

    private static final String CLASS_NAME = KerberosInfo.class.getName();

    private String KDCAddress = "";

    private int KDCPort = -1;

    /** Loads the native shared library.
     */
    static {
		OS.initLibrary();
    }

    private int statusCode = 0;

    /**
     * Calculate the domain name.
     * 
     * @param url The URL
     * @return The domain name.
     */
    public String getDomainName(URL url) {
	if (logger.isLoggable(Level.FINE)) {
	    logger.logp(Level.FINE, CLASS_NAME, "getDomainName", "url: "
		    + url.toExternalForm());
	}
	StringTokenizer tokenizer = null;
	// Drops the first host label and upper-cases the rest: "host.sub.example.com" gives
	// "SUB.EXAMPLE.COM", "example.com" gives "COM", and a single label gives an empty string.
	tokenizer = new StringTokenizer(url.getHost(), ".");
	List host = new ArrayList();
	String domain = "";

	while (tokenizer.hasMoreTokens()) {
	    host.add(tokenizer.nextToken().toUpperCase());
	}

	if (host.size() > 2) {
	    StringBuffer tmpDomain = new StringBuffer();

	    for (int i = 1; i < host.size() - 1; i++) {
		tmpDomain.append((String) host.get(i));
		tmpDomain.append(".");
	    }

	    tmpDomain.append((String) host.get(host.size() - 1));
	    domain = tmpDomain.toString();
	} else if (host.size() == 2) {
	    domain = (String) host.get(1);
	}

	return domain;
    }

    /**
     * Get the KDC.
     * 
     * @param domain The domain name
     * @return The KDC
     */
    public String getKDC(String domain) {
	String KDC = "";
	StringBuffer queryD = new StringBuffer();
	// Builds the query name, e.g. "_kerberos._tcp.example.com". The domain is lower-cased here
	// even though getDomainName returns it upper-cased.
	queryD.append("_kerberos._tcp.").append(domain.toLowerCase());
	String queryDNS = queryD.toString();

	if (logger.isLoggable(Level.FINE)) {
	    logger.logp(Level.FINE, CLASS_NAME, "getKDC", "DNS Query String: "
		    + queryDNS);
	}

	queryDNS(queryDNS);

	// KDCAddress and KDCPort are not cleared before the query. A KDC is returned only with a
	// non-empty address and a positive port, e.g. "kdc.example.com:88"; otherwise the result is an
	// empty string.
	if (KDCAddress != null && KDCAddress.length() > 0 && KDCPort > 0) {
	    StringBuffer tmpKDC = new StringBuffer();

	    tmpKDC.append(KDCAddress).append(":").append(KDCPort);
	    KDC = tmpKDC.toString();
	}

	if (logger.isLoggable(Level.FINE)) {
	    logger.logp(Level.FINE, CLASS_NAME, "getKDC", "KDC: " + KDC);
	}

	return KDC;
    }

    /**
     * Returns the error status from calling the native method.
     * 
     * @return The error status.
     */
    public int getErrorStatus() {
	return statusCode;
    }

    /**
     * Logs a message passed from the native code.
     * 
     * @param nativeStr The string passed from the native code to log
     */
    public void printNativeMessage(String nativeStr) {
	// Native messages are dropped unless FINE logging is enabled.
	if (logger.isLoggable(Level.FINE)) {
	    logger.logp(Level.FINE, CLASS_NAME, "printNativeMessage",
		    nativeStr);
	}
    }

    /**
     * Call the native code to set the Kerberos registry key (Windows only).
     */
    public void setKerberosKey() {
	// Windows is detected from os.name. Elsewhere nothing is changed and only a FINE message is
	// logged.
	if (System.getProperty("os.name").toLowerCase().contains("win")) {
	    setKerberosRegistryKey();
	} else {
	    logger.logp(java.util.logging.Level.FINE, CLASS_NAME,
		    "setKerberosKey", Messages.Windows_Method_Only);
	}
    }

    /**
     * Call the native code to remove the Kerberos registry key (Windows only).
     */
    public void removeKerberosKey() {
	if (System.getProperty("os.name").toLowerCase().contains("win")) {
	    removeKerberosRegistryKey();
	} else {
	    logger.logp(java.util.logging.Level.FINE, CLASS_NAME,
		    "removeKerberosKey", Messages.Windows_Method_Only);
	}
    }

    private native void queryDNS(String queryD);

    private native void setKerberosRegistryKey();

    private native void removeKerberosRegistryKey();
}
