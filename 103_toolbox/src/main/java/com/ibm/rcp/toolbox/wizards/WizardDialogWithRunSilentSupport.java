package com.ibm.rcp.toolbox.wizards;

import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A wizard dialog that supports running silently.
 */
public class WizardDialogWithRunSilentSupport extends WizardDialog
{
    private boolean finishPressed = false;
    private boolean isRunSilent = false;

    /**
     * Constructor.
     * 
     * @param parentShell
     *            the parent shell.
     * @param newWizard
     *            the new wizard.
     */
    public WizardDialogWithRunSilentSupport(Shell parentShell, IWizard newWizard)
    {
        super(parentShell, newWizard);
    }

    /**
     * @param runSilent
     *            if the wizard is running silently.
     */
    public void setIsRunSilent(boolean runSilent)
    {
        this.isRunSilent = runSilent;
    }

    /*
     * @see org.eclipse.jface.wizard.WizardDialog#update()
     */
    protected void update()
    {
        // compress updates when finish is pressed
        if (!finishPressed && !isRunSilent)
        {
            updateWindowTitle();
            updateTitleBar();
            updateButtons();
        }
        // Fires on every update, even when the refresh above is skipped.
        firePageChanged(new PageChangedEvent(this, getCurrentPage()));
    }

    /*
     * @see org.eclipse.jface.wizard.WizardDialog#finishPressed()
     */
    protected void finishPressed()
    {
        // Set before the superclass runs, so updates made during the finish skip the refresh. It
        // is never reset.
        finishPressed = true;
        super.finishPressed();
    }
}
