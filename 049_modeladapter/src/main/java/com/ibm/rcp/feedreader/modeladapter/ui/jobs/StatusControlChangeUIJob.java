/*
 * Pushes a status message and an animation flag to the model adapter's UI refresh listener on the
 * UI thread. Both values are stored when the job is constructed and applied only when it runs. The
 * job has the fixed name "refresh UI". runInUIThread always returns OK, because
 * doUpdateStatusControl logs and swallows any Exception. The logger is created lazily and shared
 * by all instances.
 */
package com.ibm.rcp.feedreader.modeladapter.ui.jobs;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIRefreshListener;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

public class StatusControlChangeUIJob extends AbstractFeedsUIJob
{
   private final static String CLASS_NAME = StatusControlChangeUIJob.class.getName();
   
   private static LoggingHelper _loggingHelper = null;
   
   private LoggingHelper getLogger()
   {
      if( _loggingHelper == null )
      {
         _loggingHelper = new LoggingHelper( StatusControlChangeUIJob.class.getPackage().getName() );
      }
      
      return _loggingHelper;
   }
   
   
   private String _statusMessage = null;
   private boolean _animate = false;
  
   public StatusControlChangeUIJob( IModelAdapter ma,
                                    String statusMessage,
                                    boolean animate,
                                    IJobChangeListener listener )
   {
      super( "refresh UI", ma, listener );
      
      this._statusMessage = statusMessage;
      this._animate = animate;

   }	
   
   private void doUpdateStatusControl( IProgressMonitor monitor )
   {
      IUIRefreshListener refresh = null;
      
      try
      {
      	getLogger().logTraceEnter( CLASS_NAME, "doUpdateStatusControl" );
      	
	      refresh = getModelAdapter().getUIRefreshListener();
	      if( refresh != null )
	      {
	      	// Animation is set before the text; when no listener is registered, neither call is
	      	// made and the job still succeeds.
	      	refresh.setStatusAreaAnimation( _animate );
	      	refresh.setStatusText( _statusMessage );
	      }
	      
      }
      catch( Exception e )
      {
         // An Exception from the adapter or the listener is only logged, so a status update never
         // fails the job.
         getLogger().printStackTrace( CLASS_NAME, "doUpdateStatusControl", e );
      }      
      finally
      {
      	// Trace exit is logged on both the normal path and the exception path.
      	getLogger().logTraceExit( CLASS_NAME, "doUpdateStatusControl" );
      }      
   }

   public IStatus runInUIThread( IProgressMonitor monitor )
   {
      doUpdateStatusControl( monitor );
      
      return Status.OK_STATUS;
   }
   
}
