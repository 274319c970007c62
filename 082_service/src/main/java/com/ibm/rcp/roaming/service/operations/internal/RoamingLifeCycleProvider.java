/*
 * Lazily creates the roaming life cycle object from this provider's configuration element and
 * caches it for later calls. getRoamingLifeCycle calls the inherited instantiateProvider only
 * while nothing is cached. Any exception is logged with its stack trace rather than thrown to the
 * caller.
 */
package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingLifeCycle;
import com.ibm.rcp.roaming.service.interfaces.IRoamingLifeCycleProvider;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

/**
 * Instantiates the roaming life cycle class identified in the <code>class</code>
 * attribute of the provider's configuration element.
 */
public class RoamingLifeCycleProvider extends RoamingProvider implements IRoamingLifeCycleProvider {

  private IRoamingLifeCycle _roamingLifeCycle = null;

  private static final String CLASS_NAME = RoamingLifeCycleProvider.class.getName();

  private static LoggingHelper _loggingHelper = null;

  /*******************************************************************
   * LOGGING
   *******************************************************************/

  private LoggingHelper getLogger() {
    if (_loggingHelper == null)
      _loggingHelper = new LoggingHelper(RoamingLifeCycleProvider.class.getPackage().getName());

    return _loggingHelper;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.roaming.service.interfaces.IRoamingLifeCycleProvider#getRoamingLifeCycle()
   */
  public IRoamingLifeCycle getRoamingLifeCycle() {
    Object provider = null;
    try {
      // After the first successful creation, the cached instance is returned and no new extension
      // is created.
      if (_roamingLifeCycle == null) {
        provider = instantiateProvider();

        // If instantiateProvider returned null or an object that is not an IRoamingLifeCycle, null
        // is returned and a later call retries.
        if (provider instanceof IRoamingLifeCycle)
          _roamingLifeCycle = (IRoamingLifeCycle) provider;
      }
    } catch (Exception e) {
      getLogger().printStackTrace(CLASS_NAME, "getRoamingLifeCycle", e); //$NON-NLS-1$

    }

    return _roamingLifeCycle;
  }
}
