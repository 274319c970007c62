/*
 * Wizard dialog that can stop refreshing its title, title bar and buttons, either after Finish is
 * pressed or while the run-silent flag set through setIsRunSilent is on. update reads both flags,
 * and finishPressed sets its flag before the standard finish handling. create adds a
 * scrolled-composite accessibility helper whose lifetime is tied to the shell.
 */
package com.ibm.rcp.toolbox.internal.wizard;

import com.ibm.rcp.toolbox.internal.util.ScrolledCompositeAccessibilitySupport;

import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class WizardDialogWithRunSilentSupport extends WizardDialog {

private boolean finishPressed = false;
private boolean isRunSilent = false;
private ScrolledCompositeAccessibilitySupport accessibilitySupport;

  public WizardDialogWithRunSilentSupport(Shell parentShell, IWizard newWizard)
  {
    super(parentShell, newWizard);
  }


  public void setIsRunSilent(boolean rs)
  {
    this.isRunSilent = rs;
  }

  protected void update()
  {
    //make sure that update() does not refresh the dialog after the finish button
    //has been pressed or while running silently.
    if (!this.finishPressed && !this.isRunSilent) {
      updateWindowTitle();
      updateTitleBar();
      updateButtons();
    }

    firePageChanged(new PageChangedEvent(this, getCurrentPage()));
  }

  protected void finishPressed()
  {
    // Never cleared, so refreshing stays off for the rest of this dialog's life once Finish is
    // pressed.
    this.finishPressed = true;

    super.finishPressed();
  }


  public void create()
  {
    super.create();
    Shell shell = getShell();

    if ((shell == null) || (shell.isDisposed()))
      return;
    this.accessibilitySupport = new ScrolledCompositeAccessibilitySupport(getShell());

    // Releases the helper once when the shell is disposed and clears the field, so it is not
    // disposed twice.
    shell.addListener(SWT.Dispose, new Listener()
    {
      public void handleEvent(Event event)
      {
        if (WizardDialogWithRunSilentSupport.this.accessibilitySupport != null)
        {
          WizardDialogWithRunSilentSupport.this.accessibilitySupport.dispose();
          WizardDialogWithRunSilentSupport.this.accessibilitySupport = null;
        }
      }
    });
  }


}
