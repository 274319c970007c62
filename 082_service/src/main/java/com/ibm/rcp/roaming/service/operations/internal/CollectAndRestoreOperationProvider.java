/*
 * Lazily creates and caches the collect-and-restore operations object named by this provider's
 * configuration element, on top of the single-operation caching inherited from
 * RoamingOperationProvider. getCollectAndRestoreOperations asks the inherited instantiateProvider
 * for an instance only while its own field is null. It keeps the result only if it implements
 * IRoamingCollectAndRestoreOperations.
 */
package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.ICollectAndRestoreOperationProvider;
import com.ibm.rcp.roaming.service.interfaces.IRoamingCollectAndRestoreOperations;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

public class CollectAndRestoreOperationProvider extends RoamingOperationProvider implements ICollectAndRestoreOperationProvider {

  private static final String CLASS_NAME = CollectAndRestoreOperationProvider.class.getName();

  /**
   * Static, so every instance shares one helper, which getLogger creates on first use.
   */
  private static LoggingHelper _loggingHelper = null;
  
  private IRoamingCollectAndRestoreOperations _collectAndRestoreOperations = null;

  /***********************************************
   * LOGGING
   ***********************************************/
  private LoggingHelper getLogger() {
    if (_loggingHelper == null)
      _loggingHelper = new LoggingHelper(CollectAndRestoreOperationProvider.class.getPackage()
          .getName());
    return _loggingHelper;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.roaming.service.interfaces.ICollectAndRestoreOperationProvider#getCollectAndRestoreOperations()
   */
  public IRoamingCollectAndRestoreOperations getCollectAndRestoreOperations() {
    Object provider = null;
    try {
      if (_collectAndRestoreOperations == null) {
        provider = instantiateProvider();

        // A null from instantiateProvider, or an object of another type, leaves the field null, so
        // the next call tries again.
        if (provider instanceof IRoamingCollectAndRestoreOperations)
          _collectAndRestoreOperations = (IRoamingCollectAndRestoreOperations) provider;
      }
    } catch (Exception e) {
      getLogger().printStackTrace(CLASS_NAME, "getRoamingOperation", e); //$NON-NLS-1$
    }

    return _collectAndRestoreOperations;
  }
}
