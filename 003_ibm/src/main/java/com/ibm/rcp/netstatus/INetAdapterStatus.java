package com.ibm.rcp.netstatus;

import java.net.InetAddress;

/**
 * The status of one network adapter.
 */
public interface INetAdapterStatus {

	/**
	 * @return the name of the adapter
	 */
	public String getName();

	/**
	 * @return the id that tells this adapter from the others
	 */
	public String getId();

	/**
	 * @return the addresses of the adapter
	 */
	public InetAddress[] getInetAddress();

	/**
	 * @return true if the adapter is connected to a network
	 */
	public boolean hasLinkLevelConnection();
}
