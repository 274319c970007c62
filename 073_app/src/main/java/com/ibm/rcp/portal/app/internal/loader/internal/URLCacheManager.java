package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.exceptions.ConnectionException;
import com.ibm.rcp.portal.app.internal.exceptions.HttpServerErrorException;
import com.ibm.rcp.portal.app.internal.exceptions.NotAvailableResourceException;
import com.ibm.rcp.portal.app.internal.exceptions.NotFoundException;
import com.ibm.rcp.portal.app.internal.exceptions.UnauthorizedException;
import com.ibm.rcp.portal.app.internal.loader.util.MonitorUtils;
import com.ibm.rcp.portal.app.internal.loader.util.URLUtils;
import com.ibm.rcp.portal.app.internal.util.DoCancellableWithProgress;
import com.ibm.rcp.portal.http.util.HttpResponseCodeURLConnection;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.osgi.util.NLS;

/**
 * This class manages how web url's are cached.
 */
public class URLCacheManager 
{
    /** The logger for the class */
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$
    /** The name of this class (used for logger) */
    private static final String CLASSNAME = URLCacheManager.class.getName();
    
    /**
     * Reference to singleton instance.
     */
    private static URLCacheManager INSTANCE = null;
    
    /**
     * Map holding Info about all cached URLS.
     */
    private final HashMap cacheInfos;
    

    /**
     * Get the instance of this singleton.
     * @return the singleton instance of the cache manager.
     */
    public static synchronized URLCacheManager getInstance() {
        // Lazy creation is safe because getInstance is synchronized.
        if(INSTANCE==null){
            INSTANCE=new URLCacheManager();
        }
        return INSTANCE;
    }
        
         
    /**
     * no accessor.  User getInstance() instead.
     */
    private URLCacheManager() {
        cacheInfos = new HashMap();
    }   
   
    
    /**
     * Get the cache info for the specified URL.
     * @param url the URL for which to get cache info
     * @return the cache info associated with the url, or a new URLCacheInfo for that URL
     */
    public URLCacheInfo getCacheInfo(URL url) {
        // Keyed by external form, so URLs with the same string share one info. Entries are only
        // ever added; remove() resets an info but leaves it in the map.
        String entry = generateCacheInfosKey(url);
        URLCacheInfo cacheInfo = null;
        // Retrive the value based on a key, or add a new key to the map
        // if no corresponding value exists.
        synchronized (cacheInfos) {
            cacheInfo = (URLCacheInfo) cacheInfos.get(entry);
            if (cacheInfo == null) {
                    // Created inside the lock so that concurrent callers for one URL get the same
                    // instance. Its constructor reads the properties file while the lock is held.
                    cacheInfo = new URLCacheInfo(url);
                cacheInfos.put(entry,cacheInfo);             
            }
        }
        // Stamped outside the lock on every lookup, including lookups that create the entry.
        cacheInfo.setLastAccess(new Date().getTime());
        return cacheInfo;
    }

    private static URLConnection doThreadedOpenConnection(final URL url, IProgressMonitor monitor)
        throws IOException {
        logger.entering(CLASSNAME, "doThreadedOpenConnection", url.toExternalForm()); //$NON-NLS-1$

        Object result = null;
        try {
            DoCancellableWithProgress m = new DoCancellableWithProgress() {

                protected Object doBlockingWork() throws Throwable {
                    // Runs through DoCancellableWithProgress so that the monitor can stop the wait
                    // for openConnection.
                    return url.openConnection();
                }
            };
            result = m.run(monitor);
            // A null or non-URLConnection result from run() counts as a failed open and is
            // reported as an IOException.
            if (result == null || !(result instanceof URLConnection)) {
                if (logger.isLoggable(Level.FINEST))
                    logger.logp(Level.FINEST, CLASSNAME, "doThreadedOpenConnection", //$NON-NLS-1$
                        "Waited " + m.getTimeWaited() + " milliseconds, aborting connection."); //$NON-NLS-1$ //$NON-NLS-2$

                String message =
                    NLS.bind(Messages.warn_loaderimpl_failed_to_open_connection, url.toExternalForm());
                logger.logp(Level.WARNING, CLASSNAME, "doThreadedOpenConnection", message); //$NON-NLS-1$
                throw new IOException(message);

            }
            logger.exiting(CLASSNAME, "doThreadedOpenConnection", result);
            return (URLConnection) result;
        } catch (IOException ioe) {
            logger.throwing(CLASSNAME, "doThreadedOpenConnection", ioe);
            throw ioe;
        } catch (Throwable t) {
            // Any other Throwable is wrapped as the cause of an IOException, so callers only ever
            // see IOException.
            IOException ioe = new IOException();
            ioe.initCause(t);
            logger.throwing(CLASSNAME, "doThreadedOpenConnection", ioe);
            throw ioe;
        }
    }

    private static InputStream doThreadedOpen(final URLConnection con, IProgressMonitor monitor)
    throws IOException {
        logger.entering(CLASSNAME, "doThreadedOpen", con.getURL()); //$NON-NLS-1$

        try {
            DoCancellableWithProgress m = new DoCancellableWithProgress() {

                protected Object doBlockingWork() throws Throwable {
                    // Same pattern as doThreadedOpenConnection, applied to the blocking
                    // getInputStream.
                    return con.getInputStream();
                }
        };
        Object result = m.run(monitor);
        if (result == null || !(result instanceof InputStream)) {
            if (logger.isLoggable(Level.FINEST))
                logger.logp(Level.FINEST, CLASSNAME, "doThreadedOpen", //$NON-NLS-1$
                    "Waited " + m.getTimeWaited() + " milliseconds, aborting connection."); //$NON-NLS-1$ //$NON-NLS-2$

            String message =
                NLS.bind(Messages.warn_loaderimpl_failed_to_open_connection, con.getURL().toExternalForm());
            logger.logp(Level.WARNING, CLASSNAME, "doThreadedOpen", message); //$NON-NLS-1$
            throw new IOException(message);

        }
        logger.exiting(CLASSNAME, "doThreadedOpen", con.getURL());
        return (InputStream) result;
    } catch (IOException ioe) {
        logger.throwing(CLASSNAME, "doThreadedOpen", ioe);
        throw ioe;
    } catch (Throwable t) {
        IOException ioe = new IOException();
        ioe.initCause(t);
        logger.throwing(CLASSNAME, "doThreadedOpen", ioe);
        throw ioe;
    }
}


    /**
     * Updates the url key, and writes the URL to cache.
     * @param cacheInfo info that has the url in it.
     * @param monitor 
     * @return was the cache updated or not.
     * @throws IOException
     * @throws CompositeApplicationException 
     */
    public static boolean updateCache(URLCacheInfo cacheInfo, IProgressMonitor monitor) 
        throws IOException, CompositeApplicationException 
    {
        logger.entering(CLASSNAME, "updateCache", cacheInfo);    //$NON-NLS-1$
        boolean updated = false;
        // A null monitor is replaced here so that the cancel checks below can use it.
        monitor = MonitorUtils.defaultIfNecessary(monitor);
        try {
            // No network access while the entry is fresh. The finally block still persists, and
            // false is returned.
            if (!cacheInfo.expired()) {
                logger.exiting(CLASSNAME, "updateCache", "cache info not expired"); //$NON-NLS-1$ //$NON-NLS-2$
                return updated;
            }

            URLConnection connection;

            URL url = cacheInfo.getUrl();

                // A cancel is checked before each blocking step, so a cancel made between steps
                // throws before the next one starts.
                MonitorUtils.checkForCanceled(monitor);  // throws

                connection = URLCacheManager.doThreadedOpenConnection(url, monitor);
                
                MonitorUtils.checkForCanceled(monitor);  // throws
                
                // Must happen before connect(). URLConnection does not allow request settings to
                // change once it is connected.
                setupConnection(connection, cacheInfo);

                if ( connection instanceof HttpURLConnection)
                {
                    // If this is an HTTP connection, increment the number of connections
                    // that use the catalog to force a catalog download as part of processing
                    // of the server's content
                    PortalCaiURL.addCatalogHandlerAcount(url); 
                }

                MonitorUtils.checkForCanceled(monitor);  // throws

                connection.connect();

                int code = processResponseCodes(connection);
                if (HttpURLConnection.HTTP_OK == code) {
                    updated = true;
                } else if (HttpURLConnection.HTTP_NOT_MODIFIED == code) {
                    updated = false;
                } else {
                    // Non-HTTP connections give code 0, so the stored dates decide. With no date
                    // headers this is always true and the data is downloaded again.
                    updated = cacheInfo.connectionHasDifferentDate(connection);
                }

                if (updated) {
                    MonitorUtils.checkForCanceled(monitor);  // throws
                    // The data is written to a new temp file first. update then deletes the old
                    // file and switches to the new name.
                    cacheInfo.update(connection, 
                        writeToTemporaryFile(URLUtils.urlToFlatFileName(url),
                                            URLUtils.urlToFileNameExtension(url), connection, monitor)); 
                } else if (HttpURLConnection.HTTP_NOT_MODIFIED != code) {
                    // A 304 answer need not repeat Last-Modified, so for it the stored dates stay.
                    cacheInfo.update(connection);
                }
        } finally {
            // always persist.
            cacheInfo.persist();
        }
        // The finally block persists even when an exception is thrown. If persist itself throws,
        // its exception replaces the earlier one.
        logger.exiting(CLASSNAME, "updateCache", Boolean.valueOf(updated)); //$NON-NLS-1$
        return updated;
    }


    /**
     * Checks the response code of the connection.
     * @param connection
     * @return the response code, or zero for non http connections
     * @throws NotAvailableResourceException
     * @throws UnauthorizedException
     * @throws NotFoundException
     * @throws HttpServerErrorException
     * @throws IOException
     */
    private static int processResponseCodes(URLConnection connection)
        throws NotAvailableResourceException,
            UnauthorizedException, 
            NotFoundException,
            HttpServerErrorException,
            IOException {
        
        int code;
        
        // Only 200 and 304 return. Every other code throws, so callers never see any other value.
        if ( connection instanceof HttpURLConnection )
        {
            code = ((HttpURLConnection) connection).getResponseCode();
            switch(code) 
            {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    // Successfully able to retrieve a resource of the url given
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    throw new NotAvailableResourceException(code);
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    throw new UnauthorizedException(code);
                case HttpURLConnection.HTTP_NOT_FOUND:
                    throw new NotFoundException(code);
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    throw new HttpServerErrorException(code);
                default:
                    throw new ConnectionException(code);
            }   
        }
        else if ( connection instanceof HttpResponseCodeURLConnection )
        {
            HttpResponseCodeURLConnection httpResponseCodeURLConnection = (HttpResponseCodeURLConnection) connection;
            
            // In this branch, 401 and 500 both raise ConnectionException. Most exceptions here are
            // built from getHttpResponseMethod() rather than the code; the default case still uses
            // the code.
            code = httpResponseCodeURLConnection.getHttpResponseCode();
            switch(code)
            {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    // Successfully able to retrieve a resource of the url given
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    throw new NotAvailableResourceException(httpResponseCodeURLConnection.getHttpResponseMethod()); 
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    throw new ConnectionException(httpResponseCodeURLConnection.getHttpResponseMethod());
                case HttpURLConnection.HTTP_NOT_FOUND:
                    throw new NotFoundException(httpResponseCodeURLConnection.getHttpResponseMethod());
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    throw new ConnectionException(httpResponseCodeURLConnection.getHttpResponseMethod());
                default:
                    throw new ConnectionException(code);
            }
        }
        else
        {
            // Non http connections have no response code to check.
            code = 0;
        }
        return code;
    }
    

    /**
     * Set connection properties such as use cache and ifModifiedSince.
     * @param connection -
     * @param urlCacheInfo -
     */
    private static void setupConnection(URLConnection connection, URLCacheInfo urlCacheInfo) {
        // get caches is true because the hasDifferent date will do the same as 
        // connection could do, check the date.
        connection.setUseCaches(true);
        long d = urlCacheInfo.getDate();
        long l = urlCacheInfo.getLastModified();
        if (0 < d) {
            connection.setIfModifiedSince(d);
        } else if (0 < l) {
            connection.setIfModifiedSince(l);
        }
    }


    /**
     * Write the connection to a temporary file.
     * @param flatFileName - name of the file
     * @param extension - extension
     * @param connection - connect
     * @return a temporary file
     * @throws IOException -
     * @throws FileNotFoundException -
     */
    private static synchronized File writeToTemporaryFile(String flatFileName, String extension, URLConnection connection, IProgressMonitor monitor)
        throws IOException, FileNotFoundException {
        logger.entering(CLASSNAME, "writeToTemporaryFile", new Object[]{flatFileName,extension,connection,monitor});    //$NON-NLS-1$
        // The name uses the flat URL name as prefix and the extension as suffix.
        // File.createTempFile rejects a prefix shorter than three characters and uses ".tmp" for a
        // null suffix.
        File temp = File.createTempFile(flatFileName, extension, CAXmlFilesManager.getCacheDir());
        boolean written = false;
        try {

        long timeOpening = System.currentTimeMillis();
        InputStream is = URLCacheManager.doThreadedOpen(connection, monitor);
        // Covers opening the stream only. The copy loop below is not included.
        long timeToOpen = System.currentTimeMillis() - timeOpening;
        if (logger.isLoggable(Level.FINEST))
            logger
                .logp(Level.FINEST, CLASSNAME, "writeToTemporaryFile", "Download Took " + timeToOpen + " milliseconds"); //$NON-NLS-1$ //$NON-NLS-2$
                BufferedInputStream bis = new  BufferedInputStream(is);
            FileOutputStream fos = new FileOutputStream(temp);

            try {
                byte[] buf = new byte[1024];
                int count = 0;
        while ((count = bis.read(buf, 0, 1024)) != -1) {
            // The check comes after each read and before its write, so a cancel stops with the
            // chunk just read left unwritten. The temp file is then deleted below.
            MonitorUtils.checkForCanceled(monitor);
            fos.write(buf, 0, count);
        }
            } catch (OperationCanceledException e) {
        logger.logp(Level.WARNING, CLASSNAME, "writeToTemporaryFile", "", e);
                logger.throwing(CLASSNAME, "writeToTemporaryFile", e);
                throw e;
            } finally {
                // Both streams close on every path, including a cancel.
                bis.close();
                fos.flush();
                fos.close();
            }
        logger.exiting(CLASSNAME, "writeToTemporaryFile", temp.getAbsoluteFile()); //$NON-NLS-1$
            written = true;
            return temp;
        } finally {
            if (!written) {
                temp.delete();
            }
        }
        }
   
    /**
     * Removes url from cache, deleting its local file if any.
     * @param url - url to remove
     */
    public void remove(URL url) {
        logger.entering(CLASSNAME, "remove", url);    //$NON-NLS-1$
        String entry = generateCacheInfosKey(url);
        synchronized (cacheInfos) {
            URLCacheInfo inf = (URLCacheInfo)cacheInfos.get(entry);
            if (inf != null)
                inf.reset();
        }
        logger.exiting(CLASSNAME, "remove"); //$NON-NLS-1$
    }

    
    
    public URL getLocalUrl(URL url, IProgressMonitor monitor) 
              throws IOException, CompositeApplicationException 
    {
        monitor = MonitorUtils.defaultIfNecessary(monitor);
        URLCacheInfo info = getCacheInfo(url);
        // When the entry is still fresh, the existing cached file is returned without contacting
        // the server.
        updateCache(info, monitor);
        return info.getCachedFile().toURL();
    }

 
    
    /**
     * Generate a cacheInfos key for an url.
     * @param url url used to generate key
     * @return key for hashtable
     */
    private static String generateCacheInfosKey(URL url) {
        return url.toExternalForm();
    }

  
    
    public long getLastModTime(URL theUrl) {
        URLCacheInfo cacheInfo = getCacheInfo(theUrl);
        long lastModTime=cacheInfo.getLastModified();
        // Falls back to the server Date value when no Last-Modified was recorded. It returns 0
        // when neither was recorded.
        if (0==lastModTime) {
            lastModTime = cacheInfo.getDate();
        }
        return lastModTime;
    }

}
