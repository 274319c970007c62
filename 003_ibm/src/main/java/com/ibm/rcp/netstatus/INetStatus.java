package com.ibm.rcp.netstatus;

/**
 * Network connectivity of this machine.
 */
public interface INetStatus {

	/**
	 * @return true if an adapter other than loopback has a link-level connection
	 */
	public boolean isNetAvailable();

	/**
	 * @return the status of each network adapter, empty if there are none
	 */
	public INetAdapterStatus[] getNetAdapters();
}
