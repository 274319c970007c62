package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingVeto;
import com.ibm.rcp.roaming.service.interfaces.IRoamingVetoProvider;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

/**
 * A container for <code>IRoamingVeto</code> objects. This container will hold <b>at most</b> one
 * instance of an <code>IRoamingVeto</code> type. (Only zero or one instances will be allowed per
 * extension). If more than one is contributed to a Roaming Veto contribution, only the first one
 * will be instantiated.
 * 
 * The backing <code>IRoamingVeto</code> object for this container is not instantiated until one
 * of the methods of this class is called.
 * 
 */
public class RoamingVetoProvider extends RoamingProvider implements IRoamingVetoProvider {

	/**
	 * Stays null until an `IRoamingVeto` has been created, so failed or mismatched attempts are
	 * retried on each call.
	 */
	private IRoamingVeto _roamingVeto = null;
	private final static String CLASS_NAME = RoamingVetoProvider.class.getName();
	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {

		if (_loggingHelper == null) {
			Package pkg = RoamingVetoProvider.class.getPackage();
			_loggingHelper = new LoggingHelper(pkg.getName());
		}

		return _loggingHelper;

	}

	/**
	 * Returns the <code>IRoamingVeto</code> object if any.
	 * 
	 * If an object is contributed by the extension on which this configuration element is based,
	 * that object will be instantiated and returned.
	 * 
	 * The instance is cached locally. Subsequent calls will simply return the cached instance (if
	 * any).
	 * 
	 */
	public IRoamingVeto getRoamingVeto() {

		try {

			/* Check local cache first. */
			if (_roamingVeto == null) {
				// A result that is not an `IRoamingVeto`, including null, is dropped and not
				// cached.
				Object obj = instantiateProvider();

				if (obj instanceof IRoamingVeto) {
					_roamingVeto = (IRoamingVeto) obj;
				}

			}

		} catch (Exception ex) {
			// Only logged; the caller gets null, or the veto cached by an earlier call.
			getLogger().printStackTrace(CLASS_NAME, "getRoamingVeto", ex); //$NON-NLS-1$

		}

		return this._roamingVeto;

	}

}
