package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * The INetworkProxy object is used to pass network proxy information in a network
 * operation object.
 */
public interface INetworkProxy
{
	/**
	 * Determines if the proxy server is being used by the network operation.
	 *
	 * @return whether the proxy server to be used for an IP network operation
	 */
	public boolean useProxyServer();
	
	/**
	 * Determines if a secure proxy server is being used by the network operation.
	 *
	 * @return whether the secure proxy server to be used for an IP network operation
	 */
	public boolean isSecureProxyServer();

	/**
	 * Gets the proxy server host name to be used for an IP network operation, or NULL if
	 * useProxyServer() returned false.
	 *
	 * @return The proxy server host name.
	 */
	public String getProxyServerHostName();
	
	/**
	 * Gets the "server port" to be used for an IP network operation.
	 *
	 * @return The proxy server port.
	 */
	public int getProxyServerPort();
	
	/**
	 * Gets the user name to be used for an IP network, or NULL if the proxy
	 * does not require authentication.
	 *
	 * @return username.
	 */
	public String getUserName();
	
	/**
	 * Gets the password to be used for an IP network, or NULL if the proxy
	 * does not require authentication.
	 *
	 * @return password.
	 */
	public String getPassword();
}
