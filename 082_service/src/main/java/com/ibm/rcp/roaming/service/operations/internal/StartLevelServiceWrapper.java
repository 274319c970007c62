/*
 * Static helpers that read OSGi start levels through the framework's StartLevel service. The
 * service is looked up from the roaming plugin's bundle context and cached in a static field. Both
 * public methods go through getStartLevelService, catch and log any exception, and then return 0,
 * so a result of 0 may mean the level could not be read.
 */
package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.internal.RoamingServicePlugin;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.startlevel.StartLevel;

public class StartLevelServiceWrapper {

	/**
	 * Stays null until a lookup finds a service reference, so every call repeats the lookup until
	 * then.
	 */
	private static StartLevel _startLevelService = null;

	private final static String CLASS_NAME = StartLevelServiceWrapper.class.getName();

	private static LoggingHelper _loggingHelper = null;

	private static LoggingHelper getLogger() {
		if (_loggingHelper == null)
			_loggingHelper = new LoggingHelper(StartLevelServiceWrapper.class.getPackage()
					.getName());
		return _loggingHelper;
	}

	/**
	 * Returns the bundle start level.
	 * 
	 * @param bundleName
	 * @return bundle start level
	 */
	public static int getBundleStartLevel(String bundleName) {
		StartLevel slService = null;
		Bundle b = null;
		// Kept as 0 when the service is absent, the bundle is not installed, or an exception is
		// caught.
		int res = 0;

		try {
			slService = getStartLevelService();
			if (slService != null) {
				// Looked up by symbolic name; a null result leaves the answer at 0.
				b = Platform.getBundle(bundleName);
				if (b != null)
					res = slService.getBundleStartLevel(b);
			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "getBundleStartLevel", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getBundleStartLevel");
		}
		return res;
	}

	private static StartLevel getStartLevelService() {
		BundleContext bundleContext = null;
		ServiceReference startLevelServiceReference = null;
		try {
			getLogger().logTraceEnter(CLASS_NAME, "getStartLevelService");
			if (_startLevelService == null) {
				bundleContext = RoamingServicePlugin.getDefault().getContext();
				startLevelServiceReference = bundleContext.getServiceReference(StartLevel.class.getName());
				// Without a registered service there is no reference, so the cache stays null and
				// the next call tries again.
				if (startLevelServiceReference != null)
					_startLevelService = (StartLevel) bundleContext.getService(startLevelServiceReference);
			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "getStartLeveLService", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getStartLevelService");
		}
		return _startLevelService;
	}

	public static int getCurrentStartLeveL() {
		StartLevel startLevel;
		int result = 0;
		try {
			getLogger().logTraceEnter(CLASS_NAME, "getCurrentStartLeveL");
			startLevel = StartLevelServiceWrapper.getStartLevelService();
			// A null service throws NullPointerException here, which the catch below logs, and 0
			// is returned.
			result = startLevel.getStartLevel();
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "getCurrentStartLeveL", ex);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getCurrentStartLeveL");
		}
		return result;
	}
}
