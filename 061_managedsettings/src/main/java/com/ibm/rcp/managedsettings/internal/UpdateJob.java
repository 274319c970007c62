package com.ibm.rcp.managedsettings.internal;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.managedsettings.internal.util.FileUtils;
import com.ibm.rcp.managedsettings.internal.util.Messages;
import com.ibm.rcp.managedsettings.provider.Provider;
import com.ibm.rcp.managedsettings.provider.ProviderException;
import com.ibm.rcp.managedsettings.provider.ProviderUpdateListener;
import com.ibm.rcp.managedsettings.provider.SettingGroup;
import com.ibm.rcp.offline.api.service.NetworkAwareBase;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;

/**
 * This class performs the ManagedSettings update on a background thread.
 * Updates happen in a variety of scenarios. (1) The last time at which we
 * had a successful update from each provider is persisted. When a provider
 * fails to be updated (it is not available at the time) it gets removed from
 * of this list of last update times. When the next scheduled time comes for
 * the next update we will see that a provider does not have an entry in the
 * list of last update times and attempt an update to that provider. (2)
 * A provider may request an update through its update listener. This removes
 * its last update time and schedules an immediate update. (3) The RCP Network
 * Awareness API is used by MS in order to schedule immediate updates. Whenever
 * we're told that connectivity is restored, we schedule an update. Many will do
 * nothing since the data will have been updated less than the default update
 * interval (12 hours) ago.
 */

public class UpdateJob extends Job {
	// ----------------------------------------
	// ----- Constants
	// ----------------------------------------
	
	private static final String PREF_QUALIFIER = "com.ibm.rcp.managedsettings"; //$NON-NLS-1$

	public static final String FAMILY = "ManagedSettingsUpdateJob"; //$NON-NLS-1$

	private static final String MS_UPDATE_INTERVAL_MINS = "UpdateIntervalInMins"; //$NON-NLS-1$
	/**
	 * The interval is in minutes.
	 */
	private static final long UPDATE_INTERVAL_DEFAULT = 720L; // 12 hours
	
	private static final SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ"); //$NON-NLS-1$

	// ----------------------------------------
	// ----- Variables
	// ----------------------------------------
	
	private static IPath _dataPath = ManagedSettingsPlugin.getStorageLocation();
	
	private List _providers = new ArrayList();  // Set of registered Providers ManagedSettings can query
	
	private static File _providersLastUpdateTimesFile = _dataPath.append("poidsafho.bin").toFile(); // Record of providers providerid string to last updated date string
	private Properties _providersLastUpdateTimes = null;
	
	private static File _settingGroupLastModDatesFile = _dataPath.append("akrwoiufdsa.bin").toFile(); //$NON-NLS-1$
	private Properties _settingGroupLastModDates = null;

	/**
	 * Set true at the start of each update cycle. Any unavailable or failing provider clears it,
	 * which shortens the next delay.
	 */
	private boolean _allProvidersSucceeded = true;
	
	private ManagedSettingsPreferencesImpl _preferences = null; // MS preferences scope
	
	private boolean _isInitialized = false;
	
	private IProgressMonitor _monitor = null; // The progress monitor for the update job

	private NetworkAware _networkAware = null; // Listener for NetworkAware events

	private Federator _federator = null;

	// ----------------------------------------
	// ----- Logging
	// ----------------------------------------

	private static final String CLAZZ_NAME = UpdateJob.class.getName();
	private static Logger _logger = Logger.getLogger(PREF_QUALIFIER);
	
	// ----------------------------------------
	// ----- Access
	// ----------------------------------------

	public static final UpdateJob INSTANCE = new UpdateJob();

	private UpdateJob() {

		super(PREF_QUALIFIER);
	
		setSystem(true); // Jobs run in "silent" mode. No progress GUI is presented to user	
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLAZZ_NAME, "UpdateJob constructor");
	}
	
	/**
	 * Initialize the job state on first use: the preferences node, the
	 * registered providers and their listeners, and network awareness.
	 */
	private void init() {
		
		// Listeners, provider weights and network awareness are set up once. update() is
		// synchronized, so this runs on only one thread at a time.
		if (_isInitialized) return;
		
		_federator = Federator.INSTANCE;
		
		_preferences = (ManagedSettingsPreferencesImpl)new ManagedSettingsScope().getNode(PREF_QUALIFIER);
		_providers = RegisteredProviders.INSTANCE.getProviders();
		
		// Register all of the providers with the listener for "onRequestUpdate" events
		ProviderListener listener = new ProviderListener();
		for (Iterator it = _providers.iterator(); it.hasNext();) {
			Provider provider = (Provider)it.next();
			provider.addProviderUpdateListener(listener);
			
			// Tell the federator what the weight is for this provider so it knows how to calculate
			// correct values.
			String providerId = provider.getProviderId();
			// Weights are given to the federator before any provider data arrives.
			Federator.INSTANCE.setDefaultProviderWeight(providerId, RegisteredProviders.INSTANCE.getProviderWeight(providerId));
		}
		
		// Listen for network connectivity changes
		_networkAware = new NetworkAware();
		_networkAware.init();

		if (_logger.isLoggable(Level.FINEST)) {
			// The trace listener is added only if FINEST is enabled when init() first runs.
			addJobChangeListener(new UpdateJobChangeListener());
		}
		
		_isInitialized = true;
	}

	/**
	 * Determine if the ManagedSettings persisted data is in an inconsistent state, for
	 * example because some of its files were deleted. If so, the internal state is reset.
	 */
	private boolean validateAndFixConsistency(){
		
		final String methodName = "validateAndFixConsistency"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINEST)) _logger.entering(CLAZZ_NAME, methodName);
		
		boolean valid = true;
		
		// If our data store is not a directory or is empty, there is nothing to be inconsistent
		File file = new File(_dataPath.toString());
		// Only a directory with at least one entry is checked. A missing or empty store is taken
		// as consistent.
		if (file.isDirectory() && file.list().length != 0) { // If a directory with data		
			/*
			 * Make sure that each of the files that should always be there are there. If one is not, then
			 * the persisted data is invalid (likely because user deleted some of it) and everything will
			 * be re-initialized.
			 */
			if (!_providersLastUpdateTimesFile.exists()) {
				if (_logger.isLoggable(Level.FINEST)) _logger.finest(_providersLastUpdateTimesFile.toString() + " does not exist."); //$NON-NLS-1$
				valid = false;
			} else if (!_federator.isValid()) {
				valid = false;
			} else if (!_settingGroupLastModDatesFile.exists()) {
				if (_logger.isLoggable(Level.FINEST)) _logger.finest(_settingGroupLastModDatesFile.toString() + " does not exist."); //$NON-NLS-1$
				valid = false;
			} else if (!Store.INSTANCE.validateAndFixConsistency()) {
				// A store inconsistency also wipes the setting group dates, so every group is
				// requested again with no last modification date.
				_providersLastUpdateTimes = null;
				_providersLastUpdateTimesFile.delete();
				_settingGroupLastModDates = null;
				_settingGroupLastModDatesFile.delete();
				valid = false;
			} 
			
			/*
			 * Clean up after whichever problem we had, clear out and delete the providers last update
			 * times and the federator cache. This will force the next update job to do a full
			 * update of ALL settings from all providers.
			 */
			if (!valid) {
				// With no last update times, every configured provider is due on the next cycle.
				_providersLastUpdateTimes = null;
				_providersLastUpdateTimesFile.delete();
				_federator.clearState();
			}
			
			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLAZZ_NAME, methodName);
			return valid;
		}
		
		return valid; // No data, means data is consistent
	}

	// ----------------------------------------
	// ----- Job lifecycle methods
	// ----------------------------------------
	
	public boolean belongsTo(Object family) {
		return family.equals(FAMILY);
	}

	public void clearProviderUpdateTimes() {
		initProvidersLastUpdateTimes();
		_providersLastUpdateTimes.clear();
		
		FileUtils.writeStatePropsFile(_providersLastUpdateTimes, _providersLastUpdateTimesFile);
	}

	public void clearSettingGroupLastModDates() {
		initSettingGroupLastModDates();
		_settingGroupLastModDates.clear();
		
		FileUtils.writeStatePropsFile(_settingGroupLastModDates, _settingGroupLastModDatesFile);	
	}
	
	protected IStatus run(IProgressMonitor monitor) {
		// Scheduled runs never force, so providers updated within the interval are skipped.
		return(update(monitor, false, false));
	}

	/**
	 * Initialize a list of providers to update. Check each configured
	 * provider to see if their data is out of date (if we are not going
	 * to forceably update all of the providers). If so, then add them
	 * to the list of providers to update.
	 * @param shouldForce - Forceably update the provider regardless of whether
	 * or not the update interval for the provider has been exceeded.
	 */	
	private List getProvidersToUpdate(boolean shouldForce) {
		
		final String methodName = "getProvidersToUpdate"; //$NON-NLS-1$
		
		initProvidersLastUpdateTimes();
		List providersToUpdate = new ArrayList();
		
		for (Iterator it = _providers.iterator(); it.hasNext();) {
			Provider provider = (Provider)it.next();
			String providerId = provider.getProviderId();
			boolean force = shouldForce;
				
			if (provider.isConfigured()) {
				String lastUpdatedStr = _providersLastUpdateTimes.getProperty(providerId);
				Date lastUpdated = stringToDate(lastUpdatedStr);
				if (!force && lastUpdated != null) { // Add to list if force is true, there is no last updated date, or the last updated date is older than allowed
					// Skip a provider while its last update plus the interval is still in the
					// future. For example, with an update at 08:00 and 720 minutes (43,200,000
					// ms), it is skipped until 20:00, and 20:00 itself still counts as recent.
					if (lastUpdated.getTime() + getUpdateIntervalInMs() >= new Date().getTime()) {
	
						if (_logger.isLoggable(Level.FINEST)) {
							StringBuffer str = new StringBuffer(200);
							str.append("Processing provider ").append(providerId); //$NON-NLS-1$
							str.append(", current time: ").append(dateTimeFormat.format(new Date())); //$NON-NLS-1$
							str.append(", last update time: ").append(dateTimeFormat.format(lastUpdated)); //$NON-NLS-1$
							_logger.logp(Level.FINEST, CLAZZ_NAME, methodName, str.toString());
						}
						
						if (_logger.isLoggable(Level.INFO))
							_logger.logp(Level.INFO, CLAZZ_NAME, methodName, NLS.bind(Messages.info_provider_no_update_needed, providerId));
							
						continue;
					}
				}
			
				if (provider.isAvailable()) {
					providersToUpdate.add(provider);
				} else {
					// An unavailable provider marks the cycle as failed, so the next run comes
					// sooner, and loses its time so it is due again.
					_allProvidersSucceeded = false;
					_providersLastUpdateTimes.remove(providerId);
					_logger.logp(Level.WARNING, CLAZZ_NAME, methodName, NLS.bind(Messages.info_provider_unavailable, providerId));
				}
			} else { // if (!provider.isConfigured())
				/*
				 * Our provider data may be out of date for this provider if it changed state
				 * from configured to not configured. We check if we currently have data
				 * from this provider. If so, include it in the update so its data gets cleaned up.
				 */
				if (Federator.INSTANCE.providerHasData(providerId)) {
					providersToUpdate.add(provider);
				}
				if (_logger.isLoggable(Level.INFO))
					_logger.logp(Level.INFO, CLAZZ_NAME, methodName, NLS.bind(Messages.info_provider_not_configured, providerId));
			}
		}
		
		return(providersToUpdate);
	}
	
	/**
	 * Schedule the next job to run.  Reduce the normal
	 * amount of time by 1/3 if some of the providers failed
	 * because we want to update soon.
	 *
	 */
	private void scheduleNextUpdate() {
		
		final String methodName = "scheduleNextUpdate"; //$NON-NLS-1$
		
		long interval = getUpdateIntervalInMs();
		long normalScheduleDelay = getNormalScheduleDelay();
		long delay = interval;
		
		// Zero means there are no recorded times or an update is already overdue. Using the full
		// interval here keeps the failure branch at interval/3 instead of a zero delay, which
		// would rerun the job at once.
		if (normalScheduleDelay == 0) {
			normalScheduleDelay = interval;
		}
		delay = normalScheduleDelay;
		
		/*
		 * If there was an error with any of the providers, then
		 * we'll try to get them updated sooner.  If the normal
		 * schedule delay is the shortest, use it, otherwise
		 * use 1/3 the normal interval as the delay
		 */
		if (!_allProvidersSucceeded) {
			// With the default of 720 minutes this is 240 minutes, so a failed provider is retried
			// after 4 hours unless the oldest recorded update falls due sooner.
			long inThirdsOfInterval = interval/3;
			delay = Math.min(inThirdsOfInterval, normalScheduleDelay);
			
			if (_logger.isLoggable(Level.FINEST)) {
				if (delay == inThirdsOfInterval)
					_logger.logp(Level.FINEST, CLAZZ_NAME, methodName, "Reducing the normal schedule delay by 1/3rd due to a provider failure.");
				else
					_logger.logp(Level.FINEST, CLAZZ_NAME, methodName, "Scheduling based on interval since oldest last update even though there was a failure because it is sooner than 1/3 the normal interval");
			
			}
		}
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLAZZ_NAME, methodName,
					"Scheduling the next update to run in " + (delay/60000f) + " minutes.");
		}

		schedule(delay);
	}
	
	public void scheduleImmediateUpdate(){
		final String methodName = "scheduleImmediateUpdate"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER))	_logger.entering(CLAZZ_NAME, methodName);
		
		// Cancelling first drops any pending delayed run, so schedule() with no delay runs now. If
		// an update is already running, it stops at its next checkCancel() and the job runs again
		// after it ends.
		cancel();
		schedule();
		
		if (_logger.isLoggable(Level.FINER))	_logger.exiting(CLAZZ_NAME, methodName);
	}

	private void checkCancel() throws CancelException {
		if (_monitor != null && _monitor.isCanceled())
			throw new CancelException();
	}

	/**
	 * Perform the update: query each provider that needs updating, store its
	 * data, slam locked values and schedule the next update.
	 * @param force - update every provider regardless of its last update time.
	 */
	public synchronized IStatus update(IProgressMonitor monitor, boolean force, boolean user_request) {
		
		IStatus status = Status.OK_STATUS;
		final String methodName = "update"; //$NON-NLS-1$
				
		try {
			init();

			if (_logger.isLoggable(Level.INFO)) {
				_logger.logp(Level.INFO, CLAZZ_NAME, methodName, Messages.info_update_started);
			}

			_monitor = monitor;
			checkCancel();
			validateAndFixConsistency(); // Is still consistent?, if not wipe out internal state
			checkCancel();
			// Reset before getProvidersToUpdate(), which may clear it for unavailable providers.
			_allProvidersSucceeded = true; // Start of an update cycle
			List providersToUpdate = getProvidersToUpdate(force); // Calculate the providers to update this time through
			// Every provider updated in this cycle gets this same timestamp, not its own
			// completion time.
			Date updateTime = new Date();  // Keep track of the time so all can be set to the same value
			
			// Go through each provider doing an update
			for (int i = 0; i < providersToUpdate.size(); i++) {
				String providerId = null;
				
				checkCancel();
				
				try { // catch Throwable because don't want to fail all providers due to one problem
					Provider provider = (Provider)providersToUpdate.get(i);
					providerId = provider.getProviderId();
					
					// An unconfigured provider reaches here only if it still has data. The empty
					// group list lets the federator and store drop what it used to provide.
					Collection providedGroups = new ArrayList();
					if (provider.isConfigured()) {
						providedGroups = provider.getProvidedSettingGroups();
					}
					// The federator learns the provider's current groups before updateSettings()
					// stores their data.
					_federator.updateProviderSettingGroups(providerId, providedGroups);
					
					boolean dataChanged = updateSettings(provider, providedGroups);
					// The time is recorded and written after each provider. Providers finished
					// before a cancel or a later failure keep their times and are not refetched
					// next cycle.
					_providersLastUpdateTimes.put(providerId, dateToString(updateTime));
					
					FileUtils.writeStatePropsFile(_providersLastUpdateTimes, _providersLastUpdateTimesFile);
					
					if (_logger.isLoggable(Level.INFO)) {
						String msg = dataChanged ? Messages.info_provider_update_completed : Messages.info_provider_update_no_changes;
						_logger.logp(Level.INFO, CLAZZ_NAME, methodName, NLS.bind(msg, providerId));
					}
				} catch (CancelException ce) {
					throw(ce);
				} catch (Throwable t) {
					_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, Messages.error_getting_updates_from_provider, t);
					// Dropping the time makes this provider due on the next cycle regardless of
					// the interval.
					_providersLastUpdateTimes.remove(providerId);
					_allProvidersSucceeded = false;
				}									
			}

		checkCancel();
			
		slam(); // Slam locked values
			
		// A cancelled run returns before scheduleNextUpdate(), so it schedules no follow-up of its
		// own.
		checkCancel(); // Last chance to stop before the next update is scheduled
			
		scheduleNextUpdate();

		if (_logger.isLoggable(Level.INFO))
			_logger.logp(Level.INFO, CLAZZ_NAME, methodName, Messages.info_update_ended);
		
		} catch (CancelException e) {
			if (_logger.isLoggable(Level.INFO))
				_logger.logp(Level.INFO, CLAZZ_NAME, methodName, Messages.info_update_cancelled);
			else if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.INFO, CLAZZ_NAME, methodName, Messages.info_update_cancelled, e);

			status = Status.CANCEL_STATUS;
		}

		return status;
	}

	// ----------------------------------------
	// ----- Miscellaneous
	// ----------------------------------------
	
	/**
	 * Get the time interval between each update. This is stored as
	 * a managed setting; an invalid value falls back to the default.
	 */
	private long getUpdateIntervalInMs() {
		
		final String methodName = "getUpdateIntervalInMs"; //$NON-NLS-1$

		long  interval = UPDATE_INTERVAL_DEFAULT;
		String interval_str = _preferences.get(MS_UPDATE_INTERVAL_MINS, ""); //$NON-NLS-1$
		if (!interval_str.equals("")) { //$NON-NLS-1$
			try {
				interval = Long.parseLong(interval_str);			
				// Zero or negative minutes are handled like unparsable text: the default is used
				// and locked in place of the bad value.
				if (interval <= 0) throw new NumberFormatException();
			} catch (NumberFormatException nfe) {
				Object[] binds = { interval_str, Long.toString(UPDATE_INTERVAL_DEFAULT) };
				String msg = NLS.bind(Messages.error_invalid_update_interval, binds);
				_logger.logp(Level.WARNING, CLAZZ_NAME, methodName, msg);
				
				interval = UPDATE_INTERVAL_DEFAULT;
				lockInternalSetting(MS_UPDATE_INTERVAL_MINS, (new Long(interval)).toString());
			}
			
		}
		
		/* 
		 * This is our "lock". If the setting is not read-only yet, persist it as a locked value.
		 */
		ManagedSettingsScope scope = new ManagedSettingsScope();
		// Once locked, the setting is read-only, so the write happens only on the first call or
		// after the lock is lost.
		if (!scope.isReadOnly(PREF_QUALIFIER, MS_UPDATE_INTERVAL_MINS))
			lockInternalSetting(MS_UPDATE_INTERVAL_MINS, (new Long(interval)).toString());

		// Minutes to milliseconds. For example, 720 * 60000 = 43,200,000.
		return interval*60000;
	}
	
	/**
	 * Lock a setting: put it into the super node of our preferences and into the
	 * instance scope, and persist both.
	 * @param key - key in our preference store
	 * @param value - value to be set and locked
	 */
	void lockInternalSetting(String key, String value) {
		
		final String methodName = "lockInternalSettings"; //$NON-NLS-1$
		
		// The value goes into both the super node, which slam() reads its locked keys from, and
		// the instance scope, and both are flushed.
		_preferences.superPut(key, value);
		
		IEclipsePreferences instanceNode = (new InstanceScope()).getNode(PREF_QUALIFIER);
		instanceNode.put(key, value);
		
		try {
			_preferences.flush();
			instanceNode.flush();
		} catch (BackingStoreException bse) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, NLS.bind(Messages.error_writing_store, _preferences.absolutePath()), bse);			
		}
	}

	/**
	 * Initialize the SettingGroup status map. This is a map of settingGroup names
	 * (with qualifiers) to a date indicating last modification date. This is used
	 * to query for update data from a provider.
	 */
	private void initSettingGroupLastModDates() {
			
		if (_settingGroupLastModDates != null) return;
		
		_settingGroupLastModDates = new Properties();
		FileUtils.loadStatePropsFile(_settingGroupLastModDates, _settingGroupLastModDatesFile);
	}

	void removeSettingGroup(String settingGroupName) {
		initSettingGroupLastModDates();
		_settingGroupLastModDates.remove(settingGroupName);
		FileUtils.writeStatePropsFile(_settingGroupLastModDates, _settingGroupLastModDatesFile);
	}
	
	/**
	 * Return a map of setting group names to lastModDates for the provider
	 * indicated.
	 * @param providerId id of provider to return information
	 */
	public Map getSettingGroupLastModDates(String providerId) {
		
		Map sgProviderModDates = new HashMap();
		String sgName, sgProviderId;
	
		initSettingGroupLastModDates();
		Iterator it = _settingGroupLastModDates.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			sgName = (String)e.getKey();
	    	
	    	// Only populate period map for the indicated provider
	    	sgProviderId = Federator.INSTANCE.getQualifierProvider(sgName);
	    	// Only groups whose qualifier maps to this provider are returned. Groups with no known
	    	// provider are left out.
	    	if (sgProviderId != null && sgProviderId.equals(providerId)) {
	    		sgProviderModDates.put(sgName, stringToDate((String)_settingGroupLastModDates.get(sgName)));
	    	}
	    }
		
		return sgProviderModDates;
	}
	
  
	/** 
	 * Get updates from a single provider and put them into the store. Groups the
	 * provider returns that it does not provide are discarded.
	 *
	 * @param provider provider to query for updates
	 * @param providedGroups names of the setting groups the provider provides
	 * @return - false if provider has no changes
	 */
	private boolean updateSettings(Provider provider, Collection providedGroups) throws CancelException, ProviderException {
		
		final String methodName = "updateSettings"; //$NON-NLS-1$
		_logger.entering(CLAZZ_NAME, methodName, new Object[]{provider, providedGroups});
		
		List updatedGroups = null;
		
		// Get the settingGroup status from the store, get updates, and publish them into the store
		Map sgNamesToModDates = new HashMap();
		initSettingGroupLastModDates();
		for (Iterator it=providedGroups.iterator(); it.hasNext();) {
			String id = (String)it.next();
			sgNamesToModDates.put(id, stringToDate((String)_settingGroupLastModDates.get(id)));
		}	
		
		// A provider with no groups is not queried at all and counts as "no changes".
		if (sgNamesToModDates.size() > 0) {
			updatedGroups = provider.getUpdates(sgNamesToModDates);
		}
			
		if (updatedGroups == null) {
			_logger.exiting(CLAZZ_NAME, methodName, "false"); //$NON-NLS-1$
			return false;
		}
		
		// Only groups that were asked for are kept. The list from the provider is changed in place
		// before it goes to the store.
		for (Iterator it = updatedGroups.iterator(); it.hasNext();) {
			SettingGroup sg = (SettingGroup)it.next();
			if (!sgNamesToModDates.containsKey(sg.getName())) {
				it.remove();
				_logger.logp(Level.WARNING, CLAZZ_NAME, methodName, NLS.bind(Messages.warning_provider_data_discarded, sg.getName(), provider.getProviderId()));
			}
		}
		
		// Modification dates are recorded only after the store accepts the data, so a failure here
		// leaves the old dates and the groups are fetched again.
		Store.INSTANCE.providerPut(provider.getProviderId(), updatedGroups);
		
		// Record the last modification date of each updated group
		if (true) {
			for (int i=0; i<updatedGroups.size(); i++) {
				SettingGroup sg = (SettingGroup)updatedGroups.get(i);
				// A null modification date is saved as an empty string, which stringToDate() reads
				// back as null.
				_settingGroupLastModDates.put(sg.getName(), dateToString(sg.getLastModDate()));
			}
		}

		FileUtils.writeStatePropsFile(_settingGroupLastModDates, _settingGroupLastModDatesFile);

		_logger.exiting(CLAZZ_NAME, methodName, "true"); //$NON-NLS-1$
		return true;
	}
	
	/**
	 * Convert a date to a string
	 */
	private String dateToString(Date date) {
		if (date == null)
			return ""; //$NON-NLS-1$
		return dateTimeFormat.format(date);
	}

	/**
	 * Convert a string to a date.
	 */
	private Date stringToDate(String dateStr) {
		
		final String methodName = "stringToDate"; //$NON-NLS-1$
		
		if (dateStr == null || dateStr.length() == 0)
			return null;
		
		Date date = null;
		SimpleDateFormat dateFormat = null;
		
		// An 8-character value, such as "20240101", is read as a date only. Anything else is read
		// with the date-time pattern. An unparsable value logs a warning and returns null.
		if (dateStr.length() == dateOnlyFormat.toPattern().length()) {
			dateFormat = dateOnlyFormat;
		} else {
			dateFormat = dateTimeFormat;
		}
		
		try {
			date = dateFormat.parse(dateStr);
		} catch (ParseException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, methodName, NLS.bind(Messages.warning_problem_parsing_date, dateStr), e);
		}
		
		return date;
	}	
	
	/**
	 * Initialize the providers map. This is a map of providerIds to
	 * the last date that that provider was updated
	 */
	private void initProvidersLastUpdateTimes() {
			
		if (_providersLastUpdateTimes != null) return;
		
		_providersLastUpdateTimes = new Properties();
		FileUtils.loadStatePropsFile(_providersLastUpdateTimes, _providersLastUpdateTimesFile);
	}
	
	/**
	 * Return if there is persisted MS data. Currently only trust that the last
	 * update times exist.
	 */
	public boolean hasData() {
		
		initProvidersLastUpdateTimes();
		
		// Only the last update times are treated as evidence of persisted data.
		if (_providersLastUpdateTimes.size() > 0)
			return true;
		
		return false;
	}

	/**
	 * Get the time to the next scheduled update. Find the oldest update time,
	 * add the interval to that update time, and then compare it to the
	 * current time. Returns 0 if there are no update times or the update is due.
	 */
	private long getNormalScheduleDelay() {
		
		final String methodName = "getScheduleDelay"; //$NON-NLS-1$
		
		long delay = 0;
		long interval = getUpdateIntervalInMs();
		
		initProvidersLastUpdateTimes();
		Collection updateTimes = _providersLastUpdateTimes.values();
		
		Iterator it = updateTimes.iterator();
		if (!it.hasNext())
			return 0;
		
		Date oldestUpdateTime = stringToDate((String)it.next());
		while (it.hasNext()) {
			Date updateTime = stringToDate((String)it.next());
			if (updateTime.before(oldestUpdateTime))
				oldestUpdateTime = updateTime;				
		}
		
		Date currentDate = new Date();
		
		// This is the time until the oldest recorded update expires, clamped to 0. For example,
		// oldest 10:00, interval 12 h, now 18:00 gives 4 h.
		delay = (oldestUpdateTime.getTime() + interval) - currentDate.getTime();
		if (delay < 0) delay = 0;

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLAZZ_NAME, methodName, "current time: " + dateTimeFormat.format(currentDate) + ", " + currentDate.getTime() + " ms");
			_logger.logp(Level.FINEST, CLAZZ_NAME, methodName, "oldest update time: " + dateTimeFormat.format(oldestUpdateTime) + ", " + oldestUpdateTime.getTime() + " ms");
			_logger.logp(Level.FINEST, CLAZZ_NAME, methodName, "update interval: " + getUpdateIntervalInMs() + " ms");
			_logger.logp(Level.FINEST, CLAZZ_NAME, methodName, "delay = " + delay + " ms");
		}
		
		return(delay);
	}
	
	void slam(ManagedSettingsPreferencesImpl node) {
		
		final String methodName = "slam"; //$NON-NLS-1$
		
		// Slam locked values from scope
		String[] keys = node.superKeys();
		// Each locked key whose standard value differs is overwritten with the locked value and
		// logged as severe. A key missing on both sides compares equal as "".
		if (keys.length > 0) {
			IEclipsePreferences ms = node.getMatchingStandardNode(true);
			for (int i=0; i<keys.length; i++) {
				String superValue = node.get(keys[i], ""); //$NON-NLS-1$
				String standardValue = ms.get(keys[i], ""); //$NON-NLS-1$
				
				if (!superValue.equals(standardValue)) {
					ms.put(keys[i], superValue);

					String error = NLS.bind(Messages.error_setting_is_locked, new Object[] { ms.absolutePath(), keys[i] });
					error += "  " + Messages.error_slamming_value; //$NON-NLS-1$
					_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, error);
				}
			}
			
			try {
				ms.flush();
			} catch (BackingStoreException bse) {
				_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, NLS.bind(Messages.error_writing_store, ms.absolutePath()), bse);
			}
		}
		
		// Recurse
		try {
			// Locked values are enforced on every descendant node as well.
			String [] childNames = node.childrenNames();
			for (int i=0; i<childNames.length; i++)
				slam((ManagedSettingsPreferencesImpl)node.node(childNames[i]));
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}		
	}

	private void slam() {
		
		final String methodName = "slam"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER))	_logger.entering(CLAZZ_NAME, methodName);

		IEclipsePreferences root = Platform.getPreferencesService().getRootNode();
		ManagedSettingsPreferencesImpl msRoot = (ManagedSettingsPreferencesImpl)root.node("ManagedSettings"); //$NON-NLS-1$

		slam(msRoot);
		
		if (_logger.isLoggable(Level.FINER))	_logger.exiting(CLAZZ_NAME, methodName);
		
	}
	
	// ----------------------------------------
	// ----- Public listeners
	// ----------------------------------------
	
	public class ProviderListener implements ProviderUpdateListener {
		public void onRequestUpdate(String providerId) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(Level.FINER, ProviderListener.class.getName(), "onRequestUpdate", NLS.bind(Messages.info_provider_requesting_update, providerId));
			}
			
			// Force update, no matter how recent it has been updated
			initProvidersLastUpdateTimes();			
			// Removing the time makes getProvidersToUpdate() treat this provider as due, even
			// though the scheduled run does not force.
			_providersLastUpdateTimes.remove(providerId);
			scheduleImmediateUpdate();
		}
	}

	/**
	 * This class is notified by Network Awareness of connectivity changes.
	 * When connectivity is restored after being offline, an immediate
	 * update is scheduled.
	 */
	public class NetworkAware extends NetworkAwareBase {
		
		private String NA_CLASS_NAME = NetworkAware.class.getName();
		private boolean _offline = false;
		
		private synchronized boolean getOffline() {
			return _offline;
		}
		private synchronized void   setOffline(boolean offline) {
			_offline = offline;
		}
		
		public void reconnected() {
			
			if (_logger.isLoggable(Level.FINER))
				_logger.entering(NA_CLASS_NAME, "reconnected"); //$NON-NLS-1$
			
			// Only a move from offline back to online triggers an update. Repeated reconnected()
			// calls while online do nothing.
			if (getOffline()) {
				setOffline(false);
				
				if (_logger.isLoggable(Level.FINER))
					_logger.logp(Level.FINER, NA_CLASS_NAME, "reconnected", Messages.info_reconnected); //$NON-NLS-1$
				
				scheduleImmediateUpdate();
			}
		}
		
		public void goOffline() {
			setOffline(true);
			if (_logger.isLoggable(Level.FINER))
				_logger.logp(Level.FINER, NA_CLASS_NAME, "goOffline", "Going offline"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		public void disconnected() {
			setOffline(true);
			if (_logger.isLoggable(Level.FINER))
				_logger.logp(Level.FINER, NA_CLASS_NAME, "disconnected", "Disconnected"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	} // end class NetworkAware
}
