/*
 * Holds integer sync job status codes in bands: -1 and 0, then the 100s for OK and initializing,
 * the 200s for progress and paused, and the 300s for aborted and error.
 */
package com.ibm.rcp.sync.manager;

/**
 * Represents the status of a sync job.
 */
public interface SyncStatus {

  public static final int STATUS_UNKNOWN = -1;

  public static final int STATUS_NONE = 0;

  public static final int STATUS_OK = 100;

  public static final int STATUS_INITIALIZING = 101;

  public static final int STATUS_IN_PROGRESS = 200;

  public static final int STATUS_RECEIVING_MODS = 201;

  public static final int STATUS_SENDING_MODS = 202;

  public static final int STATUS_PAUSED = 250;

  public static final int STATUS_ABORTED = 300;

  public static final int STATUS_ERR = 301;
}
