package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The network provider is a set of network utilities used to implement network access.
 */
public interface INetworkProvider
{
	/**
	 * Downloads the network file.
	 *
	 * @param url the network URL to open or HTTP resource
	 * @param file file object to download to if needed
	 * @param netProxy the network proxy object to use to determine how to route the packets
	 * @param userAgent the HTTP user agent to use, or "" if not important
	 * @param monitor for overall operation and to cancel
	 * 
	 * @return the Feed Response object containing the pointer to the full feed
	 *         or the return code if an error occured
	 */
	public INetworkOperationResponse getNetworkFile(URL url, File file, INetworkProxy netProxy, String userAgent, IProgressMonitor monitor);
	
	/**
	 * Downloads the network file.
	 *
	 * @param url the network URL to open or HTTP resource
	 * @param file file object to download to if needed
	 * @param netProxy the network proxy object to use to determine how to route the packets
	 * @param dateTime the date and time value of the last time the feed was updated
	 * @param userAgent the HTTP user agent to use, or "" if not important
	 * @param monitor progress monitor to determine when to cancel
	 * 
	 * @return the Feed Response object containing the pointer to the full feed
	 *         or the return code if an error occured
	 */
	public INetworkOperationResponse getNetworkFileModifiedAfter(URL url, File file, INetworkProxy netProxy, long dateTime, String userAgent, IProgressMonitor monitor);
}
