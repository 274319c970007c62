package com.ibm.rcp.feedreader.internal.network;

import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkProxy;

/**
 * NetworkProxy is an internal class used by the provider
 * 
 */
public class NetworkProxy implements INetworkProxy {

	/** indicates if a proxy server will be used **/
	private boolean _useProxyServer = false;

	/** host name / IP of the proxy server **/
	private String _proxyHostName = null;

	/** Port number of the proxy server **/
	private int _proxyPort = 0;

	/** Indicates if the connection to the proxy is secured **/
	private boolean _secureProxy = false;

	/** Password to be passsed to the proxy server (optional) **/
	private String _password = null;

	/** Userid to be passed to the proxy (optional) **/
	private String _username = null;

	/**
	 * Null until setPassword is called.
	 */
	public String getPassword() {
		return _password;
	}

	/**
	 * Null until setUsername is called.
	 */
	public String getUserName() {
		return _username;
	}

	public String getProxyServerHostName() {
		return _proxyHostName;
	}

	/**
	 * Zero until a port is set.
	 */
	public int getProxyServerPort() {
		return _proxyPort;
	}

	public boolean isSecureProxyServer() {
		return _secureProxy;
	}

	/**
	 * Host, port, credentials and the secure flag are stored exactly as given. Nothing here checks
	 * them against this flag.
	 */
	public boolean useProxyServer() {
		return _useProxyServer;
	}

	/**
	 * sets the user name to use for the proxy autentication. OPTIONAL
	 * 
	 * @param username
	 */
	public void setUsername(String username) {
		_username = username;
	}

	/**
	 * sets the password to use for the proxy autentication. OPTIONAL
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		_password = password;
	}

	/**
	 * sets the name of the proxy server to use
	 * 
	 * @param proxyHostName
	 */
	public void setProxyServerHostName(String proxyHostName) {
		_proxyHostName = proxyHostName;
	}

	/**
	 * sets the proxy server port number
	 * 
	 * @param proxyPort
	 */
	public void setProxyServerPort(int proxyPort) {
		_proxyPort = proxyPort;
	}

	/**
	 * sets wether the proxy server connection will be secured
	 * 
	 * @param secureProxy
	 */
	public void setSecureProxy(boolean secureProxy) {
		_secureProxy = secureProxy;
	}

	/**
	 * sets wether to the network connection will be made using the specified
	 * proxy server or not
	 * 
	 * @param useProxyServer
	 */
	public void setUseProxyServer(boolean useProxyServer) {
		_useProxyServer = useProxyServer;
	}

}
