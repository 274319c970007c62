package com.ibm.rcp.portal.app.internal;

import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.internal.loader.internal.URLCacheInfo;
import com.ibm.rcp.portal.app.internal.loader.internal.URLCacheManager;
import com.ibm.rcp.portal.app.internal.loader.util.MonitorUtils;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Utilities for loading data from a URL. If the URL is of type HTTP then it will use a local file cache to provide the data.
 */
public class LoaderImpl implements Loader {


	/*
	 * ----- Static Constants -----
	 */

	// handle to our plugin's logger
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	private static final String CLASSNAME = LoaderImpl.class.getName();


	/**
	 * Retrieve an input stream for XML data associated with a CA file.
	 * <P>
	 * If the URL protocol starts with "HTTP" use a caching mechanism otherwise just open the stream.
	 * 
	 * @param url The URL for the data
	 * @param refresh ensure the cached data is updated
	 * @param progress progress monitor
	 * @return stream of data, null on error
	 * @throws CompositeApplicationException if there was data problem which invalidated the XML content
	 */
	@Override
	public InputStream retrieveXMLConditionally(URL url, boolean refresh, IProgressMonitor progress) throws CompositeApplicationException {
		logger.entering(CLASSNAME, "retrieveXMLConditionally", url);
		IProgressMonitor monitor = MonitorUtils.defaultIfNecessary(progress);
		InputStream dataStream = null;
		try {
			// This is a prefix test, so https also goes through the cache. Other protocols are
			// opened directly, with no caching, and refresh has no effect on them.
			if( ! url.getProtocol().toLowerCase().startsWith("http")) {
				URLConnection connection = url.openConnection();
				dataStream = connection.getInputStream();
			}
			else {
		        URLCacheManager manager = URLCacheManager.getInstance();
		        if(refresh){
		        	// Dropping the entry before getCacheInfo means the info fetched next has
		        	// nothing cached to reuse, so the data is downloaded again.
		        	manager.remove(url);
		        }
				URLCacheInfo cacheInfo = manager.getCacheInfo(url);				
				// if updating the cache succeeded or we forced a refresh then read the file
				if(URLCacheManager.updateCache(cacheInfo, monitor) || refresh) {
					File file = cacheInfo.getCachedFile();
					dataStream = new FileInputStream(file);
				}
			}
		} catch(IOException e) {
			// I/O failures are logged only at FINE and turned into a null return, so callers see
			// no exception for them.
			logger.logp(Level.FINE, CLASSNAME, "retrieveXMLConditionally", "An exception occurred", e);
		}
		logger.exiting(CLASSNAME, "retrieveXMLConditionally", dataStream);
		return dataStream;
	}

	/**
	 * Load the CA using the cache loader
	 * 
	 * @param url contains the CAR file to load 
	 * @param refresh first loader flag
	 * @param verify second loader flag
	 * @param monitor progress monitor
	 * @return the loaded CA
	 * @throws CompositeApplicationException if there was an issue loading the CA
	 */
	@Override
	public GUID loadCA(URL url, boolean refresh, boolean verify, IProgressMonitor monitor) throws CompositeApplicationException {
		logger.entering(CLASSNAME, "loadCA", new Object[] {url, refresh, verify});
		// Both flags are passed through unchanged. This method does not declare IOException,
		// although the interface allows it.
		GUID guid = CaXmlLoader.getInstance().loadCA(url, refresh, verify, monitor);
		logger.exiting(CLASSNAME, "loadCA", guid);
		return guid;
	}

}
