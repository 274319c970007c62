/*
 * Registers sync service factories by id, creates and initializes each service lazily on first
 * request, and routes per-URI calls to the service that owns each URI through an inner mapper.
 * When a service is created, its current URIs are compared with those persisted at the last
 * shutdown, and sync unit deleted or added events go out through one propagator that every service
 * is attached to. initialize must run before any service is created, because the comparison reads
 * the persisted map. terminate saves each service's validated URIs and stops the services.
 * Optional service hooks are found by reflection and skipped when absent or failing.
 */
package com.ibm.rcp.sync.manager.internal;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEventFactory;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.exception.NonUniqueUriException;
import com.ibm.rcp.sync.manager.exception.ServiceException;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.exception.SyncUnitUriException;
import com.ibm.rcp.sync.manager.internal.event.SyncEventPropagator;
import com.ibm.rcp.sync.manager.internal.syncunit.SyncUnitManager;
import com.ibm.rcp.sync.manager.internal.util.LoggerHelper;
import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;
import com.ibm.rcp.sync.manager.util.SUManagerData;
import com.ibm.rcp.sync.service.sync.SUSyncData;
import com.ibm.rcp.sync.service.sync.SyncHistory;
import com.ibm.rcp.sync.service.sync.SyncService;
import com.ibm.rcp.sync.service.sync.SyncServiceFactory;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Class used to manage all sync services.
 * Used as an interface with SyncServiceFactory managers.
 */
public class SyncServices {
	// Log
    private static final String CLASS_NAME = SyncServices.class.getName();
    /**
     * The logger is named after the package, not the class, so CLASS_NAME is passed to every logp
     * call to identify the source.
     */
    private static final String PKG = SyncServices.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG);

    // A SyncEventListener that notifies each SyncEventListener added (attach to
	// this object).
	private SyncEventPropagator eventPropagator;

	// All SyncServiceFactory
    private HashMap idToFactory;
    // All SyncService
    private HashMap idToService; // <Id, Service>

	// Maps each uri to its SyncService
	private MapperUriToSyncService uriToSS;
	
	// SyncUnitManager used by SyncService to get the SUManagerData
	private SyncUnitManager sum;
	
	// Persisted Map : SyncService.getID() -> URIs
	private HashMap persistedMap;
	
	// Reconcile the services on the first getSyncUnitUris call only
	private boolean firstTime = true;
	
	// Constructor
	public SyncServices() {
		// One propagator is registered on every service in addService, so a listener attached here
		// hears from all services, including ones created after it was attached.
		eventPropagator = new SyncEventPropagator();
		
		// SyncServiceFactory
		idToFactory = new HashMap(); 
	    // SyncService
        idToService = new HashMap();
        
        // Filled with each new service's URIs in addService and with new URIs in addSyncData;
        // entries leave only through removeSyncData.
        uriToSS = new MapperUriToSyncService();
	}
	
	/**
	 * Must be set before terminate and before any URI removal is detected, since both call into
	 * sum; without it the calls fail inside their catch blocks and their work is skipped.
	 */
	public void setSyncUnitManager(SyncUnitManager sum) {
		this.sum = sum;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Life cycle
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	void initialize() {
		// Get persisted map
		persistedMap = SyncPersistenceManager.getInstance().getPersistedSSToUri(new HashMap());
	}
	
    /**
     * A failure at any step for one service is logged and leaves that service out of the saved
     * map, so at the next start it has no persisted URIs and every current URI is reported as
     * added.
     */
    void terminate() {
    	// Get the current URIs to save
    	HashMap map = new HashMap();

		SyncService services[] = getServices();
		for (int i = 0; i < services.length; i++) {
			// Skipping null entries keeps one bad slot from aborting the save for the other
			// services.
			if (services[i] != null) {
				try {
					// Save URIs
					String[] uris = services[i].getUris();
					// Verify URIs
					uris = sum.validateSyncUnitUris(uris);
					// Add to Map
					map.put(services[i].getServiceId(), uris);
					
					// The URIs are read and validated before the service is stopped, because they
					// come from the live service.
					services[i].terminate();
					if (logger.isLoggable(Level.INFO)) {
			       	 	logger.logp(Level.INFO, CLASS_NAME, "terminate", NLS.bind(Messages.SyncServiceStopped, services[i].getServiceId()));
			        }
				} catch(Exception e) {
					String message = NLS.bind(Messages.SyncServiceStopped, services[i].getServiceId());
					logger.logp(Level.WARNING, CLASS_NAME, "terminate", message, e);
				}
			}
		}
		
		// Persist Map
		SyncPersistenceManager.getInstance().persistSSToUriMap(map);
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	// ServiceFactory & Service managment
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	
    /**
     * Add SyncServiceFactory corresponding to the ID.
     */
    public void addServiceFactory(SyncServiceFactory ssf, String id) {
		// A second factory under the same id replaces the first, but a service already created
		// from the old factory stays cached in idToService.
		idToFactory.put(id, ssf);
	}

    /////////////////////////////////////////////////////////////////
    // Initialize all SyncService
    /////////////////////////////////////////////////////////////////
    
    public void initializeServices() {
    	// For each SyncServiceFactory
    	Iterator iter = idToFactory.keySet().iterator();
    	// Creates the service for every factory eagerly; a failure for one id is logged and the
    	// loop goes on with the rest.
    	while(iter.hasNext()) {
    		String id = (String)iter.next();
    		try {
    			// Initialize SyncService
    			getSyncService(id);
    		} catch (SyncException se) {
    			String message = NLS.bind(Messages.SyncServiceActivated, id);
    			logger.logp(Level.WARNING, CLASS_NAME, "initializeServices", message, se);
    		}
    	}
    }
    
    public void initializeService(String id) {
    	try {
			// Initialize SyncService
			getSyncService(id);
		} catch (SyncException se) {
			String message = NLS.bind(Messages.SyncServiceActivated, id);
			logger.logp(Level.WARNING, CLASS_NAME, "initializeService", message, se);
		}
    }
    
	public void reconcileServices() {
    	// For each SyncServiceFactory
    	Iterator iter = idToFactory.keySet().iterator();
    	while(iter.hasNext()) {
    		String id = (String)iter.next();
    		reconcileService(id);
    	}
    }
    
	/**
	 * Creates the service if needed, then calls its public no-argument smReconcile if the class
	 * declares one. A missing method, a failing call and a failed creation are all swallowed, so
	 * this never throws.
	 */
	public void reconcileService(String id) {
		SyncService service = null;
		try {
			service = getSyncService(id);
			
			Class serviceClass = service.getClass();
			
			// Call smReconcile by reflection, if the service provides it
			try {
				// A null parameter-type array asks for a method that takes no arguments; getMethod
				// finds only public methods.
				Method smReconcile = serviceClass.getMethod("smReconcile", null);
				smReconcile.invoke(service, null);
			} catch(Exception e) { }
		} catch(SyncException e) { }
	}
	
	/**
	 * Every URI the service already reports is mapped to it; a URI that another service also
	 * reports becomes shared, and lookups for it then throw NonUniqueUriException.
	 */
	public void addService(SyncService ss) throws SyncException {
		idToService.put(ss.getServiceId(), ss);

		// Update mapper
		uriToSS.put(ss.getUris(), ss);
		
		// Add Listener
		ss.addSyncEventListener(eventPropagator);
	}
	
	/////////////////////////////////////////////////////////////////
    // SyncEventListener managment
    /////////////////////////////////////////////////////////////////
    public void addSyncEventListener(SyncEventListener syncListener) {
        // Attaching to the propagator rather than to each service means the listener also covers
        // services created later.
        eventPropagator.attach(syncListener);
    }

    public void removeSyncEventListener(SyncEventListener syncListener) {
        eventPropagator.detach(syncListener);
    }

    
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	// SyncUnit.xxx Management
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////
    // Get SyncService with ID
    /////////////////////////////////////////////////////////////////
	private SyncService getSyncService(String id) throws SyncException {
		// Check parameter
		ValidateHelper.throwExceptionIfVoid(id , "id");
		
		// Get the service in HashMap
		SyncService ss = (SyncService) idToService.get(id);
		
		// If Service not yet started
		if (ss == null) {
			// Verify if SyncService ID is supported
			if (idToFactory.containsKey(id)) {
				// Get the corresponding factory and create service
				SyncServiceFactory ssf = (SyncServiceFactory) idToFactory.get(id);
				// Order matters: the service is initialized before its URIs are read, and it is
				// added (mapper filled, propagator attached) before the diff below sends events.
				ss = ssf.getSyncService();
				
				// Initialize the service
				ss.initialize();

				// Add service
				addService(ss);
		
				if (logger.isLoggable(Level.INFO)) {
					logger.logp(Level.INFO, CLASS_NAME, "getSyncService", NLS.bind(Messages.SyncServiceActivated, id));
				}

				// Check for removed uris
				String currentURIs[] = ss.getUris();
				// Precondition: initialize has run, otherwise persistedMap is null. A missing
				// entry for this id counts as no persisted URIs.
				Vector persistentsURIs =  (Vector) persistedMap.get(id);
				if (persistentsURIs == null)
					persistentsURIs = new Vector();
				
				StringBuffer removed = new StringBuffer();
				// Search persistentsURIs -> currentURIs
				for (int i=0; i<persistentsURIs.size(); i++) {
					boolean found = false;
					for (int j=0; j<currentURIs.length; j++) {
						if (persistentsURIs.get(i).equals(currentURIs[j])) {
							found = true;
							break;
						}
					}
					if (!found) {
						// Un-managing the uri
						notifyServiceRemoving(ss, (String)persistentsURIs.get(i));
						// And notify that the sync unit is removed
						eventPropagator.notify(SyncEventFactory.createSyncEvent(ss, EventType.SYNC_UNIT_DELETED_EVENT, persistentsURIs.get(i)));
						// Builds a comma-separated list such as "a, d" used only for the log
						// message.
						if (removed.length() != 0)
							removed.append(", ");
						removed.append(persistentsURIs.get(i));
					}
				}
				if ((removed.length() != 0) && logger.isLoggable(Level.INFO)) {
					logger.logp(Level.INFO, CLASS_NAME, "getSyncService", NLS.bind(Messages.SyncServiceURIsRemoved, ss.getServiceId(), removed));
				}
				
				// Check for added uris
				StringBuffer added = new StringBuffer();
				// Cleared when any new URI has no type; the summary is then logged at WARNING even
				// when INFO logging is off.
				boolean ok = true;
				// Search currentURIs -> persistentsURIs
		        for (int i = 0; i < currentURIs.length; i++) {
		            String uri = currentURIs[i];
		            
		            // search uri
		            boolean found = false;
		            // With persisted [a, b] and current [b, c], only c is missing from the
		            // persisted list and is handled as added.
		            for (int j=0; j<persistentsURIs.size(); j++) {
		            	if (uri.equals(persistentsURIs.get(j))) {
		            		found = true;
		            		break;
		            	}
		            }
		            // Not found, so manage it
		            if (!found) {
		            	// Infer the type
		            	if (getTypeForUri(ss, uri) != null) {
		            		// And notify that the sync unit is added
		            		eventPropagator.notify(SyncEventFactory.createSyncEvent(ss, EventType.SYNC_UNIT_ADDED_EVENT, uri));
		            	} else {
		            		// Type is not found!
		            		ok = false;
		            	}
						if (added.length() != 0)
							added.append(", ");
						added.append(uri);
		            }
		        }
		        // Logged when something was added and either INFO is enabled or a type was
		        // missing.
		        if ((added.length() != 0) && ((ok && logger.isLoggable(Level.INFO)) || !ok) ) {
		        	logger.logp(ok ? Level.INFO : Level.WARNING, CLASS_NAME, "getSyncService", NLS.bind(Messages.SyncServiceURIsAdded, ss.getServiceId(), added));
		        }
			} else {
				// Neither a running service nor a factory exists for this id.
				throw new ServiceException(1, 100, id);
			}
		}
		
		// A cached service is returned as is, so the persisted-versus-current diff runs only once
		// per service, when it is created.
		return ss;
	}
	
	/**
	 * Called when a uri is discarded from the management.
	 */
	private void notifyServiceRemoving(SyncService ss, String uri) {
		Class serviceClass = ss.getClass();
		try {
			// The hook must be public and take (String, SUManagerData); the data comes from the
			// SyncUnitManager. Any failure, including a missing hook, is ignored.
			Method smRemoving = serviceClass.getMethod("smRemoving", new Class[]{String.class, SUManagerData.class});
			smRemoving.invoke(ss, new Object[]{uri, sum.getSUManageData(uri)});
		} catch (Exception e) { }
	}
	
	/////////////////////////////////////////////////////////////////
    // Data API
    /////////////////////////////////////////////////////////////////
	
	public SUSyncData getDefaultSyncData(String id) throws SyncException {
		// May create and initialize the service as a side effect, like every id-based call here.
		return getSyncService(id).getDefaultSyncData();
	}

	public SUSyncData addSyncData(String id, SUSyncData suSyncData) throws SyncException {
		logger.entering(CLASS_NAME, "addSyncData", id);

		// Get the SyncService
		SyncService ss = getSyncService(id);
		// Add data
		SUSyncData result = ss.addSyncData(suSyncData);
		// When the service hands back the very object it was given, a clone is returned instead so
		// the caller gets a distinct object; if cloning is not supported the same object is
		// returned.
		if (result == suSyncData) {
			try {
				if (logger.isLoggable(Level.INFO)) {
					String message = NLS.bind(Messages.SyncServiceNotReturnsSUSyncData, id, result.getUri());
					logger.logp(Level.INFO, CLASS_NAME, "addSyncData", message);
				}
				result = (SUSyncData)result.clone();
			} catch (CloneNotSupportedException e) { }	
		}
		
		String uri = result.getUri();
		
		// Reject a uri already managed by this same SyncService
		boolean exists = false;
		// Only a URI already mapped solely to this same service is rejected. A URI unknown to the
		// mapper is fine, and one mapped to a different service passes and becomes shared after
		// the put below.
		try {
			if (uriToSS.getServiceForUri(uri) == ss) {
				exists = true;
			}
		} catch (SyncUnitUriException e) {
			// The none uri's exception is not an error, we just add data!!!
		}
		if (exists) {
			// The service has already accepted the data by this point; nothing here reverses that
			// call.
			SyncUnitUriException e = new SyncUnitUriException(3, uri);
			logger.throwing(CLASS_NAME, "addSyncData", e);
			throw e;
		}

		// Add new uri to the mapper
        uriToSS.put(result.getUri(), ss);

        if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "addSyncData", result);
		}
		return result;
	}

	public void updateSyncData(String id, SUSyncData suSyncData) throws SyncException {
		String oldURI = suSyncData.getUri();
		
		getSyncService(id).updateSyncData(suSyncData);
		
		String newURI = suSyncData.getUri();
		
		// A service must keep the URI unchanged on update, because the mapper is keyed by URI and
		// is not changed here; the check runs after the service has applied the update.
		if (!oldURI.equals(newURI)) {
			String message = NLS.bind(Messages.SyncServiceSyncUnitUpdateInvalid, oldURI, newURI);
			logger.logp(Level.WARNING, CLASS_NAME, "updateSyncData", message);
			throw new SyncException(message);
		}
	}

	public void removeSyncData(String id, String uri) throws SyncException {
		SyncService ss = getSyncService(id);

		// If the service throws, the mapper entry is left untouched; otherwise only this service
		// is removed from the URI's entry.
		ss.removeSyncData(uri);
		
		// Update mapper
		uriToSS.remove(uri, ss);
	}

	/////////////////////////////////////////////////////////////////
    // Sync Actions
    /////////////////////////////////////////////////////////////////
	public void sync(String id, SyncUnit syncUnit, SyncCompletedListener syncListener) throws SyncException {
		// Check parameters
		ValidateHelper.throwExceptionIfVoid(syncUnit , "SyncUnit");
		// All three arguments are checked before the service is looked up, so bad input fails
		// without creating a service.
		ValidateHelper.throwExceptionIfVoid(id , "SyncServiceID");
		ValidateHelper.throwExceptionIfVoid(syncListener , "SyncCompletedListener");
		
		// Get the SyncService
		SyncService ss = getSyncService(id);
		
		// Add listener
		ss.addSyncEventListener(syncListener);
		
		// Sync
		ss.sync(syncUnit);
	}

	/**
	 * Calls the service directly, with no completion listener attached.
	 */
	public void sync(String id, SyncUnit syncUnit) throws SyncException {
		getSyncService(id).sync(syncUnit);
	}

	/**
	 * The copy flag is passed through unchanged; its meaning belongs to the service.
	 */
	public void sync(String id, SyncUnit[] syncUnits, boolean copy) throws SyncException {
		getSyncService(id).sync(syncUnits, copy);
	}

	/**
	 * The URI is routed through the mapper: an unknown URI throws SyncUnitUriException and a
	 * shared one throws NonUniqueUriException.
	 */
	public void cancelSync(String uri) throws SyncException {
		logger.entering(CLASS_NAME, "cancelSync", uri);
		
		ValidateHelper.throwExceptionIfVoid(uri , "uri");
		
		getServiceForUri(uri).cancelSync(uri);
		
		logger.exiting(CLASS_NAME, "cancelSync");
	}
	
	public void pauseSync(String uri) throws SyncException {
		logger.entering(CLASS_NAME, "pauseSync", uri);
		getServiceForUri(uri).pauseSync(uri);
		logger.exiting(CLASS_NAME, "pauseSync");
	}
	
	public void resumeSync(String uri) throws SyncException {
		logger.entering(CLASS_NAME, "resumeSync", uri);
		getServiceForUri(uri).resumeSync(uri);
		logger.exiting(CLASS_NAME, "resumeSync");
	}
	
	/**
	 * Covers only services already created; an exception from one service stops the loop before
	 * the rest are cancelled.
	 */
	public void cancelAllSync() throws SyncException {
		logger.entering(CLASS_NAME, "cancelSyncAll");
		SyncService services[] = getServices();
		for (int i=0; i<services.length; i++) {
			services[i].cancelSyncAll();
		}
		logger.exiting(CLASS_NAME, "cancelSyncAll");
	}
	
	/////////////////////////////////////////////////////////////////
    // Informations
    /////////////////////////////////////////////////////////////////
	public int getSyncStatus(String uri) throws SyncException {
		logger.entering(CLASS_NAME, "getSyncStatus", uri);

		// The service is found by URI, not by id, so the URI must be mapped to exactly one
		// service.
		int status = getServiceForUri(uri).getSyncStatus(uri);
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "getSyncStatus", status);
		}
		return status;
	}

	public int getSyncStatus(SyncUnit syncUnit) throws SyncException {
		logger.entering(CLASS_NAME, "getSyncStatus", syncUnit);

		String uri = syncUnit.getUri();
				
		// Routed by the unit's URI, exactly like the String overload.
		int status = getServiceForUri(uri).getSyncStatus(uri);
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "getSyncStatus", status);
		}
		return status;
	}

	public SyncHistory[] getSyncHistory(String uri, int entriesNumber) throws SyncException {
		if (logger.isLoggable(Level.FINER)) {
			// The boxed count is built only when FINER is on, to avoid the allocation otherwise.
			logger.entering(CLASS_NAME, "getSyncHistory", new Object[] { uri, new Integer(entriesNumber) });
		}

		SyncHistory[] syncHistory = getServiceForUri(uri).getSyncHistory(uri, entriesNumber);
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "getSyncHistory", LoggerHelper.format(syncHistory));
		}
		return syncHistory;
	}

	public SUSyncData getSyncData(String uri) throws SyncException {
		return getServiceForUri(uri).getSyncData(uri);
	}

	public String[] getSyncUnitUris() throws SyncException {
		logger.entering(CLASS_NAME, "getSyncUnitUris");

		// At start will reconcile
		if (firstTime) {
			// Cleared before reconciling, so reconciliation runs at most once even if it fails; it
			// also creates every factory's service, so the list below covers all of them.
			firstTime = false;
			reconcileServices();
		}
		
		// Get all SyncServices
		SyncService services[] = getServices();
		Vector uris = new Vector();
		for (int i=0; i<services.length; i++) {
			// Get its uris
			String suris[] = services[i].getUris();
			
			// A service may report no URIs at all; null is skipped rather than counted as empty.
			if (suris != null)
				for (int j=0; j<suris.length; j++) {
					uris.add(suris[j]);
				}
		}

		// Duplicates are kept, so a URI reported by two services appears twice in the result.
		String[] result = (String[]) uris.toArray(new String[uris.size()]);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "getSyncUnitUris", LoggerHelper.format(result));
		}
		return result;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Tools
	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Utilities method, return the service for the uri. Throw none uri exception if not found, non unique exception is more than
	 * one SyncService manage the same sync unit.
	 */
	private SyncService getServiceForUri(String uri) throws SyncException {
		// Failures come from the mapper: not found or shared by several services.
		return uriToSS.getServiceForUri(uri);
	}
	
	/**
	 * Utilities method, return the array of sync service's in the HashMap idToService.
	 */
	private SyncService[] getServices() {
		// Only services already created are included, in HashMap order, which is unspecified.
		Collection allSSs = idToService.values();
		return (SyncService[])allSSs.toArray(new SyncService[allSSs.size()]);
	}
	
	/**
	 * Tools class use to map an uri to its sync service.
	 */
	protected class MapperUriToSyncService {
		/**
		 * Each value is either a single SyncService or a Vector of two or more distinct services
		 * sharing that URI.
		 */
		private HashMap map;
		
		public MapperUriToSyncService() {
			map = new HashMap();
		}
			
		public void put(String uri, SyncService ss) {
			// put declares no checked exception, so a validation failure here is unchecked.
			ValidateHelper.throwExceptionIfVoid(uri, "uri");
			ValidateHelper.throwExceptionIfVoid(ss, "SyncService");
			
			// Example: put(u, A) stores A; put(u, B) replaces it with [A, B]; a repeated put(u, A)
			// leaves [A, B] unchanged.
			Object currentSS = map.get(uri);
			if (currentSS == null) {
				map.put(uri, ss);
			} else if (!currentSS.equals(ss)) {
				if (currentSS instanceof SyncService) {
					Vector vector = new Vector();
					vector.add(currentSS);
					vector.add(ss);
					map.put(uri, vector);
				} else if (currentSS instanceof Vector) {
					Vector vector = (Vector)currentSS;
					if (!vector.contains(ss)) {
						vector.add(ss);
					}
				}
			}
		}

		public void put(String[] uris, SyncService ss) {
			for (int i=0; i<uris.length; i++) {
				put(uris[i], ss);
			}
		}
		
		/**
		 * Removing a service that is not mapped to the URI does nothing. Example: [A, B] minus A
		 * leaves one element, so the entry collapses back to plain B.
		 */
		public void remove(String uri, SyncService ss) {
			Object currentSS = map.get(uri);
			if (currentSS == null) {}
			else if (currentSS.equals(ss)) {
				map.remove(uri);
			} else if (currentSS instanceof Vector) {
				Vector vector = (Vector)currentSS;
				vector.remove(ss);
				if (vector.size() == 1) {
					map.put(uri, vector.firstElement());
				}
			}
		}
		
		/**
		 * Throws for an unknown URI and for a shared one, so a returned service is always the sole
		 * owner of the URI.
		 */
		public SyncService getServiceForUri(String uri) throws SyncException {
			if (!map.containsKey(uri)) {
				throw new SyncUnitUriException(1, uri);
			}
			Object currentSS = map.get(uri);
			if (currentSS instanceof Vector) {
				throw new NonUniqueUriException(uri, (Vector)currentSS);
			}
			return (SyncService)currentSS;
		}
	}

	//
	// Call getTypeForUri(uri) on the service if it exists, else return its getDefaultType()
	//
	private final String getTypeForUri(SyncService ts, String uri) {
		// Any exception, such as a missing or non-public method, a failing call or a non-String
		// result, falls back to getDefaultType; a null returned by the service's own method is
		// returned as is, without the fallback.
		String type = null;
		// Get class
		Class serviceClass = ts.getClass();
		// Call getTypeForUri
		try {
			Method getTypeForUri = serviceClass.getMethod("getTypeForUri", new Class[]{String.class});
			type = (String)getTypeForUri.invoke(ts, new Object[]{uri});
		} catch (Exception e) {
			type = ts.getDefaultType();
		}
		return type;
	}
}
