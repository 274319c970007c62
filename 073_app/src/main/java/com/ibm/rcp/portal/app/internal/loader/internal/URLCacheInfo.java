package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.rcp.portal.app.internal.loader.util.URLUtils;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * URLCacheInfo represents a cached URL, and the data about that resource.
 * When the cache info is created it will read the status of that url.
 */
public class URLCacheInfo {
    /** Name of attribute that says what the external form (http url) of the cached location. */
    private static final String EXTERNAL_FORM_URL     = "ExternalFormUrl";     //$NON-NLS-1$
    /** Name of attribute that says what the local, cached file is. */
    private static final String CACHED_FILE_NAME      = "CachedFileName";      //$NON-NLS-1$
    /** Name of attribute that says what header info was gathered from server for last modifed header. */
    private static final String LAST_MOD_AS_LONG      = "LastModAsLong";       //$NON-NLS-1$
    /** Name of attribute that says what header info was gathered from server for date header. */
    private static final String DATE_AS_LONG          = "DateAsLong";          //$NON-NLS-1$
    /** Name of attribute that says what header info was gathered from server for expires header. */
    private static final String CLIENT_EXPIRES_AS_LONG= "ClientExpiresAsLong"; //$NON-NLS-1$
    /** Name of attribute that says what header info was gathered from server for last access header. */
    private static final String LAST_ACCESS_AS_LONG   = "LastAccessAsLong";    //$NON-NLS-1$
    /** The prpojects logger */
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$
    /** the class name used for logging statements */
    private static String CLASS_NAME = URLCacheInfo.class.getName(); 

    /** THe url this object represents.*/
    private URL url;

    /** filename for this url. */
    private final String propsFileName;

    /** The properties with the info. */
    private final Properties props;
    
    /** The url external form string. */
    private String externalFormUrl;
    
    /** The name of the local file that holds the cached url data. */
    private String cachedFileName;
    
    /** The last modified time stamp from the www. */
    private long lastModified;
    
    /** The date when the www server handled the request. */
    private long date;
    
    /** A hint from the server on when the object data should be requested again. */
    private long clientExpires;
    
    /** The local time the url was last accessed. */
    private long lastAccess;


    /**
     * Constructor.
     * @param url
     */
    public URLCacheInfo(URL url) {
        // The state of a cached URL lives in a properties file in the cache directory, named by
        // URLUtils.urlToFlatFileName(url). All fields start at null or 0, so an info with no
        // readable file reports expired() as true and has no cached file.
        logger.entering(CLASS_NAME, "<constructor>", url);    //$NON-NLS-1$
        props = new Properties();
        
        // set defaults
        externalFormUrl = null;
        cachedFileName = null;
        lastModified = 0L;
        date = 0L;
        clientExpires = 0L;
        lastAccess = 0L;
        
        this.url = url;
        File cacheDir = CAXmlFilesManager.getCacheDir();
        File propFile = new File(cacheDir, URLUtils.urlToFlatFileName(url));
        // Kept as an absolute path so that persist() and reset() always write and delete the same
        // file without working the name out again.
        propsFileName = propFile.getAbsolutePath();
        if (propFile.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(propFile);
                // The file can disappear between the exists() check and the open. That case lands
                // in the catch below and leaves the property set empty.
                props.load(is);
            } catch (FileNotFoundException fneToIgnore) {
                // If file not found, ignore...property set will be empty.
            } catch (IOException ioe) {
                // A file that cannot be read deletes both the cached data file and this properties
                // file and clears props. The fields then load as null or 0, which makes the next
                // updateCache go to the server.
                reset();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable t) {
                        // ignore
                    }
                }   
            }
        }
        // This overwrites every field, including externalFormUrl, with the loaded values. A
        // missing key gives null for strings and 0 for longs.
        initFromProperties();
        // The live URL's external form replaces the stored one. The stored value is kept only when
        // url is null.
        if(url!=null){
            externalFormUrl = url.toExternalForm();
        }
        logger.exiting(CLASS_NAME, "<constructor>", cachedFileName);    //$NON-NLS-1$
    }


    /**
     * Get the url object this cache info represents.
     * @return the url object
     */
    public URL getUrl() {
        return url;
    }


    /**
     * Create a file object for the cached file.
     * @return the file object, or null if the cache is not initialized with an actual cached file
     */
    public File getCachedFile() {
        // Null until a CachedFileName property is loaded or update(connection, file) sets one.
        if (cachedFileName == null) {
            return null;
        }
        return new File(cachedFileName);
    }
    
    
	/**
	 * test to see if the cached file exists
	 * @return true exists; false otherwise
	 */
	public boolean cachedFileExists() {
		File cachedFile = getCachedFile();
		if (cachedFile == null) {
			return false;
		} else {
			return cachedFile.exists();
		}
	}


	/**
     * Delete the cached file.
     */
    private void deleteCachedFileIfExists() {
        logger.entering(CLASS_NAME, "deleteCachedFileIfExists",this);    //$NON-NLS-1$
        File cachedFile = getCachedFile();
        // The result of delete() is ignored, so a file that cannot be deleted stays on disk and is
        // no longer referenced once the name changes.
        if (cachedFile != null && cachedFile.exists()) {
            cachedFile.delete();
        }
        logger.exiting(CLASS_NAME, "deleteCachedFileIfExists");    //$NON-NLS-1$
    }


    /**
     * Get the URL's external form,
     * @return the external form of the url
     */
    public String getExternalFormUrl() {
        return externalFormUrl;
    }


    /**
     * Get the cached file name.
     * @return the cached file name
     */
    public String getCachedFileName() {
        return cachedFileName;
    }


    /**
     * Get the last time the cached file was modified.
     * @return the last modified value, in millis since java epoch
     */
    public long getLastModified() {
        return lastModified;
    }


    /**
     * Get the value of the date field returned from www server.
     * @return date value from www server in millis since java epoch
     */
    public long getDate() {
        return date;
    }


    /**
     * Time URL expired, calculated from server date.
     * @return date the URL expires in millis since java epoch
     */
    public long getClientExpires() {
        return clientExpires;
    }


    /**
     * Get the time local system last accessed this cache info.
     * @return the last access time in millis since java epoch
     */
    public long getLastAccess() {
        return lastAccess;
    }


    /**
     * Sets the lastAccess.
     * @param lastAccess The lastAccess to set
     */
    public void setLastAccess(long lastAccess) {
        // Changes memory only. It reaches the file on the next persist().
        this.lastAccess = lastAccess;
    }


    /**
     * Test if object expired.
     * @return does the object expire?
     */
    public boolean expired() {
        // A zero or negative clientExpires means no usable Expires header, and it counts as
        // expired. So does a time at or before now, for example clientExpires = now - 1.
        if (clientExpires <= 0 || clientExpires <= new Date().getTime()) {
            return true;
        }
        return false;
    }


    /**
     * Write the cache info to the CAI cache directory.
     * @throws IOException -
     */
    public void persist() throws IOException {
        // The fields are copied into props first so the file matches memory. Null fields remove
        // their keys instead of being written.
        putProperties();
        File propsFile = new File(propsFileName);

        if (!propsFile.exists()) {
            propsFile.createNewFile();
        }

        // Properties.store writes this text as a comment line. load() skips comments, so these
        // readable dates are for people only and are never read back.
        StringBuffer propertiesHeader = new StringBuffer();
        appendDate(propertiesHeader, "LastModified", lastModified); //$NON-NLS-1$
        appendDate(propertiesHeader, "ClientExpires", clientExpires);
        appendDate(propertiesHeader, "ServerDate", date);   //$NON-NLS-1$
        propertiesHeader.append("URL:");  //$NON-NLS-1$
        propertiesHeader.append(externalFormUrl);

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(propsFile);
            // An IOException from store still closes the stream, then propagates to the caller.
            props.store(os, propertiesHeader.toString());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }
  

    /**
     * Append a date to the string buffer.
     * @param s the string buffer
     * @param attrname the attribute name
     * @param d the value for the attribute
     */
    private static void appendDate(StringBuffer s, String attrname, long d) {
        s.append(attrname);
        s.append("= ");  //$NON-NLS-1$
        // Values of 0 or less mean the header was absent and print as "N/A". The trailing space
        // separates entries, as in "LastModified= N/A ClientExpires= ...".
        if (d > 0) {
            s.append(new Date(d));
        } else {
            s.append("N/A");  //$NON-NLS-1$
        }
        s.append(' ');
    }


    /**
     * Load fields from properties.
     */
    private void initFromProperties() {
        cachedFileName = props.getProperty(CACHED_FILE_NAME);
        clientExpires = getLongProperty(CLIENT_EXPIRES_AS_LONG);
        date = getLongProperty(DATE_AS_LONG);
        externalFormUrl = props.getProperty(EXTERNAL_FORM_URL);
        lastAccess = getLongProperty(LAST_ACCESS_AS_LONG);
        lastModified = getLongProperty(LAST_MOD_AS_LONG);
    }


    /**
     * Write field vals back to properties.
     */
    private void putProperties() {
        putProperty(CACHED_FILE_NAME, cachedFileName);
        putProperty(CLIENT_EXPIRES_AS_LONG, Long.toString(clientExpires));
        putProperty(DATE_AS_LONG, Long.toString(date));
        putProperty(EXTERNAL_FORM_URL, externalFormUrl);
        putProperty(LAST_ACCESS_AS_LONG, Long.toString(lastAccess));
        putProperty(LAST_MOD_AS_LONG, Long.toString(lastModified));
    }
    
    
    /**
     * Set the property on the underlying properties object.
     * If you put null values you'll get an exception.  So
     * a null value removes the property instead.
     * @param key the name of the property
     * @param value the value of the property
     */
    private void putProperty(String key,String value){
        // Properties is a Hashtable and rejects null values with a NullPointerException. Removing
        // the key makes it load back as null.
        if(value!=null){
            props.put(key,value);
        } else {
            props.remove(key);
        }
    }


    /**
     * Convert a string property into a long.
     * @param key the key for the property
     * @return the long property value
     */
    private long getLongProperty(String key) {
        long l;
        // The "" default makes parseLong throw, so missing and malformed values both come back as
        // 0.
        String p = props.getProperty(key, ""); //$NON-NLS-1$
        try {
            l = Long.parseLong(p);
        } catch (NumberFormatException nfe) {
            l = 0L;
        }
        return l;
    }


    /**
     * Test if the date published from the URLConnection
     * is different from the one stored in the cache.
     * @param connection the connection to the url to read the date header from
     * @return is the date different?
     */
    public boolean connectionHasDifferentDate(URLConnection connection) {
        // URLConnection returns 0 for a missing Last-Modified or Date header. Last-Modified wins
        // when present. Otherwise Date is compared with the stored server date, for example c =
        // 5000 against date = 4000 gives true.
        long l = connection.getLastModified();
        long c = connection.getDate();
        if (l > 0) {
            return l != lastModified;
        }
        if (c > 0) {
            return c != date;
        }
        // With neither header there is nothing to compare, so the data counts as changed and is
        // downloaded again.
        return true;
    }


    /**
     * resets the cache.
     * delete the cache, delete the propfile, clear the properties.
     */
    public void reset() {
        logger.entering(CLASS_NAME, "reset",this);    //$NON-NLS-1$
        deleteCachedFileIfExists();
        File propFile = new File(propsFileName);
        if (propFile.exists()) {
            propFile.delete();
        }
        // clientExpires = 0 makes expired() true, so the next updateCache contacts the server.
        props.clear();
        clientExpires=0;
        date = 0L;
        lastAccess = 0L;
        lastModified = 0L;
        logger.exiting(CLASS_NAME, "reset");    //$NON-NLS-1$
    }
    
    /**
     * Update the cache.  delete the old cached file, set the local filename, update its dates. persist.
     * @param connection the local connection object
     * @param cachedFile the local cache file for the url data
     */
    public void update(URLConnection connection, File cachedFile) {
        logger.entering(CLASS_NAME, "update",new Object[]{this,cachedFile.getAbsoluteFile()});    //$NON-NLS-1$
        // This must run before cachedFileName is replaced, because the delete works from the
        // current name.
        deleteCachedFileIfExists(); 
        cachedFileName = cachedFile.getAbsolutePath();
        update(connection);
        logger.exiting(CLASS_NAME, "update");    //$NON-NLS-1$
    }
    
    /**
     * Update the dates from the connection headers and persist.
     * @param connection the local connection object
     */
    public void update(URLConnection connection) {
        logger.entering(CLASS_NAME, "update",this);    //$NON-NLS-1$

        // getDate() and getExpiration() return 0 when the header is missing.
        long dateFromServer = connection.getDate();
        
        long expires = connection.getExpiration();
        
        // make sure the internal props are set, so persist writes the appropriate info.
        date = dateFromServer;
        // Without an Expires header, or without a Date header to measure against, clientExpires
        // stays 0 and the entry expires at once.
        if(expires==0){
        	clientExpires=0;
        }else if(dateFromServer!=0){
        	// The server's freshness span is moved onto the local clock so that clock skew does
        	// not matter. For example, Date 1000 and Expires 61000 mean expiry 60000 ms after
        	// local now.
        	clientExpires = new Date().getTime()+(expires-dateFromServer);
        }else{
        	clientExpires = 0;
        }
        lastModified = connection.getLastModified();
        // A failed write is swallowed and the fields stay updated in memory only.
        try {
        	persist();
        } catch (IOException ioe) {
            // If we can't persist info it's ok.
        }
      logger.exiting(CLASS_NAME, "update"); //$NON-NLS-1$
    }

    /**
     * Downloads the files corresponding to the client (web) URL represented
     * by this URLCacheInfo instance to the local cache. The URL's data will
     * reside in the temporary cache directory at the completion of this method.
     *
     * @param monitor the progress monitor to use in downloading the URL or <code>null</code> for no progress
     * @return the URL of the file that has been written
     * @throws IOException on I/O error
     * @throws CompositeApplicationException on portal server errors during download
     */
    public URL downloadToCache(IProgressMonitor monitor) throws IOException, CompositeApplicationException 
    {
        logger.entering(CLASS_NAME, "downloadToCache", this);        //$NON-NLS-1$

        // Returns without a request when the entry has not expired. The cached file is then the
        // one named in the loaded properties.
        URLCacheManager.updateCache(this, monitor);
        
        File file = getCachedFile();
        
        // The updateCache method will download the data for the URL and reset 
        // the cached file name field. After updateCache completes, it's safe 
        // to verify that the file does exist.
        if ((file != null) && file.exists()) 
        {
            // Reached only when a cached file is named and present on disk.
            URL url = file.toURL(); 
            logger.exiting(CLASS_NAME, "downloadToCache", url); //$NON-NLS-1$
            return url;
        }

        // The url file failed to download for some reason: no cached file exists
        FileNotFoundException fnfe = new FileNotFoundException(cachedFileName);
        logger.throwing(CLASS_NAME, "downloadToCache", fnfe); //$NON-NLS-1$
        throw fnfe;
    }

    
    /**
     * Get a string representation of URLCacheInfo objects.
     * @return a string representation of URLCacheInfo objects.
     */
    public String toString(){
        StringBuffer s = new StringBuffer("URLCacheInfo(");  //$NON-NLS-1$
        s.append("\n  externalFormUrl=").append(externalFormUrl); //$NON-NLS-1$
        s.append("\n  cachedFileName=").append(cachedFileName); //$NON-NLS-1$
        s.append("\n  date=").append(date); //$NON-NLS-1$
        if(date>0){
            s.append("==>").append(new Date(date)); //$NON-NLS-1$
        }
        s.append("\n  clientExpires=").append(clientExpires); //$NON-NLS-1$
        if(clientExpires>0){
            s.append("==>").append(new Date(clientExpires)); //$NON-NLS-1$
        }
        s.append("\n  lastModified=").append(lastModified); //$NON-NLS-1$
        if(lastModified>0){
            s.append("==>").append(new Date(lastModified)); //$NON-NLS-1$
        }
        s.append("\n  lastAccess=").append(lastAccess); //$NON-NLS-1$
        if(lastAccess>0){
            s.append("==>").append(new Date(lastAccess)); //$NON-NLS-1$
        }
        s.append(')');
        return s.toString();
    }

}
