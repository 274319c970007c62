package com.ibm.rcp.toolbox.internal.wizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Abstract class that takes a wizard and
 * creates a WizardDialogWithRunSilentSupport around it and opens
 * it. For usage, please override the method getWizard and return
 * the wizard you wish to launch.
 **/
public abstract class WizardLaunchingActionDelegate implements
    IViewActionDelegate 
{

  /**
   * Set by init; run uses it, so init must come first.
   */
  IViewPart part;

  /* (non-Javadoc)
 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
 */
public void init(IViewPart view) 
  {
       this.part = view;
  }

  /* (non-Javadoc)
 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
 */
public void run(IAction action) 
  {
      // a new dialog is opened each time the action runs
      WizardDialogWithRunSilentSupport dialog = 
          new WizardDialogWithRunSilentSupport(
              this.part.getViewSite().
                getWorkbenchWindow().getShell(), 
                getWizard());
      // getWizard is called on each run, and each run builds and opens a new dialog parented to
      // the view's workbench window shell.
      dialog.create();
      dialog.open();
  }

  /* (non-Javadoc)
 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
 *      org.eclipse.jface.viewers.ISelection)
 */
public void selectionChanged(IAction action, ISelection selection) 
  {

  }
  
  /**
   * Returns the wizard to be launched
   * 
   * @return the wizard to launch
   * 
   */
  protected abstract IWizard getWizard();
}
