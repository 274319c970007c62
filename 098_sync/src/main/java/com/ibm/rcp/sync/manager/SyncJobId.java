package com.ibm.rcp.sync.manager;

/**
 * An instance of this class is returned for each sync job as a handle for tracking progress, paused, canceled,
 * or resumed. The {@link #getId()} can also be used for logging and tracking back a sync job.
 */
public interface SyncJobId {

  /**
   * Returns the id associated with the sync job
   * 
   * @return id of the sync job
   */
  public String getId();
}
