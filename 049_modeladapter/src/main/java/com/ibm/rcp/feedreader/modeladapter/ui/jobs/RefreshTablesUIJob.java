/*
 * Asks the model adapter's UI refresh listener to refresh the content tables on the UI thread. The
 * refresh is skipped when the monitor is already canceled or when no listener is registered.
 * runInUIThread always returns OK, because resfreshTables logs and swallows any Exception. The job
 * name comes from JobMessages, and the priority, rule and system flag come from the base class.
 * The logger is created lazily and shared by all instances.
 */
package com.ibm.rcp.feedreader.modeladapter.ui.jobs;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIRefreshListener;
import com.ibm.rcp.feedreader.modeladapter.jobs.JobMessages;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * A UI job that asks the model adapter's UI refresh listener to refresh
 * the content tables.
 * 
 */
public class RefreshTablesUIJob extends AbstractFeedsUIJob
{
   private final static String CLASS_NAME = RefreshTablesUIJob.class.getName();
   
   private static LoggingHelper _loggingHelper = null;
   
   private LoggingHelper getLogger()
   {
      if( _loggingHelper == null )
      {
         _loggingHelper = new LoggingHelper( RefreshTablesUIJob.class.getPackage().getName() );
      }
      
      return _loggingHelper;
   }	
	  
   public RefreshTablesUIJob( IModelAdapter ma, IJobChangeListener listener )
   {
      // No extra state is stored; the adapter alone is enough to find the listener when the job
      // runs.
      super( JobMessages.job_name_refresh_feeds_views, ma, listener );

   }

   public IStatus runInUIThread( IProgressMonitor monitor )
   {
      resfreshTables( monitor );
      
      // OK is returned even when the refresh was skipped or failed.
      return Status.OK_STATUS;
   }

   
   /**
    * Refreshes the content tables through the UI refresh listener,
    * unless the job has been canceled.
    * 
    * @param monitor
    *            The progress monitor of the job
    */
   protected void resfreshTables( IProgressMonitor monitor )
   {
      IUIRefreshListener listener = null;
      
      try
      {
      	// Cancellation is checked only once, before the refresh starts; a cancel that arrives
      	// later does not interrupt refreshContentTables.
      	if( ! monitor.isCanceled() )
      	{
      		listener = getModelAdapter().getUIRefreshListener();
      		
      		if( listener != null )
      		{
	      		// Checking the level first avoids building the log call when FINEST logging is
	      		// off.
	      		if( getLogger().isLoggable( Level.FINEST ) )
	      		{
	      			getLogger().logFinest( CLASS_NAME, "resfreshTables", "refreshing content tables", null );
	      		}
	      			
	      		listener.refreshContentTables();
	      	}
      	}
         
      }
      catch( Exception e )
      {
         // A null model adapter or a failing listener ends up here and is only logged.
         getLogger().printStackTrace( CLASS_NAME, "resfreshTables", e );
      }      
   }

}
