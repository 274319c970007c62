package com.ibm.rcp.csiviews.jobs;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.types.ServiceException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * UI job whose work is done by controlledRunInUIThread. On the first run the delegate may take the
 * job for deferral; a later run of the same instance then does the work without asking again.
 */
public class CSIControlledUIJob extends UIJob
{
   boolean _deferred = false;
   final IRuntimeDelegate _runtimeDelegate;

   /**
    * UI job that is deferred by the runtime delegate while the service is unavailable.
    * @param name
    * @param runtimeDelegate
    */
   public CSIControlledUIJob(String name, IRuntimeDelegate runtimeDelegate)
   {
      super(name);
      _deferred = false;
      _runtimeDelegate = runtimeDelegate;
   }

   @Override
   public IStatus runInUIThread(IProgressMonitor monitor)
   {
      IStatus status = Status.OK_STATUS;

      try
      {
         // defer until the service is available
         if (_deferred)
         {
            status = controlledRunInUIThread(monitor);
         }
         else if (_runtimeDelegate.deferJobIfServiceUnavailable(this))
         {
            // Set before cancelling so the next run of this instance goes straight to the work.
            _deferred = true;
            cancel();
            status = Status.CANCEL_STATUS;
         }
         else
         {
            status = controlledRunInUIThread(monitor);
         }
      }
      catch (ServiceException se)
      {
         // Both the deferral check and the work report a ServiceException as CANCEL.
         status = Status.CANCEL_STATUS;
      }

      return status;
   }

   /**
    * Does the job's work; subclasses override this.
    * @param jobMonitor
    */
   public IStatus controlledRunInUIThread(IProgressMonitor jobMonitor)
   {
      return null;
   }
}
