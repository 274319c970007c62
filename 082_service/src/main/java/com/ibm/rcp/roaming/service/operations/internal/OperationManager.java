/*
 * Runs the roaming operations that extension points contribute, in fixed phases at startup and
 * shutdown. Provider maps keyed by provider ID are loaded lazily from a
 * RoamingServiceExtensionPointManager and cached in static fields. Settings providers are read
 * first into _roamingOperationSettingsByStartLevel, and every later phase uses those settings to
 * pick its pre-transport, transport, post-transport, collect-and-restore or cleanup provider.
 * Startup passes a start level and runs restore mode only for providers whose bundle start level
 * is at or below it and that have not run; shutdown passes -1 and runs collect mode for every
 * configured provider. Each operation is initialized, scheduled as a job and polled until done,
 * then its provider is marked as run and written back into its map. Veto and life-cycle providers
 * are consulted through their own methods, and each public method logs exceptions instead of
 * throwing them.
 */
package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.ICollectAndRestoreOperationProvider;
import com.ibm.rcp.roaming.service.interfaces.ICollectOperations;
import com.ibm.rcp.roaming.service.interfaces.IOperationManager;
import com.ibm.rcp.roaming.service.interfaces.IRestoreOperations;
import com.ibm.rcp.roaming.service.interfaces.IRoamingCollectAndRestoreOperations;
import com.ibm.rcp.roaming.service.interfaces.IRoamingLifeCycle;
import com.ibm.rcp.roaming.service.interfaces.IRoamingLifeCycleProvider;
import com.ibm.rcp.roaming.service.interfaces.IRoamingMode;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperation;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationProvider;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;
import com.ibm.rcp.roaming.service.interfaces.IRoamingProvider;
import com.ibm.rcp.roaming.service.interfaces.IRoamingProviderType;
import com.ibm.rcp.roaming.service.interfaces.IRoamingProvidersConfiguration;
import com.ibm.rcp.roaming.service.interfaces.IRoamingServiceExtensionPointManager;
import com.ibm.rcp.roaming.service.interfaces.IRoamingSettingsProvider;
import com.ibm.rcp.roaming.service.interfaces.IRoamingVeto;
import com.ibm.rcp.roaming.service.interfaces.IRoamingVetoProvider;
import com.ibm.rcp.roaming.service.internal.RoamingServicePlugin;
import com.ibm.rcp.roaming.service.operations.MultiRoamingOperationResult;
import com.ibm.rcp.roaming.service.operations.RoamingOperationResult;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PerformanceStats;
import org.osgi.framework.BundleContext;

/**
 * The operation manager is a singleton that is responsible for managing the
 * operations configured via the extension points.
 * 
 */
public class OperationManager implements IOperationManager {

	/**
	 * Created on first use by getExtensionPointManager; every cached provider map below is filled
	 * from it.
	 */
	private IRoamingServiceExtensionPointManager _rsepm = null;
	/**
	 * Settings from the last processRoamingOperationSettings call that found providers, keyed by
	 * configuration ID. getProvidersByConfig reads only this map, so it must be filled before any
	 * operation phase runs.
	 */
	private Map _roamingOperationSettingsByStartLevel = new HashMap(10);
	/**
	 * Kept so that removeStartLevelListener can pass the same instance that addStartLevelListener
	 * registered.
	 */
	private StartLevelListener _startLevelListener = null;

	private static final String CLASS_NAME = OperationManager.class.getName();
	/**
	 * Shared by all instances and created by the first getLogger call, using this class's package
	 * name as the logger name.
	 */
	private static LoggingHelper _loggingHelper = null;

	/**
	 * Lazily builds the shared logger, so every method reaches it through this call rather than
	 * through the field.
	 */
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(OperationManager.class
					.getPackage().getName());
		}
		return _loggingHelper;
	}

	/**
	 * Provider maps keyed by provider ID. Each is loaded once from the extension point manager on
	 * first access, then updated in place by updateProvider, so a provider's has-run flag and
	 * result persist from one start level to the next.
	 */
	private static Map _transportOperations = null;
	private static Map _collectAndRestoreOperations = null;
	private static Map _preTransportOperations = null;
	private static Map _postTransportOperations = null;
	private static Map _cleanupOperations = null;
	private static Map _roamingOperationSettings = null;
	private static Map _roamingVeto = null;

	/**
	 * Life-cycle providers keyed by provider ID, loaded once on first access like the maps above.
	 */
	private static Map _roamingLifeCycle = null;

	/**
	 * Class constructor.
	 */
	private OperationManager() {

	}

	/**
	 * The single instance handed out by getOperationManager; the constructor is private, so this
	 * is the only way to obtain one.
	 */
	private static OperationManager _operationManager = null;

	/**
	 * The first call creates the instance and later calls return the same object, so all callers
	 * share the static provider maps and the settings selection.
	 */
	public static IOperationManager getOperationManager() {
		if (_operationManager == null) {
			_operationManager = new OperationManager();
		}
		return _operationManager;
	}

	/**
	 * This method returns the RoamingServiceExtensionPointManager.
	 * 
	 * @return IRoamingServiceExtensionPointManager. Returns the
	 *         RoamingServiceExtensionPointManager.
	 */
	private IRoamingServiceExtensionPointManager getExtensionPointManager() {
		// Built on first request and kept, so all provider maps come from one manager.
		if (_rsepm == null) {
			_rsepm = new RoamingServiceExtensionPointManager();
		}
		return _rsepm;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean processRoamingVeto(int startLevel, IProgressMonitor monitor) {

		// default is ok to proceed with roaming ops
		boolean shouldRoam = true;
		// Starts at true and is only ever set to false below, so the method returns true unless
		// some veto provider answers false.
		IRoamingVeto lRoamingVeto = null;
		Map roamingVeto = null;
		Map lProcessMap = null;
		Set lSet = null;
		Iterator iter = null;
		PerformanceStats perfStats = null;
		// If an exception is thrown part way through, it is logged and the method returns whatever
		// shouldRoam held at that moment: true if no provider had answered false yet.
		try {

			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processRoamingVeto", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processRoamingVeto");
			// The cached map keyed by provider ID; the filtered map built next shares these keys,
			// which is why providers are looked up in this map by the filtered keys.
			roamingVeto = getRoamingVeto();

			// With -1 every veto provider is returned; otherwise only those whose bundle start
			// level is at or below startLevel and that are not marked as run. This method never
			// marks a veto provider as run, so one that qualifies at level 4 is asked again at
			// levels 5, 6 and on.
			lProcessMap = getProvidersByStartLevel(startLevel, roamingVeto);
			if ((lProcessMap != null)) {
				// this can be empty if providers are waiting for other bundles
				// to be activated
				lSet = lProcessMap.keySet();
				iter = lSet.iterator();
				while (iter.hasNext()) {
					String providerID = (String) iter.next();

					IRoamingVetoProvider provider = (IRoamingVetoProvider) roamingVeto
							.get(providerID);

					// A provider that returns no veto object is skipped and counts as agreeing to
					// roam.
					lRoamingVeto = provider.getRoamingVeto();

					if (lRoamingVeto != null) {

						if (getLogger().isLoggable(Level.FINEST)) {
							Object[] lFormatArgs = { providerID };
							getLogger().logFinest(CLASS_NAME,
									"processRoamingVeto",
									"Processing veto provider {0}",
									lFormatArgs);
						}

						// The start level selects the mode passed to shouldRoam: -1 is the
						// shutdown pass and becomes 2 for collect, and any real start level
						// becomes 1 for restore.
						int roamingMode = -1;
						if (startLevel == -1) {
							// collect
							roamingMode = 2;
						}
						else {
							// restore
							roamingMode = 1;
						}
						boolean vetoResult = lRoamingVeto
								.shouldRoam(roamingMode);
						if (getLogger().isLoggable(Level.FINEST)) {
							Object[] lFormatArgs = { providerID,
									Boolean.toString(vetoResult) };
							getLogger().logFinest(CLASS_NAME,
									"processRoamingVeto",
									"Veto provider {0} returned {1} for shouldRoam",
									lFormatArgs);
						}
						// The answers are combined as a logical AND. For example, providers
						// answering true, false, true give false. The loop does not stop at the
						// first false, so every qualifying provider is still asked and logged.
						if (!vetoResult) {
							shouldRoam = false;
						}
					}

				}
			}
			// The timing run is closed only on the normal path; an exception skips endRun.
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "processRoamingVeto", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "processRoamingVeto");
		}
		return shouldRoam;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void processStartupOperations(int startLevel,
			IProgressMonitor monitor) {
		// The method is synchronized, so two calls to it run one after the other instead of
		// interleaving their phases.
		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processStartupOperations", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processStartupOperations");
			// The start-level listener is registered only when startup runs at level 9; other
			// levels leave it alone.
			if (startLevel == 9) {
				addStartLevelListener();
			}
			// process restore settings
			processRoamingOperationSettings(startLevel, monitor);
			// Settings are loaded first because every later phase chooses its providers through
			// getProvidersByConfig, which reads the settings map. The five steps each report 20
			// units, 100 in all, with restore running last, after the transport phases. The
			// monitor must not be null: a null monitor throws here, the exception is logged and no
			// later phase runs.
			monitor.worked(20);
			processPreTransportOperations(startLevel,
					RoamingMode.ROAMING_MODE_RESTORE, monitor);
			monitor.worked(20);
			processTransportOperations(startLevel,
					RoamingMode.ROAMING_MODE_RESTORE, monitor);
			monitor.worked(20);
			processPostTransportOperations(startLevel,
					RoamingMode.ROAMING_MODE_RESTORE, monitor);
			monitor.worked(20);
			processRestoreOperations(startLevel, monitor);
			monitor.worked(20);
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger()
					.printStackTrace(CLASS_NAME, "processStartupOperations", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "processStartupOperations");
		}

	}

	/**
	 * Registers a new StartLevelListener with the plugin's bundle context and stores it in
	 * _startLevelListener. Failures are logged and startup continues without the listener.
	 */
	private void addStartLevelListener() {
		RoamingServicePlugin activator = null;
		BundleContext ctx = null;
		try {
			getLogger().logTraceEnter(CLASS_NAME, "addStartLevelListener");
			activator = RoamingServicePlugin.getDefault();

			ctx = activator.getContext();

			_startLevelListener = new StartLevelListener();
			ctx.addFrameworkListener(_startLevelListener);

		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "addStartLevelListener", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "addStartLevelListener");
		}
	}

	/**
	 * Removes the listener stored by addStartLevelListener from the plugin's bundle context;
	 * errors are logged and shutdown carries on.
	 */
	private void removeStartLevelListener() {
		RoamingServicePlugin activator = null;
		BundleContext ctx = null;
		try {
			getLogger().logTraceEnter(CLASS_NAME, "removeStartLevelListener");
			activator = RoamingServicePlugin.getDefault();

			ctx = activator.getContext();
			ctx.removeFrameworkListener(_startLevelListener);

		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "removeStartLevelListener",
					ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "removeStartLevelListener");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void processShutdownOperations(IProgressMonitor monitor) {
		// Every phase here passes -1, which selects all configured providers whatever their start
		// level or has-run flag, so providers that restored during startup are picked again to
		// collect.
		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processShutdownOperations", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processShutdownOperations");

			// process collect settings
			processRoamingOperationSettings(-1, monitor);
			monitor.worked(20);
			// Collect runs before the transport phases, the reverse of startup, where restore runs
			// after them. The six steps report 20, 20, 10, 20, 10 and 20 units, 100 in all.
			processCollectOperations(monitor);
			monitor.worked(20);
			processPreTransportOperations(-1,
					RoamingMode.ROAMING_MODE_COLLECT, monitor);
			monitor.worked(10);
			processTransportOperations(-1, RoamingMode.ROAMING_MODE_COLLECT,
					monitor);
			monitor.worked(20);
			processPostTransportOperations(-1,
					RoamingMode.ROAMING_MODE_COLLECT, monitor);
			monitor.worked(10);
			processCleanupOperations(monitor);
			monitor.worked(20);
			// The listener is removed only after every operation has finished; an exception in an
			// earlier phase skips this step.
			removeStartLevelListener();
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"processShutdownOperations", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "processShutdownOperations");
		}

	}

	/**
	 * Returns the live map itself, so callers see settings replaced by later calls to
	 * processRoamingOperationSettings.
	 */
	private Map getRoamingOperationSettingsByStartLevel() {
		return _roamingOperationSettingsByStartLevel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRoamingOperationResult processRoamingOperationSettings(
			final int startLevel, IProgressMonitor monitor) {
		// setResult(true) is called for each settings provider visited, even one whose settings
		// are null. The result therefore reports whether any provider was selected, not whether
		// settings were found.
		RoamingOperationResult result = new RoamingOperationResult();
		Map roamingOperationSettings = null;
		Map lProcessMap = null;
		Iterator iter = null;
		IRoamingSettingsProvider settingsProvider = null;
		IRoamingOperationSettings lSettings = null;
		Set lSet = null;

		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processRoamingOperationSettings", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME,
					"processRoamingOperationSettings");
			roamingOperationSettings = getRoamingOperationSettings();
			// With -1 all settings providers are used; with a real level only those at or below it
			// that have not run. This method never marks them as run, so a provider that qualified
			// at one level is read again at each higher level.
			if (startLevel != -1) {
				lProcessMap = getProvidersByStartLevel(startLevel,
						roamingOperationSettings);
			}
			else {
				lProcessMap = roamingOperationSettings;
			}

			// Only a non-empty selection clears the previous settings. An empty selection leaves
			// them in place, so later phases keep using them. For example, if level 3 found one
			// settings provider and level 4 finds none, the level-3 settings still drive the
			// level-4 phases.
			if ((lProcessMap != null) && (!lProcessMap.isEmpty())) {
				_roamingOperationSettingsByStartLevel.clear();
				lSet = lProcessMap.keySet();
				iter = lSet.iterator();

				while (iter.hasNext()) {
					String key = (String) iter.next();

					settingsProvider = (IRoamingSettingsProvider) lProcessMap
							.get(key);
					lSettings = settingsProvider.getRoamingOperationSettings();
					if (lSettings != null) {
						// Keyed by configuration ID, so two providers returning the same ID leave
						// only the one visited last, in the map's iteration order.
						_roamingOperationSettingsByStartLevel.put(
								lSettings.getRoamingProvidersConfiguration()
										.getConfigurationID(), lSettings);

					}
					result.setResult(true);
				}
			}
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"processRoamingOperationSettings", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME,
					"processRoamingOperationSettings");
		}
		return result;
	}

	/**
	 * This method takes a start level as a parameter, gets all the transport
	 * providers that can run on or before that start level and runs them.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public IRoamingOperationResult processTransportOperations(int startLevel,
			IRoamingMode mode, IProgressMonitor monitor) {
		Map processMap = null;
		IRoamingOperationResult result = null;

		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processTransportOperations", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processTransportOperations");

			// getProvidersByConfig always returns a map and never null, so the isEmpty check below
			// cannot fail on null.
			processMap = getProvidersByConfig(
					RoamingProviderType.ROAMING_PROVIDER_TYPE_TRANSPORT,
					startLevel);
			if (!processMap.isEmpty()) {
				// Uses the caller's mode, so the same transport providers serve both restore at
				// startup and collect at shutdown.
				processProviders(processMap, startLevel, mode, monitor);
			}
			else {
				getLogger().logFinest(CLASS_NAME,
						"processTransportOperations",
						"No Transport providers found to run", null);
			}
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"processTransportOperations", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "processTransportOperations");
		}
		return result;
	}

	/**
	 * This method takes a start level as a parameter, gets all the collect and
	 * restore providers that can run on or before that start level and runs
	 * their restore operations.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public IRoamingOperationResult processRestoreOperations(int startLevel,
			IProgressMonitor monitor) {
		Map processMap = null;
		IRoamingOperationResult result = null;

		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processRestoreOperations", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processRestoreOperations");

			// Selects, for each configuration, the collect-and-restore provider named in it that
			// has not yet run at or below this level. processProviders sends these providers to
			// processCollectAndRestoreOperations.
			processMap = getProvidersByConfig(
					RoamingProviderType.ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER,
					startLevel);
			if (!processMap.isEmpty()) {
				processProviders(processMap, startLevel,
						RoamingMode.ROAMING_MODE_RESTORE, monitor);
			}
			else {
				getLogger().logFinest(CLASS_NAME,
						"processRestoreOperations",
						"No restore providers found to run", null);
			}
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"processRestoreOperations", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "processRestoreOperations");
		}
		return result;
	}

	/**
	 * This method gets all the collect and restore providers and runs their
	 * collect operations.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public IRoamingOperationResult processCollectOperations(
			IProgressMonitor monitor) {
		Map processMap = null;
		IRoamingOperationResult result = null;

		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processCollectOperations", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processCollectOperations");

			// -1 selects every configured collect-and-restore provider, including those already
			// marked as run by the startup restore.
			processMap = getProvidersByConfig(
					RoamingProviderType.ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER,
					-1);
			if (!processMap.isEmpty()) {
				processProviders(processMap, -1,
						RoamingMode.ROAMING_MODE_COLLECT, monitor);
			}
			else {
				getLogger().logFinest(CLASS_NAME,
						"processCollectOperations",
						"No collect providers found to run", null);
			}
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"processCollectOperations", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "processCollectOperations");
		}
		return result;
	}

	/**
	 * This method gets all the cleanup providers and runs them in collect
	 * mode.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public IRoamingOperationResult processCleanupOperations(
			IProgressMonitor monitor) {
		Map processMap = null;
		IRoamingOperationResult result = null;

		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processCleanupOperations", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processCleanupOperations");

			// Cleanup providers always run in collect mode and with -1, so start level and run
			// state are ignored.
			processMap = getProvidersByConfig(
					RoamingProviderType.ROAMING_PROVIDER_TYPE_CLEANUP, -1);
			if (!processMap.isEmpty()) {
				processProviders(processMap, -1,
						RoamingMode.ROAMING_MODE_COLLECT, monitor);
			}
			else {
				getLogger().logFinest(CLASS_NAME,
						"processCleanupOperations",
						"No cleanup providers found to run", null);
			}
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"processCleanupOperations", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "processCleanupOperations");
		}
		return result;
	}

	/**
	 * This method takes a start level as a parameter, returns a map of all the
	 * programmatic settings for the providers that type given that operate
	 * before or equal to that start level that have not run yet. The
	 * RoamingProviderType indicates which type of providers should be returned.
	 * 
	 * @param type
	 *            The RoamingProviderType indicating which type of providers to
	 *            return.
	 * @param startLevel
	 *            The StartLevel indicating which providers should be returned.
	 * @return Map A map of operations that matched the startLevel and the
	 *         RoamingProviderType passed in.
	 */
	private Map getProvidersByConfig(IRoamingProviderType type, int startLevel) {
		IRoamingOperationSettings programmaticSettings = null;
		IRoamingOperationProvider provider = null;
		String providerID = null;
		IRoamingProvidersConfiguration roamingProvidersConfiguration = null;
		PerformanceStats perfStats = null;
		Map providerMap = null;

		// Keyed by the settings object, with one entry per configuration. A provider named by two
		// configurations therefore appears twice and runs once with each configuration's settings.
		Map providersByConfig = new HashMap(10);
		String configKey = null;
		Set lSet = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/getProvidersByConfig", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "getProvidersByConfig");
			Map roamingOperationSettingsByStartLevel = getRoamingOperationSettingsByStartLevel();
			// With no settings loaded the result is empty, so every phase finds nothing to run
			// until processRoamingOperationSettings has selected some.
			if (!roamingOperationSettingsByStartLevel.isEmpty()) {

				lSet = roamingOperationSettingsByStartLevel.keySet();
				Iterator iter = lSet.iterator();

				while (iter.hasNext()) {
					configKey = (String) iter.next();
					programmaticSettings = (IRoamingOperationSettings) roamingOperationSettingsByStartLevel
							.get(configKey);

					roamingProvidersConfiguration = programmaticSettings
							.getRoamingProvidersConfiguration();

					// The provider type decides both which ID is read from the configuration and
					// which cached map it is looked up in. A type matching none of the branches
					// leaves providerID null, so nothing is added.
					if (type
							.equals(RoamingProviderType.ROAMING_PROVIDER_TYPE_CLEANUP)) {
						providerID = roamingProvidersConfiguration
								.getCleanupProviderID();
						providerMap = getCleanupOperations();
					}
					else if (type
							.equals(RoamingProviderType.ROAMING_PROVIDER_TYPE_PRE_TRANSPORT)) {
						providerID = roamingProvidersConfiguration
								.getPreTransportProviderID();
						providerMap = getPreTransportOperations();
					}
					else if (type
							.equals(RoamingProviderType.ROAMING_PROVIDER_TYPE_POST_TRANSPORT)) {
						providerID = roamingProvidersConfiguration
								.getPostTransportProviderID();
						providerMap = getPostTransportOperations();
					}
					else if (type
							.equals(RoamingProviderType.ROAMING_PROVIDER_TYPE_TRANSPORT)) {
						providerID = roamingProvidersConfiguration
								.getTransportProviderID();
						providerMap = getTransportOperations();
					}
					else if (type
							.equals(RoamingProviderType.ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER)) {
						providerID = roamingProvidersConfiguration
								.getCollectAndRestoreProviderID();
						providerMap = getCollectAndRestoreOperations();
					}

					// A configuration that names no provider of this type is skipped, and so is an
					// ID with no registered provider.
					if (providerID != null) {
						provider = (IRoamingOperationProvider) providerMap
								.get(providerID);
						if (provider != null) {
							// With -1 the provider is taken regardless of its start level and run
							// flag. Otherwise it must have a bundle start level at or below
							// startLevel and must not have run. For example, a provider at level 4
							// is skipped when called with 3, taken at 5, then marked as run and
							// skipped at 6.
							if (startLevel == -1) {
								providersByConfig.put(
										programmaticSettings, provider);
							}
							else {
								if (provider.getProviderBundleStartLevel() <= startLevel
										&& !provider.getProviderHasRun()) {
									providersByConfig.put(
											programmaticSettings, provider);
								}
							}

						}

					}
				}
			}
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "getProvidersByConfig", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getProvidersByConfig");
		}
		// On an exception the map built so far is returned, so a phase may run only the providers
		// found before the failure.
		return providersByConfig;
	}

	/**
	 * This method takes a start level as a parameter, gets all the pre
	 * transport providers that can run on or before that start level and runs
	 * them.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public IRoamingOperationResult processPreTransportOperations(int startLevel,
			IRoamingMode mode, IProgressMonitor monitor) {
		IRoamingOperationResult result = null;
		Map preTransportProviders = null;

		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processPreTransportOperations", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME,
					"processPreTransportOperations");
			// Selects the pre-transport provider named by each loaded configuration; they run
			// before the transport phase in both startup and shutdown.
			preTransportProviders = getProvidersByConfig(
					RoamingProviderType.ROAMING_PROVIDER_TYPE_PRE_TRANSPORT,
					startLevel);
			if (!preTransportProviders.isEmpty()) {
				// The caller's mode is passed through unchanged, so the same providers are used
				// for restore and collect.
				processProviders(preTransportProviders, startLevel, mode,
						monitor);
			}
			else {
				getLogger().logFinest(CLASS_NAME,
						"processPreTransportOperations",
						"No pre- transport providers found to run", null);
			}
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"processPreTransportOperations", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME,
					"processPreTransportOperations");

		}
		return result;
	}

	/**
	 * This method takes a start level as a parameter, gets all the post
	 * transport providers that can run on or before that start level and runs
	 * them.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public IRoamingOperationResult processPostTransportOperations(
			int startLevel, IRoamingMode mode, IProgressMonitor monitor) {
		IRoamingOperationResult result = null;
		Map postTransportProviders = null;

		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processPostTransportOperations", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME,
					"processPostTransportOperations");
			// Selects the post-transport provider named by each loaded configuration; this phase
			// follows transport in both directions.
			postTransportProviders = getProvidersByConfig(
					RoamingProviderType.ROAMING_PROVIDER_TYPE_POST_TRANSPORT,
					startLevel);

			if (!postTransportProviders.isEmpty()) {
				processProviders(postTransportProviders, startLevel, mode,
						monitor);
			}
			else {
				getLogger().logFinest(CLASS_NAME,
						"processPostTransportOperations",
						"No transport providers found to run", null);
			}
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"processPostTransportOperations", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME,
					"processPostTransportOperations");
		}
		return result;
	}

	/**
	 * This method takes as a parameter an operation provider, its associated
	 * RoamingSettings, the roaming mode and a progress monitor, and runs the
	 * provider's bundle data and preferences operations.
	 * 
	 * @param provider
	 *            The operation provider.
	 * @param settings
	 *            The configurations settings.
	 * @param mode
	 *            The collect or restore mode.
	 * @param monitor
	 *            The progress monitor.
	 */
	private void processCollectAndRestoreOperations(
			IRoamingOperationProvider provider, IRoamingOperationSettings settings,
			IRoamingMode mode, IProgressMonitor monitor) {
		RoamingOperationListener propertiesOpListener = null;
		RoamingOperationListener preferencesOpListener = null;
		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processCollectAndRestoreOperations", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME,
					"processCollectAndRestoreOperations");

			IRoamingOperation lPropertiesOp = null;
			IRoamingOperation lPreferencesOp = null;

			boolean propertiesOpScheduled = false;
			boolean preferencesOpScheduled = false;
			
			IRoamingOperationResult propertiesOpResult = null;
			IRoamingOperationResult preferencesOpResult = null;
			boolean propertiesOpFinished = false;
			boolean preferencesOpFinished = false;
			
			// The cast is only reached through processProviders, which checks for
			// ICollectAndRestoreOperationProvider first.
			IRoamingCollectAndRestoreOperations collectAndRestoreOperations = ((ICollectAndRestoreOperationProvider) provider)
					.getCollectAndRestoreOperations();

			// Modes are compared by identity with the two constants; any other mode leaves both
			// operations null, so nothing is scheduled.
			if (mode == RoamingMode.ROAMING_MODE_COLLECT) {
				ICollectOperations collectOperations = collectAndRestoreOperations
						.getCollectOperations();
				if (collectOperations != null) {
					lPropertiesOp = collectOperations
							.getCollectBundleDataOperation();
					lPreferencesOp = collectOperations
							.getCollectPreferencesOperation();
				}
			}
			else if (mode == RoamingMode.ROAMING_MODE_RESTORE) {
				IRestoreOperations restoreOperations = collectAndRestoreOperations
						.getRestoreOperations();
				if (restoreOperations != null) {
					lPropertiesOp = restoreOperations
							.getRestoreBundleDataOperation();
					lPreferencesOp = restoreOperations
							.getRestorePreferencesOperation();
				}
			}

			// The preferences operation is set up before the bundle data operation. Each is
			// scheduled with no delay and runs as its own job, so both may run at once. The
			// listener and settings are attached before schedule(0), so the job has both when it
			// starts.
			if (lPreferencesOp != null) {
				preferencesOpScheduled = lPreferencesOp.initialize(mode);
				if (preferencesOpScheduled) {
					preferencesOpListener = new RoamingOperationListener(
							lPreferencesOp);
					lPreferencesOp
							.addRoamingJobListener(preferencesOpListener);
					lPreferencesOp.setRoamingOperationSettings(settings, mode);
					lPreferencesOp.schedule(0);
				}
				else {
					// An operation whose initialize returns false is logged and not scheduled; its
					// listener stays null, so the wait below treats it as already finished.
					if (getLogger().isLoggable(Level.SEVERE)) {
						Object[] lFormatArgs = { provider
								.getRoamingProviderType(),
								provider.getProviderID() };
						getLogger()
								.logError(
										CLASS_NAME,
										"processCollectAndRestoreOperations",
										RoamingServiceMessages.error_op_init_failed_for_provider,
										lFormatArgs, null);
					}
				}
			}
			if (lPropertiesOp != null) {
				// Same sequence for the bundle data operation: initialize, attach the listener,
				// hand over settings, then schedule.
				propertiesOpScheduled = lPropertiesOp.initialize(mode);
				if (propertiesOpScheduled) {
					propertiesOpListener = new RoamingOperationListener(
							lPropertiesOp);
					lPropertiesOp.addRoamingJobListener(propertiesOpListener);
					lPropertiesOp.setRoamingOperationSettings(settings, mode);
					lPropertiesOp.schedule(0);
				}
				else {
					if (getLogger().isLoggable(Level.SEVERE)) {
						Object[] lFormatArgs = { provider
								.getRoamingProviderType(),
								provider.getProviderID() };
						getLogger()
								.logError(
										CLASS_NAME,
										"processCollectAndRestoreOperations",
										RoamingServiceMessages.error_op_init_failed_for_provider,
										lFormatArgs, null);
					}
				}
			}

			// When neither operation was scheduled the provider gets a false result and is marked
			// as run here. Execution still continues: the wait ends at once, and the provider's
			// result is then replaced by a combined result holding two null entries.
			if ((!propertiesOpScheduled) && (!preferencesOpScheduled)) {
				RoamingOperationResult lRoamingOperationResult = new RoamingOperationResult();
				lRoamingOperationResult.setResult(false);
				provider.setProviderResult(lRoamingOperationResult);
				provider.setProviderHasRun(true);
				updateProvider(provider);
			}

			// wait until the preference operation and properties operation
			// have completed before retrieving results and continuing; an
			// operation that was never scheduled counts as completed
			while (!monitor.isCanceled()) {
				// The loop polls every 10 ms. A cancelled monitor ends the wait even if a job is
				// still running; a monitor cancelled before this point skips the loop entirely.
				if (propertiesOpListener == null
						|| propertiesOpListener.getIsDone()) {
					propertiesOpFinished = true;
				}

				if (preferencesOpListener == null
						|| preferencesOpListener.getIsDone()) {
					preferencesOpFinished = true;
				}

				// It sleeps only while one operation is still outstanding, so the break below is
				// reached without an extra 10 ms delay.
				if ((!preferencesOpFinished) || (!propertiesOpFinished)) {
					Thread.sleep(10);
				}
				if ((preferencesOpFinished) && (propertiesOpFinished)) {
					break;
				}
			}

			// Only a scheduled operation has its result read and is disposed; a failed result is
			// logged with the provider's type, ID and error message.
			if (propertiesOpScheduled) {
				propertiesOpResult = lPropertiesOp.getOperationResult();
				if (!propertiesOpResult.getResult()) {
					if (getLogger().isLoggable(Level.SEVERE)) {
						Object[] lFormatArgs = {
								provider.getRoamingProviderType(),
								provider.getProviderID(),
								propertiesOpResult.getErrorMessage() };
						getLogger().logError(CLASS_NAME,
								"processCollectAndRestoreOperations",
								RoamingServiceMessages.error_op_failed_for_provider,
								lFormatArgs, null);

					}
				}
				lPropertiesOp.dispose();
			}

			if (preferencesOpScheduled) {
				preferencesOpResult = lPreferencesOp.getOperationResult();
				if (!preferencesOpResult.getResult()) {
					if (getLogger().isLoggable(Level.SEVERE)) {
						Object[] lFormatArgs = {
								provider.getRoamingProviderType(),
								provider.getProviderID(),
								preferencesOpResult.getErrorMessage() };
						getLogger().logError(CLASS_NAME,
								"processCollectAndRestoreOperations",
								RoamingServiceMessages.error_op_failed_for_provider,
								lFormatArgs, null);

					}
				}

				lPreferencesOp.dispose();
			}
			// The combined result holds the bundle data result first and the preferences result
			// second. Either entry is null when that operation was not scheduled.
			MultiRoamingOperationResult lRoamingOperationResult = new MultiRoamingOperationResult();
			lRoamingOperationResult.addOperationResult(propertiesOpResult);
			lRoamingOperationResult.addOperationResult(preferencesOpResult);
			provider.setProviderResult(lRoamingOperationResult);
			// Marking the provider as run and writing it back makes getProvidersByConfig skip it
			// at later start levels. The -1 shutdown pass still selects it.
			provider.setProviderHasRun(true);
			updateProvider(provider);
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"processCollectAndRestoreOperations", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME,
					"processCollectAndRestoreOperations");

		}
	}

	/**
	 * This method takes a Map of IRoamingOperationProviders keyed by their
	 * IRoamingOperationSettings, a start level, the roaming mode and a
	 * progress monitor, and runs the operations of each provider.
	 * 
	 * @param processMap
	 *            : a Map of IRoamingOperationProvider that are to be performed
	 * @param startLevel
	 *            : the start level to run to.
	 * @param mode
	 *            : the roaming mode
	 * @param monitor
	 *            the progress monitor
	 */
	private void processProviders(final Map processMap, final int startLevel,
			IRoamingMode mode, IProgressMonitor monitor) {
		IRoamingOperationProvider provider = null;
		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processProviders", this);
				// The run label records how many configuration and provider pairs are about to be
				// processed.
				perfStats.startRun("Processing " + processMap.size() + " operations");

			}
			getLogger().logTraceEnter(CLASS_NAME, "processProviders");
			// The keys are settings objects; iteration follows the HashMap order, which is not
			// defined. Providers run one at a time, and each call blocks until its operations
			// finish or the monitor is cancelled.
			Set lSet = processMap.keySet();
			Iterator iter = lSet.iterator();
			while (iter.hasNext()) {
				IRoamingOperationSettings settings = (IRoamingOperationSettings) iter
						.next();
				provider = (IRoamingOperationProvider) processMap.get(settings);
				if (provider != null) {

					// check for the collect and restore provider as we want to
					// treat this one special when it comes to processing
					// the collect and restore operations
					if (provider instanceof ICollectAndRestoreOperationProvider) {
						processCollectAndRestoreOperations(provider, settings,
								mode, monitor);
					}
					else {
						// Both helpers catch their own exceptions, so a failure in one provider is
						// logged there and the loop moves on to the next.
						processProviderOperation(provider, settings, mode,
								monitor);
					}
				}
			}
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "processProviders", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "processProviders");
		}
	}

	/**
	 * This method takes a RoamingOperationProvider when called from the
	 * processProviders method. Depending on the roaming mode, this method will
	 * create a processing operation and execute it.
	 * 
	 * @param provider
	 *            : an IRoamingOperationProvider to process
	 * @param settings
	 *            : the roaming operation settings
	 * @param mode
	 *            : the roaming mode
	 * @param monitor
	 *            : the progress monitor
	 */
	private void processProviderOperation(
			final IRoamingOperationProvider provider,
			IRoamingOperationSettings settings, IRoamingMode mode,
			IProgressMonitor monitor) {
		IRoamingOperation operation = null;
		PerformanceStats perfStats = null;
		RoamingOperationListener opListener = null;
		IRoamingOperationResult result = null;
		try {
			if (PerformanceStats.ENABLED) {
				perfStats = PerformanceStats.getStats(CLASS_NAME
						+ "/processProviderOperation", this);
				perfStats.startRun("Provider = " + provider.getProviderID());

			}
			getLogger().logTraceEnter(CLASS_NAME, "processProviderOperation");
			// A provider that returns no operation is left untouched: it gets no result and is not
			// marked as run, so it is selected again at the next start level.
			operation = provider.getRoamingOperation();
			if (operation != null) {

				if (getLogger().isLoggable(Level.FINEST)) {
					Object[] lFormatArgs = { provider.getProviderID(),
							provider.getRoamingProviderType() };
					getLogger().logFinest(CLASS_NAME, "processProviderOperation",
							"Initializing operation \"{0}\" type: \"{1}\"",
							lFormatArgs, null);
				}

				// When initialize returns false the failure is logged and result stays null. The
				// provider is still marked as run below, with that null result.
				boolean lInit = operation.initialize(mode);

				if (lInit) {
					opListener = new RoamingOperationListener(operation);
					operation.addRoamingJobListener(opListener);
					operation.setRoamingOperationSettings(settings, mode);

					if (getLogger().isLoggable(Level.FINEST)) {
						Object[] lFormatArgs = { provider.getProviderID(),
								provider.getRoamingProviderType() };
						getLogger()
								.logFinest(CLASS_NAME, "processProviderOperation",
										"Scheduling operation \"{0}\" type: \"{1}\"",
										lFormatArgs, null);
					}

					// The listener and settings are attached before scheduling, so the job has
					// both when it starts.
					operation.schedule(0);

					// Polls every 10 ms until the listener reports done. Cancelling the monitor
					// ends the wait, and the result is then read from an operation that may not
					// have finished.
					while (!opListener.getIsDone() && !monitor.isCanceled()) {
						Thread.sleep(10);
					}

					result = operation.getOperationResult();
					if (!result.getResult()) {
						if (getLogger().isLoggable(Level.SEVERE)) {
							Object[] lFormatArgs = {
									provider.getRoamingProviderType(),
									provider.getProviderID(),
									result.getErrorMessage() };

							getLogger().logError(CLASS_NAME,
									"processProviderOperation",
									RoamingServiceMessages.error_op_failed_for_provider,
									lFormatArgs, null);

						}
					}
					operation.dispose();

				}
				else {
					if (getLogger().isLoggable(Level.SEVERE)) {
						Object[] lFormatArgs = { provider.getRoamingProviderType(),
								provider.getProviderID() };
						getLogger()
								.logError(CLASS_NAME, "processProviderOperation",
										RoamingServiceMessages.error_op_init_failed_for_provider,
										lFormatArgs, null);
					}
				}
				// Recording the result and the run flag, then writing the provider back into its
				// map, keeps it from being picked again at a higher start level.
				provider.setProviderResult(result);
				provider.setProviderHasRun(true);
				updateProvider(provider);
			}
			if (PerformanceStats.ENABLED) {
				perfStats.endRun();

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"processProviderOperation", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "processProviderOperation");
		}
	}

	/**
	 * This method takes a Map of roaming providers and a start level and
	 * returns a Map of those providers that can run at that start level and
	 * have not run yet.
	 * 
	 * @param startLevel
	 *            The start level to filter by.
	 * @param providerMap
	 *            The map of providers to filter.
	 * @return Map A map of roaming providers that match the start level.
	 */
	private Map getProvidersByStartLevel(int startLevel, Map providerMap) {
		IRoamingProvider provider = null;
		Iterator iter = null;
		String providerID = null;
		Set lSet = null;
		// A fresh map is always returned, empty when providerMap is null, so callers never get
		// null.
		Map processMap = new HashMap();

		try {
			getLogger().logTraceEnter(CLASS_NAME, "getProvidersByStartLevel");
			if (providerMap != null) {
				if (getLogger().isLoggable(Level.FINEST)) {
					Object[] lFormatArgs = { Integer.toString(startLevel) };
					getLogger().logFinest(
							CLASS_NAME,
							"getProvidersByStartLevel",
							"Looking for providers with a start level of {0} or less",
							lFormatArgs);
				}
				lSet = providerMap.keySet();
				iter = lSet.iterator();
				while (iter.hasNext()) {
					providerID = (String) iter.next();
					provider = (IRoamingProvider) providerMap.get(providerID);
					if (provider != null) {
						// -1 keeps every non-null provider regardless of its start level or run
						// flag.
						if (startLevel == -1) {
							processMap.put(providerID, provider);

						}
						else {
							// A provider qualifies when its bundle start level is at or below the
							// requested level and it has not run. For example, a request for level
							// 5 takes providers at levels 2 and 5 but not one at level 6.
							if (provider.getProviderBundleStartLevel() <= startLevel
									&& !provider.getProviderHasRun()) {
								processMap.put(providerID, provider);
								if (getLogger().isLoggable(Level.FINEST)) {
									Object[] lFormatArgs = {
											providerID,
											Integer.toString(provider
													.getProviderBundleStartLevel()) };
									getLogger().logFinest(
											CLASS_NAME,
											"getProvidersByStartLevel",
											"Found provider {0} to run at start level {1}",
											lFormatArgs);
								}
							}
						}

					}
				}

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME,
					"getProvidersByStartLevel", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getProvidersByStartLevel");

		}

		return processMap;
	}

	/**
	 * This method returns a map of the cleanup providers.
	 * 
	 * @return Map A map of the cleanup providers.
	 */
	private Map getCleanupOperations() {
		// Loaded once from the extension point manager and cached in a static field; later changes
		// reach this map only through updateProvider.
		if (_cleanupOperations == null) {
			_cleanupOperations = getExtensionPointManager()
					.getCleanupOperations();
		}
		return _cleanupOperations;
	}

	/**
	 * This method returns a map of the roaming veto providers.
	 * 
	 * @return Map A map of the veto providers.
	 */
	private Map getRoamingVeto() {
		// Loaded once and cached; processRoamingVeto filters this map by start level on each call.
		if (_roamingVeto == null) {
			_roamingVeto = getExtensionPointManager().getRoamingVeto();
		}
		return _roamingVeto;
	}

	/**
	 * This method returns a map of the lifecycle providers
	 * @return Map The map of life cycle providers
	 */
	private Map getRoamingLifeCycle() {
		// Loaded once and cached; every life-cycle stage walks this same map.
		if (_roamingLifeCycle == null) {
			_roamingLifeCycle = getExtensionPointManager().getRoamingLifeCycle();
		}
		return _roamingLifeCycle;
	}
	
	
	/**
	 * This method returns a map of the pre transport providers.
	 * 
	 * @return Map A Map of the pre transport providers.
	 */
	private Map getPreTransportOperations() {
		// Loaded once and cached; getProvidersByConfig looks pre-transport providers up here by
		// the ID named in each configuration.
		if (_preTransportOperations == null) {
			_preTransportOperations = getExtensionPointManager()
					.getPreTransportOperations();
		}
		return _preTransportOperations;
	}

	/**
	 * This method returns a map of the post transport providers.
	 * 
	 * @return Map A Map of the post transport providers.
	 */
	private Map getPostTransportOperations() {
		// Loaded once and cached; the source of the post-transport providers named by
		// configurations.
		if (_postTransportOperations == null) {
			_postTransportOperations = getExtensionPointManager()
					.getPostTransportOperations();
		}
		return _postTransportOperations;
	}

	/**
	 * This method returns a map of the transport providers.
	 * 
	 * @return Map A map of the transport providers.
	 */
	private Map getTransportOperations() {
		// Loaded once and cached; the source of the transport providers named by configurations.
		if (_transportOperations == null) {
			_transportOperations = getExtensionPointManager().getTransportOperations();
		}
		return _transportOperations;
	}

	/**
	 * This method returns a map of the collect and restore providers.
	 * 
	 * @return Map A map of the collect and restore providers.
	 */
	private Map getCollectAndRestoreOperations() {
		// Loaded once and cached; shared by the restore phase at startup and the collect phase at
		// shutdown.
		if (_collectAndRestoreOperations == null) {
			_collectAndRestoreOperations = getExtensionPointManager()
					.getCollectAndRestoreOperations();
		}
		return _collectAndRestoreOperations;
	}

	/**
	 * This method returns a Map of roaming operation settings.
	 * 
	 * @return Map A map of roaming operation settings.
	 */
	private Map getRoamingOperationSettings() {
		// Loaded once and cached; processRoamingOperationSettings selects from this map and copies
		// the chosen settings into the per-level map.
		if (_roamingOperationSettings == null) {
			_roamingOperationSettings = getExtensionPointManager()
					.getRoamingOperationSettings();
		}
		return _roamingOperationSettings;
	}

	/**
	 * This method takes a IRoamingProvider and updates the appropriate Map
	 * based on what type of provider is passed in. If the provider is an
	 * operation then the map is an operation map. If the provider is a veto
	 * provider then the map is a veto map.
	 * 
	 * @param provider
	 *            The IRoamingProvider to be updated.
	 * 
	 */
	private void updateProvider(IRoamingProvider provider) {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "updateProvider");
			if (provider != null) {
				// Types are compared by identity with the constants. The provider is stored under
				// its own ID, replacing the entry with that ID, so its result and run flag are
				// what later lookups see. A null provider or a type not listed here is ignored.
				if (provider.getRoamingProviderType() == RoamingProviderType.ROAMING_PROVIDER_TYPE_VETO) {
					getRoamingVeto().put(provider.getProviderID(), provider);
				}
				else if (provider.getRoamingProviderType() == RoamingProviderType.ROAMING_PROVIDER_TYPE_SETTINGS) {
					getRoamingOperationSettings().put(provider.getProviderID(),
							provider);
				}
				else if (provider.getRoamingProviderType() == RoamingProviderType.ROAMING_PROVIDER_TYPE_PRE_TRANSPORT) {
					getPreTransportOperations().put(provider.getProviderID(),
							provider);
				}
				else if (provider.getRoamingProviderType() == RoamingProviderType.ROAMING_PROVIDER_TYPE_POST_TRANSPORT) {
					getPostTransportOperations().put(provider.getProviderID(),
							provider);
				}
				else if (provider.getRoamingProviderType() == RoamingProviderType.ROAMING_PROVIDER_TYPE_TRANSPORT) {
					getTransportOperations().put(provider.getProviderID(),
							provider);
				}
				else if (provider.getRoamingProviderType() == RoamingProviderType.ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER) {
					getCollectAndRestoreOperations()
							.put(provider.getProviderID(), provider);
				}
				else if (provider.getRoamingProviderType() == RoamingProviderType.ROAMING_PROVIDER_TYPE_CLEANUP) {
					getCleanupOperations().put(provider.getProviderID(),
							provider);
				}

			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "updateProvider", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "updateProvider");
		}
	}
	
	/**
	 * Calls all IRoamingLifeCycle classes in the pre startup stage.
	 */
	@Override
	public void processPreStartupLifeCycleProviders() {
		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED){
				perfStats = PerformanceStats.getStats(CLASS_NAME + "/processPreStartupLifeCycleProviders", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processPreStartupLifeCycleProviders");
			// Stage 1 runs the pre-startup callback on each life-cycle provider.
			processLifeCycleProviders(1);
			if (PerformanceStats.ENABLED){
				perfStats.endRun();

			}
		
		} catch (Exception ex) {
				getLogger().printStackTrace(CLASS_NAME,"processPreStartupLifeCycleProviders", ex);
		}finally {
			getLogger().logTraceExit(CLASS_NAME,"processPreStartupLifeCycleProviders");
		}
	}

	
	/**
	 * Calls all IRoamingLifeCycle classes with the initialization stage.
	 */
	@Override
	public void processInitializeLifeCycleProviders() {
		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED){
				perfStats = PerformanceStats.getStats(CLASS_NAME + "/processInitializeLifeCycleProviders", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processInitializeLifeCycleProviders");
			// Stage 5 runs each life-cycle provider's initialize method.
			processLifeCycleProviders(5);
		
			
			if (PerformanceStats.ENABLED){
				perfStats.endRun();

			}
		} catch (Exception ex) {
				getLogger().printStackTrace(CLASS_NAME,"processInitializeLifeCycleProviders", ex);
		}finally {
			getLogger().logTraceExit(CLASS_NAME,"processInitializeLifeCycleProviders");
		}
	}	

	
	/**
	 * Calls all IRoamingLifeCycle classes with the post startup stage.
	 */
	@Override
	public void processPostStartupLifeCycleProviders() {
		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED){
				perfStats = PerformanceStats.getStats(CLASS_NAME + "/processPostStartupLifeCycleProviders", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processPostStartupLifeCycleProviders");
			// Stage 2 runs the post-startup callback on each life-cycle provider.
			processLifeCycleProviders(2);
			
			if (PerformanceStats.ENABLED){
				perfStats.endRun();

			}
		} catch (Exception ex) {
				getLogger().printStackTrace(CLASS_NAME,"processPostStartupLifeCycleProviders", ex);
		}finally {
			getLogger().logTraceExit(CLASS_NAME,"processPostStartupLifeCycleProviders");
		}
	}	

	/**
	 * Calls all IRoamingLifeCycle classes with the pre shutdown stage.
	 */
	@Override
	public void processPreShutdownLifeCycleProviders() {
		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED){
				perfStats = PerformanceStats.getStats(CLASS_NAME + "/processPreShutdownLifeCycleProviders", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processPreShutdownLifeCycleProviders");
			// Stage 3 runs the pre-shutdown callback on each life-cycle provider.
			processLifeCycleProviders(3);
			if (PerformanceStats.ENABLED){
				perfStats.endRun();

			}
		} catch (Exception ex) {
				getLogger().printStackTrace(CLASS_NAME,"processPreShutdownLifeCycleProviders", ex);
		}finally {
			getLogger().logTraceExit(CLASS_NAME,"processPreShutdownLifeCycleProviders");
		}
	}	
	
	/**
	 * Calls all IRoamingLifeCycle classes with the post shutdown stage.
	 */
	@Override
	public void processPostShutdownLifeCycleProviders() {
		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED){
				perfStats = PerformanceStats.getStats(CLASS_NAME + "/processPostShutdownLifeCycleProviders", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processPostShutdownLifeCycleProviders");
			// Stage 4 runs the post-shutdown callback on each life-cycle provider.
			processLifeCycleProviders(4);
			if (PerformanceStats.ENABLED){
				perfStats.endRun();

			}
		} catch (Exception ex) {
				getLogger().printStackTrace(CLASS_NAME,"processPostShutdownLifeCycleProviders", ex);
		}finally {
			getLogger().logTraceExit(CLASS_NAME,"processPostShutdownLifeCycleProviders");
		}
	}

	/**
	 * Processes the IRoamingLifeCycle classes calling the matching stage
	 * @param moment 1 pre startup, 2 post startup, 3 pre shutdown,
	 *            4 post shutdown, 5 initialize
	 * 
	 */
	private void processLifeCycleProviders(int moment) {
		Map lifeCycleMap = null;
		Set lSet = null;
		Iterator iter = null;
		String providerID = null;
		IRoamingLifeCycle lifeCycle = null;
		PerformanceStats perfStats = null;
		try {
			if (PerformanceStats.ENABLED){
				perfStats = PerformanceStats.getStats(CLASS_NAME + "/processLifeCycleProviders", this);
				perfStats.startRun();

			}
			getLogger().logTraceEnter(CLASS_NAME, "processLifeCycleProviders");
			lifeCycleMap = getRoamingLifeCycle();
			
			// Providers are visited in the map's iteration order, which is not defined, so no
			// life-cycle provider can rely on running before another.
			lSet = lifeCycleMap.keySet();
			iter = lSet.iterator();
			while (iter.hasNext()) {
				providerID = (String) iter.next();
				// The inner catch takes any Throwable, so an error from one provider is logged and
				// the remaining providers still get their callback.
				try {
					IRoamingLifeCycleProvider provider = (IRoamingLifeCycleProvider) lifeCycleMap
							.get(providerID);
					lifeCycle = provider.getRoamingLifeCycle();
					// A provider returning no life-cycle object is skipped, and a moment outside 1
					// to 5 calls nothing.
					if (lifeCycle != null) {
						if (moment == 1) {
							lifeCycle.roamingPreStartup();
						}
						else if (moment == 2) {
							lifeCycle.roamingPostStartup();
						}
						else if (moment == 3) {
							lifeCycle.roamingPreShutdown();
						}
						else if (moment == 4) {
							lifeCycle.roamingPostShutdown();
						}
						else if (moment == 5) {
							lifeCycle.initialize();
						}
					}
					
				}  catch (Throwable e) {
					getLogger().printStackTrace(CLASS_NAME,"processLifeCycleProviders", e);
				}
			}
			if (PerformanceStats.ENABLED){
				perfStats.endRun();

			}
			

		} catch (Exception ex) {
				getLogger().printStackTrace(CLASS_NAME,"processLifeCycleProviders", ex);
		}finally {
			getLogger().logTraceExit(CLASS_NAME,"processLifeCycleProviders");
		}
		
	}

}
