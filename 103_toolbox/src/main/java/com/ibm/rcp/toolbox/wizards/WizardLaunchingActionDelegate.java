/*
 * Opens the wizard supplied by the subclass in a dialog parented to the shell of the view's
 * workbench window, so init must run before run.
 */
package com.ibm.rcp.toolbox.wizards;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Abstract class defined as a view action delegate, used to launch wizards.
 */
public abstract class WizardLaunchingActionDelegate implements IViewActionDelegate {

  IViewPart part;
  
  public void init( IViewPart view )
  {
    this.part = view;
  }

  public void run( IAction action )
  {
    // getWizard is called on each run, so every launch builds its own dialog around the wizard
    // returned at that moment.
    WizardDialogWithRunSilentSupport d = new WizardDialogWithRunSilentSupport(part.getViewSite().getWorkbenchWindow().getShell(), getWizard());
    d.create();
    d.open();
  }

  protected abstract IWizard getWizard();
  
  public void selectionChanged( IAction action, ISelection selection )
  {
  }

}
