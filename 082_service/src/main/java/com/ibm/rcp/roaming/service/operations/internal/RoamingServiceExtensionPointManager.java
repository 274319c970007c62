package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingProviderType;
import com.ibm.rcp.roaming.service.interfaces.IRoamingServiceExtensionPointManager;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * The implementation of the RoamingServiceExtensionPointManager.
 */
public class RoamingServiceExtensionPointManager implements IRoamingServiceExtensionPointManager {

	/**
	 * Uses `RoamingService`'s name, so trace entries from this class appear under that class name.
	 */
	private final static String CLASS_NAME = RoamingService.class.getName();

	// logging helper
	private static LoggingHelper _loggingHelper = null;

	private static final String ROAMING_CLEANUP_EXTENSION_POINT_ID = "com.ibm.rcp.roaming.service.roamingCleanupOperation";//$NON-NLS-1$
	private static final String ROAMING_PRE_TRANSPORT_EXTENSION_POINT_ID = "com.ibm.rcp.roaming.service.roamingPreTransportOperation";//$NON-NLS-1$
	private static final String ROAMING_POST_TRANSPORT_EXTENSION_POINT_ID = "com.ibm.rcp.roaming.service.roamingPostTransportOperation";//$NON-NLS-1$
	private static final String ROAMING_COLLECT_AND_RESTORE_EXTENSION_POINT_ID = "com.ibm.rcp.roaming.service.roamingCollectAndRestoreOperation";//$NON-NLS-1$
	private static final String ROAMING_TRANSPORT_EXTENSION_POINT_ID = "com.ibm.rcp.roaming.service.roamingTransportOperation";//$NON-NLS-1$
	private static final String ROAMING_OPERATION_SETTINGS_EXTENSION_POINT_ID = "com.ibm.rcp.roaming.service.roamingOperationSettings";//$NON-NLS-1$
	private static final String ROAMING_VETO_EXTENSION_POINT_ID = "com.ibm.rcp.roaming.service.roamingVeto";//$NON-NLS-1$
	private static final String ROAMING_LIFE_CYCLE_EXTENSION_POINT_ID = "com.ibm.rcp.roaming.service.roamingLifeCycle";//$NON-NLS-1$

	/**
	 * Read from every configuration element and used as the map key for the provider.
	 */
	private static final String EXTENSION_POINT_ATTRIBUTE_PROVIDER_ID = "id";//$NON-NLS-1$

	/**
	 * Retrieve a logger.
	 * 
	 * @return the logger for the class
	 */
	private LoggingHelper getLogger() {

		// Created on first use and shared through the static field. The package name is taken from
		// `RoamingService`, which is in the same package.
		if (_loggingHelper == null) {
			Package pkg = RoamingService.class.getPackage();
			_loggingHelper = new LoggingHelper(pkg.getName());
		}

		return _loggingHelper;

	}

	/**
	 * Gets the cleanup operations extensions.
	 * 
	 */
	public Map getCleanupOperations() {

		try {

			getLogger().logTraceEnter(CLASS_NAME, "getCleanupOperations"); //$NON-NLS-1$

			// Cleanup, pre-transport, post-transport and transport providers all use
			// `RoamingOperationProvider`. Only collect and restore, settings, veto and life cycle
			// use their own classes.
			return processProviderExtensionPoint(ROAMING_CLEANUP_EXTENSION_POINT_ID,
					RoamingProviderType.ROAMING_PROVIDER_TYPE_CLEANUP,
					RoamingOperationProvider.class);

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getCleanupOperations"); //$NON-NLS-1$
		}

	}

	/**
	 * Gets the collect and restore operations extensions.
	 * 
	 */
	public Map getCollectAndRestoreOperations() {

		try {

			getLogger().logTraceEnter(CLASS_NAME, "getCollectAndRestoreOperations"); //$NON-NLS-1$

			return processProviderExtensionPoint(ROAMING_COLLECT_AND_RESTORE_EXTENSION_POINT_ID,
					RoamingProviderType.ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER,
					CollectAndRestoreOperationProvider.class);

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getCollectAndRestoreOperations"); //$NON-NLS-1$
		}

	}

	/**
	 * Gets the post transport operations extensions.
	 * 
	 */
	public Map getPostTransportOperations() {

		try {

			getLogger().logTraceEnter(CLASS_NAME, "getPostTransportOperations"); //$NON-NLS-1$

			return processProviderExtensionPoint(ROAMING_POST_TRANSPORT_EXTENSION_POINT_ID,
					RoamingProviderType.ROAMING_PROVIDER_TYPE_POST_TRANSPORT,
					RoamingOperationProvider.class);

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getPostTransportOperations"); //$NON-NLS-1$
		}

	}

	/**
	 * Gets the pre transport operations extensions.
	 * 
	 */
	public Map getPreTransportOperations() {

		try {

			getLogger().logTraceEnter(CLASS_NAME, "getPreTransportOperations"); //$NON-NLS-1$

			return processProviderExtensionPoint(ROAMING_PRE_TRANSPORT_EXTENSION_POINT_ID,
					RoamingProviderType.ROAMING_PROVIDER_TYPE_PRE_TRANSPORT,
					RoamingOperationProvider.class);

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getPreTransportOperations"); //$NON-NLS-1$
		}

	}

	/**
	 * Gets the transport operations extensions.
	 * 
	 */
	public Map getTransportOperations() {

		try {

			getLogger().logTraceEnter(CLASS_NAME, "getTransportOperations"); //$NON-NLS-1$

			return processProviderExtensionPoint(ROAMING_TRANSPORT_EXTENSION_POINT_ID,
					RoamingProviderType.ROAMING_PROVIDER_TYPE_TRANSPORT,
					RoamingOperationProvider.class);

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getTransportOperations"); //$NON-NLS-1$
		}

	}

	/**
	 * Gets the roaming operation settings objects that have been contributed.
	 * 
	 */
	public Map getRoamingOperationSettings() {

		try {
			getLogger().logTraceEnter(CLASS_NAME, "getRoamingOperationSettings"); //$NON-NLS-1$

			// The settings object behind each provider is created lazily, on its first
			// `getRoamingOperationSettings` call.
			return processProviderExtensionPoint(ROAMING_OPERATION_SETTINGS_EXTENSION_POINT_ID,
					RoamingProviderType.ROAMING_PROVIDER_TYPE_SETTINGS, RoamingSettingsProvider.class);

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getRoamingOperationSettings"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets the roaming life cycle objects that have been contributed.
	 * 
	 */
	public Map getRoamingLifeCycle() {

		try {
			getLogger().logTraceEnter(CLASS_NAME, "getRoamingLifeCycle"); //$NON-NLS-1$

			return processProviderExtensionPoint(ROAMING_LIFE_CYCLE_EXTENSION_POINT_ID,
					RoamingProviderType.ROAMING_PROVIDER_TYPE_LIFE_CYCLE,
					RoamingLifeCycleProvider.class);

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getRoamingLifeCycle"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets the roaming veto objects that have been contributed.
	 * 
	 */
	public Map getRoamingVeto() {

		try {
			getLogger().logTraceEnter(CLASS_NAME, "getRoamingVeto"); //$NON-NLS-1$

			return processProviderExtensionPoint(ROAMING_VETO_EXTENSION_POINT_ID,
					RoamingProviderType.ROAMING_PROVIDER_TYPE_VETO, RoamingVetoProvider.class);

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getRoamingVeto"); //$NON-NLS-1$
		}
	}

	/**
	 * Process extension point contributions.
	 * 
	 * @param extensionPointId
	 *            The id of the extension point to retrieve.
	 * @param providerType
	 *            The roaming type for the extension point.
	 * @param providerClass
	 *            A type of the provider that is returned for the extension point.
	 * @return A map of provider id to provider. May be <code>null</code> or empty if no
	 *         contributions are located.
	 */
	private Map processProviderExtensionPoint(String extensionPointId, IRoamingProviderType providerType,
			Class providerClass) {
		// Returns null when the extension point is missing, when it reports a null extension
		// array, or when any extension has null configuration elements. In that last case,
		// providers gathered so far are dropped.
		IExtensionPoint xp = null;
		IExtension[] extensions = null;
		IConfigurationElement[] ce = null;
		RoamingProvider roamingProvider = null;
		int numExtensions = 0;
		Map providers = null;
		String providerId = null;

		try {

			getLogger().logTraceEnter(CLASS_NAME, "processProviderExtensionPoint"); //$NON-NLS-1$

			xp = getExtensionPoint(extensionPointId);

			if (xp != null) {
				extensions = xp.getExtensions();

				if (extensions == null) {
					return null;
				}

				numExtensions = extensions.length;

				// Sized to the number of extensions, but one extension with several elements adds
				// several entries.
				providers = new HashMap(numExtensions);
				for (int x = 0; x < numExtensions; x++) {
					ce = extensions[x].getConfigurationElements();

					// A null here returns null even if earlier extensions already filled the map.
					if (ce == null) {
						return null;
					}

					for (int i = 0; i < ce.length; i++) {
						// Each element gets its own provider. This needs a public no-arg
						// constructor; if construction fails, the partly filled map is returned.
						roamingProvider = (RoamingProvider) providerClass.newInstance();

						if (getLogger().isLoggable(Level.FINEST)) {
							getLogger().logFinest(
									CLASS_NAME,
									"processProviderExtensionPoint", //$NON-NLS-1$
									"Bundle {0} contributed:{1} to extension point:{2} ", //$NON-NLS-1$
									new Object[] { ce[i].getContributor().getName(),
											ce[i].getAttribute(EXTENSION_POINT_ATTRIBUTE_PROVIDER_ID),
											extensionPointId });

						}
						providerId = ce[i].getAttribute(EXTENSION_POINT_ATTRIBUTE_PROVIDER_ID);

						roamingProvider.setProviderID(providerId);
						roamingProvider.setConfigurationElement(ce[i]);
						roamingProvider.setRoamingProviderType(providerType);
						// A duplicate id from a later extension replaces the earlier entry. A
						// missing id attribute is stored under the null key.
						providers.put(providerId, roamingProvider);

					}
				}
			}

			return providers;

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "processProviderExtensionPoint", e); //$NON-NLS-1$

			// Holds whatever was gathered before the exception, or null if the failure came before
			// the map was created.
			return providers;

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "processProviderExtensionPoint"); //$NON-NLS-1$
		}

	}

	/**
	 * Gets an extension point based on its id.
	 * 
	 * @param id
	 *            the id of the extension point
	 * @return the extension point
	 */
	private IExtensionPoint getExtensionPoint(String id) {
		IExtensionPoint xp = null;
		IExtensionRegistry er = null;
		try {

			getLogger().logTraceEnter(CLASS_NAME, "getExtensionPoint"); //$NON-NLS-1$

			// If no extension registry is available, the method returns null without an error.
			er = Platform.getExtensionRegistry();
			if (er != null) {

				if (getLogger().isLoggable(Level.FINEST)) {
					getLogger().logFinest(CLASS_NAME, "getExtensionPoint", //$NON-NLS-1$
							"Getting extension point for {0}", new Object[] { id }); //$NON-NLS-1$
				}

				xp = er.getExtensionPoint(id);

				if (xp == null) {
					if (getLogger().isLoggable(Level.FINEST)) {
						getLogger().logFinest(CLASS_NAME, "getExtensionPoint", //$NON-NLS-1$
								"Extension point for {0} not found.", new Object[] { id });//$NON-NLS-1$
					}
				}
			}

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getExtensionPoint", e); //$NON-NLS-1$

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getExtensionPoint"); //$NON-NLS-1$
		}

		// Null when the registry or the point is missing, or when the lookup threw.
		return xp;

	}
}
