/*
 * Lazily creates the roaming operation object named by the class attribute of this provider's
 * configuration element and caches it in an instance field. CollectAndRestoreOperationProvider
 * extends this class and adds its own cached object in the same way.
 */
package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingOperation;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationProvider;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

/**
 * Instantiates the roaming operation class identified in the <code>class</code>
 * attribute of the provider's configuration element.
 */
public class RoamingOperationProvider extends RoamingProvider implements IRoamingOperationProvider {

  private static final String CLASS_NAME = RoamingOperationProvider.class.getName();

  /**
   * Shared by all instances of this class and created on the first getLogger call.
   */
  private static LoggingHelper _loggingHelper = null;

  private IRoamingOperation _roamingOperation = null;

  /***********************************************
   * LOGGING
   ***********************************************/
  private LoggingHelper getLogger() {
    if (_loggingHelper == null)
      _loggingHelper = new LoggingHelper(RoamingOperationProvider.class.getPackage().getName());
    return _loggingHelper;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperationProvider#getRoamingOperation()
   */
  public IRoamingOperation getRoamingOperation() {
    Object provider = null;
    try {
      if (_roamingOperation == null) {
        provider = instantiateProvider();

        // Only an IRoamingOperation is cached; a null or mismatched result is returned as null,
        // and creation is retried on the next call.
        if (provider instanceof IRoamingOperation)
          _roamingOperation = (IRoamingOperation) provider;
      }
    } catch (Exception e) {
      getLogger().printStackTrace(CLASS_NAME, "getRoamingOperation", e); //$NON-NLS-1$
    }

    return _roamingOperation;
  }
}
