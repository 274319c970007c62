/*
 * Background job that applies one column event to a runtime folder through the runtime delegate.
 * Event 10 moves a column and event 11 sets a column's width; any other event type does nothing.
 * For a resize built with the longer constructor, it then re-reads the folder design and copies
 * that column's width into the label provider's own design, so the two stay in step. A
 * ServiceException is logged at SEVERE with the event type and makes the job return CANCEL_STATUS;
 * otherwise it returns OK_STATUS.
 */
package com.ibm.rcp.csiviews.jobs;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.dnd.CSITableViewerDropAdapter;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.ICSILabelProvider;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class CSIColumnEventJob extends Job
{
   private static final String JOB_NAME = "CSIColumnEventBackgroundJob";   //$NON-NLS-1$

   private IRuntimeDelegate _rDelegate;
   /**
    * Selects the action in run; only 10 (move) and 11 (resize) do any work.
    */
   private int _eventType;
   private IRuntimeFolder _rtFolder;
   private int _column;
   /**
    * Passed as the third argument to moveColumn for event 10 and to setColumnWidth for event 11.
    */
   private int _typeArg;

   // Logging
   private static final Logger LOGGER = Logger.getLogger(CSITableViewerDropAdapter.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

   /**
    * Set only by the longer constructor; if the design delegate, key or label provider is null, a
    * resize still updates the runtime folder but skips the design sync.
    */
   private IDesignDelegate _dDelegate = null;
   private IDocumentStoreKey _key = null;
   private ICSILabelProvider _lp = null;

   /**
    * Leaves the three design fields null, so resize events built this way never sync the label
    * provider's design.
    */
   public CSIColumnEventJob(IRuntimeDelegate delegate, int eventType, IRuntimeFolder rtFolder,
                            int column, int typeArg)
   {
	  super(JOB_NAME);
      _rDelegate = delegate;
      _eventType = eventType;
      _rtFolder = rtFolder;
      _column = column;
      _typeArg = typeArg;
   }

   public CSIColumnEventJob(IRuntimeDelegate delegate, int eventType, IRuntimeFolder rtFolder,
		   					int column, int typeArg, IDesignDelegate dDelegate, IDocumentStoreKey key,
		   					ICSILabelProvider lp)
   {
	   super(JOB_NAME);
	   _rDelegate = delegate;
	   _eventType = eventType;
	   _rtFolder = rtFolder;
	   _column = column;
	   _typeArg = typeArg;
	   _dDelegate = dDelegate;
	   _key = key;
	   _lp = lp;
   }

   protected IStatus run(IProgressMonitor monitor)
   {
      try
      {
         // Column events are grouped using a switch statement
         switch (_eventType)
         {
         case 10: // move column
            _rDelegate.moveColumn(_rtFolder, _column, _typeArg);
            break;
         case 11: // resize column
            _rDelegate.setColumnWidth(_rtFolder, _column, _typeArg);

            if(_dDelegate != null && _key != null && _rtFolder != null && _lp != null &&
            		_lp instanceof CSILabelProvider)
            {
            	// Get the updated design
            	FolderDesign fd = _dDelegate.getFolderDesign(_key, _rtFolder);
            	if(fd != null)
            	{
            		// Setting the new runtime folder column width in the labelProvider's design object
                    // Sync the Design Width to the Runtime Width
            		FolderDesignColumn col = (FolderDesignColumn) fd.getColumns().get(_column);
            		if(col != null)
                    {
            			// The label provider's design object is changed in place, so later label
            			// work sees the new width without fetching again.
            			FolderDesignColumn fdc = (FolderDesignColumn) ((CSILabelProvider)_lp).getFolderDesign().getColumns().get(_column);
            			if(fdc != null)
            				fdc.setWidth(col.getWidth());
                    }
            	}
            }
            break;
         default:
            break;
         }
      }
      catch (ServiceException se)
      {
         if (LOGGER.isLoggable(Level.SEVERE))
		{
			LogRecord rec = new LogRecord(Level.SEVERE, "err.ColumnEventJob.service.exception"); //$NON-NLS-1$
			rec.setLoggerName(LOGGER.getName());
			rec.setResourceBundle(LOGGER.getResourceBundle());
			rec.setResourceBundleName(LOGGER.getResourceBundleName());
			// The only message parameter is the event type as text, for example "11" for a resize.
			rec.setParameters(new Object[]{String.valueOf(_eventType)});
			rec.setThrown(se);
			LOGGER.log(rec);
		}

         // A failed service call ends as a cancellation, and its details appear only in the log.
         return Status.CANCEL_STATUS;
      }

      return Status.OK_STATUS;
   }

}
