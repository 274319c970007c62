package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;
import com.ibm.rcp.roaming.service.interfaces.IRoamingSettingsProvider;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

/**
 * 
 * A container for <code>IRoamingOperationSettings</code> objects. This container will hold <b>at
 * most</b> one instance of an <code>IRoamingOperationSettings</code> type. ( Only one or zero
 * instances will be allowed per extension.) If more than one is contributed to a Roaming Settings
 * contribution, only the first one will be instantiated.
 * 
 * The backing <code>IRoamingOperationSettings</code> object for this container is not
 * instantiated until one of the methods of this class is called.
 * 
 */
public class RoamingSettingsProvider extends RoamingProvider implements IRoamingSettingsProvider {

	/**
	 * Stays null until a provider object of the right type has been created. Until then each call
	 * tries again.
	 */
	private IRoamingOperationSettings _roamingOperationSettings = null;
	private final static String CLASS_NAME = RoamingSettingsProvider.class.getName();
	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {

		if (_loggingHelper == null) {
			Package pkg = RoamingSettingsProvider.class.getPackage();
			_loggingHelper = new LoggingHelper(pkg.getName());
		}

		return _loggingHelper;

	}

	/**
	 * Returns the <code>IRoamingOperationSettings</code> object if any.
	 * 
	 * If an object is contributed by the extension on which this configuration element is based,
	 * that object will be instantiated and returned.
	 * 
	 * The instance is cached locally. Subsequent calls will simply return the cached instance (if
	 * any).
	 * 
	 */
	public IRoamingOperationSettings getRoamingOperationSettings() {

		try {

			/* Check local cache first. */
			if (_roamingOperationSettings == null) {
				// If this returns null, an object of another type, or throws, nothing is cached,
				// and the next call instantiates again.
				Object obj = instantiateProvider();
				if (obj instanceof IRoamingOperationSettings) {
					_roamingOperationSettings = (IRoamingOperationSettings) obj;
				}

			}

		} catch (Exception ex) {
			// Creation failures are only logged; the caller gets null.
			getLogger().printStackTrace(CLASS_NAME, "getRoamingOperationSettings", ex); //$NON-NLS-1$

		}

		return this._roamingOperationSettings;

	}

}
