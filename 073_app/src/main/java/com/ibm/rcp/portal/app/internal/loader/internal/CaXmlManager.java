package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.rcp.portal.app.internal.loader.util.URLUtils;
import com.ibm.wps.app.internal.util.NormalizeURL;

import java.net.URL;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * This class manages the creation and retrieving of caXml objects.
 * 
 */
public class CaXmlManager
{

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	private static final String CLASSNAME = CaXmlManager.class.getName();
	
	/**
	 * Keyed by URLUtils.generateCaXmlKey, so URLs that yield the same key share one CaXml. Only
	 * getInstance is synchronized; this map is not.
	 */
	private final HashMap caXmls = new HashMap();
	private static CaXmlManager INSTANCE;

	/**
	 * Returns the CaXml manager
	 * 
	 * @return active {@link com.ibm.rcp.portal.app.internal.loader.internal.CaXmlManager CaXml Manager}
	 */
	public static synchronized CaXmlManager getInstance()
	{
		if (null == INSTANCE)
		{
			INSTANCE = new CaXmlManager();
		}
		return INSTANCE;
	}
	
	/** creates a new instance of this class */
	private CaXmlManager()
	{
	}
	
	/**
	 * Retrieves the caXml object corresponding to the passed-in URL. If it does not exist,
	 * a new caXml object is created with key corresponding to the URL and returned
	 *
	 * @param url representing the URL to retrieve
	 * @return the requested caXml object
	 */
	public CaXml getCaXml(URL url) 
	{    
		logger.entering(CLASSNAME,"getCaXml",url);
		CaXml caXml = null;
		
		// The lookup uses the key from the caller's URL, not from the canonicalized one.
		String key = URLUtils.generateCaXmlKey(url);
		
		caXml = (CaXml)caXmls.get(key);
		
		// canonicalized URL - overriding caller's settings
		URL canonicalurl = NormalizeURL.getCanonicalizedUrl(url);
		
		if (null == caXml)
		{
			// The subclass is chosen once, from the protocol of the first canonical URL. Later
			// URLs with the same key reuse that object.
			caXml = createTypedCaXml(key,
					             canonicalurl);
			// setUrl below runs for existing entries as well, so the stored URL is always the
			// latest canonical form for this key.
			caXmls.put(key, caXml);
		}

		// maintain the most recent, canonicalized URL
		caXml.setUrl(canonicalurl);
		
		logger.exiting(CLASSNAME, "getCaXml",caXml);
		return caXml;
	}

	/**
	 * create a matching caXml object which will handle the specifics of its type
	 * @param key the caXml item's unique identifier
	 * @param url the URL of the CA XML
	 * @return the caXml object for the URL's protocol
	 */
	private CaXml createTypedCaXml(String key, URL url)
	{
		logger.entering(CLASSNAME,"createTypedCaXml",url);
		CaXml caXml = null;
		
		// Compared in lower case. startsWith("http") also matches https and any other protocol
		// that begins with http.
		String protocol = url.getProtocol().toLowerCase();
		
		if ((protocol.equals("bundleentry")) ||
			(protocol.equals("platform")) )
		{
			caXml = new BundleEntryCaXml(key,url);
		}
		else
		{	
			if (protocol.equals("file"))
			{
				caXml = new FileCaXml(key,url);
			}
			else if ((protocol.startsWith("http")))
			{
				caXml = new HttpCaXml(key,url);
			}
			else if (protocol.equals("nrpc"))
			{
				caXml = new NrpcCaXml(key,url);
			}
			else
			{
				// Unknown protocols get a plain anonymous CaXml that relies on the connection's
				// last-modified value.
				logger.warning("Unsupported protocol for CaXmlFactory, protocol= "+protocol);
	
				// use the plain caXml object
				caXml = new CaXml(key,url)
				{
				};
			}
		}
		
		logger.exiting(CLASSNAME, "createTypedCaXml", caXml);
		return caXml;
	}

	/**
	 * Removes the caXml entry from the map and clear anything that may be cached
	 *
	 * @param url the URL of the entry to be removed
	 */
	public void remove(URL url) 
	{
		logger.entering(CLASSNAME,"remove", url);
		CaXml caXml = null;
		
		String key = URLUtils.generateCaXmlKey(url);
		
		caXml = (CaXml)caXmls.get(key);
		// clearCache runs before removal so that the persisted success time and any pend for the
		// key are dropped as well.
		if (caXml != null)
		{
			// clear any cached info
			caXml.clearCache();
			 
			// no matter what then rid of the item
			caXmls.remove(key);
		}
		logger.exiting(CLASSNAME, "remove");
	}

}
