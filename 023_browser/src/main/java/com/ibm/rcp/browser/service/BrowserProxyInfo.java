/*
 * Holds a browser's proxy choice as plain values with no checks. Nothing here ties the fields that
 * are filled in to the proxy type, so a reader must look at getProxyType first. Unset servers read
 * as null. WebBrowser.setProxy accepts one of these but returns false without reading it.
 */
package com.ibm.rcp.browser.service;

/**
 * The proxy servers a browser goes through: none (type 0), set by hand (type 1, one server
 * for all protocols or one for each) or from an auto-config script (type 2).
 */
public class BrowserProxyInfo {

	/**
	 * Any int is stored. Only 0, 1 and 2 carry the meanings in the class comment.
	 */
	private int proxyType;

	private String autoConfigURL;

	private String proxyServer;

	/**
	 * Ports are plain ints with no range check. An unset port reads as 0, the same as an explicit
	 * 0.
	 */
	private int proxyPort;

	private String httpProxyServer;

	private int httpProxyPort;

	private String ftpProxyServer;

	private int ftpProxyPort;

	private String sslProxyServer;

	private int sslProxyPort;

	private String gopherProxyServer;

	private int gopherProxyPort;

	private String socksProxyServer;

	private int socksProxyPort;

	/**
	 * Kept as the one string given. It is not split, trimmed or checked here.
	 */
	private String proxyByPass;

	public int getProxyType() {
		return proxyType;
	}

	public void setProxyType(int proxyType) {
		this.proxyType = proxyType;
	}

	public String getAutoConfigURL() {
		return autoConfigURL;
	}

	public void setAutoconfigURL(String autoConfigURL) {
		this.autoConfigURL = autoConfigURL;
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * Stores the server and its port as a pair. A second call replaces both, and a null server is
	 * stored as is.
	 */
	public void setProxy(String server, int port) {
		proxyServer = server;
		proxyPort = port;
	}

	public String getHTTPProxyServer() {
		return httpProxyServer;
	}

	public int getHTTPProxyPort() {
		return httpProxyPort;
	}

	public void setHTTPPorxy(String server, int port) {
		httpProxyServer = server;
		httpProxyPort = port;
	}

	public String getFTPProxyServer() {
		return ftpProxyServer;
	}

	public int getFTPProxyPort() {
		return ftpProxyPort;
	}

	public void setFTPProxy(String server, int port) {
		ftpProxyServer = server;
		ftpProxyPort = port;
	}

	public String getSSLProxyServer() {
		return sslProxyServer;
	}

	public int getSSLProxyPort() {
		return sslProxyPort;
	}

	public void setSSLProxy(String server, int port) {
		sslProxyServer = server;
		sslProxyPort = port;
	}

	public String getGopherProxyServer() {
		return gopherProxyServer;
	}

	public int getGopherProxyPort() {
		return gopherProxyPort;
	}

	public void setGopherProxy(String server, int port) {
		gopherProxyServer = server;
		gopherProxyPort = port;
	}

	public String getSocksProxyServer() {
		return socksProxyServer;
	}

	public int getSocksProxyPort() {
		return socksProxyPort;
	}

	public void setSocksProxy(String server, int port) {
		socksProxyServer = server;
		socksProxyPort = port;
	}

	/**
	 * @return the hosts reached without a proxy, comma separated
	 */
	public String getProxyByPass() {
		return proxyByPass;
	}

	public void setProxyByPass(String proxyByPass) {
		this.proxyByPass = proxyByPass;
	}
}
