/*
 * Raises a runtime event on a folder through the runtime delegate, from a runnable meant for a
 * progress or modal context. run first sleeps one second and skips the event when the table viewer
 * recorded an editable cell click after the wait began. Otherwise it stores the delegate's boolean
 * answer. Callers read getCanModify after run returns; it stays false on interruption, a recent
 * click or a ServiceException.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeEvent;
import com.ibm.csi.runtime.types.RuntimeFolderEditContext;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This class raises a runtime event on a folder and records whether it may be modified.
 * 
 */
public class CSIRuntimeEventRunnable implements IRunnableWithProgress {

  private final RuntimeEvent _rEvent;
  private final RuntimeFolderEditContext _query;
  private final IRuntimeDelegate _runtimeDelegate;
  private final IRuntimeFolder _runtimeFolder;
  /**
   * Stays false unless raiseFolderEvent returns true, because every early exit and the exception
   * path leave it false.
   */
  private boolean _canModify = false;
  private final CSITableViewer _csiTableViewer;
  private static final Logger LOGGER = Logger.getLogger(CSIRuntimeEventRunnable.class.getName(), "com.ibm.rcp.csiviews.csiviews");

  /**
   * @param rEvent
   * @param query
   * @param runtimeDelegate
   * @param runtimeFolder
   * @param csiTableViewer
   */
  public CSIRuntimeEventRunnable(
      RuntimeEvent rEvent,
      RuntimeFolderEditContext query,
      IRuntimeDelegate runtimeDelegate,
      IRuntimeFolder runtimeFolder,
      CSITableViewer csiTableViewer) {
    _rEvent = rEvent;
    _query = query;
    _runtimeDelegate = runtimeDelegate;
    _runtimeFolder = runtimeFolder;
    _csiTableViewer = csiTableViewer;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
   */
  public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    
    try {
      // Taken before the sleep, so any click recorded during the one-second wait is strictly after
      // this time.
      Date currentDate = new Date();
      //The event is only raised if the table has not received an editable cell click within the next 1s
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e1) {
        // The interruption is consumed here and run returns normally, so the caller sees only a
        // false result and no InterruptedException.
        _canModify = false;
        return ;
      }
      Date lastEditableCellClicked = _csiTableViewer.getLastEditableCellClick();
      // Example: run starts at time t and a cell is clicked at t+400ms; the click is after t, so
      // the event is not raised. A click exactly at t is not after it, and the event goes ahead.
      if(lastEditableCellClicked!=null && lastEditableCellClicked.after(currentDate))
      {
        _canModify = false;
        return;
      } 
      _canModify = _runtimeDelegate.raiseFolderEvent(_runtimeFolder, _rEvent, _query);
    }
    catch (ServiceException e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        // The message text is a key resolved through the logger's resource bundle, with the event
        // name supplied as the first parameter.
        LogRecord msg = new LogRecord(Level.SEVERE, "err.CSIRuntimeEventRunnable.service.exception");
        msg.setLoggerName(CSIRuntimeEventRunnable.LOGGER.getName());
        msg.setResourceBundle(CSIRuntimeEventRunnable.LOGGER.getResourceBundle());
        msg.setResourceBundleName(CSIRuntimeEventRunnable.LOGGER.getResourceBundleName());
        msg.setParameters(new Object[] {_rEvent.getName()});
        msg.setThrown(e);
        CSIRuntimeEventRunnable.LOGGER.log(msg);
      }
    }
  }
  
  /**
   * Meaningful only after run has finished; before that it returns the initial false.
   */
  public boolean getCanModify(){
    return _canModify;
  }

}
