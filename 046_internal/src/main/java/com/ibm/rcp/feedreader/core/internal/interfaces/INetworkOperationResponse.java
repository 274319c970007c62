package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;

/**
 * The network provider operation response object is a call back operation response and object that
 * carries all the information from a network provider operation response.
 */
 public interface INetworkOperationResponse extends IProviderOperationResponse
{
	/**
	 * Gets the network return code from
	 * a network operation.
	 *
	 * @return the network return code
	 */
	public int getReturnCode();
	
	/**
	 * Gets the length of the content
	 * being downloaded.
	 *
	 * @return length of the content
	 */
	public int getContentLength();
	
	/**
	 * Gets the type of the content
	 * being downloaded.
	 *
	 * @return type of the content
	 */
	public String getContentType();
	
	/**
	 * Gets the last modified date of
	 * the requested network file.
	 *
	 * @return last modified date of the requested network file
	 */
	public long getLastModifed();
	
	/**
	 * Gets whether the requested network file has
	 * been modified since the specified date.
	 *
	 * @return is the requested network file modified since the specified date
	 */
	public boolean getIsModified();
	
	/**
	 * Gets the URL that the network operation
	 * has been redirected to.
	 *
	 * @return the URL that as been redirected to
	 */
	public URL getRedirectURL();
}
