package com.ibm.rcp.browser.ie;

import org.eclipse.swt.browser.DOMBrowser;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Class handling the activity of the termination of the execution of an
 * RCP application including an instance of Internet Explorer. 
 * 
 */
class WindowTerminateListener implements IWindowListener {

  /**
   * Default constructor that installs the terminate listener to the
   * platform.
   */
  public WindowTerminateListener() {
    // Constructing an instance is enough to register it with the workbench, and it stays
    // registered until the last window closes.
    PlatformUI.getWorkbench().addWindowListener(this);
  }
  
  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IWindowListener#windowActivated(org.eclipse.ui.IWorkbenchWindow)
   */
  public void windowActivated(IWorkbenchWindow window) {
    // Do nothing here.
  }
  
  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IWindowListener#windowDeactivated(org.eclipse.ui.IWorkbenchWindow)
   */
  public void windowDeactivated(IWorkbenchWindow window) {
    // Do nothing here.
  }
  
  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IWindowListener#windowClosed(org.eclipse.ui.IWorkbenchWindow)
   */
  public void windowClosed(IWorkbenchWindow window) {
    // A count of 1 or fewer treats the closing window as the last one.
    if (PlatformUI.getWorkbench().getWorkbenchWindowCount() <= 1) {
      // Native cleanup runs once, and then the listener removes itself so later closes do not
      // repeat it.
      DOMBrowser.cleanupOnQuit();
      PlatformUI.getWorkbench().removeWindowListener(this);
    }   
  }
  
  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IWindowListener#windowOpened(org.eclipse.ui.IWorkbenchWindow)
   */
  public void windowOpened(IWorkbenchWindow window) {
    // Do nothing here.
  }
}
