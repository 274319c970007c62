/*
 * Contract for a local file cache: fetch a resource and store it locally, look up the local copy,
 * remove entries by path or by ID, clear, save to file, and purge expired entries. The fetch,
 * lookup and remove operations each come in URL, File and String path forms. The constants are
 * time spans in milliseconds.
 */
package com.ibm.rcp.toolbox.util;

import java.io.File;
import java.net.URL;

/**
 * Interface for class that provides basic
 * HTTP caching.
 *
 */
public interface IFileCache {
	
	/**
	 * Each span builds on the previous one using long arithmetic; for example, WEEK_IN_MS = 7 * 24
	 * * 60 * 60 * 1000 = 604,800,000.
	 */
	public static final long	MIN_IN_MS	= 60L * 1000L;
	public static final long	HOUR_IN_MS	= 60L * MIN_IN_MS;
	public static final long	DAY_IN_MS	= 24L * HOUR_IN_MS;
	public static final long	WEEK_IN_MS	= 7L * DAY_IN_MS;

	public URL fetchAndCache(URL path, String information);
	public URL fetchAndCache(File path, String information);
	public URL fetchAndCache(String path, String information);

	public URL getFromLocalCache(URL path);
	public URL getFromLocalCache(File path);
	public URL getFromLocalCache(String path);
	
	public void removeFromLocalCache(URL path, String information);
	public void removeFromLocalCache(File path, String information);
	public void removeFromLocalCache(String path, String information);
	
	public void removeByID(String ID);
	
	public void clear(boolean percent);
	
	public void saveToFile();
	
	public void purgeExpiredFiles();
	
	public long getExpirationInterval();
	
}
