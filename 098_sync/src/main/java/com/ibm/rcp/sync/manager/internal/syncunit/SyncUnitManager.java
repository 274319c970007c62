package com.ibm.rcp.sync.manager.internal.syncunit;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.event.context.SyncUnitContext;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.exception.SyncUnitException;
import com.ibm.rcp.sync.manager.exception.TypeException;
import com.ibm.rcp.sync.manager.internal.Messages;
import com.ibm.rcp.sync.manager.internal.SyncManagerPlaybackLog;
import com.ibm.rcp.sync.manager.internal.SyncServices;
import com.ibm.rcp.sync.manager.internal.TypeServices;
import com.ibm.rcp.sync.manager.internal.autosync.AutoSyncManager;
import com.ibm.rcp.sync.manager.internal.event.SyncEventSourceWithFactory;
import com.ibm.rcp.sync.manager.internal.event.SyncUnitEventSources;
import com.ibm.rcp.sync.manager.internal.util.SyncUnitValidator;
import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;
import com.ibm.rcp.sync.manager.util.SUManagerData;
import com.ibm.rcp.sync.manager.util.SyncEventSource;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.sync.BaseSyncUnit;
import com.ibm.rcp.sync.service.sync.SUSyncData;
import com.ibm.rcp.sync.service.sync.SyncService;
import com.ibm.rcp.sync.service.type.SUTypeData;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * <p />
 * The <code>SyncUnitManager</code> class creates, adds, updates, removes and retrieves
 * sync units, keeping the sync data, type data and manager data of each sync unit together.
 * <p />
 */
public class SyncUnitManager {

	/** The pathname of this class's name.*/
	private static final String CLASS_NAME = SyncUnitManager.class.getName();  //$NON-NLS-1$

	/** The pathname of this class's package.*/
	private static final String PKG = SyncUnitManager.class.getPackage().getName();   //$NON-NLS-1$

	/** The <code>Logger</code> for this class.*/
	private static Logger logger = Logger.getLogger(PKG);
	
	/** the sync services used. */
	private SyncServices syncServices;
	/** the type services used. */
	private TypeServices typeServices;
	/** the sync manager data store. */
	private SUManagerDataStore smDataStore;
	/** The sync unit specific event sources. */
	private SyncUnitEventSources ess;
	/** the auto sync manager. */
	private AutoSyncManager asm;

	/** The sync manager's playback log manager. */
	private SyncManagerPlaybackLog playbackLog = null;

	/** The event source that handles events originating from this manager. */
	private SyncEventSourceWithFactory seswf = new SyncEventSourceWithFactory(this);
	
	/**
	 * Instantiates a new sync unit manager.
	 *
	 */
	public SyncUnitManager() {
		// Nothing to be done
	}
	
	/**
	 * Initialize the <code>SyncUnitManager</code>.
	 *
	 * @param syncServices the sync services used
	 * @param typeServices the type services used
	 * @param smDataStore the sync manager data store
	 * @param ess the sync unit specific event sources
	 * @param asm the auto sync manager
	 */
	public void initialize(SyncServices syncServices, TypeServices typeServices,
			SUManagerDataStore smDataStore, SyncUnitEventSources ess, AutoSyncManager asm) {
		
		this.syncServices = syncServices;
		this.typeServices = typeServices;
		this.smDataStore = smDataStore;
		this.ess = ess;
		this.asm = asm;
		// The sync services keep a reference back to this manager. initialize must run before any
		// other method, because every service field is null until then.
		syncServices.setSyncUnitManager(this);
		
		playbackLog = SyncManagerPlaybackLog.getSingleton();

	}
	
	/**
	 * Terminates the <code>SyncUnitManager</code>.
	 */
	public void terminate() {
		// Nothing to be done.
	}

	/**
	 * Creates a new sync unit based upon the provided type.
	 * @param type the sync unit type indicator 
	 * @return the new sync unit created
	 * @throws SyncException thrown if there an issue retrieving data or the synchronization unit cannot be created
	 */
	public SyncUnit createSyncUnit(String type) throws SyncException {
		
		logger.entering(CLASS_NAME, "createSyncUnit", type);
		
		SyncUnit syncUnit = null;

		// Retrieving the requested defaults
		String syncServiceId = typeServices.getSyncServiceIdForType(type);
		SUSyncData data = syncServices.getDefaultSyncData(syncServiceId);
		SUTypeData typeData = typeServices.getDefaultTypeData(type);
		SUManagerData suManagerData = smDataStore.getDefaultManagerData();
		SyncEventSource ses = ess.getTemplateSyncEventSource();
		
		// The defaults describe a unit that is not yet stored, so the template event source is
		// used and the core flag is true. Units built from stored data elsewhere in this class
		// pass false.
		try {
			// Creating the new instance of the sync unit
			syncUnit = typeServices.createSyncUnit(type, new SyncUnitCoreImpl(data, typeData, suManagerData, ses, true));
		} catch (CloneNotSupportedException exception) {
			
			// CloneNotSupportedException is reported as a SyncException carrying only its text, so
			// callers handle a single exception type.
			logger.throwing(CLASS_NAME, "createSyncUnit", exception);	
			throw new SyncException(exception.toString());
		}

		logger.exiting(CLASS_NAME, "createSyncUnit", syncUnit);
		return syncUnit;
	}

	/**
	 * Adds a new Sync Unit of the specified type to the synchronization manager.
	 * @param newSyncUnit the new sync unit to be added
	 * @return the sync unit being added
	 * @throws SyncException add operation failed
	 */
	public SyncUnit add(SyncUnit newSyncUnit) throws SyncException {
		
		logger.entering(CLASS_NAME, "add", newSyncUnit);
		
        String typeName = "";  //$NON-NLS-1$
        String syncServiceId = "";  //$NON-NLS-1$
		SyncUnit newInstance = null;    

        // Nothing stored before a failure is taken back. For example, if addTypeData throws, the
        // sync data and manager data already added remain, and the exception is rethrown after
        // logging.
        try {
            // Verify the supplied SyncUnit is not null
            ValidateHelper.throwExceptionIfVoid(newSyncUnit, "SyncUnit");  //$NON-NLS-1$

            // Check to make sure that the supplied SyncUnit is valid-enough to be used as a template
            SyncUnitValidator.throwExceptionIfInvalidTemplate(newSyncUnit);

            // Validation of parts of the supplied SyncUnit had been successful, we continue adding the sync unit
        
            typeName = newSyncUnit.getType();
			syncServiceId = typeServices.getSyncServiceIdForType(typeName);

        	SyncUnitCore internalCore = getInternalCore(newSyncUnit);

             SUSyncData suSyncData = null;
            
            // Calling the syncService to store the data being handed in to us; the
            // returned sync data carries the SyncUnitURI.
            try {
             // The sync data is stored first because the returned sync data carries the URI. That
             // URI keys the manager data, type data, event source and auto sync entry set up
             // below.
             suSyncData = syncServices.addSyncData(syncServiceId, internalCore.getSyncData());
          
            } catch(SyncException exception) {

                logger.throwing(CLASS_NAME, "add", exception);	
            	throw exception;
            }
            
            // We need to retrieve the new URI being assigned by the Sync Service
            String syncUnitURI = suSyncData.getUri();
            
            smDataStore.getManagerData(syncUnitURI, typeName);

            // Add the SUManagerData to the managerDataStore, associating it with the SyncUnit
            SUManagerData suManagerData = smDataStore.addManagerData(syncUnitURI, typeName, internalCore.getManagerData());
           
            // Add the type data to the typeDataStore, associating it with the SyncUnit
            SUTypeData suTypeData = typeServices.addTypeData(syncUnitURI, typeName, internalCore.getTypeData());

            // Retrieving the sync unit's event source.
            SyncEventSource ses = ess.getSyncEventSource(syncUnitURI, typeName);
 
            
            // Create the SyncUnit that will be returned to the caller from the data just stored.
            try {
            	newInstance = typeServices.createSyncUnit(typeName,new SyncUnitCoreImpl(suSyncData, suTypeData, suManagerData, ses, false));
            } catch (CloneNotSupportedException exception) {
                logger.throwing(CLASS_NAME, "add", exception);	
            	throw new SyncException(exception.toString());
            }

            // The URI is read from the created instance, which was built on the stored sync data
            // and so holds the URI just assigned.
            asm.add(newInstance.getUri());

            // Update the playback log (1 = add).
            playbackLog.log(1, syncServiceId, suManagerData);
            
            // generate the appropriate event.
            seswf.sendSyncEvent(EventType.SYNC_UNIT_ADDED_EVENT, newInstance.getUri());
            
            String[] args = {syncServiceId, newInstance.getUri(), typeName};
            if (logger.isLoggable(Level.INFO)) {
                logger.info(NLS.bind(Messages.SyncServiceSyncUnitAddSuccess, args));
            }
        } catch(SyncException exception) {

            // The lookups above can return null, and these values feed the failure message. Null
            // is replaced by an empty string before binding, so the message always has all three
            // arguments.
            if (syncServiceId == null) {
                syncServiceId = "";  //$NON-NLS-1$
            }
           
            if (typeName == null) {
                typeName = "";   //$NON-NLS-1$
            }

            String[] args = {syncServiceId, typeName, exception.toString()};
            String message = NLS.bind(Messages.SyncServiceSyncUnitAddFailure, args);

            logger.logp(Level.INFO, CLASS_NAME, "add", message, exception);	 //$NON-NLS-1$
           
            throw exception;
        }

        logger.exiting(CLASS_NAME, "add", newInstance);
		return newInstance;
	}

	/**
	 * Instructs the <code>SyncUnitManager</code> to update an existing Sync Unit to include the updated information.  Providing a sync unit that does not contain a valid
     * URI or identifies a sync unit not otherwise known to the <code>SyncUnitManager</code> will result in a <code>SyncException</code>.
     *
     * @param syncUnit sync unit to be updated
     * @throws SyncException update operation failed
	 */
	public void update(SyncUnit syncUnit) throws SyncException {
	      
		logger.entering(CLASS_NAME, "update", syncUnit);
		
	   String syncUnitUri = "";  //$NON-NLS-1$
       String type = "";  //$NON-NLS-1$
       String syncServiceId = "";  //$NON-NLS-1$

       
       // Stores are updated in the order manager data, sync data, type data. A failure after the
       // first update leaves the earlier updates in place.
       try {
           // Verify the supplied SyncUnit is not null
           ValidateHelper.throwExceptionIfVoid(syncUnit, "syncUnit");  //$NON-NLS-1$

           // Check to see that the SyncUnit has been completely filled out so it can be used.
           SyncUnitValidator.throwExceptionIfInvalidSyncUnit(syncUnit);

           // Set the Uri of the Unit so we can use it when reporting errors
           syncUnitUri = syncUnit.getUri();
           
           // Set to the current type of the stored syncUnit
           type = syncUnit.getType();

           // Retrieve the sync service to use
           syncServiceId = typeServices.getSyncServiceIdForType(type);

           
           // Validation of parts of the supplied SyncUnit had been successful, we continue updating the sync unit
           SyncUnitCore internalCore = getInternalCore(syncUnit);

           // Update the manager data with the one in the SyncUnit
           smDataStore.updateManagerData(syncUnitUri, type, internalCore.getManagerData());
           
           // Update the sync data with the one in the SyncUnit
           syncServices.updateSyncData(syncServiceId, internalCore.getSyncData());
           
           // Update the type data with the one in the SyncUnit
           typeServices.updateTypeData(syncUnitUri, type, internalCore.getTypeData());

           // Update the playback log (2 = update).
           playbackLog.log(2, syncServiceId, internalCore.getManagerData());
           
           // generate the appropriate event.
           seswf.sendSyncEvent(EventType.SYNC_UNIT_UPDATED_EVENT, syncUnit.getUri());           
           
           // Two event paths are used. seswf notifies listeners registered on this manager with
           // the URI, and ess notifies the unit's own event sources with the unit itself. add
           // sends only through seswf.
           ess.sendSyncEvent(EventType.SYNC_UNIT_UPDATED_EVENT, syncUnit);           
           String[] args = {syncServiceId, syncUnitUri, type};

           if (logger.isLoggable(Level.INFO)) {
               logger.info(NLS.bind(Messages.SyncServiceSyncUnitUpdateSuccess, args));
           }
       } catch(SyncException exception) {

           // Ensuring that all parameters are defined.

           if (syncServiceId == null) {
               syncServiceId = "";  //$NON-NLS-1$
           }

           if (type == null) {
               type = "";	 //$NON-NLS-1$
           }

           if (syncUnitUri == null) {
               syncUnitUri = "";	 //$NON-NLS-1$
           }

           
           String[] args = {syncServiceId, syncUnitUri, type, exception.toString()};
           logger.warning(NLS.bind(Messages.SyncServiceSyncUnitUpdateFailure, args));
           
           logger.throwing(CLASS_NAME, "update", exception);	
           
           throw exception;
       }
       logger.exiting(CLASS_NAME, "update");
	}

	/**
	 * This operation takes a sync unit and removes the synchronization manager data for that sync unit.
	 * @param syncUnit the sync unit to be removed
	 * @throws SyncException remove operation failed
	 */
	public void remove(SyncUnit syncUnit) throws SyncException {
		logger.entering(CLASS_NAME, "remove", syncUnit);
			
	   String syncUnitUri = "";  //$NON-NLS-1$
       String type = "";  //$NON-NLS-1$
       String syncServiceId = "";  //$NON-NLS-1$

       
       // Removal order is sync data, then manager data, then type data. A failure part-way leaves
       // the later stores untouched and is rethrown after logging.
       try {
           // Verify the supplied SyncUnit is not null
           ValidateHelper.throwExceptionIfVoid(syncUnit, "syncUnit");  //$NON-NLS-1$

           // Check to see that the SyncUnit has been completely filled out so it can be used.
           SyncUnitValidator.throwExceptionIfInvalidSyncUnit(syncUnit);

           // Set the Uri of the Unit so we can use it when reporting errors
           syncUnitUri = syncUnit.getUri();
           
           // Set to the current type of the stored syncUnit
           type = syncUnit.getType();

           // Retrieve the sync service to use
           syncServiceId = typeServices.getSyncServiceIdForType(type);

           // Use the sync services to remove the sync data
           syncServices.removeSyncData(syncServiceId, syncUnitUri);

           // Use the smDataStore to remove the SUManagerData
           smDataStore.removeManagerData(syncUnitUri, type);

           // Use the typeServices and the type to remove the type data
           typeServices.removeTypeData(syncUnitUri, type);
           
           // The auto sync entry and the playback entry follow the three removals.
           // getInternalCore, used for the playback entry, rejects a unit that is not a
           // BaseSyncUnit only after the stores have already been cleared.
           asm.remove(syncUnit.getUri());

           // Update the playback log (3 = delete).
           playbackLog.log(3, syncServiceId, getInternalCore(syncUnit).getManagerData());
           
           // generate the appropriate event.
           seswf.sendSyncEvent(EventType.SYNC_UNIT_DELETED_EVENT, syncUnit.getUri());           
           ess.sendSyncEvent(EventType.SYNC_UNIT_DELETED_EVENT, syncUnit);           
           

           String[] args = {syncServiceId, syncUnitUri, type};

           if (logger.isLoggable(Level.INFO)) {
               logger.info(NLS.bind(Messages.SyncServiceSyncUnitRemoveSuccess, args));	 //$NON-NLS-1$
           }
       } catch(SyncException exception) {

           // Ensuring that all parameters are defined.

           if (syncServiceId == null) {
               syncServiceId = "";	 //$NON-NLS-1$
           }

           if (type == null) {
               type = "";	 //$NON-NLS-1$
           }

           if (syncUnitUri == null) {
               syncUnitUri = "";	 //$NON-NLS-1$
           }

           String[] args = {syncServiceId, syncUnitUri, type, exception.toString()};
           logger.info(NLS.bind(Messages.SyncServiceSyncUnitRemoveFailure, args));	 //$NON-NLS-1$
      
           logger.throwing(CLASS_NAME, "remove", exception);	
           
           throw exception;
       }
       logger.exiting(CLASS_NAME, "remove");
	}

	/**
	 * This operation takes a sync unit uri and removes the synchronization manager data for that sync unit.
	 * @param uri the sync unit uri associated with the sync unit to be removed
	 * @throws SyncException remove operation failed
	 */
	public void remove(String uri) throws SyncException {
		logger.entering(CLASS_NAME, "remove", uri);
			
       String type = "";  //$NON-NLS-1$
       String syncServiceId = "";  //$NON-NLS-1$

       
       // The type is resolved from the URI before anything is removed, because each removal below
       // is keyed by the URI and that type. The playback entry records the URI and type, since
       // there is no sync unit to take manager data from.
       try {
           // Verify the supplied uri is not empty
           ValidateHelper.throwExceptionIfVoid(uri, "syncUnitUri");  //$NON-NLS-1$

           // Set to the current type of the stored syncUnit
           type = typeServices.getTypeForUri(uri);

           // Retrieve the sync service to use
           syncServiceId = typeServices.getSyncServiceIdForType(type);

           // Use the sync services to remove the sync data
           syncServices.removeSyncData(syncServiceId, uri);

           // Use the smDataStore to remove the SUManagerData
           smDataStore.removeManagerData(uri, type);

           // Use the typeServices and the type to remove the type data
           typeServices.removeTypeData(uri, type);
           
           asm.remove(uri);

           // Update the playback log (3 = delete).
           playbackLog.log(3, syncServiceId, uri, type);
           
           // generate the appropriate event.
           seswf.sendSyncEvent(EventType.SYNC_UNIT_DELETED_EVENT, uri);           
           
       } catch(SyncException exception) {

           // Ensuring that all parameters are defined.

           if (syncServiceId == null) {
               syncServiceId = "";	 //$NON-NLS-1$
           }

           if (type == null) {
               type = "";	 //$NON-NLS-1$
           }

           if (uri == null) {
               uri = "";	 //$NON-NLS-1$
           }

           String[] args = {syncServiceId, uri, type, exception.toString()};
           logger.info(NLS.bind(Messages.SyncServiceSyncUnitRemoveFailure, args));	 //$NON-NLS-1$
      
           logger.throwing(CLASS_NAME, "remove", exception);	
           
           throw exception;
       }
       logger.exiting(CLASS_NAME, "remove");
	}

	/**
	 * Provides a <code>SyncUnit</code> object containing all of the synchronization information for the uri provided.
	 * @param uri the sync unit uri indicator
	 * @return the sync unit object associated with the uri specified 
	 * @exception SyncException the sync unit retrieval operation failed
	 */
	public SyncUnit getSyncUnit(String uri) throws SyncException {
	    
		logger.entering(CLASS_NAME, "getSyncUnit", uri);
	    // An unknown URI fails at checkIfUriExists before any store is read.
	    SyncUnit unit = null;
	 
        // Verify the supplied uri is not empty
        ValidateHelper.throwExceptionIfVoid(uri, "uri");  //$NON-NLS-1$
        
        // Throw exception if the URI doesn't exist
        typeServices.checkIfUriExists(uri);
        
        // Retrieve the type constant
        String typeName = typeServices.getTypeForUri(uri);
        
        // Retrieve constructor parameters from the services

        SUSyncData data = syncServices.getSyncData(uri);
        SUTypeData typeData = typeServices.getTypeData(uri);
        SUManagerDataImpl suManagerData =  smDataStore.getManagerData(uri,typeName);
        SyncEventSource ses = ess.getSyncEventSource(uri, typeName);
 
        // Create the SyncUnit that will be returned to the caller from the stored data.
        try {
     	   unit = typeServices.createSyncUnit(typeName, new SyncUnitCoreImpl(data, typeData, suManagerData, ses, false));
        } catch (CloneNotSupportedException exception) {
     	  logger.log(Level.WARNING, exception.toString());
           throw new SyncException(exception.toString());
        }
        
        if (logger.isLoggable(Level.FINER)) {
        	logger.exiting(CLASS_NAME, "getSyncUnit()", unit);
        }
        
        return unit;		
	}

	/**
	 * Provides a <code>SUManagerData</code> object containing all of the synchronization information for the uri provided.
	 * @param uri the sync unit uri indicator 
	 * @return the SUManagerData instance associated with the uri specified.
	 * @exception SyncException the SUManagerData retrieval operation failed
	 */
	public SUManagerData getSUManageData(String uri) throws SyncException {

		logger.entering(CLASS_NAME, "getSUManagerData", uri);
	    
        // Throw exception if the URI doesn't exist
        typeServices.checkIfUriExists(uri);
        
        // Retrieve the type constant
        String typeName = typeServices.getTypeForUri(uri);

        // Only the manager data is returned. No sync unit is built and no event source is looked
        // up.
        SUManagerDataImpl suManagerData =  smDataStore.getManagerData(uri,typeName);
 
        logger.exiting(CLASS_NAME, "getSUManagerData", suManagerData);
        return suManagerData;		
	}
	
	/**
	 * Provides a set of SyncUnits associated with the set of URIs provided.
     * 
     * If the <code>SynchronizationManager</code> is unable to create a sync unit
     * for a specific uri, this represents a failure and will NOT cause an 
     * immediate exception to be thrown.  Rather, the sync unit that had the 
     * failure will NOT be included in the response record set.  Also, as part of this failure,
     * the exception will be logged to the platform logger.
     * 
	 * 
	 * @param uris the sync unit uris indicator 
     * 
	 * @return SyncUnit[] array of SyncUnits created
	 * @exception SyncException the sync unit retrieval operation failed
	 */
	public SyncUnit[] getSyncUnits(String[] uris) throws SyncException {
	    
		// Units that fail are skipped, so the result can be shorter than uris, and positions no
		// longer line up with the input. The remaining units keep their order, and an empty input
		// gives an empty array.
		Vector units = new Vector();
		
		for(int i=0;i<uris.length;++i) {
		   	try {
				units.add(getSyncUnit(uris[i]));
		   	} catch(SyncException exception) {
	            logger.throwing(CLASS_NAME, "getSyncUnits", exception);	
				continue;
			}			
		}
		return (SyncUnit[]) units.toArray(new SyncUnit[units.size()]);
	}

	/**
	 * Provides a set of SyncUnits associated with the set of URIs provided.
     *
	 * @param uris vector of strings representing the sync unit uris specified  
     * 
	 * @return array of SyncUnits created
	 */
	public SyncUnit[] getSyncUnits(Vector uris) throws SyncException {
	    
	  // Every element must be a String. Any other element makes toArray throw ArrayStoreException,
	  // which is not a SyncException.
	  return getSyncUnits((String[])uris.toArray(new String[uris.size()]));
	}

	private SyncUnitCore getInternalCore(SyncUnit syncUnit) throws SyncException { 
		
		try {
			// Only BaseSyncUnit instances expose an internal core. Any other SyncUnit
			// implementation is reported as SyncUnitException code 1 with the unit attached.
			return ((BaseSyncUnit)syncUnit).getInternalCore();
		} catch(ClassCastException exception){
			
            logger.throwing(CLASS_NAME, "getInternalCore", exception);	
            throw new SyncUnitException(1, syncUnit);
		} 
	}
	
	/**
     * Registers a <code>SyncEventListener</code> implementation with this manager.
     * It will receive the <code>SyncEvents</code> sent by this manager.
     * <p />
     * The Listener will remain registered until removeSyncEventListner() is called to unregister the Listener.
     *
     * @param listener a <code>SyncEventListener</code>implementation that will receive events
     * from the <code>SynchronizationManager</code>
     */
	public void addSyncEventListener(SyncEventListener listener) {
		
		seswf.attach(listener);
	}

    /**
     * Unregisters a <code>SyncEventListener</code> implementation.
     *
     * @param listener a <code>SynchronizationEventListerner</code> implementation.
     */
    public void removeSyncEventListner(SyncEventListener listener) {
    	
    	seswf.detach(listener);
    }

    /**
     * Called by event sources when a SyncEvent occurs.  Events sent by this
     * manager itself are ignored; added and deleted sync units are reflected
     * in the manager and type data stores.
     * 
     * @param syncEvent the event to process
     */
    public void handleEvent(SyncEvent syncEvent) {
    	
    	Object source = syncEvent.getEventSource();

    	// Events this manager sends itself come back here too. By then the operation that sent
    	// them has already updated every store, so handling them again would repeat the removal or
    	// addition.
    	if (source == SyncUnitManager.this) {
    	    
    	    return;
    	}
    	
    	EventType type = syncEvent.getEventType();
    	Object temp = syncEvent.getEventContext();
    	String syncUnitUri = retrieveUriFromContext(temp);
    	String serviceId = "";  //$NON-NLS-1$

    	// Only a sync service source supplies an id. Events from any other source reach the
    	// playback log with an empty service id.
    	if (source instanceof SyncService) {

    		serviceId = ((SyncService) source).getServiceId();
    	}

    	if(syncUnitUri == null) {
    	    
    		if (logger.isLoggable(Level.FINER)) {
                logger.finer("Event ignored: unrecognized event context in SyncUnitManager: " + temp + "\n" + syncEvent); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
    		}
    		
    		return;
    	}

    	// Only SyncException is absorbed here. It is logged and the event is dropped, so the event
    	// source that called in never sees a failure of this kind.
    	try {
    	    
    		// Try to retrieve the type from the uri, if it doesn't exist, null is used as the default.
    		String type2 = null;
    		// A failed type lookup is swallowed so that a delete event still reaches the auto sync
    		// manager below. The null type then selects the reduced handling in both branches.
    		try {
    		    
    			type2 = typeServices.getTypeForUri(syncUnitUri);
    		}catch (SyncException exception){
    		   // May not have a saved type; null is used then.
    		}

    		if (EventType.SYNC_UNIT_DELETED_EVENT == type) {
    	           
    			asm.remove(syncUnitUri);
                
    			// Without a known type, the manager data and type data cannot be addressed. In
    			// that case only the auto sync entry is removed, and nothing is written to the
    			// playback log.
    			if (type2 != null) {

                    smDataStore.removeManagerData(syncUnitUri, type2);
                    typeServices.removeTypeData(syncUnitUri, type2);
                    
                    // 5 = forced delete
                    playbackLog.log(5, serviceId, syncUnitUri, type2);
                }    
    		}
    		else
    		if (EventType.SYNC_UNIT_ADDED_EVENT == type) {
           
	    		// Added events whose source is a sync service are dropped without any log entry.
	    		// Only other sources cause default manager data and default type data to be
	    		// created here.
	    		if (!(source instanceof SyncService)) {
	    		    
	    		    if (type2 != null) {
	    		        asm.add(syncUnitUri);

	    		        // The default manager data must be a SUManagerDataImpl. Any other class
	    		        // raises ClassCastException, which the SyncException handler below does
	    		        // not catch.
	    		        SUManagerDataImpl suManagerDataImpl = (SUManagerDataImpl)smDataStore.getDefaultManagerData();
	    		        suManagerDataImpl.setDefaultedType(false);
	    		        
	    		        smDataStore.addManagerData(syncUnitUri, type2, suManagerDataImpl);
	    		        
	    		        typeServices.addTypeData(syncUnitUri, type2, typeServices.getDefaultTypeData(type2));
	    		         
	    		        // 4 = forced add
	    		        playbackLog.log(4, serviceId, suManagerDataImpl);
	    		    } else {
	    		        if (logger.isLoggable(Level.FINER)) {
	    		        	logger.finer("Event ignored: no type available for: " + syncUnitUri); //$NON-NLS-1$ 
	    		        }
	    		    }
	    		}
    		}
    		else {
    			if (logger.isLoggable(Level.FINER)) {
    				logger.finer("Event ignored: unrecognized event type in SyncUnitManager: " + type + "\n" + syncEvent); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
    			}
    			
    			return;
    		}
    	}
    	catch (SyncException exception) {
           
            logger.throwing(CLASS_NAME, "handleEvent", exception);	
    		// Do nothing
    	}
    }
    
    // Helper method to extract the uri from the various possible event contexts.
    // Null will be returned if the context doesn't deal with a uri.
    private String retrieveUriFromContext(Object temp) {
    	
    	// Only three context kinds carry a URI. Any other context, including null, gives null, and
    	// handleEvent then ignores the event.
    	String syncUnitUri = null;
    	
    	if (temp instanceof SyncUnitContext) {

    		syncUnitUri = ((SyncUnitContext) temp).getSyncUnitUri();

        } else if (temp instanceof String) {

        	syncUnitUri = (String) temp;

        } else if (temp instanceof SyncUnit) {

        	syncUnitUri = ((SyncUnit) temp).getUri();
        }
    	
    	return syncUnitUri;
    }

    /**
     * Change the type of the specified sync unit to the new type.  This requires that the new type is within
     * the same sync service as the type of the source sync unit.  The type data of the sync unit is reset
     * to the defaults of the new type, while the sync data and the uri are kept.
     * 
     * @param syncUnit the sync unit to change the type for
     * @param newType the new type for the sync unit
     * 
     * @return SyncUnit the new sync unit created from the new type specified and the previous sync unit
     * 
     * @throws SyncException error occurred trying to change the type for the specified sync unit
     */
    public SyncUnit changeType(SyncUnit syncUnit, String newType) throws SyncException{
    	
    	SyncUnitCore core = getInternalCore(syncUnit);
    	// getInternalCore has already rejected any unit that is not a BaseSyncUnit. The manager
    	// data must also be a SUManagerDataImpl so that its defaulted flag and type can be set.
    	SUManagerDataImpl suManagerDataImpl = (SUManagerDataImpl)core.getManagerData();
    
    	//if there are no errors, changing the type to the same type is not a problem.
    	if(syncUnit.getType().equals(newType)) {
    		
    		//so long as defaulted is turned off
    		suManagerDataImpl.setDefaultedType(false);
    		
    		// Asking for the current type changes no store. The same instance comes back, with
    		// only the defaulted flag of its manager data cleared.
    		return syncUnit;
    	}

    	// Both types must resolve to the same sync service id, because the sync data and the URI
    	// are carried over unchanged. A different id raises TypeException code 2 before any store
    	// is modified.
    	if(!typeServices.getSyncServiceIdForType(newType).equals(typeServices.getSyncServiceIdForType(syncUnit))){
    		// 2 = type not compatible
    		throw new TypeException(2, newType);
    	}
        
    	SyncUnit newUnit = null;
    	String uri = syncUnit.getUri();
    	String type = newType;
    	SUSyncData suSyncData = core.getSyncData();
    	// The new unit starts from the default type data of the new type, and the previous type
    	// data is discarded. The sync data and the URI are kept.
    	SUTypeData suTypeData = typeServices.getDefaultTypeData(type);
    	
    	suManagerDataImpl.setDefaultedType(false);
    	suManagerDataImpl.setType(type);
    	
    	// The event source is looked up for the same URI under the new type, matching the keys
    	// written below.
    	SyncEventSource ses = ess.getSyncEventSource(syncUnit.getUri(), type);

    	// Old entries are removed before new ones are added, because both stores key on the URI
    	// plus the type. For a change from type A to type B, the manager data moves from (uri, A)
    	// to (uri, B).
    	typeServices.removeTypeData(uri);
    	typeServices.addTypeData(uri, type, suTypeData);
    	smDataStore.removeManagerData(uri, syncUnit.getType());
    	smDataStore.addManagerData(uri, type, suManagerDataImpl);
 
        try {
         	newUnit = typeServices.createSyncUnit(type, new SyncUnitCoreImpl(suSyncData, suTypeData, suManagerDataImpl, ses, false));
        } catch (CloneNotSupportedException exception) {
			SyncException newException = new SyncException(exception.toString());
            logger.throwing(CLASS_NAME, "changeType", newException);	
			
        	throw newException;
        }
         
        return newUnit;
    }
    
	/**
	 *  Validate that all <code>SyncUnit</code> objects have been completely filled out with data items.
	 *  If any sync unit passed in is not a valid sync unit an exception will be indicated.
	 *  The verification test process includes many of the following steps:
	 *  1.	Validate that the URI is correct
	 *  2.	Validate that the URI/type pair is correct
	 *  3.	Verify that the SyncUnit has all fields filled out
	 * @param syncUnit the sync unit that will be confirmed for validity
	 * @exception SyncException one of the sync units is invalid
	 */
	public void validateSyncUnit(SyncUnit syncUnit) throws SyncException {
		  
		logger.entering(CLASS_NAME, "validateSyncUnit", syncUnit);
		  
        // Check to see that the SyncUnit has been completely filled out so it can be used.
        SyncUnitValidator.throwExceptionIfInvalidSyncUnit(syncUnit);

        // Beyond the validator's field checks, the URI must be known, and the type stored for it
        // must equal the unit's type. A mismatch raises SyncUnitException code 1.
        String uri = syncUnit.getUri();
        // Confirm that the URI exists before checking its type pair.
        typeServices.checkIfUriExists(uri);
        
        // If the types aren't the same, the unit is invalid.
        if(!syncUnit.getType().equals(typeServices.getTypeForUri(uri))) {
      
        	SyncUnitException exception = new SyncUnitException(1, syncUnit);
        	
            logger.throwing(CLASS_NAME, "validateSyncUnit", exception);	
        	
        	throw exception;
        }

        logger.exiting(CLASS_NAME, "validateSyncUnit", syncUnit);
	}
	  
	/**
     * Verifies that all <code>SyncUnit</code> objects have been completely
     * filled out with data items.
     * 
     * This will NOT throw a <code>SyncException</code> for this failing case.
     * 
     * For each sync unit that is an invalid sync unit, the invalid sync unit will
     * NOT be included in the response.
     * 
     * @param syncUnits array of SyncUnits that will be confirmed for validity
     * 
     * @return SyncUnit[] the valid sync units
     */
	public SyncUnit[] validateSyncUnits(SyncUnit[] syncUnits){
		
		  // Invalid units are dropped without any log entry, and the remaining units keep their
		  // order. An empty input gives an empty array.
		  Vector units = new Vector();

		  for(int i=0;i<syncUnits.length;++i) {

			  // Check to see that the SyncUnit has been completely filled out so it can be used.
			  
			  try {
				  validateSyncUnit(syncUnits[i]);
				  units.add(syncUnits[i]);
			  } catch(SyncException exception) {
				  
				  // Don't include this sync unit in the result set.
				  continue;
			  }
		  }
		  
		  return (SyncUnit[]) units.toArray(new SyncUnit[units.size()]);
	  }
	  
	/**
    * Verifies that all the URIs provided represent valid URIs.
    * <p />
    * This operation does NOT throw an exception if the <code>SyncUnit</code>
    * provided do not exist.
    * <p />
    * Rather, for each SyncUnit that does not exist, a message is logged
    * and the URI in question is not included in the returned set of URIs.
    * 
    * @param syncUnitUris array of strings containing the set of uris to verify
    * 
    * @return array of uris that represent the set of uris passed in 
    * to the method that are valid.
    */
    public String[] validateSyncUnitUris(String[] syncUnitUris) {
      	
    	// Unknown URIs are dropped and are logged only at FINER, so at default levels nothing
    	// records them.
    	Vector uris = new Vector();
      	for(int i=0;i<syncUnitUris.length;++i) {
    		try {
    			typeServices.checkIfUriExists(syncUnitUris[i]);
    			uris.add(syncUnitUris[i]);
    		} catch(SyncException exception) {
    			// Unknown uri - skip it
      	      if (logger.isLoggable(Level.FINER)) {
      			    logger.logp(Level.FINER, CLASS_NAME, "validateSyncUnitUris", syncUnitUris[i] + " does not exist.  Bypassed."); //$NON-NLS-1$ //$NON-NLS-2$ 
      	      }
    			continue;
    		}
    	}
      	return (String[]) uris.toArray(new String[uris.size()]);
    }
      
}
