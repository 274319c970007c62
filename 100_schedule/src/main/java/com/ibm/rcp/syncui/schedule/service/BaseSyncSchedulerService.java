package com.ibm.rcp.syncui.schedule.service;

import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.service.scheduler.SyncSchedulerService;

import java.util.Collection;
import java.util.Hashtable;

/**
 * This is the default implementation of The SyncSchedulerService, which is used to create, maintain
 * sync schedules. It holds BaseSyncSchedulers - default implementations of the SyncScheduler - for
 * the high and normal priority filters.
 */
public class BaseSyncSchedulerService implements SyncSchedulerService {

	/*
	 * The unique schedulerServiceId
	 */
	private static final String schedulerServiceId = "com.ibm.rcp.syncui.BaseSyncSchedulerService"; //$NON-NLS-1$ 

	/* A table to hold the BaseSyncSchedulers */
	private Hashtable schedulers = new Hashtable();

	public static final String SYNCSCHEDULER_CONFIGFILENAME = "SyncScheduleSettings.properties"; //$NON-NLS-1$

	private static BaseSyncSchedulerService instance = null;

	public BaseSyncSchedulerService() {
		super();
		// getInstance returns the most recently constructed object, even one created directly with
		// new.
		instance = this;
		// Add a scheduler for each priority filter
		schedulers.put("HighEnabled", new BaseSyncScheduler("HighEnabled"));
		// Each construction builds two schedulers, and each of them reads the times file.
		schedulers.put("NormalEnabled", new BaseSyncScheduler("NormalEnabled"));
	}

	public static BaseSyncSchedulerService getInstance() {
		// An instance is created here only if none has been constructed yet.
		if (instance == null)
			instance = new BaseSyncSchedulerService();
		return instance;
	}

	/*
	 * SyncSchedulerService management methods
	 */

	/**
	 * Not supported by this service.
	 * 
	 * @return always null
	 */
	public SyncScheduler createSyncScheduler() {
		return null;
	}

	/**
	 * Return a string array containing all filter names (IDs) for sync filters that this service
	 * provides scheduling for.
	 * 
	 * @return The String[] array containing all the filter names. Cannot be null - should be empty
	 *         if no filters added.
	 */
	public String[] getFilterNames() {
		Collection filterIds = schedulers.keySet();
		// Hashtable key order is unspecified, so callers must not rely on the order of the array.
		return (String[]) filterIds.toArray(new String[filterIds.size()]);
	}

	/**
	 * Get the SyncScheduler for filterId
	 * 
	 * @param filterName
	 * @return The SyncScheduler set for filter ID, else null
	 */
	public SyncScheduler getSyncScheduler(String filterName) throws SyncException {
		return (SyncScheduler) schedulers.get(filterName);
	}

	/**
	 * Set the SyncScheduler for the filter ID. Adds the SyncScheduler for the filter if it was not
	 * already there - replaces existing SyncScheduler with new one if it already exists.
	 * 
	 * @param filterName
	 * @param scheduler
	 *            the SyncScheduler, must be a BaseSyncScheduler
	 */
	public void setSyncScheduler(String filterName, SyncScheduler scheduler) throws SyncException {
		
		// Any other SyncScheduler type throws ClassCastException here, before the table is
		// changed.
		BaseSyncScheduler bss = (BaseSyncScheduler) scheduler;
		
		// Update the schedulers list
		schedulers.put(filterName, scheduler);

		// Notify the persisted state of scheduler
		bss.persisted();
	}

	/**
	 * Remove the SyncScheduler for the filter ID. This effectively removes the sync schedule for
	 * that filter. Note that this could be replaced at runtime by the setSyncScheduler() method.
	 * 
	 * @param syncFilterName
	 */
	public void removeSyncScheduler(String syncFilterName) throws SyncException {
		BaseSyncScheduler bss = (BaseSyncScheduler) schedulers.get(syncFilterName);
		// An unknown name does nothing. For a known one, removed() tells listeners to cancel that
		// filter's jobs.
		if (bss != null) {
			// Remove the scheduler from the schedulers list
			schedulers.remove(syncFilterName);

			// Notify the removal of scheduler
			bss.removed();

		}
	}

	/**
	 * Initialize the SyncSchedulerService.
	 * 
	 * Currently no initialization is performed.
	 */
	public void initialize() {
		// Currently no initialization is performed.
	}

	/**
	 * Terminate the SyncSchedulerService.
	 * 
	 * Currently no termination is performed.
	 */
	public void terminate() {
		// Currently no termination is performed.
	}

	/**
	 * @return the scheduler Service id
	 */
	public static String getSchedulerServiceId() {
		return schedulerServiceId;
	}

}
