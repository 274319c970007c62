/*
 * Saves four sync-manager structures to flat properties files in the bundle's state location and
 * restores them: a URI-to-type map, per-sync-unit manager data, a sync-service-to-URI map and an
 * auto-sync ordering. Each persist method flattens its structure into string keys, using counter
 * suffixes or numeric prefixes, and hands the map to persist. Each getPersisted method reads its
 * file through getFromPersistanceStore, rebuilds the structure, and falls back to the caller's
 * value when reading or parsing throws. If the playback log held entries when the singleton was
 * built, every getter then replays the log's actions onto the result and writes the merged result
 * back.
 */
package com.ibm.rcp.sync.manager.internal;

import com.ibm.rcp.sync.manager.internal.syncunit.SUManagerDataImpl;
import com.ibm.rcp.sync.manager.internal.syncunit.SUManagerDataStore;
import com.ibm.rcp.sync.manager.internal.syncunit.SUManagerPropsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * SyncPersistenceManager persists the data structures that SyncManager uses. For each data structure the class
 * has a persist method that writes it to a properties file in the bundle state location, and a getPersisted
 * method that reads it back and applies any pending entries of the playback log.
 * 
 */
public class SyncPersistenceManager {
	private static final String PKG = SyncPersistenceManager.class.getPackage().getName();
	
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Created lazily by the first getInstance call and reused afterwards, so the path, the log and
	 * logToProcess are shared by all callers.
	 */
	private static SyncPersistenceManager spm=null;
	/**
	 * Resolved once when the instance is built; all four files sit directly under this directory,
	 * joined with a "/" separator.
	 */
	private String path = 
		Platform.getStateLocation(Platform.getBundle("com.ibm.rcp.sync")).toOSString();
	
	/**
	 * Set only in the constructor and never cleared here, so every getter call replays the whole
	 * log.
	 */
	private boolean logToProcess=false;
	private SyncManagerPlaybackLog playbackLog = SyncManagerPlaybackLog.getSingleton();

	/**
	 * Gets an instance.
	 * @return the SyncPersistenceManager singleton instance.
	 */
	public static final SyncPersistenceManager getInstance(){
		// The first caller builds the instance, and that construction is the only moment the
		// playback log's size is checked.
		if (spm == null) {
			spm = new SyncPersistenceManager();
		}
		
		return spm;
	}
	
	/**
	 * A private constructor for the singleton.
	 */
	private SyncPersistenceManager() {
		// The log count is sampled once; entries added to the log later do not switch replay on.
		if (playbackLog.getLogCount() > 0)
			logToProcess =true;
	}
	
	/**
	 * Persists the UriToType map.
	 * @param uriToTypeMap the map to persist.
	 */
	public void persistUriToTypeMap (HashMap uriToTypeMap){
		File file= new File(path+"/UriToType1.txt");
		Set keySet = uriToTypeMap.keySet();
		Iterator iter= keySet.iterator();
		HashMap mapToPersist = new HashMap();
		String syncMgrUri = null;
		String syncUnitType= null;
		// cnt is shared across all URIs rather than reset per key, which keeps every key unique.
		// For example, {a→"t1", b→[t2,t3]}, iterated a then b, gives a.1=t1, b.2=t2, b.3=t3. The
		// reader drops everything after the last dot, so the suffix never carries meaning.
		int cnt=0;
		while (iter.hasNext()){
			syncMgrUri = (String)iter.next();
			Object obj = uriToTypeMap.get(syncMgrUri);
			// A URI maps either to one type as a String or to several as a Vector (see
			// addToMapper); values of any other class are not written.
			if (obj instanceof String) {
				cnt++;
				syncUnitType = (String)uriToTypeMap.get(syncMgrUri);
				mapToPersist.put(syncMgrUri+"."+cnt, syncUnitType);
			} else if (obj instanceof Vector) {
				Vector objVector = (Vector)obj;
				for (int i=0; i< objVector.size(); i++) {
					cnt++;
					syncUnitType = (String)objVector.get(i);
					mapToPersist.put(syncMgrUri+"."+cnt, syncUnitType);
				}
			}
		}
		persist(file, mapToPersist);
    	logger.finer("Successfully persisted UriToTypeMap information");
	}
	
	/**
	 * Method to persist the SyncManagerData information
	 *
	 * @param smData the SyncManagerData to persist.
	 */
	public void persistSyncManagerData (HashMap smData){
		File file= new File(path+"/SUManagerData1.txt");
		// Entries are numbered 0,1,2,… and stored under prefixes such as "0.URI".
		// getPersistedSMData loops from 0 to size/10, so it relies on these contiguous prefixes
		// and exactly ten keys per entry.
		int cnt=0;
		Iterator iter;
		String smUri=null;
		SUManagerDataImpl data = null;
		HashMap mapToPersist = new HashMap();
		
		iter= smData.keySet().iterator();
	
		while (iter.hasNext()){
			try {
				smUri= (String)iter.next();
				
				data = (SUManagerDataImpl) smData.get(smUri);
				
				String sCnt= cnt+".";
				String displayName = data.getDisplayName();
				// Nulls become empty strings because the Properties table filled in persist
				// rejects null values.
				if (displayName == null)
					displayName = "";
				String iconUrl = data.getIconUrl();
				if (iconUrl == null)
					iconUrl = "";
				String priority = Integer.toString(data.getPriority());
				if (priority == null)
					priority = "";
				String sessionScope = Integer.toString(data.getSessionScope());
				if (sessionScope == null)
					sessionScope = "";
				String type = data.getType();
				if (type == null)
					type = "";
				String uid = Integer.toString(data.getUid());
				if (uid == null)
					uid = "";
				String uri = data.getUri();
				if (uri == null)
					uri = "";
				String isDefaultedType = Boolean.toString(data.isDefaultedType());
				if (isDefaultedType == null)
					isDefaultedType = "";
				String isEnabled = Boolean.toString(data.isEnabled());
				if (isEnabled == null)
					isEnabled = "";
				String isSubordinate = Boolean.toString(data.isSubordinate());
				if (isSubordinate == null)
					isSubordinate = "";
				
				mapToPersist.put(sCnt+"DISPLAY_NAME", displayName);
				// The icon URL is stored in converted form; getPersistedSMData applies
				// convertBundleEntryFromNamedBundle to reverse it on read.
				mapToPersist.put(sCnt+"ICON_URL", 
					SUManagerPropsUtil.convertBundleEntryToNamedBundle(iconUrl));
				mapToPersist.put(sCnt+"PRIORITY", priority);
				mapToPersist.put(sCnt+"SESSION_SCOPE", sessionScope);
				mapToPersist.put(sCnt+"TYPE", type);
				mapToPersist.put(sCnt+"UID", uid);
				mapToPersist.put(sCnt+"URI", uri);
				mapToPersist.put(sCnt+"IS_DEFAULT", isDefaultedType);
				mapToPersist.put(sCnt+"IS_ENABLED", isEnabled);
				mapToPersist.put(sCnt+"IS_SUB", isSubordinate);
			} catch (Exception e) {
				// A failing entry is logged with its URI and the loop moves on; any keys already
				// put under its prefix stay in the map.
				String msg = Messages.SyncPersistenceManagerDataSyncFailure;
				String uriParm =  data.getUri();
				logger.log(Level.WARNING, NLS.bind(msg, uriParm));
			}
			// cnt advances even after a failed entry, so that entry's number is skipped in the
			// file.
			cnt++;
		}
		persist(file, mapToPersist);	
    	logger.finer("Successfully persisted SyncManagerData information");
	}
	
	/**
	 * Persists the Sync Service to Uri mapping.
	 * @param ssToUriMap the mapping to persist.
	 */
	public void persistSSToUriMap (HashMap ssToUriMap){
		File file= new File(path+"/SSToUri1.txt");
		String[] uriArray= null;
		String syncMgrUri;
		String key;
		// As in persistUriToTypeMap, one counter runs across all service keys, so "svc.1",
		// "svc.2", "other.3" are unique. Only the text before the last dot is used when reading.
		int uriCount=0;
		Set keySet = ssToUriMap.keySet();
		Iterator iter= keySet.iterator();
		HashMap mapToPersist = new HashMap();
		while (iter.hasNext()){
			key= (String)iter.next();
			Object obj = ssToUriMap.get(key);
			// The value may arrive as a String[] or a Vector; the reader always rebuilds it as a
			// Vector.
			if (obj instanceof String[]) {
				uriArray= (String[])ssToUriMap.get(key);
		
				for (int i=0; i< uriArray.length; i++){
					uriCount++;
					syncMgrUri = uriArray[i];
					mapToPersist.put(key+"."+uriCount, syncMgrUri);
				}
			} else if (obj instanceof Vector) {
				Vector uriVector= (Vector)ssToUriMap.get(key);
				for (int i=0; i< uriVector.size(); i++){
					uriCount++;
					mapToPersist.put(key+"."+uriCount, uriVector.elementAt(i));
				}
			} else {
				// Values of any other class are dropped from the file and only reported at FINER
				// level.
				if (logger.isLoggable(Level.FINER)) {
					String cl = obj.getClass().getName();
					String msg = "persistSSToUriMap, unexpected class, class=" + cl + ", value= " + obj.toString();
					logger.finer(msg);
				}
				
			}
		}	
		persist(file, mapToPersist);
    	logger.finer("Successfully persisted ssToUri mapping");
	}
	
	/**
	 * Persists the current autoSyncOrder.
	 * @param uriList is the autoSyncOrder as a Vector.
	 */
	public void persistAutoSyncOrdering (Vector uriList) {
		File file= new File(path+"/AutoSyncOrder1.txt");
		HashMap mapToPersist = new HashMap();
		for (int i = 0; i < uriList.size(); i++) {
			// Each URI is keyed by its position in the Vector ("0", "1", …), which is how
			// getPersistedASOrdering restores the order from an unordered properties file.
			mapToPersist.put(Integer.toString(i),uriList.get(i));
		}
		persist(file, mapToPersist);
    	logger.finer("Successfully persisted autoSyncOrder information");
	}
	
	/**
	 * Retrieves the persisted info regarding UriToType map.
	 * @return the map. 
	 */
	public HashMap getPersistedUriToType(HashMap uriToTypeMap){
		HashMap hashMapPersisted;
		HashMap persistedMap;
		try {
			File file= new File(path+"/UriToType1.txt");
			hashMapPersisted=new HashMap();
			Set keySet=null;
			Iterator iter = null;
			// A missing or unreadable file throws here, and the catch below then returns the
			// caller's map.
			persistedMap = getFromPersistanceStore(file);
			keySet = persistedMap.keySet();
			iter = keySet.iterator();
			String k = null;
			String v = null;
			while (iter.hasNext()) {
				k= (String)iter.next();
				v = (String)persistedMap.get(k);
				addToMapper(hashMapPersisted, k.substring(0, k.lastIndexOf(".")), v);
			}
    		logger.finer("Obtained UriToType map from persistence store");
		} catch (Exception e) {
		    	logger.finer("Defaulted UriToType map - not restored from persistence store");
			// The fallback is the caller's own map object, so the log replay below changes it in
			// place.
			hashMapPersisted= uriToTypeMap;
		}
		if (logToProcess == true) {
			updateUriToTypeUsingLog(hashMapPersisted);
			// The merged map is written straight back so the file matches the state after the log
			// has been applied.
			persistUriToTypeMap(hashMapPersisted);
    		logger.finer("Updated UriToType map using log");
		}
		return hashMapPersisted;
	}
	
	/**
	 * Applies logged events to the current UriToType hashmap.
	 * To minimize changes we will utilize the private add/remove from mapper code.
	 * @param hashMapPersisted
	 */
	private void updateUriToTypeUsingLog(HashMap hashMapPersisted) {
		String uri, type;
		SUManagerDataImpl data;
		int logAction;
		// Entries are applied in log order; any action other than 1 or 3 leaves this map
		// unchanged.
		for (int i=0; i<playbackLog.getLogCount(); i++) {
			logAction = playbackLog.getLogAction(i);
			data = playbackLog.getSUManagerDataImpl(i);
			uri = data.getUri();
			type = data.getType();
			// action 1 adds the entry, action 3 removes it
			if (1 == logAction) {
				addToMapper(hashMapPersisted, uri, type);
			} else {
				if (3 == logAction) {
					removeFromMapper(hashMapPersisted, uri, type);
				}
			}
		}
	}

	/**
	 * Inserts the type information into the mapper for the specified uri.
	 * @param mapInsert2 - the hash map to insert the info into.
	 * @param uri - the uri
	 * @param type - the type to put into mapInsert2
	 */
	private void addToMapper(HashMap mapInsert2, String uri, String type) {
		// Keeps the value shape: one type is stored as a String and two or more as a Vector, with
		// duplicates ignored. Adding t1 gives "t1", adding t2 gives [t1,t2], and adding t1 again
		// changes nothing.
		Object obj = mapInsert2.get(uri);

		if (obj == null) {
//			Just put the obj - no need to worry about being first
			mapInsert2.put(uri, type);
		} else {
			if (obj instanceof String) {
				String objValue = (String)obj;
				if (!objValue.equals(type)) {
	//				Replace the single type with a vector holding both types
					Vector objVector = new Vector();
					objVector.add(0, objValue);
					objVector.add(1, type);
					mapInsert2.put(uri, objVector);
				}
			} else {
//				Just add to end
				if (obj instanceof Vector){
					Vector objVector = (Vector)obj;
					if (!objVector.contains(type)) {
						objVector.add(type);
						mapInsert2.put(uri, objVector);
					}
				}
			}
		}
	}
	
	/**
	 * Removes the type information from the mapper for the specified uri.
	 * @param mergedMap2 - the hash map to remove the info from.
	 * @param uri - the uri
	 * @param type - the type to remove
	 */
	private void removeFromMapper(HashMap mergedMap2, String uri, String type) {
		// Reverses addToMapper. Removing an absent type, or removing from an unknown URI, does
		// nothing.
		Object obj = mergedMap2.get(uri);
		if (obj != null) {
			if (obj instanceof String) {
				String objValue = (String)obj;
				if (objValue.equals(type)) {
					mergedMap2.remove(uri);
				}
			} else {
				if (obj instanceof Vector) {
					Vector objVector = (Vector)obj;
					if (objVector.contains(type)) {
						objVector.remove(type);
						// A Vector left with a single element is collapsed back to a plain String.
						// For example, [t1,t2] minus t2 becomes "t1", matching the shape
						// addToMapper produces.
						if (objVector.size() > 1) {
							mergedMap2.put(uri, objVector);
						} else {
//							Don't want 1 element vectors
							mergedMap2.put(uri, objVector.firstElement());
						}
					}
				}
			}
		}
	}
	/**
	 * Retrieves the sync unit manager data from the persistance store.
	 * @return the map of sync unit manager data. 
	 */
	public HashMap getPersistedSMData(HashMap smData){
	
		HashMap hashMapPersisted=null;
		HashMap persistedMap=null;
		try {
			String dn, prio, sessScope, type, pref, enb, sub, uri, uid;
			File file= new File(path+"/SUManagerData1.txt");
			persistedMap = getFromPersistanceStore(file);
			hashMapPersisted=new HashMap();
			int size = persistedMap.size();
			SUManagerDataImpl suManagerDataImpl = null;
			// each entry is stored as 10 properties
			int cnt = size/10;
			// Prefixes are expected to run from 0 to cnt-1, in the layout persistSyncManagerData
			// writes.
			for (int i=0; i<cnt; i++) {
				String procStr = i+".";
				dn = (String)persistedMap.get(procStr+"DISPLAY_NAME");
				String iconUrl = (String)persistedMap.get(procStr+"ICON_URL");
				prio = (String)persistedMap.get(procStr+"PRIORITY");
				sessScope = (String)persistedMap.get(procStr+"SESSION_SCOPE");
				type = (String)persistedMap.get(procStr+"TYPE");
				uid = (String)persistedMap.get(procStr+"UID");
				uri = (String)persistedMap.get(procStr+"URI");
				pref = (String)persistedMap.get(procStr+"IS_DEFAULT");
				enb = (String)persistedMap.get(procStr+"IS_ENABLED");
				sub = (String)persistedMap.get(procStr+"IS_SUB");
				
				// A missing or non-numeric UID, priority or session scope throws
				// NumberFormatException. The catch below then discards everything read so far and
				// uses smData instead.
				suManagerDataImpl = new SUManagerDataImpl(Integer.parseInt(uid));
				
				suManagerDataImpl.setDisplayName(dn);
				suManagerDataImpl.setIconUrl(SUManagerPropsUtil.convertBundleEntryFromNamedBundle(iconUrl));
				suManagerDataImpl.setPriority(Integer.parseInt(prio));
				suManagerDataImpl.setSessionScope(Integer.parseInt(sessScope));
				suManagerDataImpl.setType(type);
				suManagerDataImpl.setUri(uri);
				// Boolean.valueOf yields true only for "true" in any letter case; null or any
				// other text becomes false.
				suManagerDataImpl.setDefaultedType(Boolean.valueOf(pref).booleanValue());
				suManagerDataImpl.setEnabled(Boolean.valueOf(enb).booleanValue());
				suManagerDataImpl.setSubordinate(Boolean.valueOf(sub).booleanValue());
				// Entries are keyed by the combined URI and type string, the same key
				// updateSMDataUsingLog uses to replace or remove them.
				hashMapPersisted.put(SUManagerDataStore.uriAndTypeString(uri, type), suManagerDataImpl);
				
			}
			if (logger.isLoggable(Level.FINER)) {
	    		logger.finer("Obtained SyncManagerData info from persistence store");
			}
		} catch (Exception e) {
			hashMapPersisted=smData;
			if (logger.isLoggable(Level.FINER)) {
	    		logger.finer("Defaulted SyncManagerData info - not restored from persistence store");
			}
		}
		if (logToProcess == true) {
			updateSMDataUsingLog(hashMapPersisted);
			persistSyncManagerData(hashMapPersisted);
			if (logger.isLoggable(Level.FINER)) {
	    		logger.finer("Updated SMData map using log");
			}
		}
		return hashMapPersisted;
	}
	
	/**
	 * Actions 1 and 2 both store the logged data under its URI-and-type key, replacing any
	 * existing entry. Action 3 removes that key, and other actions are ignored.
	 */
	private void updateSMDataUsingLog(HashMap hashMapPersisted) {
		String uri, type, key;
		SUManagerDataImpl data;
		int logAction;
		for (int i=0; i<playbackLog.getLogCount(); i++) {
			logAction = playbackLog.getLogAction(i);
			data = playbackLog.getSUManagerDataImpl(i);
			uri = data.getUri();
			type = data.getType();
			key = SUManagerDataStore.uriAndTypeString(uri, type);
			// actions 1 and 2 store the entry, action 3 removes it
			if ((1 == logAction) || 
				(2 == logAction)) {
				hashMapPersisted.put(key, data);
			} else {
				if (3 == logAction) {
					hashMapPersisted.remove(key);
				}
			}
		}
	}

	/**
	 * Retrieves the information regarding Sync Service to Uri Mapping.
	 * @return the ssToUriMap. 
	 */
	public HashMap getPersistedSSToUri(HashMap ssToUriMap){
		HashMap ssToUriMapPersisted;
		HashMap persistedMap = null;
		Set keySet;
		Iterator iter;
		String key;
		String value;
		try {
			File file= new File(path+"/SSToUri1.txt");
			persistedMap = getFromPersistanceStore(file);
			ssToUriMapPersisted=new HashMap();
			keySet = persistedMap.keySet();
			iter = keySet.iterator();
			while (iter.hasNext()) {
				key= (String)iter.next();
				value = (String)persistedMap.get(key);
				// The suffix is stripped as in getPersistedUriToType. URIs are gathered into a
				// Vector in the order the keys are iterated, which follows HashMap order rather
				// than the original array order.
				addToVector(ssToUriMapPersisted, key.substring(0, key.lastIndexOf(".")), value);
			}
			if (logger.isLoggable(Level.FINER)) {
	    		logger.finer("Obtained SSToUri map from persistence store");
			}
		} catch (Exception e) {
			// The caller's map is returned as is, and the log replay below then changes it
			// directly.
			ssToUriMapPersisted=ssToUriMap;
			if (logger.isLoggable(Level.FINER)) {
	    		logger.finer("Defaulted SSToUri map - not restored from persistence store");
			}
		}
		if (logToProcess == true) {
			updateSSToUriUsingLog(ssToUriMapPersisted);
			persistSSToUriMap(ssToUriMapPersisted);
			if (logger.isLoggable(Level.FINER)) {
	    		logger.finer("Updated SSToUri map using log");
			}
		}
		return ssToUriMapPersisted;
	}
	
	private void updateSSToUriUsingLog(HashMap ssToUriMapPersisted) {
		String uri, ss;
		SUManagerDataImpl data;
		int logAction;
		for (int i=0; i<playbackLog.getLogCount(); i++) {
			logAction = playbackLog.getLogAction(i);
			// The service id comes from the log entry itself, while the URI comes from its
			// attached sync unit data.
			ss = playbackLog.getSyncServiceId(i);
			data = playbackLog.getSUManagerDataImpl(i);
			uri = data.getUri();
			if (1 == logAction) {
				addToVector(ssToUriMapPersisted, ss, uri);
			} else {
				if (3 == logAction) {
					removeFromVector(ssToUriMapPersisted, ss, uri);
				}
			}
		}
	}

	/**
	 * Starts a new Vector for an unseen key and assumes any existing value is already a Vector. A
	 * value that is already present is not added twice.
	 */
	private static void addToVector(HashMap mergedMap2, String key, String value) {
		Vector valueVector;
		Object obj = mergedMap2.get(key);
		if (obj == null) {
			valueVector = new Vector();
		} else {
			valueVector = (Vector)obj;
		}
		if (!valueVector.contains(value)) {
			valueVector.add(value);
			mergedMap2.put(key, valueVector);
		}
	}

	/**
	 * Keys that are missing or not Vector-valued are left alone. A Vector emptied by the last
	 * removal stays in the map as an empty Vector.
	 */
	private static void removeFromVector(HashMap mergedMap2, String key, String value) {
		Object obj = mergedMap2.get(key);
		if ((obj == null) || !(obj instanceof Vector)) {
			return;
		} else {
			Vector vector = (Vector)obj;
			if (vector.contains(value)) {
				vector.remove(value);
				mergedMap2.put(key, vector);
			}
		}
	}

	/**
	 * Retrieves the current autoSyncOrder.
	 * @param autoSyncOrder is the autoSyncOrder as a Vector
	 * @return the autoSyncOrder. 
	 */
	public Vector getPersistedASOrdering(Vector autoSyncOrder) {
		Vector autoSyncOrderPersisted;
		HashMap persistedMap;
		try {
			File file= new File(path+"/AutoSyncOrder1.txt");
			persistedMap = getFromPersistanceStore(file);
			autoSyncOrderPersisted = new Vector();
			// entries are keyed by their position
			for (int i = 0; i < persistedMap.size(); i++) {
				Object entry = persistedMap.get(Integer.toString(i));
				if (entry != null) {
					autoSyncOrderPersisted.add(entry);
				}
			}
			if (logger.isLoggable(Level.FINER)) {
	    		logger.finer("Obtained AutoSyncOrder from persistence store");
			}
		} catch (Exception e) {
			// The caller's Vector is returned as is, and the log replay below changes it directly.
			autoSyncOrderPersisted=autoSyncOrder;
			if (logger.isLoggable(Level.FINER)) {
	    		logger.finer("Defaulted AutoSyncOrder - not restored from persistence store");
			}
		}
		if (logToProcess == true) {
			updatePersistedASOrderingUsingLog(autoSyncOrderPersisted);
			persistAutoSyncOrdering(autoSyncOrderPersisted);
			if (logger.isLoggable(Level.FINER)) {
	    		logger.finer("Updated PersistedASOrdering map using log");
			}
		}
		return autoSyncOrderPersisted;
	}
	
	/**
	 * Action 1 appends a new URI at the end, action 3 removes it by equality, and action 2 leaves
	 * the ordering unchanged.
	 */
	private void updatePersistedASOrderingUsingLog(Vector autoSyncOrderPersisted) {
		String uri;
		SUManagerDataImpl data;
		int logAction;
		for (int i=0; i<playbackLog.getLogCount(); i++) {
			logAction = playbackLog.getLogAction(i);
			data = playbackLog.getSUManagerDataImpl(i);
			uri = data.getUri();
			if (1 == logAction) {
				if (!autoSyncOrderPersisted.contains(uri)){
					autoSyncOrderPersisted.add(uri);
				}
			} else {
				if (3 == logAction) {
					if (autoSyncOrderPersisted.contains(uri)){
						autoSyncOrderPersisted.remove(uri);
					}
				}
			}
		}
	}

	/**
	 * Helper method to persist the content of the map into the file.
	 * @param file- to which content is persisted.
	 * @param map- which is to be persisted.
	 */
	private void persist(File file, HashMap map) {
		FileOutputStream fos = null;
		try {
			// The file is truncated and fully rewritten on each call, so the written map must hold
			// the complete structure.
			fos = new FileOutputStream(file);
			Properties propFile = new Properties();
			propFile.putAll(map);
			propFile.store(fos, "persisted values for session :");
		} catch(Throwable t) {
			String msg = Messages.SyncPersistenceFailure;
			String fileNameArg = file.getName();
			logger.log(Level.WARNING, NLS.bind(msg, fileNameArg), t);
		} finally {
			try {
				// Errors on close are swallowed so that they cannot hide the outcome of the write.
				if (fos != null) fos.close();
			} catch (Throwable t2) {	
			}
		}
	}

	/**
	 * IOException, including a missing file, is passed to the calling getter, whose catch switches
	 * to the default value.
	 */
	private HashMap getFromPersistanceStore(File persistanceStore) throws IOException{
		HashMap hashMap= new HashMap();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(persistanceStore);
			Properties persitedContent= new Properties();
			persitedContent.load(fis);
			// All keys and values come back as Strings, which the getters cast and parse.
			hashMap.putAll(persitedContent);
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Throwable t) {}
		}
		return hashMap;
	
	}

}
