/*
 * Holds the progress of a search for directory servers from one call to the next: the current
 * phase, a DNS domain, SRV lookup progress, the current host and port, a netmask and a timeout.
 * toCookie flattens the state into one colon-separated string, and the String constructor rebuilds
 * it, so a caller can carry the state between requests. suggestInitialLocatorState builds a
 * starting state from the local host's name and address.
 */
package com.ibm.directoryservices.ldap;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The LdapLocatorState is intended for remembering the state of the locator
 * from call to call.
 */
public class LdapLocatorState {
    private static final String SEP = ":";

    /**
     * Phase names that setOp accepts; each "/" form marks the phase of the same name as finished.
     */
    public static final String OP_INIT = "INIT";
    public static final String OP_DNS_SRV = "DNS";
    public static final String OP_DNS_SRV_DONE = "/DNS";
    public static final String OP_SUBNET = "SUB";
    public static final String OP_SUBNET_DONE = "/SUB";

    private String m_op = OP_INIT;
    private String m_domain = null;
    private String m_srv = null;
    private String m_host = null;
    private int m_port = 0;
    private int[] m_mask = null;
    private int m_timeout = 0;

    public static String getSpecificationVersion() {
	return "1.0";
    }

    private LdapLocatorState() {
    }

    public LdapLocatorState(String domain, String srv, String host, int port, int[] mask, int timeout) {
	m_op = OP_INIT;
	m_domain = domain;
	m_srv = srv;
	m_host = host;
	m_port = port;
	m_mask = mask;
	m_timeout = timeout;
    }

    /**
     * Expects exactly the seven fields that toCookie writes, in the same order.
     */
    public LdapLocatorState(String cookie) {
	parseCookie(cookie);
    }

    public static LdapLocatorState suggestInitialLocatorState(int[] mask) {
	LdapLocatorState s = new LdapLocatorState();

	// Try to determine the domain.
	try {
	    // The domain is everything after the first dot of the local host name, so "h1.a.b" gives
	    // "a.b". A name with no dot, or one that starts with a dot, leaves the domain null, as
	    // does a failed lookup.
	    String hostname = HostAddressEnumeration.getHostName(InetAddress.getLocalHost().getHostAddress());
	    int dot = hostname.indexOf('.');
	    if (dot > 0) {
		s.m_domain = hostname.substring(dot + 1);
	    }
	} catch (UnknownHostException ex) {
	}

	// Initialize the SRV record asker.
	s.m_srv = "";

	// Use the given netmask.
	s.m_mask = mask;

	// Determine the address the same way we'll use it during the walk.
	try {
	    String l = InetAddress.getLocalHost().getHostAddress();
	    // The first address HostAddressEnumeration yields from the local address and the mask
	    // becomes the starting host. If the lookup fails, the host stays null.
	    s.m_host = new HostAddressEnumeration(l, s.m_mask).nextElement().toString();
	} catch (UnknownHostException ex) {
	}

	s.m_port = 389;

	s.m_timeout = 1000;

	return s;
    }

    public static LdapLocatorState suggestInitialLocatorState() {
	// The default mask covers 256 addresses (a /24 network).
	final int[] mask = { 255, 255, 255, 0 };
	return suggestInitialLocatorState(mask);
    }

    public String getOp() {
	return m_op;
    }

    public String getDomain() {
	return m_domain;
    }

    public String getSrv() {
	return m_srv;
    }

    public String getHost() {
	return m_host;
    }

    public int getPort() {
	return m_port;
    }

    public int[] getMask() {
	return m_mask;
    }

    public int getTimeout() {
	return m_timeout;
    }

    /**
     * Any value other than the five OP_ constants is ignored and the current phase stays. A null
     * op throws NullPointerException.
     */
    public void setOp(String op) {
	if (op.equals(OP_INIT) || op.equals(OP_DNS_SRV) || op.equals(OP_DNS_SRV_DONE) || op.equals(OP_SUBNET)
		|| op.equals(OP_SUBNET_DONE)) {
	    m_op = op;
	}
    }

    public void setDomain(String domain) {
	m_domain = domain;
    }

    public void setSrv(String srv) {
	m_srv = srv;
    }

    public void setHost(String host) {
	m_host = host;
    }

    public void setPort(int port) {
	m_port = port;
    }

    public void setMask(int[] mask) {
	m_mask = mask;
	// The host is recomputed from the current host and the new mask. When both change, call
	// setHost before setMask, or the new host is used without the mask applied.
	m_host = new HostAddressEnumeration(m_host, m_mask).nextElement().toString();
    }

    public void setTimeout(int timeout) {
	m_timeout = timeout;
    }

    // Returns the locator state as a cookie.
    public String toCookie() {
	StringBuffer s = new StringBuffer();
	// The field order here must match the indices read in parseCookie.
	s.append(m_op + SEP + m_domain + SEP + m_srv + SEP + m_host + SEP + m_port + SEP + HostAddressEnumeration.toString(m_mask) + SEP + m_timeout);
	return s.toString();
    }

    // If cookie is not a valid cookie, behavior is undefined.
    private void parseCookie(String cookie) {
	// A limit of -1 keeps trailing empty fields, so an empty timeout field is still found at index
	// 6. Fewer than seven fields, or a non-numeric port or timeout, makes this method throw.
	String[] st = cookie.split(SEP, -1);
	m_op = st[0];
	m_domain = st[1];
	m_srv = st[2];
	m_host = st[3];
	m_port = Integer.parseInt(st[4]);
	m_mask = HostAddressEnumeration.parseInts(st[5]);
	m_timeout = Integer.parseInt(st[6]);
    }

    public static void main(String args[]) {
	// Round-trips a suggested state through a cookie and prints the cookie before and after, so
	// the two lines can be compared.
	LdapLocatorState s = suggestInitialLocatorState();
	System.out.println(s.toCookie());
	LdapLocatorState t = new LdapLocatorState(s.toCookie());
	System.out.println(t.toCookie());
    }
}
