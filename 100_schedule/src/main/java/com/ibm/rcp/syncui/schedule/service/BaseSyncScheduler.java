package com.ibm.rcp.syncui.schedule.service;

import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.service.scheduler.SchedulerEventListener;
import com.ibm.rcp.syncui.schedule.SyncPreferenceManager;
import com.ibm.rcp.syncui.schedule.SyncScheduleMessages;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * This class provides the default implementation of a BaseSyncScheduler, which is bound to sync
 * filters. The next sync time is calculated from the last sync time, which is persisted to a
 * properties file.
 */
public class BaseSyncScheduler implements SyncScheduler {

	// Class name and package name for logging
	private static final String CLASS_NAME = BaseSyncScheduler.class.getName();

	private static final String PKG = BaseSyncScheduler.class.getPackage().getName();

	private static Logger logger = Logger.getLogger(PKG);

	/*
	 * List of objects to notify when events happen for this scheduler (setting next sync time)
	 */
	private Vector listeners = null;

	/* The sync filter that is bound to this scheduler. */
	private String filterName = null;

	/*
	 * The scheduling rule this scheduler uses to determine the next sync time, based on the last
	 * sync
	 */
	private SchedulingRule rule = null;

	/* The next expected sync time, as determined by the rule */
	private Date nextSyncTime = null;

	/* The next sync time that was expected when the last sync started */
	private Date lastScheduledSync;

	/* The last sync time */
	private Date lastSyncTime = null;

	/* Last sync time for normal priority. Loaded from properties when needed. */
	private Date lastTimeNormal = null;

	/* Last sync time for high priority. Loaded from properties when needed. */
	private Date lastTimeHigh = null;

	/* This class persists the last sync times to a properties file */
	private String PROPERTIES_FILE;

	/** property key for the last sync time of all the normal priority filters */
	private static final String NORMAL_PRIORITY_LAST_TIME = "NORMAL_LAST"; //$NON-NLS-1$

	/** property key for the last sync time of all the high priority filters */
	private static final String HIGH_PRIORITY_LAST_TIME = "HIGH_LAST"; //$NON-NLS-1$

	/* Set when a sync started just after its scheduled time; the scheduled time is then persisted */
	private boolean useLastSyncTime = false;

	/**
	 * Create a scheduler object to manage sync filters and handle sync schedules for that filter
	 * 
	 * @param filterName
	 *            the sync filter bound to this scheduler
	 */
	public BaseSyncScheduler(String filterName) {
		logger.entering(CLASS_NAME, "<constructor>", filterName);
		this.filterName = filterName;
		// Populate the scheduling rule for this scheduler
		rule = createSchedulingRule(filterName);

		// If the file is missing, both last times stay null and getLastSyncTime falls back to the
		// current time.
		loadTimesFromProperties();
		logger.exiting(CLASS_NAME, "<constructor>");
	}

	/**
	 * The scheduled time is captured before nextSyncTime is recalculated below, because that
	 * recalculation overwrites it.
	 */
	public void syncStarted(String syncFilter) {
		logger.entering(CLASS_NAME, "syncStarted", syncFilter); //$NON-NLS-1$
		// Take the most recent sync's time so we know which one to persist
		lastScheduledSync = nextSyncTime;

		// Events for another filter change nothing here, apart from an INFO log line.
		if (isValidFilterName(syncFilter)) {
			lastSyncTime = new Date();

			// If the normal priority sync starts, reset both normal
			// and high sync times. If the high priority runs, only
			// update high sync time.
			if (syncFilter.equals("HighEnabled")) {
				lastTimeHigh = lastSyncTime;
			} else {
				// Every accepted sync moves the high time forward; only a sync that is not
				// HighEnabled also moves the normal time.
				lastTimeHigh = lastSyncTime;
				lastTimeNormal = lastSyncTime;
			}

			// If the sync started just after the scheduled time, it is the scheduled sync:
			// take the scheduled time as the last sync time.
			if (nextSyncTime != null && lastSyncTime.getTime() - nextSyncTime.getTime() > 20L && lastSyncTime.getTime() - nextSyncTime.getTime() < 500L) {
				// This applies when the sync started 21 to 499 ms after nextSyncTime. For example,
				// scheduled at 10:00:00.000 and started at 10:00:00.100, both times become
				// 10:00:00.000, so later intervals count from the schedule and do not drift by the
				// start delay.
				lastTimeHigh = lastScheduledSync;
				lastTimeNormal = lastScheduledSync;
				// Nothing in this class clears the flag, so once it is set every later syncEnded
				// takes the first branch.
				useLastSyncTime = true; // we use last sync time
			}

			// Get the next sync time
			nextSyncTime = getNextSyncTime(syncFilter);

			// The value is null when the priority's schedule preference is off.
			notifyListenersUpdateNextSyncTime(syncFilter, nextSyncTime);
		}
		logger.exiting(CLASS_NAME, "syncStarted"); //$NON-NLS-1$
	}

	public void syncEnded(String syncFilter) {
		logger.entering(CLASS_NAME, "syncEnded", syncFilter);
		if (useLastSyncTime) {
			persistTimeToProperties(lastScheduledSync, syncFilter);
		} else if (lastSyncTime != null) {
			// While lastSyncTime is still null, nothing is written.
			persistTimeToProperties(lastSyncTime, syncFilter);
		}
		logger.exiting(CLASS_NAME, "syncEnded");
	}

	/**
	 * Get the next sync time for the filter associated with this scheduler
	 * 
	 * @param filterName
	 *            The name of the filter scheduled for
	 * @return Date Date of the next scheduled sync
	 */
	public Date getNextSyncTime(String filterName) {
		// For a name this scheduler does not own, the cached nextSyncTime is returned unchanged.
		// For its own name the time is recalculated and stored.
		logger.entering(CLASS_NAME, "getNextSyncTime", filterName);
		Date nextSync = null;
		boolean enabled = false;

		if (nextSyncTime != null) {
			nextSync = nextSyncTime;
		}
		if (isValidFilterName(filterName)) {

			// Get preferences...
			if ("HighEnabled".equals(filterName)) {
				// Both enable flags default to false, so an unset preference means no schedule and
				// a null result.
				enabled = SyncPreferenceManager.getBoolean("SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE",
						false);
			} else {
				enabled = SyncPreferenceManager.getBoolean("SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE",
						false);
			}

	
			if (enabled) {
				// With no recorded history, the rule is applied to the current time.
				nextSyncTime = rule.getNextScheduledTime(getLastSyncTime(filterName));
			} else {
				logger.logp(Level.FINE, CLASS_NAME, "getNextSyncTime", //$NON-NLS-1$
						"Scheduler preference is set to not enabled.  No next sync time"); //$NON-NLS-1$
				nextSyncTime = null;
			}

			nextSync = nextSyncTime;

		}
		logger.exiting(CLASS_NAME, "getNextSyncTime", nextSync);
		

		return nextSync;
	}

	/**
	 * The filter name is not checked. Listeners receive whatever name is passed in.
	 */
	public void setNextSyncTimeToNow(String filterName) {
		logger.entering(CLASS_NAME, "setNextSyncTimeToNow"); //$NON-NLS-1$

		// Immediate sync for all
		nextSyncTime = new Date();

		notifyListenersUpdateNextSyncTime(filterName, nextSyncTime);

		logger.exiting(CLASS_NAME, "setNextSyncTimeToNow"); //$NON-NLS-1$

	}

	/**
	 * Load the last sync time based on the filter type. This is loaded from a persisted value.
	 * 
	 * @param filterName
	 *            the filter whose last sync time is wanted
	 * @return Date last sync time
	 */
	public Date getLastSyncTime(String filterName) {
		// This overwrites the lastSyncTime field. filterName must not be null. For any name other
		// than the two priorities, the field's previous value is kept.
		logger.entering(CLASS_NAME, "getLastSyncTime", filterName); //$NON-NLS-1$
		
		// Load the appropriate last sync time
		if (filterName.equals("HighEnabled")) {
			lastSyncTime = lastTimeHigh;
		} else if (filterName.equals("NormalEnabled")) {
			lastSyncTime = lastTimeNormal;
		}
		// If the last sync time is unknown (null), use the current time
		if (lastSyncTime == null) {
			// The substituted time goes only into lastSyncTime, not into the per-priority times.
			lastSyncTime = new Date();
		}
			

		logger.exiting(CLASS_NAME, "getLastSyncTime", lastSyncTime); //$NON-NLS-1$
		return lastSyncTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.sync.SyncScheduler#getSchedulerServiceId()
	 */
	public String getSchedulerServiceId() {
		return BaseSyncSchedulerService.getSchedulerServiceId();
	}

	/**
	 * Add an SchedulerEventListener to the SyncScheduler. It will receive information about events
	 * happening for the filter modeled by this scheduler
	 * 
	 * @param listener
	 *            the SchedulerEventListener to add
	 */
	public void addSchedulerEventListener(SchedulerEventListener listener) {
		if (listeners == null) {
			listeners = new Vector(5, 5); // initial capacity and buffer increment
		}
		// Duplicates are detected with equals, so a listener is notified at most once per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Remove an SchedulerEventListener from the SyncScheduler that was added using the
	 * addSchedulerEventListener() method.
	 * 
	 * @param listener
	 *            the SchedulerEventListener to remove
	 */
	public void removeSchedulerEventListener(SchedulerEventListener listener) {
		if (listeners != null) {
			listeners.removeElement(listener);
			if (listeners.size() == 0) {
				// The list is dropped when it becomes empty, so notifications skip the loop until
				// a listener is added again.
				listeners = null;
			}
		}
	}

	/**
	 * For BaseSync only: called when the manager has set the scheduler
	 */
	public void persisted() {
		// This recalculates from the current preferences and history before notifying.
		notifyListenersUpdateNextSyncTime(filterName, getNextSyncTime(filterName));
	}

	/**
	 * For BaseSync only: called when the manager has removed the scheduler
	 */
	public void removed() {
		notifyCancelAnyScheduledJobs(filterName);
	}

	/**
	 * Tell all listeners the new next sync time of a filter.
	 * 
	 * @param syncFilterName
	 *            the filter
	 * @param nextSync
	 *            the next sync time, may be null
	 */
	protected void notifyListenersUpdateNextSyncTime(String syncFilterName, Date nextSync) {
		logger.entering(CLASS_NAME, "notifyListenersUpdateNextSyncTime", new Object[] { syncFilterName, nextSync }); //$NON-NLS-1$
		/*
		 * Notify any listeners
		 */
		if (listeners != null) {
			SchedulerEventListener listener;
			for (int i = 0, size = listeners.size(); i < size; i++) {
				listener = (SchedulerEventListener) listeners.elementAt(i);
				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, CLASS_NAME, "notifyListenersUpdateNextSyncTime", "Calling listener class : " + listener.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				listener.updateNextSyncTime(syncFilterName, nextSync);
			}
		}
		logger.exiting(CLASS_NAME, "notifyListenersUpdateNextSyncTime"); //$NON-NLS-1$
	}

	/**
	 * Tell all listeners to cancel the scheduled jobs of a filter.
	 * 
	 * @param syncFilterName
	 *            the filter
	 */
	protected void notifyCancelAnyScheduledJobs(String syncFilterName) {
		if (listeners != null) {
			SchedulerEventListener listener;
			for (int i = 0, size = listeners.size(); i < size; i++) {
				listener = (SchedulerEventListener) listeners.elementAt(i);
				listener.cancelAnyScheduledJobs(syncFilterName);
			}
		}
	}

	/**
	 * Helper method to determine whether this filter is accepted by this scheduler
	 * 
	 * @param newFilter
	 *            the string to determine whether it is a known filter or not.
	 * @return true if filter is known to this scheduler, false otherwise.
	 */
	public boolean isValidFilterName(String newFilter) {
		// The comparison is exact and case-sensitive. filterName must be non-null here.
		if (filterName.equals(newFilter))
			return true;

		logger.logp(Level.INFO, CLASS_NAME, "isValidFilterName", //$NON-NLS-1$
				SyncScheduleMessages.err_syncScheduler_filterNotSupported, newFilter);
		return false;
	}

	/**
	 * This method loads the last sync times for the filters. There is a "normal" time that applies
	 * to all normal priority filters, and a "high" time for the high priority filter.
	 */
	private void loadTimesFromProperties() {
		logger.entering(CLASS_NAME, "loadTimesFromProperties");
		// This must run first because PROPERTIES_FILE is set only by that call.
		getInstallLocationForProperties();

		Properties properties = new Properties();
		FileInputStream propertiesFileStream = null;

		try {
			propertiesFileStream = new FileInputStream(PROPERTIES_FILE);
			// Values are epoch milliseconds stored as decimal strings. A value that is not a valid
			// long throws NumberFormatException, which neither catch clause handles.
			properties.load(propertiesFileStream);

			// get the last normal time
			String normalLast = (String) properties.get(NORMAL_PRIORITY_LAST_TIME);

			// get the last high time
			String highLast = (String) properties.get(HIGH_PRIORITY_LAST_TIME);

			if (normalLast != null) {
				lastTimeNormal = new Date(new Long(normalLast).longValue());
			}

			if (highLast != null) {
				lastTimeHigh = new Date(new Long(highLast).longValue());
			}

		} catch (FileNotFoundException e) {
			logger.logp(Level.INFO, CLASS_NAME, "loadTimesFromProperties", SyncScheduleMessages.BaseSyncScheduler_loadPropertiesError, PROPERTIES_FILE);//$NON-NLS-1$
		} catch (IOException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "loadTimesFromProperties", SyncScheduleMessages.BaseSyncScheduler_ioErrorLoadingProperties, e);

		} finally {
			if (propertiesFileStream != null) {
				try {
					propertiesFileStream.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}

		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CLASS_NAME, "loadTimesFromProperties", //$NON-NLS-1$
					"Last normal time = " + lastTimeNormal + ", last high time = " + lastTimeHigh); //$NON-NLS-1$
		}
		logger.exiting(CLASS_NAME, "loadTimesFromProperties");
	}

	/**
	 * Write the last sync time of a filter to the properties file.
	 * 
	 * @param timeToPersist
	 *            the time to persist
	 * @param filterName
	 *            the filter that was synced
	 */
	private void persistTimeToProperties(Date timeToPersist, String filterName) {
		logger.entering(CLASS_NAME, "persistTimeToProperties", new Object[] { filterName, timeToPersist });
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CLASS_NAME, "persistTimeToProperties", //$NON-NLS-1$
					"Persisting time " + lastSyncTime); //$NON-NLS-1$
		}
		getInstallLocationForProperties();

		// The existing file is read first, so keys not set below keep their stored values.
		Properties properties = new Properties();
		FileInputStream existingStream = null;
		try {
			existingStream = new FileInputStream(PROPERTIES_FILE);
			properties.load(existingStream);
		} catch (IOException e) {
			// no stored times yet
		} finally {
			if (existingStream != null) {
				try {
					existingStream.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}

		if (filterName.equals("HighEnabled")) {
			properties.setProperty(HIGH_PRIORITY_LAST_TIME, new Long(lastSyncTime.getTime()).toString());
			FileOutputStream propertiesFileStream = null;

			try {
				// FileOutputStream truncates the existing file before the store.
				propertiesFileStream = new FileOutputStream(PROPERTIES_FILE);
				properties.store(propertiesFileStream, null);
			} catch (Exception e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "persistTimeToProperties", SyncScheduleMessages.BaseSyncScheduler_persistPropertiesError);//$NON-NLS-1$
			} finally {
				if (propertiesFileStream != null) {
					try {
						propertiesFileStream.close();
					} catch (IOException e) {
						//ignore
					}
				}
			}
			// The normal filter also updates the last sync time of the high priority filter.
		} else if (filterName.equals("NormalEnabled")) {
			properties.setProperty(NORMAL_PRIORITY_LAST_TIME, new Long(lastSyncTime.getTime()).toString());
			// Both keys get the same value, matching syncStarted, where a normal sync also
			// advances the high time.
			properties.setProperty(HIGH_PRIORITY_LAST_TIME, new Long(lastSyncTime.getTime()).toString());
			FileOutputStream propertiesFileStream = null;
			
			try {
				propertiesFileStream = new FileOutputStream(PROPERTIES_FILE);
				properties.store(propertiesFileStream, null);
			} catch (Exception e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "persistTimeToProperties", SyncScheduleMessages.BaseSyncScheduler_persistPropertiesError);//$NON-NLS-1$
			} finally {
				if (propertiesFileStream != null) {
					try {
						propertiesFileStream.close();  
					} catch (IOException e) {
						//ignore
					}
				}
			}
		}
		logger.exiting(CLASS_NAME, "persistTimeToProperties");
	}

	/**
	 * Establish a local install location for the properties where the last sync times are
	 * persisted.
	 */
	private void getInstallLocationForProperties() {
		// The path is recomputed on every load and persist. The file is timeProperties in this
		// bundle's state location.
		IPath prefPath = Platform.getStateLocation(Platform.getBundle("com.ibm.rcp.syncui.schedule")); //$NON-NLS-1$
		String locationPrefix = prefPath.toString() + "/"; //$NON-NLS-1$
		PROPERTIES_FILE = locationPrefix + "timeProperties"; //$NON-NLS-1$		
	}

	/**
	 * Create the scheduling rule based on the filterName type
	 * 
	 * @param filterName
	 *            the filter to create the rule for
	 * @return SchedulingRule object, or null for an unknown filter
	 */
	protected SchedulingRule createSchedulingRule(String filterName) {
		// For a filter name other than the two priorities, the result stays null.
		SchedulingRule schedulerRule = null;
		int from = 0;
		int to = 0;
		int repeat = 0;
		// Index 0 is Sunday and 6 is Saturday, matching Calendar.DAY_OF_WEEK - 1 in
		// SchedulingRule.
		BitSet days = new BitSet(7); // will set the calendar days

		if ("HighEnabled".equals(filterName)) {
			// First... Get preferences...
			
			from = SyncPreferenceManager.getInt("SYNCHRONIZE_HIGH_DAILYFROM", 9);
			// The defaults are 9 to 17, every 30 minutes, Monday to Friday.
			to = SyncPreferenceManager.getInt("SYNCHRONIZE_HIGH_TO", 17);
			repeat = SyncPreferenceManager.getInt("SYNCHRONIZE_HIGH_REPEAT_EVERY", 30);

			// Second... Set up the BitSet, indexed from Sunday = 0 ..
			// Saturday = 6
			// Each index corresponds to a day of the week - if it is set,
			// the day is part
			// of the schedule.

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_HIGH_SUNDAY", false))
				days.set(0);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_HIGH_MONDAY", true))
				days.set(1);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_HIGH_TUESDAY", true))
				days.set(2);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_HIGH_WEDNESDAY", true))
				days.set(3);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_HIGH_THURSDAY", true))
				days.set(4);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_HIGH_FRIDAY", true))
				days.set(5);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_HIGH_SATURDAY", false))
				days.set(6);

			// Third... Create a scheduling rule based on the new settings
			schedulerRule = new SchedulingRule(from, to, repeat, days);

		} else if ("NormalEnabled".equals(filterName)) {

			// First... Get preferences...
			
			from = SyncPreferenceManager.getInt("SYNCHRONIZE_NORMAL_DAILYFROM", 9);
			to = SyncPreferenceManager.getInt("SYNCHRONIZE_NORMAL_TO", 17);
			// Same defaults as high priority, except the interval is 60 minutes.
			repeat = SyncPreferenceManager.getInt("SYNCHRONIZE_NORMAL_REPEAT_EVERY", 60);

			// Second... Set up the BitSet, indexed from Sunday = 0 ..
			// Saturday = 6
			// Each index corresponds to a day of the week - if it is set,
			// the day is part
			// of the schedule.

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_NORMAL_SUNDAY", false))
				days.set(0);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_NORMAL_MONDAY", true))
				days.set(1);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_NORMAL_TUESDAY", true))
				days.set(2);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_NORMAL_WEDNESDAY", true))
				days.set(3);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_NORMAL_THURSDAY", true))
				days.set(4);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_NORMAL_FRIDAY", true))
				days.set(5);

			if (SyncPreferenceManager.getBoolean("SYNCHRONIZE_NORMAL_SATURDAY", false))
				days.set(6);

			// Third... Create a scheduling rule based on the new settings
			schedulerRule = new SchedulingRule(from, to, repeat, days);
		}

		return schedulerRule;
	}

}
