/*
 * A mutable holder of proxy data: each getter returns what its setter last stored, with nothing
 * checked or derived, and any field not yet set reads as null, 0 or false.
 */
package com.ibm.rcp.net.http.internal.proxy;

import com.ibm.rcp.net.http.proxy.PlatformProxyData;

/**
 * Proxy data as the proxy configurations fill it in.
 */
public class PlatformProxyDataImpl implements PlatformProxyData {

	private String type;

	private String proxyHost;

	/**
	 * Stays 0 until setProxyPort is called; no range is checked here.
	 */
	private int proxyPort;

	private boolean secureProxy;

	/**
	 * Stored as given, like the password; nothing in this class ties either of them to
	 * secureProxy.
	 */
	private String userId;

	private String password;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public boolean isSecureProxy() {
		return secureProxy;
	}

	public void setSecureProxy(boolean secureProxy) {
		this.secureProxy = secureProxy;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
