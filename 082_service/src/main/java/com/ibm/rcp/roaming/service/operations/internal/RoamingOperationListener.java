package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingOperation;
import com.ibm.rcp.roaming.service.operations.BaseRoamingJobListener;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;

/**
 * This is a job listener which records when the job is done.
 */
public class RoamingOperationListener extends BaseRoamingJobListener {

  // Has this job completed?
  private boolean _isDone = false;

  private IRoamingOperation _roamingOperation = null;

  public RoamingOperationListener(IRoamingOperation roamingOperation) {
    _roamingOperation = roamingOperation;
  }

  /**
   * Synchronized with getIsDone, so a thread polling the flag sees it once done has returned.
   */
  public synchronized void done(IJobChangeEvent event) {
    _isDone = true;
    super.done(event);
  }

  public synchronized boolean getIsDone() {
    return _isDone;
  }
}
