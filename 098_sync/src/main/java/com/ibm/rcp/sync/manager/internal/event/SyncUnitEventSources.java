package com.ibm.rcp.sync.manager.internal.event;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEventFactory;
import com.ibm.rcp.sync.manager.event.context.SyncUnitContext;
import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;
import com.ibm.rcp.sync.manager.util.SyncEventSource;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Maps Sync Unit URI & Type to an Event Source
 * 
 */
public class SyncUnitEventSources {

    /**
     * Hashtable of EventSource objects.
     */
    private Hashtable map = new Hashtable();

    
    /**
     * Get (or create) an SyncEventSource from map of sources using the sync unit URI and type
     * @param syncUnitUri sync unit URI
     * @param syncUnitType sync unit type
     * @return The Event Source
     */
    public SyncEventSource getSyncEventSource(String syncUnitUri,
            String syncUnitType) {
        // Always creates a missing source, so callers of this overload get a registered source.
        return getSyncEventSource(syncUnitUri, syncUnitType, true);
    }

    /**
     * Get (or create) an SyncEventSource from map of sources using the the sync unit URI and type 
     * @param syncUnitUri the sync unit URI
     * @param syncUnitType the sync unit type
     * @param force force event will be created
     * @return event source, null if does not exist and force is false
     */
    public SyncEventSource getSyncEventSource(String syncUnitUri, String syncUnitType, boolean force) {
        
        // Both parts are checked by ValidateHelper before any key is built or any entry is
        // created.
        ValidateHelper.throwExceptionIfVoid(syncUnitUri, "syncUnitUri");
        ValidateHelper.throwExceptionIfVoid(syncUnitType, "syncUnitType");

        String uuKey = uriAndTypeString(syncUnitUri, syncUnitType);
        SyncEventSource temp = (SyncEventSource) map.get(uuKey);
        // With force false, a missing entry returns null and nothing is stored.
        if (temp == null && force) {
            temp = new SyncEventSource();
            map.put(uuKey, temp);
        }
        return temp;
    }

    /**
     * Get an unassigned event source for use as a template for SUs
     * @return SyncEventSource
     */
    public SyncEventSource getTemplateSyncEventSource() {
        // Not put in the map, so it receives no events routed by URI and type.
        return new SyncEventSource();
    }

    /**
     * Encode the Sync Unit's URI, and Type into a string.
     * 
     * @param syncUnitUri
     *            Sync Unit's URI.
     * @param syncUnitType
     *            Sync Unit's Type.
     * @return An encoded string.
     */
    private static String uriAndTypeString(String syncUnitUri, String syncUnitType) {
        // For example, URI "a" and type "b" give the key "U&T(1:a,b)". The same URI under another
        // type gets a separate source.
        StringBuffer sb = new StringBuffer("U&T(");
        sb.append(syncUnitUri.length());
        sb.append(":");
        sb.append(syncUnitUri);
        sb.append(",");
        sb.append(syncUnitType);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Returns URI for the SyncUnit given a Hash Key for that SU
     * @param key Hash key for the SyncUnit
     * @return the URI part of the key
     */
    private static String uriOf(String key) {
        // Returns the URI of the length given after the four-character prefix. For "U&T(1:a,b)"
        // this gives "a".
        int colon = key.indexOf(":", 4);
        return key.substring(colon + 1, colon + 1 + Integer.parseInt(key.substring(4, colon)));
    }

    /**
     * Returns the event sources related to the SUs with the given URI. This is 
     * for processing events related to SUs with the same URI but for different types.
     * @param uri 
     * @return Array
     */
    public SyncEventSource[] getSyncEventSourcesForUri(String uri) {
        Vector sources = new Vector();
        // Scans every key and returns one source per registered type for this URI. The array is
        // empty when there is none.
        for (String key : (Set<String>) map.keySet()) {
            if (uri.equals(uriOf(key))) {
                sources.add(map.get(key));
            }
        }
        return (SyncEventSource[]) sources.toArray(new SyncEventSource[sources.size()]);

    }

    /**
     * Sends an event for thre given sync unit
     * @param type the event type
     * @param syncUnit the sync unit associated with the event
     */
    public void sendSyncEvent(EventType type, SyncUnit syncUnit) {
        SyncEventSource syncEventSource = getSyncEventSource(syncUnit.getUri(),
                syncUnit.getType());
        if (syncEventSource != null) {
            SyncUnitContext context = new SyncUnitContext(syncUnit);
            // The SyncUnitContext serves as both the event source and its context.
            syncEventSource.notify(SyncEventFactory.createSyncEvent(context,
                    type, context));
        }
    }

}
