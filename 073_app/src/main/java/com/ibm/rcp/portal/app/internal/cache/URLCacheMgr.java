package com.ibm.rcp.portal.app.internal.cache;

import com.ibm.rcp.portal.app.internal.loader.internal.CaXmlManager;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class URLCacheMgr {
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
    
    private static final String CLASS_NAME = URLCacheMgr.class.getName();
    /**
     * Singleton instance
     */
    public static URLCacheMgr INSTANCE = new URLCacheMgr();

    /**
     * Taken once when the singleton is created. Every lookup below goes through this one manager.
     */
    private CaXmlManager manager = CaXmlManager.getInstance();
    
    /**
     * Remove a particular cache entry.
     * 
     * @param url   The URL for which to remove cached information.
     */
    public synchronized void removeEntry(URL url) {
    }

    /**
     * Get the last success time for the URL.
     * 
     * @param url The URL for which to get last success time.
     * @return    Last success time.
     */
    public long getLastSuccessTime(URL url) {
    	// This overload strips milliseconds by default, so its result compares cleanly with
    	// second-precision HTTP times.
    	return getLastSuccessTime(url, true);
    }

    /**
     * Get the last success time for the URL.
     * 
     * @param url The URL for which to get last success time.
     * @param stripMilliseconds Flag indicating whether to strip the milliseconds from the returned time.
     * @return    Last success time.
     */
    public long getLastSuccessTime(URL url, boolean stripMilliseconds) {
        long lastSuccessTime = this.manager.getCaXml(url).getLastSuccessTime();
        if (stripMilliseconds)
            lastSuccessTime = stripMilliseconds(lastSuccessTime);
        return lastSuccessTime;
    }

    /**
     * Get the last modified time for the URL, without milliseconds.
     * 
     * @param url The URL for which to get last modified time.
     * @return    Last modified time.
     */
    public Date getLastModified(URL url) {
        // Milliseconds are dropped so the Date matches HTTP Last-Modified values, which carry
        // whole seconds only.
        long currentLastModTime = this.manager.getCaXml(url).getCurrentLastModTime();
        return new Date(stripMilliseconds(currentLastModTime));
    }
   
    /**
     * Some http servers do not return milliseconds in last modified. so we need to strip those out when comparing.
     * 
     * @param aTime the time in milliseconds
     * @return the time with milliseconds removed, or 0 if it could not be parsed back
     */
    private static long stripMilliseconds(long aTime) {
        
        // create a date formatter that conforms to the HTTP-Date format; formatting and parsing back drops the milliseconds
    	Locale locale = Locale.US;
        // Locale.US keeps the day and month names fixed, so parse() can read back exactly what
        // format() wrote under any default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", locale);
    	
    	// Stays 0 when parsing fails, so callers get 0 rather than the original time.
    	long timeNoMilliSecs=0;
    	Date d = new Date(aTime);
    	
    	try {
    	
    		// The zone is part of the pattern, so the round trip keeps the same instant at
    		// one-second resolution. For example, 1500 ms becomes 1000 ms.
    		timeNoMilliSecs=dateFormat.parse(dateFormat.format(d)).getTime();
    	}
    	catch (ParseException e) {
    		logger.logp(Level.WARNING, CLASS_NAME, "stripMilliseconds", "", e);
    	}
    	
    	return timeNoMilliSecs;
    }
}
