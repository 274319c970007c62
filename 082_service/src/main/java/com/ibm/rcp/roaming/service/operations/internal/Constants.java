package com.ibm.rcp.roaming.service.operations.internal;

/**
 * Constant strings used in other classes in the implementation.
 */
public class Constants {

  // The key to know whether we should replicate at shutdown.
  public final static String PREF_KEY_NO_REPL_ON_SHUTDOWN = "NO_REPL_ON_SHUTDOWN"; //$NON-NLS-1$

  /**
   * Keys are plain strings. Changing a value makes settings stored under the old key unreachable.
   */
  public final static String PREF_KEY_IS_ROAMING_USER = "IS_ROAMING_USER"; //$NON-NLS-1$

  // The key for whether roaming is disabled.
  public final static String PREF_KEY_IS_ROAMING_DISABLED = "ROAMING_DISABLED"; //$NON-NLS-1$

  // Test file system upgrade.
  public final static String PREF_KEY_FS_UPGRADE = "TEST_FS_UPGRADE"; //$NON-NLS-1$

  // Test running collect at runtime.
  public final static String PREF_KEY_DO_RUNTIME_COLLECT = "DO_RUNTIME_COLLECT"; //$NON-NLS-1$
}
