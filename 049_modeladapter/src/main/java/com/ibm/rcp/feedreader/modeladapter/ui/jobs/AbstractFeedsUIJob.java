package com.ibm.rcp.feedreader.modeladapter.ui.jobs;

import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.jobs.FeedsJobRule;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;

/**
 * This is a base class for UIJobs. It takes care of the basic configuration of
 * the UIJob, such as priority, system job flag and job rules. The run method of
 * a UIJob is run in a serial manner in the order in which it was scheduled. The
 * run method takes an IProgressMonitor as an argument that can be used by
 * sub-classes to report the status of the job. The runInUIThread method needs
 * to be implemented by a sub-class and will be invoked within the Display thread.
 * 
 */
public abstract class AbstractFeedsUIJob extends UIJob
{
  protected IModelAdapter _ma = null;

  protected IModelAdapter getModelAdapter()
  {
    return _ma;
  }

  public AbstractFeedsUIJob( String name, IModelAdapter ma, IJobChangeListener listener )
  {
    super( name );
    this.setPriority( Job.INTERACTIVE );
    this.setRule( new FeedsJobRule() );
    this.setSystem( true );

    if( listener != null ) {
      this.addJobChangeListener( listener );
    }
    this._ma = ma;
  }

  public abstract IStatus runInUIThread( IProgressMonitor monitor );
}
