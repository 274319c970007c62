package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Individual object to manage a CaXml over HTTP
 *
 */
public class HttpCaXml extends CaXml
{
	/** cache information for the URL */
	private final URLCacheInfo urlCacheInfo;
	
	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	private static String CLASS_NAME = HttpCaXml.class.getName();

	/**
	 * Constructor for the CaXml class
	 * @param key must be unique for the cache in question
	 * @param url the URL to be retrieved
	 */
	public HttpCaXml(String key, URL url) {
		super(key, url);
		// The cache info is bound to the URL given at construction. Later setUrl calls do not
		// rebind it.
		urlCacheInfo = URLCacheManager.getInstance().getCacheInfo( url );
		
	}
	
	/**
	 * Returns the URL of the locally cached copy, downloading it if missing or expired.
	 * @param monitor progress monitor for the download
	 * @return URL pointing to the locally cached CA XML file
	 * @throws CompositeApplicationException if there is a problem with loading
	 */
	public URL getLocalUrl(IProgressMonitor monitor)
		throws CompositeApplicationException
	{	
		logger.entering(CLASS_NAME,"getLocalUrl",urlCacheInfo);
		URL localURL = null;
		
		// trust the cached file unless it's gone or has expired
		File cachefile = urlCacheInfo.getCachedFile();
		URL cachedUrl = null;
		// Resolved before the expiry check so that it can serve as the fallback if a download
		// fails.
		if ((cachefile != null) && (cachefile.exists()) )
		{
			try 
			{
				cachedUrl = cachefile.toURL();
			} 
			catch (MalformedURLException e) 
			{
			}
		}
		
		try
		{
			// The cached file is used only while it is unexpired and still present. Otherwise a
			// download is made.
			if (!urlCacheInfo.expired() && cachedUrl != null)
			{		
				if ((cachefile != null) && (cachefile.exists()) )
				{
					localURL = cachefile.toURL();
				}
			}
			else
			{
				localURL = urlCacheInfo.downloadToCache(monitor);
			}
		}
		catch (IOException e)
		{
			// On an IO failure, any stale cached copy is returned. With no copy the result is
			// null, and update then reports no change.
			logger.logp(Level.FINE,CLASS_NAME,"getLocalUrl","An exception occurred accessing file content",e);
			// fall back to the cached copy
			localURL = cachedUrl;
		}
		logger.exiting(CLASS_NAME, "getLocalUrl", localURL);	
		return localURL;
	}
	
	/**
	 * Tries to obtain the last modified time for the URL if existing in the cache info.
	 * @param urlcon unused
	 * @return the last modified time if set, the date if not or 0 if neither is set
	 */
	protected long determineLastModifiedTime(URLConnection urlcon)
	{
		// The connection is ignored. Last-Modified is preferred over Date, and if both are zero
		// the result is zero, which update counts as a change.
		long lmt = urlCacheInfo.getLastModified();
		if (0 == lmt) // prefer last modified over date but accept date
		{
			lmt = urlCacheInfo.getDate();
		}
		return lmt;
	}

	/**
	 * clear the cached caXml stuff, including the cached URL content
	 */
	public void clearCache()
	{
		logger.entering(CLASS_NAME,"clearCache",urlCacheInfo);
		// Resets the HTTP cache info as well as the timestamps and pend that the base class
		// clears.
		urlCacheInfo.reset();
		super.clearCache();
		logger.exiting(CLASS_NAME,"clearCache");
	}

}
