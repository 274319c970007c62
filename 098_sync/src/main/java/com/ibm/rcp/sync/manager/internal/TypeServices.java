package com.ibm.rcp.sync.manager.internal;

import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.exception.NonUniqueTypeException;
import com.ibm.rcp.sync.manager.internal.util.LoggerHelper;
import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.type.TypeServiceWithData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * This class keeps track of all active type services
 */
@SuppressWarnings("unchecked")
public class TypeServices {

    /**
     * Used as the source class name in logger.throwing calls.
     */
    private final static String                   CLASS_NAME    = TypeServices.class.getName();
    private final static String                   PKG           = TypeServices.class.getPackage().getName();
    private static Logger          logger        = Logger.getLogger(PKG);

    /**
     * Keyed by getServiceId(). A later service with the same id replaces the entry here.
     */
    private HashMap                               idToService;
    /**
     * Rebuilt from addService calls on each run. Unlike uriToType, it is never persisted.
     */
    private MapperTypeToTypeService               typeToTS;
    // uriToType should only ever have one entry per Uri UNLESS mapping type-to-uri is not one-to-one
    private MapperUriToType                       uriToType;

    /**
     * Attached as a listener to every added service, so listeners attached here receive events
     * from all services, including ones added later.
     */
    private com.ibm.rcp.sync.manager.internal.event.SyncEventPropagator eventPropagator  = new com.ibm.rcp.sync.manager.internal.event.SyncEventPropagator();

    /**
     * Each value is either a single type String or a Vector of two or more distinct types. A
     * Vector marks a uri whose type cannot be resolved uniquely.
     */
    protected class MapperUriToType {
        /**
         * Seeded from the persisted uri-to-type map so mappings survive restarts. terminate()
         * writes it back.
         */
        protected HashMap map = SyncPersistenceManager.getInstance().getPersistedUriToType(new HashMap());
        
        public MapperUriToType() {}
        
        // Adds a uri/type pair to the map.  If the uri was already in the map with a different type, then the uri
        // will map to a Vector of all associated unique types.
        public void put(String uri, String type) {
            ValidateHelper.throwExceptionIfVoid(uri, "uri"); //$NON-NLS-1$
            ValidateHelper.throwExceptionIfVoid(type, "type"); //$NON-NLS-1$
            Object tmp = map.get(uri);
            
            if (tmp == null) {
                map.put(uri, type);
            } else {
                // Re-adding an existing pair is a no-op, so repeats never turn a single type into
                // a Vector.
                if (!tmp.equals(type)) {
                    // A second distinct type promotes the entry to a Vector. Example: put("u","a")
                    // then put("u","b") gives ["a","b"], and a further put("u","a") leaves it
                    // unchanged.
                    if (tmp instanceof String) {
                        Vector v = new Vector();
                        v.add(tmp);
                        v.add(type);
                        map.put(uri, v);
                    } else if (tmp instanceof Vector) {
                        Vector v = (Vector)tmp;
                        // Keeps Vector entries unique.
                        if (!v.contains(type)) {
                            v.add(type);
                        }
                    }
                }
            }
        }
        
        /**
         * Unknown uris, and types not associated with the uri, are ignored. A Vector never equals
         * a String type, so the first branch only matches a single-type entry.
         */
        public void remove(String uri, String type) {
            Object tmp = map.get(uri);
            
            if (tmp != null) {
                if (tmp.equals(type)) {
                    map.remove(uri);
                } else if(tmp instanceof Vector) {
                    Vector v = (Vector)tmp;
                    v.remove(type);
                    // Collapsing back to a String keeps the rule that a Vector means more than one
                    // type. getTypeForUri relies on that rule. Example: ["a","b"] minus "b"
                    // becomes "a".
                    if (v.size() == 1) {
                        map.put(uri, v.firstElement());
                    }
                }
            }
        }
        
        /**
         * An unknown uri throws SyncUnitUriException. A uri with several types throws
         * NonUniqueUriException carrying all of them.
         */
        public String getTypeForUri(String uri) throws com.ibm.rcp.sync.manager.exception.SyncException, com.ibm.rcp.sync.manager.exception.NonUniqueUriException {
            Object tmp = map.get(uri);
            
            if (tmp == null) {
                throw new com.ibm.rcp.sync.manager.exception.SyncUnitUriException(2, uri);
            } else if (tmp instanceof Vector) {
                // Cannot know with certainty what the type of the Uri is, so cannot service this request.
                throw new com.ibm.rcp.sync.manager.exception.NonUniqueUriException(uri, (Vector)tmp);
            } else {
                return (String)tmp;
            }
            
        }
        
        /**
         * Passes for any uri with an entry, even one mapped to several types.
         */
        public void checkIfUriExists(String uri) throws com.ibm.rcp.sync.manager.exception.SyncException {
            if (!map.containsKey(uri)) {
                throw new com.ibm.rcp.sync.manager.exception.SyncUnitUriException(1, uri);
            }
        }
    }

    /**
     * Same shape as MapperUriToType. Each value is one TypeService, or a Vector of two or more
     * distinct services claiming the same type.
     */
    protected class MapperTypeToTypeService {
        private HashMap map;
        
        public MapperTypeToTypeService() {
            map = new HashMap();
        }
        
        public void put(String type, com.ibm.rcp.sync.service.type.TypeService ts) {
            ValidateHelper.throwExceptionIfVoid(type, "type"); //$NON-NLS-1$
            ValidateHelper.throwExceptionIfVoid(ts, "TypeService"); //$NON-NLS-1$
            Object tmp = map.get(type);
            
            if (tmp == null) {
                map.put(type, ts);
            } else {
                // Registering the same service again for a type is a no-op.
                if (!tmp.equals(ts)) {
                    if (tmp instanceof com.ibm.rcp.sync.service.type.TypeService) {
                        Vector v = new Vector();
                        v.add(tmp);
                        v.add(ts);
                        map.put(type, v);
                        logger.finer("more than one TypeService mapped to a type"); //$NON-NLS-1$
                    } else if (tmp instanceof Vector) {
                        Vector v = (Vector)tmp;
                        if (!v.contains(ts)) {
                            v.add(ts);
                        }
                    }
                }
            }
        }
        
        /**
         * Removal collapses a two-entry Vector back to a single service, keeping a Vector for
         * ambiguous types only.
         */
        public void remove(String type, com.ibm.rcp.sync.service.type.TypeService ts) {
            Object tmp = map.get(type);
            
            if (tmp != null) {
                if (tmp.equals(ts)) {
                    map.remove(type);
                } else if(tmp instanceof Vector) {
                    Vector v = (Vector)tmp;
                    v.remove(ts);
                    if (v.size() == 1) {
                        map.put(type, v.firstElement());
                    }
                }
            }
        }
        
        /**
         * Returns null for a type with no entry. Callers run validateType first to turn that case
         * into a TypeException.
         */
        public com.ibm.rcp.sync.service.type.TypeService getServiceForType(String type) throws com.ibm.rcp.sync.manager.exception.NonUniqueTypeException {
            Object tmp = map.get(type);
            
            if (tmp instanceof Vector) {
                // Cannot know with certainty what service the type is to be routed to, so cannot service this request.
                throw new com.ibm.rcp.sync.manager.exception.NonUniqueTypeException(type);
            } else {
                return (com.ibm.rcp.sync.service.type.TypeService)tmp;
            }
        }        
        
        /**
         * Each type is registered independently, so one service can be unique for some types and
         * ambiguous for others. A null array throws NullPointerException.
         */
        public void put(String[] types, com.ibm.rcp.sync.service.type.TypeService ts) {
            for (int i = 0; i < types.length; i++) {
                put(types[i], ts);
            }
        }
        
        /**
         * Only checks that some service claims the type. It does not check that exactly one does.
         */
        public void validateType(String type) throws com.ibm.rcp.sync.manager.exception.TypeException {
            if (!map.containsKey(type)) {
                throw new com.ibm.rcp.sync.manager.exception.TypeException(1, type);
            }
        }
        
    }
    
    /**
     * Creates a new TypeServices instance.
     */
    public TypeServices() {
        idToService = new HashMap();
        uriToType = new MapperUriToType();
        typeToTS = new MapperTypeToTypeService();
    }

    /**
     * Initializes this instance of TypeServices.
     */
    public void initialize() {
        // do nothing during activation of the TypeService
    }

    /**
     * Terminates and disposes everything.
     */
    public void terminate() {
        // The map is saved before any service is terminated, so it is stored even if a service's
        // terminate() throws.
        SyncPersistenceManager.getInstance().persistUriToTypeMap(uriToType.map);
        
        Iterator it = idToService.keySet().iterator();
        while (it.hasNext()) {
            String id = (String) it.next();
            // The cast holds because addService only stores TypeServiceWithData instances,
            // wrapping others first.
            TypeServiceWithData ts = (TypeServiceWithData) idToService.get(id);
            ts.terminate();
            if (logger.isLoggable(Level.INFO)) {
                logger.info(NLS.bind(Messages.TypeServiceStopped, id));
            }
            
        }
    }
    
    /**
     * Adds the type service to the map and sets up any needed event listeners.
     * 
     * @param aTS
     *            TypeService to be added to the map
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     *             if aTS is null
     */
    @SuppressWarnings("deprecation")
    public void addService(com.ibm.rcp.sync.service.type.TypeService aTS) throws com.ibm.rcp.sync.manager.exception.SyncException {
        ValidateHelper.throwExceptionIfVoid(aTS, "TypeService"); //$NON-NLS-1$
        
        TypeServiceWithData serviceToAdd = null; 
        
        // It is technically possible that some TypeService objects might not implement TypeServiceWithData.
        // This scenario is permitted, but in this case we need to wrap the object.  Once wrapped, it will appear identical
        // in behavior to a TypeServiceWithData implementer.
        if (aTS instanceof TypeServiceWithData) {
            serviceToAdd = (TypeServiceWithData)aTS;
        } else {
            serviceToAdd = new com.ibm.rcp.sync.manager.internal.TypeServiceWrapper(aTS);
        }
        
        // The service is initialized and wired to the propagator before it becomes reachable
        // through idToService or typeToTS. If initialize() throws, nothing is registered.
        serviceToAdd.initialize();
    
        serviceToAdd.addSyncEventListener(eventPropagator);

        String id   = serviceToAdd.getServiceId();
        String[] types = serviceToAdd.getSupportedTypes();
        
        if (logger.isLoggable(Level.INFO)) {
            logger.info(NLS.bind(Messages.TypeServiceActivated, id));
        }
        
        idToService.put(id, serviceToAdd);
        // The stored object is the possibly wrapped instance, which lets getServiceForType cast
        // results back to TypeServiceWithData.
        typeToTS.put(types, serviceToAdd);
        
        if (logger.isLoggable(Level.INFO)) {
            logger.info(NLS.bind(Messages.TypeServiceTypesSupported, id, LoggerHelper.format(types)));
        }
    }

    /**
     * Returns the type service this ID is associated to
     * 
     * @param anId
     *            an ID for a type service
     * @return TypeService the type service which is associated with anId
     * @throws com.ibm.rcp.sync.manager.exception.ServiceException
     *             if no Service exists with the given ID.
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     *             if anId is null
     */
    public TypeServiceWithData getTypeService(String anId) throws com.ibm.rcp.sync.manager.exception.SyncException {
        ValidateHelper.throwExceptionIfVoid(anId, "id"); //$NON-NLS-1$
        TypeServiceWithData retValue = (TypeServiceWithData) idToService.get(anId);
        if (retValue == null) {
            throw new com.ibm.rcp.sync.manager.exception.ServiceException(1, 200, anId);
        }
        return retValue;
    }

    /**
     * Returns the type service that is registered to handle the specified type.
     * 
     * @param type
     *            The type to retrieve the service for.
     * @return The TypeService that was registered for this type.
     * @throws NonUniqueTypeException
     *             the type is supported by more than one TS.
     * @throws com.ibm.rcp.sync.manager.exception.ServiceException
     *             if the specified type has no TypeService associated
     */
    public TypeServiceWithData getServiceForType(String type) throws com.ibm.rcp.sync.manager.exception.SyncException {
        ValidateHelper.throwExceptionIfVoid(type, "type"); //$NON-NLS-1$
        
        // Running validation first separates the errors: an unknown type gives TypeException,
        // while a type claimed by several services gives NonUniqueTypeException from the next
        // call.
        typeToTS.validateType(type);
        
        TypeServiceWithData retValue = (TypeServiceWithData) typeToTS.getServiceForType(type);
        if (retValue == null) {
            throw new com.ibm.rcp.sync.manager.exception.ServiceException(1, 200, type);
        }
        return retValue;
    }

    /**
     * Determines the appropriate service for type and returns that services suggested default type data for that type.
     * 
     * @param type
     *            The type to retrieve the default typeData for.
     * @return The default typeData for type.
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     */
    public com.ibm.rcp.sync.service.type.SUTypeData getDefaultTypeData(String type) throws com.ibm.rcp.sync.manager.exception.SyncException {
        ValidateHelper.throwExceptionIfVoid(type, "type"); //$NON-NLS-1$
        
        typeToTS.validateType(type);
        
        return getServiceForType(type).getDefaultTypeData(type);
    }

    /**
     * Creates a SyncUnit object for a given Sync Unit and type.
     * 
     * @param type
     *            The type that has to be created.
     * @param sucore
     *            The basic data of the Sync Unit core.
     * @return The newly created SyncUnit
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     */
    public com.ibm.rcp.sync.manager.SyncUnit createSyncUnit(String type, SyncUnitCore sucore) throws com.ibm.rcp.sync.manager.exception.SyncException {
    	// First verify that the type is supported
        typeToTS.validateType(type);

        // A null type is not rejected as void here. HashMap.containsKey(null) is false, so
        // validateType reports it as an unsupported type.
        return getServiceForType(type).createSyncUnit(type, sucore);
    }

    /**
     * Determines the appropriate service for type and returns that service's id.
     * 
     * @param type
     *            The type to determine a service id for.
     * @return id for the service capable of handling type.
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     */
    public String getSyncServiceIdForType(String type) throws com.ibm.rcp.sync.manager.exception.SyncException {
        // First verify that the type is supported
    	typeToTS.validateType(type);
        
        return getServiceForType(type).getSyncServiceId(type);
    }

    /**
     * Determines the appropriate service for type and returns that service's id.
     * 
     * @param su
     *            The SyncUnit to determine a service id for.
     * @return id for the service capable of handling type.
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     */
    public String getSyncServiceIdForType(com.ibm.rcp.sync.manager.SyncUnit su) throws com.ibm.rcp.sync.manager.exception.SyncException {
        ValidateHelper.throwExceptionIfVoid(su, "SyncUnit"); //$NON-NLS-1$
        String type = su.getType();
        
        // The type comes from the SyncUnit itself, not from the uri map. getServiceForType
        // validates it.
        return getServiceForType(type).getSyncServiceId(type);
    }

    /**
     * Returns the Sync Unit type data for a given Sync Unit identifier.
     * 
     * @param uri
     *            The Uri of the Sync Unit
     * @return The Type Data of that Sync Unit.
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     */
    public com.ibm.rcp.sync.service.type.SUTypeData getTypeData(String uri) throws com.ibm.rcp.sync.manager.exception.SyncException {
        ValidateHelper.throwExceptionIfVoid(uri, "uri"); //$NON-NLS-1$
        
        // Fails with SyncUnitUriException for an unknown uri, or NonUniqueUriException when the
        // uri maps to several types.
        String type = getTypeForUri(uri);
        
        return getServiceForType(type).getTypeData(uri);
    }

    /**
     * Adds type data for a Sync Unit.
     * 
     * @param uri
     *            The Uri of a Sync Unit
     * @param type
     *            The Type of the Typedata
     * @param typeData
     *            The Type Data to be added
     * @return Modified Type Data.
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     */
    public com.ibm.rcp.sync.service.type.SUTypeData addTypeData(String uri, String type, com.ibm.rcp.sync.service.type.SUTypeData typeData) throws com.ibm.rcp.sync.manager.exception.SyncException {
        // Validating first keeps unsupported types out of the uri map.
        typeToTS.validateType(type);
        // The uri is recorded before the service call, so it stays mapped even if the service's
        // addTypeData throws.
        uriToType.put(uri, type);
        return getServiceForType(type).addTypeData(uri, typeData);
    }

    /**
     * Replaces existing Type Data of a Sync Unit.
     * 
     * @param uri
     *            The Sync Unit identifier
     * @param type
     *            The type of the Sync Unit
     * @param typeData
     *            The new Type Data
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     */
    public void updateTypeData(String uri, String type, com.ibm.rcp.sync.service.type.SUTypeData typeData) throws com.ibm.rcp.sync.manager.exception.SyncException {
        // The uri map is not touched. The type must resolve to exactly one service.
        getServiceForType(type).updateTypeData(uri, typeData);
    }

    /**
     * Removes Type Data of a Sync Unit.
     * 
     * @param uri
     *            Sync Unit identifier
     */
    public void removeTypeData(String uri) {
		// Any SyncException is logged and swallowed. An unknown or ambiguous uri removes nothing
		// and does not fail the caller.
		try {
	        removeTypeData(uri, getTypeForUri(uri));
		} catch (com.ibm.rcp.sync.manager.exception.SyncException exception) {
			logger.throwing(CLASS_NAME, "removeTypeData", exception);
		}
    }
    
    /**
     * Removes Type Data of a Sync Unit.
     * 
     * @param uri
     *            Sync Unit identifier
     * @param type
     *            type of the Sync Unit
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     */
    public void removeTypeData(String uri, String type) throws com.ibm.rcp.sync.manager.exception.SyncException {

        // The mapping is dropped before the service is resolved, so it is gone even if
        // getServiceForType then throws.
        uriToType.remove(uri, type);
        
        getServiceForType(type).removeTypeData(uri);
    }
    
    /**
     * Retrieves the type of a Sync Unit from the Sync Unit identifier.
     * 
     * @param uri
     *            The Sync Unit identifier
     * @return The Type of the Sync Unit
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     */
    public String getTypeForUri(String uri) throws com.ibm.rcp.sync.manager.exception.NonUniqueUriException, com.ibm.rcp.sync.manager.exception.SyncException {
        ValidateHelper.throwExceptionIfVoid(uri, "uri"); //$NON-NLS-1$
        
        return uriToType.getTypeForUri(uri);
    }

    /**
     * Checks for the existence of a Sync Unit identifier.
     * 
     * @param uri
     *            The Sync Unit identifier
     * @throws com.ibm.rcp.sync.manager.exception.SyncException
     */
    public void checkIfUriExists(String uri) throws com.ibm.rcp.sync.manager.exception.SyncException {
        uriToType.checkIfUriExists(uri);
    }

    /**
     * Adds an event listener to this notification center.
     * 
     * @param listener
     *            A SyncEventListener
     */
    public void addSyncEventListener(SyncEventListener listener) {
        // The listener receives events forwarded from every registered type service.
        eventPropagator.attach(listener);
    }

    /**
     * Removes an event Listener from this notification center.
     * 
     * @param listener
     *            A SyncEventListener
     */
    public void removeSyncEventListener(SyncEventListener listener) {
        eventPropagator.detach(listener);
    }

}
