package com.ibm.rcp.toolbox.internal.stores;

import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.util.IFileCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * <p>
 * Implementation of a simple file system caching mechanism.
 * Utility class that downloads from a remote URL or local File objects and stores them in a
 * persistent local cache. The user can then obtain a local URL for the cached file.
 * </p>
 * <p>
 * To dispose the cache, the user of this class must call the clear() method, and let the temp directory
 * be cleared.
 * </p>
 * <p> A cache entry expires after one week by default.<br/>
 * To change this, the user can pass the desired expiration time, in ms, to the constructor.
 * </p>
 * 
 * <p>You may also specify a specific preference object to automatically clean up expired files.</p>
 * 
 * <p>
 *To disable the local cache<br/>
 * &nbsp; 	-Dcom.ibm.rcp.toolbox.FileCache.disabled=true
 *</p>
 *
 */

public class FileCache implements IFileCache{	
	
	private static final String COM_IBM_RCP_TOOLBOX_FILE_CACHE_DISABLED = "com.ibm.rcp.toolbox.FileCache.disabled";

	public static final String FILE_CACHE_LAST_PURGED = "file.cache.last.purged";

	/**
	 * The Properties file that will contain mappings of file hashes to owner keys (path + name) and vice versa
	 */
	public static final String OWNERS_FILE = "cache_owners.properties";

	private boolean firstAccess = true;
	
	/**
	 * 604800000 ms is 7 days of 86400000 ms each.
	 */
	private long expirationTime = 604800000; // default to one week

	private static boolean isLocalCacheDisabled() {
		return Boolean.getBoolean(COM_IBM_RCP_TOOLBOX_FILE_CACHE_DISABLED);
	}

	/**
	 * Internal cache storage
	 */ 
	final Map cache;
	
	/** 
	 * maps owners to an integer list of file URL hashes
	 */	 
	final Map owners;
	
	/**
	 * Where to save the cache files
	 */
	final String cacheLocation;

	/**
	 * Main temp directory
	 */		
	File cacheDirectory = null;
	
	/**
	 * Used for getting preference properties
	 */
	private Preferences preferences;

	/**
	 * Constructor
	 * @param path Location of the temporary directory
	 */				
	public FileCache(String path) {
		
		cache = Collections.synchronizedMap(new HashMap());
		owners = Collections.synchronizedMap(new HashMap());
		
		if (!path.endsWith(File.separator))
			cacheLocation = path + File.separator;
		else
			cacheLocation = path;
		
		// Keep init last here. The constructors that chain to this one assign expirationTime and
		// preferences only after it returns, so loadFromFile and startPurge during construction
		// run with the one-week default and no preferences.
		init();
	}

	/**
	 * Constructor
	 * @param path Location of the temporary directory
	 * @param expiration time, in ms, after which a cache entry will automatically expire
	 */	
	public FileCache(String path, long expiration) {
		this(path);
		this.expirationTime = expiration;
	}
	
	/**
	 * Constructor
	 * @param path Location of the temporary directory
	 * @param preferences the preferences properties for monitoring purging of the cache
	 */				
	public FileCache(String path, Preferences preferences) {
		this(path);
		this.preferences = preferences;
	}
	
	/**
	 * Constructor
	 * @param path Location of the temporary directory
	 * @param expiration time, in ms, after which a cache entry will automatically expire
	 * @param preferences the preferences properties for monitoring purging of the cache
	 */	
	public FileCache(String path, long expiration, Preferences preferences) {
		this(path, expiration);
		this.preferences = preferences;
	}
	/**
	 * Generates hash for a given String
	 * @param str
	 * @return hash
	 */
	private Integer hash(String str){
		return str.hashCode();
	}

	private URL internalFetchAndCache(Object obj, String key) {		
	
		// The system property is read on every call, so setting it at runtime takes effect at
		// once. Boolean.getBoolean is true only for the value "true", ignoring case. While
		// disabled, a URL is returned as is, a String is parsed, and a File or a malformed string
		// gives null.
		if (isLocalCacheDisabled()) {
			if (obj instanceof URL)
				return (URL)obj;
			else if (obj instanceof String) {
				try {
					return new URL((String)obj);
				} catch (MalformedURLException e) {
					return null;
				}
			}
			else
				return null;
		}	
	
		// check cache again
		URL url = internalGetFromLocalCache(obj);
		if ( url!=null )
			return url; // hit, return
		
		// internalGetFromLocalCache returns null for null input, so a null argument reaches this
		// point and fails with NullPointerException. When caching is disabled, null is returned
		// above instead.
		if (obj == null) // could not lookup an item that produces no hash
			throw new NullPointerException();
		Integer hash;
		
		// produce hash
		if (obj instanceof File) {
			// Files are hashed by absolute path, so a relative path is resolved against the
			// working directory first. internalRemoveFromLocalCache uses the same rule so removal
			// finds the same hash.
			hash = hash(((File) obj).getAbsolutePath());
		}
		else
		{
			hash = hash(obj.toString());
		}		
		
		return put(hash, key, obj);
	}

	/**
	 * Starts up the instance by preparing the temporary directory
	 */		
	private void init(){
		if (firstAccess) {
			// finally load
			loadFromFile();
			startPurge();
			firstAccess = false;
		}
	}
	
	/**
	 * Copies from the input to the output stream
	 * @param out
	 * @param in
	 * @throws IOException
	 */
	private void transfer(BufferedOutputStream out, BufferedInputStream in) throws IOException {
	    byte [] buf = new byte [ 4096 ];
	    int len;
		// read returns -1 only at end of stream. A short read writes just len bytes.
		while ((len = in.read(buf)) != -1) {
		  out.write(buf, 0, len); 
		}
	}	
	
	/**
	 * Gets INPUT stream based on URL or File
	 * @throws Throwable 
	 */
	private BufferedInputStream getInputStream(Object obj) throws Throwable {
		if ( obj instanceof File )
			return new BufferedInputStream(new FileInputStream((File) obj));
		else if ( obj instanceof URL ) {
			return new BufferedInputStream(((URL) obj).openStream());
		} else if ( obj instanceof String ) {

			URLConnection connection = new URL(obj.toString()).openConnection();
			// Only HTTP connections are checked. A non-200 status returns null, so no cache file
			// is created and put returns null. Other schemes are read as is.
			if (connection instanceof HttpURLConnection
				&& ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}

			return new BufferedInputStream(connection.getInputStream());			
        }
		
		return null;
	}

	/**
	 * Gets the temporary, local location for supplied object. If the object exists in the cache at this
	 * time, it will be returned immediately.
	 * @param obj Either a URL, File or String. The returned value will be a URL pointing to a file in the
	 * temporary location, and whose contents correspond to the value of 'obj'.
	 * @return
	 */
	private URL internalGetFromLocalCache(Object obj) {
		if (obj == null) {
			return null;
		}

		if (isLocalCacheDisabled()) {
			return null;
		}

		// produce hash
		Integer hash = (obj instanceof File) ? hash(((File) obj).getAbsolutePath()) : hash(obj.toString());
		boolean cacheHit = false;

		// check cache
		synchronized (getPutLock) {
			if (cache.get(hash) != null) {
				cacheHit = true;
			}
		}

		if (cacheHit) {

			String tempFileLocation = getTempFileName(hash);
			File tempFile = new File(tempFileLocation);

			// record hit
			if (tempFile.exists() && !hasExpired(tempFile)) {
				ToolboxLogger.get().log(Level.FINE,
					"Cache hit for: "+obj.toString()+" with temp file: " +tempFileLocation);
				// cache hit
				URL retVal = null;

				try {
					retVal = tempFile.toURL();
				} catch (MalformedURLException e) {
					ToolboxLogger.get().log(Level.SEVERE,
						"MalformedURLException when trying to retrieve this file from the cache:"
							+ tempFileLocation);
				}
				return retVal;
			} else 
			{
				// remove from the cache maps if the temporary file has been deleted or has expired
				synchronized (getPutLock) {
					// Every owner listed for the hash loses it, then the hash itself is dropped.
					// This keeps both maps matching when the temp file has vanished or expired.
					Set hashOwners = (Set) cache.get(hash);
					if (hashOwners == null)
						return null;
					for (Iterator iter = hashOwners.iterator(); iter.hasNext();) {
						String ownerkey = (String) iter.next();
						((Set) owners.get(ownerkey)).remove(hash);
					}
					cache.remove(hash);
					return null;
				}
			}
		}

		ToolboxLogger.get().log(Level.FINE,
			"Cache miss for: " +obj.toString()+" with hash value: "+
			hash);
		return null;
	}

	/**
	 * Adds a key entry 
	 * @param key
	 * @param hash
	 */
	private void addOwnerEntry(String key, Integer hash){
		Set hashes = (Set) owners.get(key);
		if ( hashes!=null ){
			hashes.add(hash);
		}
		else
		{
			Set hashes2 = Collections.synchronizedSet(new HashSet());
			hashes2.add(hash);
			owners.put(key, hashes2);
		}
	}

	/**
	 * Adds a file hash entry
	 * @param hash
	 * @param key
	 */
	private void addFileEntry(Integer hash, String key){
		Set owners2 = (Set) cache.get(hash);
		if ( owners2!=null ){
			// add to that file
			owners2.add(key);
		}
		else
		{
			// reference the file from a list that includes 'key'
			Set owners3 = Collections.synchronizedSet(new HashSet());
			owners3.add(key);
			cache.put(hash, owners3);
		}
	}

	/**
	 * Creates the temporary file based on the object (URL or File).
	 * @param tempFileLocation
	 * @param obj
	 * @return success
	 */	
	private boolean createCacheFile(String tempFileLocation, Object obj){
		BufferedOutputStream out = null;
		BufferedInputStream in = null;

		try {
			// copy the file from the disk to a new temp. location
			in = getInputStream(obj);
			if (null == in) {
				return false;
			}
			out = createTempFile(tempFileLocation);
			transfer(out, in);
		  } catch (Throwable e) {
			  e.printStackTrace();
			  return false;
		  } finally {
			try {
				if (out!=null)
					out.close();
			} catch (IOException e) {
				return false;
			} finally {
				try {
					if (in!=null)
						in.close();
				} catch (IOException e) {
					return false;
				}
			}
		  }	

		  return true;		
	}
	
	Object getPutLock = new Object();
	private final Object fetchLock = new Object();
	/**
	 * Puts an object in the cache. If the object already exists, it simply adds the owner key to
	 * the owners list. The object is represented by a hash.
	 * @param hash object's hash
	 * @param key key used that allows later removal
	 * @param obj
	 * @return
	 */	
	private URL put(Integer hash, String key, Object obj){			
		String tempFileLocation = getTempFileName(hash);		
		File file = new File(tempFileLocation);
						
		// Fetches run one at a time under their own lock, which lookups do not take, and the maps
		// list the hash only once its file is complete.
		synchronized (fetchLock) {
		// delete the file if it has expired
		if ( file.exists()
			 && hasExpired(file) 
				) 			
		{
			// An expired file is deleted so that the check below fetches it again from the source.
			if ( file.exists() ) 
				file.delete();
		}		
		// create the file if it does not exist
		if ( !file.exists() ){	
			// A failed fetch returns null to the caller.
			if (!createCacheFile(tempFileLocation, obj)) {
				file.delete();
				return null;
			}
		}

		// Both maps are updated under one lock so each hash lists the owner and the owner lists
		// the hash.
		synchronized (getPutLock) {	
			// add entry to flag this use of the file
			addFileEntry(hash, key);
			
			// add entry to owners
			addOwnerEntry(key, hash);
		}
		}
		URL retval = null;
		try {
			retval = file.toURL();
		} catch (Exception e) {
			return null;
		}
		return retval;
	}

	/**
	 * Removes an object from the local cache (if it exists)
	 * @param obj object (URL or File)
	 * @param key
	 */
	private void internalRemoveFromLocalCache(Object obj, String key){
		
		if (obj == null) // could not lookup an item that produces no hash
			throw new NullPointerException();

		Integer hash;
		
		if (obj instanceof File) {
			hash = hash(((File) obj).getAbsolutePath());
		}
		else
		{
			hash = hash(obj.toString());
		}
		remove(hash, key);

		return;
	}

	/**
	 * Removes all files and entries associated with a given key
	 * @param key
	 */
	public void removeByID(String key) {
		
		synchronized(getPutLock){

			Set hashes = (Set) owners.get(key);
			if (hashes != null) {
				for (Iterator iter = hashes.iterator(); iter.hasNext();) {
					Integer hash = (Integer) iter.next();
					
					Set clients = (Set) cache.get(hash);
					if(clients !=null){
						clients.remove(key);
	
						if (clients.size() == 0) {
							cache.remove(hash);
							deleteTempFile(hash);
						}
					}
				}
				// The owner entry is dropped after the loop, not inside it, so the set being
				// iterated is not modified.
				owners.remove(key);
			}	
		}
	}

	/**
	 * Removes a file from the cache if the supplied key is its only owner
	 * @param hash
	 * @param key
	 */	
	private void remove(Integer hash, String key) {
		
		synchronized (getPutLock) {
			Set owners2 = (Set) cache.get(hash);
			if (owners2 != null) {
				owners2.remove(key);

				// remove entry only if possible within the ownership
				Set hashes = (Set) owners.get(key);
				if (hashes != null) {
					hashes.remove(hash);
					if (hashes.size() == 0)
						// clean up owner entry
						owners.remove(key);
				}

				// The temp file is deleted only once no owner references the hash. Until then
				// other owners keep sharing it.
				if (owners2.size() == 0) {
					cache.remove(hash);
					deleteTempFile(hash);
				}
			}
		}
	}

	/**
	 * Gets the expected temp file location to which the particular object identified by
	 * its hash will be stored
	 * @param name object's hash, used as the file name
	 * @return
	 */
	private String getTempFileName(Integer name){	
		// For example, hash -1234 with cache directory /tmp/cache gives /tmp/cache/-1234.
		return getCacheDirectory().getAbsolutePath() + File.separator + name;
	}

	/**
	 * Removes a particular temporary file from the cache directory
	 * @param hash
	 */	
	private void deleteTempFile(Integer hash) {
		String name = getTempFileName(hash);
		File file = new File(name);
		if (file.exists()) file.delete();
	}

	/**
	 * Creates a temporary file with the name hash. Note that it uses the hash as the file name.
	 * @param name path of the file
	 * @return output stream to the file
	 * @throws IOException
	 */
	private BufferedOutputStream createTempFile(String name) throws IOException {
		
		FileOutputStream outStream = null;
		File file = new File(name);
		if (!file.exists())
			file.createNewFile();
		outStream = new FileOutputStream(file);
		return new BufferedOutputStream(outStream);	
	}
	
	/**
	 * Clears all of the remaining temporary files in the main cache directory
	 * @param clearOwnersFile if true, owners files will be removed.
	 */
	public void clear(boolean clearOwnersFile){
		
		File fOwnersFile = getOwnersFile();
		String ownersFileName = fOwnersFile.getName();
		boolean ownersFileExists = fOwnersFile.exists();
				
		File file = getCacheDirectory();
		
		if ( file!=null ){
			File[] files = file.listFiles();
			if ( files!=null ){
				// delete each file
				for(int i=0; i< files.length; i++ ){		
					File file2 = files[i];		
					// The owners file is kept unless clearOwnersFile is set. All other files are
					// deleted whatever their owners.
					if ( file2.getName().equals(ownersFileName)) 
					{
						if (clearOwnersFile && ownersFileExists && !fOwnersFile.delete()) {
							ToolboxLogger.get().log(Level.FINE, "Can't delete owners file");
						}
						continue;
					}
					file2.delete();
				}
			}
		}
		// The maps are emptied after the files. The owners file on disk keeps the mappings saved
		// earlier unless clearOwnersFile was passed.
		synchronized (getPutLock) {
			// empty the hashes for each client key
			cache.clear();
			//also clear owners
			owners.clear();
		}
	}
	
	/**
	 * Checks if a file has expired and it should be deleted.
	 * @param file
	 * @return true is it has expired
	 */
	public boolean hasExpired(File file){

		// lastModified is 0 for a missing file, so a missing file always counts as expired. With
		// the default of 604800000 ms (7 * 24 * 60 * 60 * 1000), a file written eight days ago is
		// expired.
		if ( (System.currentTimeMillis() - file.lastModified()) >
			this.expirationTime)
		{
				return true;		
		}
		
		return false;
		
	}

	/**
	 * Used to load/save mapping from the main cache directory
	 * @return properties file used for loading and saving the mapping between hashes and owner keys
	 */
	private File getOwnersFile(){
		File cacheDir = getCacheDirectory();
		File propFile = new File(cacheDir + File.separator + OWNERS_FILE);
		return propFile;		
	}

	
	/**
	 * Loads from file the key to hash mapping and fills in the internal cache.
	 * Therefore, this class may be shared between applications and the result
	 * of other instances will be used.
	 */
	private void loadFromFile()	{
		// read properties file of clients
		Properties props = new Properties();
		File propFile = getOwnersFile();
		if ( propFile.exists() ){
			try {
				InputStream in = new FileInputStream(propFile);
				props.load(in);
				in.close();

				Iterator iter = props.keySet().iterator();
				while(iter.hasNext()){
					String key = (String) iter.next();
					String hashesString = (String) props.get(key);
					if ( hashesString!=null ){
						String[] hashes = hashesString.split(",");
						for(int i=0; i<hashes.length; i++){	
							// An empty item is skipped. A non-numeric item makes parseInt throw. The
							// catch below then abandons the rest of the load, keeping the entries
							// already added.
							if (hashes[i].length() == 0)
								continue;
							Integer hash = Integer.parseInt(hashes[i]);
							addOwnerEntry(key, hash);
							addFileEntry(hash, key);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	public void saveToFile(){
		Properties props = new Properties();
		
		// the mappings are written to a new file, which replaces the old one once complete
		File propFile = getOwnersFile();
		File newFile = new File(propFile.getPath() + ".new");
		
		// traverse current owners and save them into their key, with the hashes
		synchronized (owners) {
		for ( Iterator iter = owners.keySet().iterator(); iter.hasNext(); )
		{
			String key = (String) iter.next();			
			// Set.toString gives "[12, -7]", which becomes "12,-7". loadFromFile splits on commas
			// to read it back.
			String hashes = owners.get(key).toString(); // [hash1, hash2...]
			// remove brackets
			hashes = hashes.substring(1, hashes.length()-1);
			// remove spaces
			hashes = hashes.replaceAll(" ", "");
			// save them
			props.put(key, hashes);
		}
		}
		
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(newFile));
			props.store(out, "");
			out.close();
			out = null;
			Files.move(newFile.toPath(), propFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			newFile.delete();
		}
	}

	/**
	 * Get the cache directory file object.
	 */
	private File getCacheDirectory() {
		
		if (cacheDirectory == null) {
			cacheDirectory = new File(cacheLocation);
			if (!cacheDirectory.exists()) {
				// mkdir creates only the last path element, so the parent directory must already
				// exist.
				cacheDirectory.mkdir();
			}
		}
		return cacheDirectory;
	}
	
	/** 
	 * Gets the cache mapping
	 * @return Map hash->owners
	 */	 
	public Map getCacheMapping() {
		// This is the live internal map, not a copy, so changes made through it affect the cache.
		// Iterating it requires synchronizing on the map.
		return this.cache;
	}

	/**
	 * Retrieves a file represented by a URI and returns a handle to the temporary file.
	 * If the object already exists in the temporary destination, use it instead of
	 * downloading a new version.
	 * @param uri location of file to retrieve
	 * @param owner owned unique identifier
	 * @return new temporary file location URI
	 */
	public URL fetchAndCache(URL uri, String owner) {
		return internalFetchAndCache(uri, owner);
	}
	
	/**
	 * Retrieves a file represented by a file and returns a handle to the temporary file.
	 * If the object already exists in the temporary destination, use it instead of
	 * downloading a new version.
	 * @param file file to retrieve
	 * @param owner owned unique identifier
	 * @return new temporary file location URI
	 */	
	public URL fetchAndCache(File file, String owner) {
		return internalFetchAndCache(file, owner);
	}	

	/**
	 * Retrieves a file represented by a string and returns a handle to the temporary file.
	 * If the object already exists in the temporary destination, use it instead of
	 * downloading a new version.
	 * @param uri location of the URL to retrieve
	 * @param owner owned unique identifier
	 * @return new temporary file location URI
	 */	
	public URL fetchAndCache(String uri, String owner) {
		return internalFetchAndCache(uri, owner);		
	}
	
	/**
	 * Gets a file from the local cache, if existing
	 * @param uri the string used to retrieve the file
	 * @return the cache url
	 */	
	public URL getFromLocalCache(String uri){
		return internalGetFromLocalCache(uri);		
	}
	
	/**
	 * Gets a file from the local cache, if existing
	 * @param uri the url used to retrieve the file
	 * @return the cache url
	 */	
	public URL getFromLocalCache(URL uri){
		return internalGetFromLocalCache(uri);		
	}

	/**
	 * Gets a file from the local cache, if existing
	 * @param file the one used to retrieve the file
	 * @return the cache url
	 */	
	public URL getFromLocalCache(File file){
		return internalGetFromLocalCache(file);		
	}
	
	/**
	 * Removes a file from the local cache
	 * @param uri the one used to retrieve the file
	 * @param owner owned unique identifier
	 */	
	public void removeFromLocalCache(URL uri, String owner){
		internalRemoveFromLocalCache(uri, owner);
	}
	
	/**
	 * Removes a file from the local cache
	 * @param file the one used to retrieve the file
	 * @param owner owned unique identifier
	 */	
	public void removeFromLocalCache(File file, String owner){
		internalRemoveFromLocalCache(file, owner);
	}
	
	/**
	 * Removes a file from the local cache
	 * @param uri the one used to retrieve the file
	 * @param owner owned unique identifier
	 */	
	public void removeFromLocalCache(String uri, String owner){
		internalRemoveFromLocalCache(uri, owner);		
	}
	/**
	 * Starts the purge on a given interval
	 */
	public void startPurge(){
		if (this.preferences != null) {			 
			boolean hasItem = preferences.contains(FILE_CACHE_LAST_PURGED);
			
			//init the timer
			long now = System.currentTimeMillis();
			if(!hasItem){
			    // The first call only records the current time, so no purge runs until a later
			    // startPurge finds the interval elapsed.
			    preferences.setValue(FILE_CACHE_LAST_PURGED, now);
			}
			else{				
				// A purge is scheduled only when more than the expiration interval has passed
				// since the recorded last purge. With the default that is 604800000 ms, or 7 days.
				if(((now - preferences.getLong(FILE_CACHE_LAST_PURGED)) > getExpirationInterval())){
	    			// create the purge file Job
	    			Job job = new PurgeJob();
	    			
	    			// 5 minute delay
	    			job.schedule(300000);
	    			// The listener is added after schedule. The job cannot start before its
	    			// five-minute delay, so it is attached before the job finishes.
	    			job.addJobChangeListener(new JobChangeAdapter(){
	    				public void done(IJobChangeEvent event) {
	    					// PurgeJob always returns OK_STATUS, so the timestamp advances even
	    					// when purgeExpiredFiles threw.
	    					if (event.getResult().isOK()) {		    	
	    						preferences.setValue(FILE_CACHE_LAST_PURGED, System.currentTimeMillis());			   					    					    						
	    					}    										    					
	    				}
	    			});   			
	    		}			
			}	
		}
	}
	
	/**
	 * Simple rule used to avoid multiple Purge Jobs to be scheduled
	 * for the JVM lifetime.
	 */
	public static final ISchedulingRule SCHEDULING_RULE = new ISchedulingRule ()
	{
		public boolean contains (final ISchedulingRule rule)
		{	
			// The rule conflicts only with itself, so purge jobs from every FileCache instance run
			// one at a time. It does not stop further jobs from being scheduled.
			return SCHEDULING_RULE == rule ? true : false;
		}
	
		public boolean isConflicting (final ISchedulingRule rule)
		{
			return SCHEDULING_RULE == rule ? true : false;
		}
	};
	/**
	 * Purge Job - delete files that have expired and have no owners
	 */
	private final class PurgeJob extends Job
	{    
		public PurgeJob ()
		{
			super (Toolbox.getResourceString ("purge.file.cache.job.title")); //$NON-NLS-1$
			setPriority (Job.LONG);
			setSystem (true);
			setRule (SCHEDULING_RULE);
		}
		
		protected IStatus run (final IProgressMonitor monitor)
		{
			try
			{  						
				purgeExpiredFiles();
			}
			catch (final Exception exception)
			{
				// do nothing
			}
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * Purge all expired files that are not mapped to specific owners
	 */
	public void purgeExpiredFiles() {
		
		File file = getCacheDirectory();
		String ownersFileName = getOwnersFile().getName();
		if (file != null) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file2 = files[i];
					if (file2.getName().equals(ownersFileName)) {
						continue;
					}
					// Cache files are named by their Integer hash, e.g. "-1234", so parseInt
					// recovers the map key. Any name other than the owners file or an integer
					// makes parseInt throw, which ends this pass early.
					Integer hash = Integer.parseInt(file2.getName());
					// only remove if no one is using it
					if ((Set) cache.get(hash) == null
						&& hasExpired(file2))
					{
						// Files still listed in cache are kept even when expired. Only files that
						// are both unreferenced and expired are deleted.
						file2.delete();
					}
				}
			}
		}	
	}
	private boolean hashOwned(Integer hash){
		boolean result = false;
		// This is a linear scan over all owners, repeated for every hash that validate checks.
		Iterator iter = owners.keySet().iterator();
		while(iter.hasNext()){
			String key = (String) iter.next();
			Set foundHashes = (Set) owners.get(key);
			if ( foundHashes!=null && foundHashes.contains(hash) ){
				result = true;
				break;
			}
		}
		return result;
	}
	public boolean validate(){
		// An empty cache returns false, since result starts false and the loop never runs.
		boolean result = false;
		Iterator iter = cache.keySet().iterator();
		while(iter.hasNext()){
			Integer hash = (Integer) iter.next();
			Iterator iter2 = ((Set) cache.get(hash)).iterator();
			Set foundHashes;
			while(iter2.hasNext()){
				String key = (String) iter2.next();
				foundHashes = (Set) owners.get(key);
				if ( foundHashes==null || !foundHashes.contains(hash)){
					ToolboxLogger.get().log(Level.FINE,
						"The Cache has a Hash with an invalid reference!");
					result = false;
					break;
				}
				result = true;
			}
			if (!result) return result;
			if (!hashOwned(hash))
			{
				ToolboxLogger.get().log(Level.FINE,
					"The Cache has a Hash without an owner!");
				return false;
			}
			result = true;
		}
		return result;
	}
	public long getExpirationInterval(){
		return this.expirationTime;
	}	
}
