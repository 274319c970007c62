package com.ibm.rcp.portal.app.internal.cache;

import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.internal.util.NormalizeURL;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Keeps three persisted lookups: application GUID to URL, known catalog URLs, and known category
 * URLs.
 */
public class UrlMapCache {
    
    private final static String APP_GUID_URL_CACHE_FILE_NAME = "appUrlsByGuid.properties";
    private final static String CATALOG_URL_CACHE_FILE_NAME = "catalogUrls.properties";
    private final static String CATEGORY_URL_CACHE_FILE_NAME = "categoryUrls.properties";
    
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
    private static final String CLASSNAME = UrlMapCache.class.getName();
    
    /**
     * Mapping from application GUID to URL string.
     */
    private PersistableMap appGuidsToUrls = null;

    /**
     * Dictionary that stores a set of catalog URL strings.
     */
    private PersistableMap catalogUrls = null;
    
    /**
     * Dictionary that stores a set of category URL strings. 
     */
    private PersistableMap categoryUrls = null;
    
    /**
     * Singleton object.
     */
    public static UrlMapCache INSTANCE = new UrlMapCache();
    
    /**
     * The constructor
     */
    private UrlMapCache() {

        // Try to load the persisted URL maps from the disk.
        try {
            // A failure here is logged, not thrown, so the singleton still exists. Any map not yet
            // built by then stays null.
            this.appGuidsToUrls = new PersistableMap("com.ibm.rcp.portal.app", APP_GUID_URL_CACHE_FILE_NAME, "Application GUI to URLs");
            this.catalogUrls = new PersistableMap("com.ibm.rcp.portal.app", CATALOG_URL_CACHE_FILE_NAME, "Catalog URLs");
            this.categoryUrls = new PersistableMap("com.ibm.rcp.portal.app", CATEGORY_URL_CACHE_FILE_NAME, "Category URLs");            
        } catch (Exception e) {
            logger.logp(Level.WARNING, CLASSNAME, "<constructor>", Messages.warn_urlmapcache_url_map_cache_failed, e);
        }
    }
    
    /**
     * Return the URL string corresponding to the given GUID.
     * 
     * @param guid The guid for which we need to return the URL.
     * @return The URL.
     */
    public String getAppUrlByGuid(GUID guid) {    
        // Returns the normalized external form written by setAppUrlForGuid, not the caller's
        // original URL string.
        return appGuidsToUrls.getProperty(guid.toString());
    }
    
    /**
     * Save the GUID and the corresponding URL for the application.
     * 
     * @param guid The guid for which we need to save the URL string.
     * @param url  The URL of the application for the guid
     */
    public void setAppUrlForGuid(GUID guid, URL url) {
        // A null GUID is ignored, so nothing is stored and nothing is written to disk.
        if (guid == null) {
            return;
        }
        URL normalizedURL = NormalizeURL.getNormalizedURL(url);            
        appGuidsToUrls.setProperty(guid.toString(), normalizedURL.toExternalForm());
        // The map is stored on every change, so each mapping reaches disk as soon as it is set.
        appGuidsToUrls.store();
    }

    /**
     * Return a collection of all the app URLs or an empty collection if we do not have any application urls.
     * 
     * @return A collection of All the URLs.
     */
    public Collection getAllAppUrls() {
       
        Enumeration elements = appGuidsToUrls.elements();
        Collection allUrls = new ArrayList();
        // Malformed entries are logged and skipped, so the result can be shorter than the stored
        // map.
        while (elements.hasMoreElements()) {
            String urlStr = (String) elements.nextElement();
            try {
                allUrls.add(new URL(urlStr));
                
            } catch (MalformedURLException e1) {
                logger.logp(Level.WARNING, CLASSNAME, "getAllAppUrls", NLS.bind(Messages.warn_urlmapcache_url_not_valid, urlStr), e1);
            }
        }
        
        return allUrls;
    }
    
    /**
     * if the passed catalog url already exists ignore it.
     * 
     * @param urlString the catalog URL
     */
    public void addCatalogUrl(String urlString) {
        // Key and value are the same string, so adding the same catalog URL again lands on the
        // same key.
        catalogUrls.setProperty(urlString, urlString);
        catalogUrls.store();
    }

    /**
     * Return a collection of all the catalog URLs or an empty collection if we do not have any catalog urls.
     * 
     * @return A collection of All the catalog URLs.
     */
    public Collection getCatalogUrls() {
        Enumeration elements = catalogUrls.elements();
        Collection allUrls = new ArrayList();
        while (elements.hasMoreElements()) {
            String urlstr = (String) elements.nextElement();
            try {
                allUrls.add(new URL(urlstr));
                
            } catch (MalformedURLException e1) {
                logger.logp(Level.WARNING, CLASSNAME, "getCatalogUrls", NLS.bind(Messages.warn_urlmapcache_url_not_valid, urlstr), e1);
            }
        }
        return allUrls;
    }
 
    /**
     * if the passed category url already exists ignore it.
     * 
     * @param aURL the category URL
     */
    public void addCategoryUrl(URL aURL) {
        // Stored via toString(), the same form removeURL compares against.
        categoryUrls.setProperty(aURL.toString(), aURL.toString());
        categoryUrls.store();
    }

    /**
     * Return a collection of all the category URLs or an empty collection if we do not have any category urls.
     * 
     * @return A collection of All the category URLs.
     */
    public Collection getCategoryUrls() {
        Enumeration elements = categoryUrls.elements();
        Collection allUrls = new ArrayList();
        while (elements.hasMoreElements()) {
            String urlstr = (String) elements.nextElement();
            try {
                allUrls.add(new URL(urlstr));
                
            } catch (MalformedURLException e1) {
                logger.logp(Level.WARNING, CLASSNAME, "getCategoryUrls", NLS.bind(Messages.warn_urlmapcache_url_not_valid, urlstr), e1);
            }
        }
        return allUrls;
    }


    /**
     * Remove URL entries that match the given URL's normalized URL string
     * or external form string.
     * For GUID-based mapping table, we need to remove all entries with matching URL string.
     * For catalog URLs table, only the first matching entry is removed.
     * For category URLs table, only the first matching entry is removed.
     * 
     * @param url the URL whose entries have to be removed. Should not be <code>null</code>.
     */
    public void removeURL(URL url) {
    	// App entries match either the normalized form exactly or the raw external form ignoring
    	// case. That covers entries stored before and after normalization.
    	String configurationURLString = url.toExternalForm();
        String id = NormalizeURL.getNormalizedURL(url).toExternalForm();
        
        // Match for application URLs.
        Enumeration apps = appGuidsToUrls.keys();
        
        while (apps.hasMoreElements()) {
            String appName = (String) apps.nextElement();
            String property = appGuidsToUrls.getProperty(appName);
            // Check if we have a matching app URL
           	if (property.equals(id) || property.equalsIgnoreCase(configurationURLString)) {
                appGuidsToUrls.remove(appName);
                // Stored after each removal. Every matching GUID is removed, because several
                // applications may share one URL.
                appGuidsToUrls.store();

            }
        }
        
        // This check is case-sensitive, but the loop below matches ignoring case. A URL differing
        // only in case is therefore never removed here.
        if (catalogUrls.containsValue(url.toString())) {
            // Delete the entry for the specified catalog URL
            Enumeration catalogs = catalogUrls.keys();
                while (catalogs.hasMoreElements()) {
                    String catKey = (String) catalogs.nextElement();
                    String catUrl = catalogUrls.getProperty(catKey);;
                    // Since we have only one entry for the catalog url, we can short circuit and remove the entry. No need to check all.
                    if (catUrl.equalsIgnoreCase(url.toString())) {
                        catalogUrls.remove(catKey);
                        catalogUrls.store();
                        // Keys equal values, so at most one entry holds this URL and the search
                        // can stop.
                        break;
                    }
                }
         }
        
        if (categoryUrls.containsValue(url.toString())) {
            // Delete the entry for the specified category URL
            Enumeration categories = categoryUrls.keys();
                while (categories.hasMoreElements()) {
                    String catKey = (String) categories.nextElement();
                    String catUrl = categoryUrls.getProperty(catKey);
                    // Since we have only one entry for the category url, we can short circuit and remove the entry. No need to check all.
                    if (catUrl.equalsIgnoreCase(url.toString())) {
                        categoryUrls.remove(catKey);
                        categoryUrls.store();
                        break;
                    }
                }
         }        
    }
}
