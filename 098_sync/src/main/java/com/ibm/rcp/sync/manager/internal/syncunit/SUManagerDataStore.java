/*
 * Keeps one shared, in-memory map of sync unit manager data, keyed by a string built from a unit's
 * URI and type, and seeded on construction from the map that the persistence manager returns for
 * an empty HashMap. Reads fall back to a fresh default object, writes and removals touch only the
 * map, and terminate hands the whole map back to the persistence manager, so changes made after
 * terminate are not passed on by it.
 */
package com.ibm.rcp.sync.manager.internal.syncunit;

import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.SyncPersistenceManager;
import com.ibm.rcp.sync.manager.util.SUManagerData;

import java.util.HashMap;

public class SUManagerDataStore {

	/**
	 * Created lazily by the first getInstance call and reused by every later call.
	 */
	private static SUManagerDataStore INSTANCE = null;
	
	private final HashMap managerDataCache;
	
    public static SUManagerDataStore getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SUManagerDataStore();
        }
        return INSTANCE;
    }
    
    private SUManagerDataStore() {
        
    	managerDataCache = SyncPersistenceManager.getInstance().getPersistedSMData(new HashMap());
    }
    
    public SUManagerData getDefaultManagerData() throws SyncException {
    	return new SUManagerDataImpl();
    }
    
    public int getSyncUnitCount() {
    	return managerDataCache.size();
    }
    
	public SUManagerDataImpl getManagerData(String uri, String typeString) throws SyncException {
    	
		String key = SUManagerDataStore.uriAndTypeString(uri, typeString);
		// A miss returns a new default object that is not put into the cache, so a caller must
		// call addManagerData for it to be kept.
		SUManagerDataImpl md = (SUManagerDataImpl) managerDataCache.get(key);
		if(md==null)
			md = (SUManagerDataImpl) getDefaultManagerData();
      	
    	return md;
    }

	public SUManagerData addManagerData(String uri, String typeString, SUManagerData smd) {
    	
		String key = SUManagerDataStore.uriAndTypeString(uri, typeString);
		managerDataCache.put(key, smd);
		return smd;
     }
    
	public void updateManagerData(String uri, String typeString, SUManagerData smd) throws SyncException {
    	    	      
		String key = SUManagerDataStore.uriAndTypeString(uri, typeString);
		SUManagerDataImpl md = getManagerData(uri,typeString);
		// Both objects must be SUManagerDataImpl or the cast throws. The update is refused unless
		// the stored entry's uid, or the default's uid when the key is absent, equals the incoming
		// uid.
		if(md.getUid() != ((SUManagerDataImpl)smd).getUid()) throw new SyncException("Update Conflict for SyncUnit: "+uri);		
		managerDataCache.put(key, smd);
		return;
    }
    
	public void removeManagerData(String uri, String typeString) {
    	
		String key = SUManagerDataStore.uriAndTypeString(uri, typeString);
		managerDataCache.remove(key);
    }
 
    public static String uriAndTypeString(String uri, String typeString) {
    	// For uri "a" and type "b" the key is "U&T(a,b)"; a null argument is appended by
    	// StringBuffer as the text "null".
    	StringBuffer buf = new StringBuffer("U&T("); 
    	buf.append(uri);
    	buf.append(",");
    	buf.append(typeString);
    	buf.append(")");
    	return buf.toString();
    }
    
    /**
     * Initialize the Manager Data Store
     */
    public void intialize() {
    }

    /**
     * Terminate the Manager Data Store
     */
    public void terminate() {
    	// Hands the whole cache, including entries added or removed since startup, to the
    	// persistence manager.
    	SyncPersistenceManager.getInstance().persistSyncManagerData(managerDataCache);
    }

}
