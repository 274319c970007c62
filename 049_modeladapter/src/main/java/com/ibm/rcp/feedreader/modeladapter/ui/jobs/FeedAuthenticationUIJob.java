/*
 * Shows a feed authentication dialog on the UI thread for the job's URL and title, and turns the
 * result into a job status: OK when the dialog returns Window.OK, cancel for any other return code
 * or for any thrown error. The constructor passes name, adapter and listener to the base class,
 * then replaces the base rule with a FeedsUIJobRule. Because of that rule, this job cannot run at
 * the same time as any other job holding a FeedsUIJobRule. runInUIThread hands straight to
 * displayAuthenticationDialog, which builds a temporary parent shell for the dialog and disposes
 * it before returning.
 */
package com.ibm.rcp.feedreader.modeladapter.ui.jobs;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.FeedAuthenticationDialog;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class FeedAuthenticationUIJob extends AbstractFeedsUIJob
{
   private URL _url = null;
   private String _title = null;

   private final static String CLASS_NAME = FeedAuthenticationUIJob.class.getName();
   
   private static LoggingHelper _loggingHelper = null;
   
   private LoggingHelper getLogger()
   {
      // The logger is static, so it is created on first use and then shared by every instance of
      // this job.
      if( _loggingHelper == null )
      {
         _loggingHelper = new LoggingHelper( FeedAuthenticationUIJob.class.getPackage().getName() );
      }
      
      return _loggingHelper;
   }	

   public FeedAuthenticationUIJob( IJobChangeListener listener,
                                   IModelAdapter ma,
                                   String jobName,
                                   URL url,
                                   String title )
   {
      super( jobName, ma, listener );
      
      this._url = url;
      this._title = title;
      // This overrides the FeedsJobRule set in the base constructor, so the dialog job is
      // serialized only against other FeedsUIJobRule holders.
      this.setRule( new FeedsUIJobRule() );
   }

   public IStatus runInUIThread( IProgressMonitor monitor )
   {
      return displayAuthenticationDialog( monitor );
   }

   protected IStatus displayAuthenticationDialog( IProgressMonitor monitor )
   {
      FeedAuthenticationDialog feedAuthDlg = null;
      Shell parentShell = null;
      int rc = 0;
      
      IStatus status = Status.OK_STATUS;
      
      try
      {
         getLogger().logTraceEnter( CLASS_NAME, "displayAuthenticationDialog" );
         
         parentShell = new Shell( Display.getDefault() );
         // A null _url throws a NullPointerException here; the catch below turns that into a
         // cancel status.
         feedAuthDlg = new FeedAuthenticationDialog( parentShell,
                                                                getModelAdapter(),
                                                                _url.toString(),
                                                                _title );
         
         rc = feedAuthDlg.open();
                  
         //test status
         if( rc == Window.OK )
         {
            status = Status.OK_STATUS;
         }
         else
         {
            // Any other return code, such as Window.CANCEL, is reported as a canceled job.
            status = Status.CANCEL_STATUS;
         }
      }
      catch( Throwable e )
      {
         // Catching Throwable means even errors are logged and returned as a cancel status instead
         // of escaping the UI job.
         getLogger().printStackTrace( CLASS_NAME, "displayAuthenticationDialog", e );
         status = Status.CANCEL_STATUS;
      }
      
      finally
      {
         // The shell is disposed on every path, including a failure inside open(); the isDisposed
         // check avoids disposing it twice.
         if( parentShell != null && !parentShell.isDisposed() )
         {
            parentShell.dispose();
         }
         getLogger().logTraceExit( CLASS_NAME, "displayAuthenticationDialog" );
      }
      
      return status;
   }	
}
