package com.ibm.rcp.feedreader.modeladapter.ui.jobs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * A UI job that passes a set of content view items to the model adapter's
 * UI refresh listener so the table items get updated.
 * 
 */
public class UpdateTableItemsUIJob extends AbstractFeedsUIJob
{
   private final static String JOB_NAME = "UpdateTablesUIJob";

   protected IFeedContentViewItem[] _items = null;
      
   public UpdateTableItemsUIJob( IFeedContentViewItem[] items, IModelAdapter ma, IJobChangeListener listener  )
   {
      super( JOB_NAME, ma, listener );
      
      this._items = items;       
   }

   public IStatus runInUIThread( IProgressMonitor monitor )
   {
      updateTableItems( monitor );
      
      return Status.OK_STATUS;
   }

   
   /**
    * Hands the items of this job to the UI refresh listener for updating.
    * 
    * @param monitor
    *            The progress monitor of the job
    */
   protected void updateTableItems( IProgressMonitor monitor )
   {
      getModelAdapter().getUIRefreshListener().update( _items );
   }	
   
}
