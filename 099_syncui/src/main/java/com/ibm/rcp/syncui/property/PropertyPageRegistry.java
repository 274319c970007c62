/*
 * Maps a sync unit class name to the property page ids registered for it. The ids stay in the
 * order they were added, and duplicates are kept.
 */
package com.ibm.rcp.syncui.property;

import com.ibm.rcp.sync.manager.SyncUnit;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class representing a registry containing all property pages for the selective
 * sync units.
 */
public class PropertyPageRegistry {
    private HashMap registry = null;
    
    public PropertyPageRegistry(){
        registry = new HashMap();
    }
    
    public void addPage(String objectClass, String pageId){
        ArrayList pages = (ArrayList)registry.get(objectClass);
        // If the class already has a list, the id is appended to it; otherwise a new list is
        // created and stored.
        if (pages != null)
            pages.add(pageId);
        else {
            pages = new ArrayList(10);
            pages.add(pageId);
            registry.put(objectClass, pages);
        }
    }
    
    public String[] getPageIds(SyncUnit syncUnit){
    	String className = syncUnit.getClass().getName();
        // Lookup uses the exact name of the runtime class, so pages registered under a superclass
        // or an interface are not found.
        ArrayList pages = (ArrayList)registry.get(className);
        // An unknown class yields an empty array, never null.
        if (pages == null)
            return new String[0];
        return (String [])pages.toArray(new String[pages.size()]);
    }
}
