package com.ibm.rcp.topologyhandler.ui.internal.views;

import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.topology.ComponentData;

/**
 * Persistent map from component ID to component title. Every change is written to the file at
 * once, while holding the map's lock.
 */
public class HiddenComponentMap {
    
    /**
     * Map used to store the titles of hidden components, persisted to a file.
     */
    private static final String HEADER = "Map of hidden parts";
    private static final String FILE_NAME = "hiddencomps.map"; //$NON-NLS-1$
    private PersistableMap map = new PersistableMap("com.ibm.rcp.topologyhandler.ui", FILE_NAME, HEADER); //$NON-NLS-1$
    
    public static final HiddenComponentMap _instance = new HiddenComponentMap();
    
    private HiddenComponentMap(){
    }
    
    /**
     * Adds a component to the hidden component map.
     * @param component
     */
    public void add(ComponentData component) {
        synchronized(map) {
            // The component must have at least one title preference value; only the first is
            // stored.
            map.put(component.getId(), component.getPreference("com.ibm.rcp.title")[0]); //$NON-NLS-1$
            map.store();
        }
    }
    
    /**
     * Removes a component from the hidden components map.
     * @param id
     */
    public void remove(String id) {
        synchronized(map) {
            // Writes the file only when an entry was actually removed.
            if (map.remove(id) != null) {
                map.store();
            }
        }
    }
    
    /**
     * Membership test: returns the given ID, not the stored title, when present, else null.
     */
    public String getComponent(String id) {
        String comp = null;
        synchronized(map) {
            if((comp = (String)map.get(id)) != null) {
                return id;
            }
            return null;
        }
    }
}
