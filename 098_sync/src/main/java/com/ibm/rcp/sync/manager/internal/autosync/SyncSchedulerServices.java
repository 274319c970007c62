package com.ibm.rcp.sync.manager.internal.autosync;

import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.manager.exception.ServiceException;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.Messages;
import com.ibm.rcp.sync.manager.internal.SyncManagerImpl;
import com.ibm.rcp.sync.service.scheduler.SyncSchedulerService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * The sync scheduler services class reads the <br>
 * <code>com.ibm.rcp.sync.schedulerServices</code> extension point and creates<br>
 * the services associated with managing a {@link SyncScheduler SyncSchedulers}.
 * 
 */
public class SyncSchedulerServices {
	/**
	 * Hash map with its key being the service id and the value being the 
	 * corresponding sync scheduler service.
	 */
	private HashMap idToSchService = new HashMap();
	
	/**
	 * The fully qualified name of this class.<br>
	 * Used for Logging.
	 */	
	private static final String CLASS_NAME 
		= SyncSchedulerServices.class.getName();

	/**
	 * The name of the package containing the class.<br>
	 * Used for Logging.
	 */
	private static final String PKG = SyncManagerImpl.class.getPackage().getName();

	/**
	 * This variable is used to hold a reference to a logger object.
	 */
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * <p>Constructor.</p>
	 * 
	 * <p>Calls the loadServices method.</p>
	 * 
	 */
	public SyncSchedulerServices() {

		// Services are read from the extension registry once, here. Calling loadServices again
		// re-puts entries, so an existing id is overwritten rather than duplicated.
		loadServices();
	}
	
	/**
	 * <p>
	 * Given a sync scheduler service ID, returns its corresponding  <br>
	 * SyncSchedulerService.
	 * </p>
	 * 
	 * @param serviceId
	 *            the ID of the sync scheduler service to get
	 * 
	 * @return the SyncSchedulerService 
	 * 		
	 * @throws ServiceException
	 *             if the service ID is not valid
	 */
	public SyncSchedulerService getService(String serviceId)
			throws ServiceException {

		SyncSchedulerService s;

		// A null or unregistered id finds no entry and ends in ServiceException.
		if ((s = (SyncSchedulerService) idToSchService.get(serviceId)) != null) {

			return s;
		}

		throw new ServiceException(1, 300, serviceId);

	}
	
	/**
	 * <p>Gets a scheduler's service.</p>
	 * 
	 * @param scheduler the target sync scheduler
	 * @return the service supporting the sync scheduler
	 * @throws ServiceException if no service provides support for this 
	 *   sync scheduler
	 */
	public SyncSchedulerService getService(SyncScheduler scheduler) throws ServiceException {

	    return getService(scheduler.getSchedulerServiceId());

	}

	/**
	 * <p>
	 * Loads the sync scheduler services and stores them in the idToSchService HashMap.
	 * </p>
	 * 
	 */
	public void loadServices() {

        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		IExtensionPoint iep = extensionRegistry.getExtensionPoint(
			"com.ibm.rcp.sync.schedulerServices");

    	// Without the extension point the map stays empty, getSyncScheduler returns null for every
    	// filter, and initialize and terminate do nothing.
    	if( iep != null ) {

    		// One try covers the whole loop, so the first failing contribution stops processing of
    		// the rest. Entries already added are kept.
    		try {

    			IExtension[] iexts = iep.getExtensions();
				
				IConfigurationElement[] iced = null;
				IConfigurationElement iceo = null;

				SyncSchedulerService sched = null;
				String id = null;

				for (int i = 0; i < iexts.length; i++) {

					iced = iexts[i].getConfigurationElements();
					
					for (int j = 0; j < iced.length; j++) {
						
						iceo = iced[j];

						if ("schedulerService".equals(iceo.getName())) {

							// The class is instantiated even when id is missing, but the entry is
							// then dropped. A repeated id replaces the earlier service.
							id = iceo.getAttribute("id");
							
							sched = (SyncSchedulerService)iceo
								.createExecutableExtension("class");
								
							if ((sched != null) && (id != null)) {

								idToSchService.put(id, sched);
							}
						}
					}
				}
				
				logger.finer("Processing of com.ibm.rcp.sync.schedulerServices's extensions complete");

			} catch (Exception e) {
				logger.logp(
					Level.WARNING,
					CLASS_NAME,
					"loadServices",
					Messages.Err_PtSchedulerSrvs, e);				
			}

		}
		
	}

	/**
	 * Creates a sync scheduler from the service matching a given service identifier.
	 * @param schedulerServiceId the service identifier
	 * @return the new sync scheduler
	 * @throws ServiceException if no service is associated with the given id
	 */
	public SyncScheduler createSyncScheduler(String schedulerServiceId) 
		throws ServiceException 
	{
		return getService(schedulerServiceId).createSyncScheduler();
	}

	
	/**
	 * Initializes each contributed scheduler service prior to its usage.
	 */
	void initialize() {
		Object name;
		
		// HashMap iteration order is unspecified, so services are initialized in no fixed order.
		// An exception from one service stops the loop.
		for (Iterator iter = idToSchService.keySet().iterator(); iter.hasNext(); )	{
			name = iter.next();
			((SyncSchedulerService)idToSchService.get(name)).initialize();
			if (logger.isLoggable(Level.INFO)) {
				logger.info(NLS.bind(Messages.SchedulerServiceActivated, name));
			}
		}
	}
	
	
	/**
	 * Terminates use of each contributed scheduler service.
	 */
	void terminate() {
		Object name;
		
		for (Iterator iter = idToSchService.keySet().iterator(); iter.hasNext(); )	{
			name = iter.next();
			((SyncSchedulerService)idToSchService.get(name)).terminate();
			if (logger.isLoggable(Level.INFO)) {
				logger.info(NLS.bind(Messages.SchedulerServiceStopped, name));
			}
		}
	}
	

	/**
	 * Returns the first sync scheduler for the given filter provided by one of<br>
	 * the scheduler services read from the <br>
	 * <code>com.ibm.rcp.sync.schedulerServices</code> extension point.<p> 
	 * 
	 * Error handling: a scheduler service that fails with a synchronization <br>
	 * exception is skipped and the next service is tried.</p>
	 * 
	 * @param filterName
	 *            the filter for which the scheduler is returned
	 * 
	 * @return the scheduler for the given filter, or null if no service provides one
	 * 		
	 * @throws SyncException declared for callers; failures of individual services are skipped
	 *             
	 */
	public SyncScheduler getSyncScheduler(String filterName)
			throws SyncException {

		Object name = null;
		SyncSchedulerService ssch = null;
		SyncScheduler schedImpl = null;
		
		// The first service returning a scheduler wins. With several candidates, the winner
		// depends on HashMap order, not registration order.
		for (Iterator iter = idToSchService.keySet().iterator(); iter.hasNext(); )	{
			name = iter.next();
			ssch = (SyncSchedulerService)idToSchService.get(name);
			try {
				schedImpl = ssch.getSyncScheduler(filterName);
			} catch (SyncException e) {
				// Only SyncException is skipped. A runtime exception from a service propagates to
				// the caller.
				continue;
			}
			
			if (schedImpl != null) {
				if (logger.isLoggable(Level.INFO)) {
					logger.info(
					    NLS.bind(Messages.SchedulerServiceProvidesFilter, name, filterName));
				}
				return schedImpl;
			}
		}
		return null;
	}
	
	/**
	 * Sets a new sync scheduler onto the sync scheduler services.  The newly installed
	 * scheduler overrides any previous scheduler set for this filter.
	 * 
	 * @param filterName the filter whose sync scheduler is being specified
	 * @param s the scheduler to set
	 * @throws SyncException if a failure occurs while executing the 
	 *   <code>SyncSchedulerService.setSyncScheduler</code> method. 
	 */
	public void setSyncScheduler(String filterName, SyncScheduler s)
		throws SyncException {
	    
	    String serviceId = "";
	    
	    try {
	        
	        serviceId = s.getSchedulerServiceId(); 
	        // Failure is logged and rethrown, so FilterManager.setSyncScheduler stops before
	        // replacing its scheduler field.
	        getService(serviceId).setSyncScheduler(filterName, s);
	        if (logger.isLoggable(Level.INFO)) {
	            logger.info(
	                NLS.bind(Messages.SchedulerServiceFilterSetSuccess, serviceId, filterName));
	        }
	        
	    } catch (SyncException e) {
	        
	        String[] msgInsert = {serviceId, filterName, e.toString()};
            logger.warning(
                    NLS.bind(Messages.SchedulerServiceFilterSetFailure, msgInsert));
	        
	        //  Pass the failure along.
	        throw e;
	    }
	}
	
	/**
	 * Removes an associated sync scheduler from a service.
	 * @param schedulerServiceId id of the scheduler's service
	 * @param filterName name of the scheduler's filter
	 * @throws SyncException declared for callers; failures are logged rather than thrown
	 */
	public void removeSyncScheduler(String schedulerServiceId, String filterName) 
		throws SyncException 
	{
        try {
            
            // Failures are logged at SEVERE and swallowed, so callers always go on to clear their
            // own state.
            getService(schedulerServiceId).removeSyncScheduler(filterName);
            if (logger.isLoggable(Level.INFO)) {
                logger.info(
                    NLS.bind(Messages.SchedulerServiceFilterRemoveSuccess, schedulerServiceId, filterName));
                }
            } 
        catch (SyncException e)
            {
                String[] msgInsert = {schedulerServiceId, filterName, e.toString()};
                logger.severe(
                        NLS.bind(Messages.SchedulerServiceFilterRemoveFailure, msgInsert));
            }
		
	}

}
