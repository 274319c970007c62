package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.api.BusinessCardContentImpl;
import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.api.IBusinessCardLink;
import com.ibm.rcp.bizcard.data.BCDataImpl;
import com.ibm.rcp.bizcard.data.IBCData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A cache of business card contents kept as one XML properties file per key in the business
 * card cache folder. Only the text values of a card's data are kept (links and images are not);
 * each entry records when it was cached, and is valid for the expiration time given.
 */
public class XMLCache implements ICache {

	private static final String SUFFIX = ".xml"; //$NON-NLS-1$

	private static final String TIME_STAMP = "cache.timestamp"; //$NON-NLS-1$

	private final long expirationTimeInMillis;

	/** The entries read or written so far, by key. */
	private final Map<String, Properties> entries = new HashMap<String, Properties>();

	/** The time stamps of the contents handed out, for isValidCache. */
	private final Map<IBusinessCardContent, Long> handedOut = new WeakHashMap<IBusinessCardContent, Long>();

	public XMLCache(long expirationTimeInMillis) {
		this.expirationTimeInMillis = expirationTimeInMillis;
	}

	/**
	 * With updateCache the content replaces the entry and is stamped now; otherwise its values
	 * are added to an existing entry, which keeps its time stamp. Null content with updateCache
	 * removes the entry.
	 */
	public void addToCache(String key, IBusinessCardContent contents, boolean updateCache) {
		Properties entry = getEntry(key);
		if (contents == null || contents.getContent() == null) {
			if (updateCache) {
				clearCache(key);
			}
			return;
		}
		if (updateCache || entry == null) {
			entry = new Properties();
			entry.setProperty(TIME_STAMP, Long.toString(System.currentTimeMillis()));
		}
		for (Iterator it = contents.getContent().getMap().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getKey() instanceof String && e.getValue() instanceof String && !TIME_STAMP.equals(e.getKey())) {
				entry.setProperty((String) e.getKey(), (String) e.getValue());
			}
		}
		entries.put(key, entry);
		write(key, entry);
	}

	public IBusinessCardContent getFromCache(String key) {
		Properties entry = getEntry(key);
		if (entry == null) {
			return null;
		}
		IBCData data = new BCDataImpl();
		for (Iterator it = entry.stringPropertyNames().iterator(); it.hasNext();) {
			String name = (String) it.next();
			if (!TIME_STAMP.equals(name)) {
				data.set(name, entry.getProperty(name));
			}
		}
		IBusinessCardContent content = new BusinessCardContentImpl(data, new IBusinessCardLink[0]);
		handedOut.put(content, Long.valueOf(getTimeStamp(entry)));
		return content;
	}

	/** The cached content; the listener and provider are not needed, as the cache answers at once. */
	public IBusinessCardContent getFromCache(String key, ContentListener listener, IBusinessCardContentProvider provider) {
		return getFromCache(key);
	}

	/** True for a content this cache gave out whose entry has not expired. */
	public boolean isValidCache(IBusinessCardContent content) {
		Long stamp = handedOut.get(content);
		return stamp != null && System.currentTimeMillis() - stamp.longValue() < expirationTimeInMillis;
	}

	public void clearCache() {
		entries.clear();
		handedOut.clear();
		File[] files = listFiles();
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}

	public boolean cacheHasContents() {
		return !entries.isEmpty() || listFiles().length > 0;
	}

	/** Marks the entry as expired, so that it is fetched again. */
	public void removeTimeStamp(String key) {
		Properties entry = getEntry(key);
		if (entry != null) {
			entry.setProperty(TIME_STAMP, "0"); //$NON-NLS-1$
			write(key, entry);
		}
	}

	public void clearCache(String key) {
		entries.remove(key);
		File file = getFile(key);
		if (file != null) {
			file.delete();
		}
	}

	private static long getTimeStamp(Properties entry) {
		try {
			return Long.parseLong(entry.getProperty(TIME_STAMP, "0")); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The entry of the key, read from its file the first time; null when there is none. */
	private Properties getEntry(String key) {
		Properties entry = entries.get(key);
		File file = getFile(key);
		if (entry == null && file != null && file.isFile()) {
			entry = new Properties();
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				entry.loadFromXML(in);
				entries.put(key, entry);
			} catch (Exception e) {
				log(e);
				entry = null;
			} finally {
				close(in);
			}
		}
		return entry;
	}

	private void write(String key, Properties entry) {
		File file = getFile(key);
		if (file == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			entry.storeToXML(out, null);
		} catch (Exception e) {
			log(e);
		} finally {
			close(out);
		}
	}

	private static File getFile(String key) {
		File dir = Activator.getDefault().getCacheFile();
		return dir == null ? null : new File(dir, key + SUFFIX);
	}

	private static File[] listFiles() {
		File dir = Activator.getDefault().getCacheFile();
		File[] files = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(SUFFIX));
		return files == null ? new File[0] : files;
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			log(e);
		}
	}

	private static void log(Throwable t) {
		Logger logger = Activator.getLogger();
		if (logger.isLoggable(Level.SEVERE)) {
			logger.log(Level.SEVERE, "err.generic.error", t); //$NON-NLS-1$
		}
	}
}
