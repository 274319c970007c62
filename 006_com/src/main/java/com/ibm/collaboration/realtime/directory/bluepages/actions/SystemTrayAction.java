/*
 * Workbench window action that opens BluePages without a preset person. It enables itself from the
 * communities configured on one host, not from the current selection.
 */
package com.ibm.collaboration.realtime.directory.bluepages.actions;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SystemTrayAction implements IWorkbenchWindowActionDelegate {

  public SystemTrayAction() {
    super();
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
   */
  public void dispose() {}

  /* (non-Javadoc)
   * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
   */
  public void init(IWorkbenchWindow window) {}

  /* (non-Javadoc)
   * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
   */
  public void run(IAction action) {
    // Passes null instead of a person, unlike the live-name action, which passes the first
    // selected person.
    BluePages.showBluePages(null);
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
   */
  public void selectionChanged(IAction action, ISelection selection) {
    // Enabled only when a community on the messaging host is configured
    String comms[] = CommunityUtil.getCommunityIdsByHost("messaging.corp.example");
    // The selection argument is never read. A null or empty id array disables the action, and one
    // or more ids enable it, so it stays disabled until such a community exists.
    if (comms == null || comms.length <= 0) {
      action.setEnabled(false);
      return;
    } else {
      action.setEnabled(true);
      return;
    }
  }
}
