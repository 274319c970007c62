/*
 * Collects the application name and description, checking their lengths on every keystroke and
 * showing the first failing rule as the page error. When the page is shown or hidden, both texts
 * are stored in the plugin's shared dialog settings under "appName" and "appDesc", where the
 * finish page reads them back for its summary.
 */
package com.ibm.rcp.portal.app.ui.internal.createapp.wizard;

import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * First wizard page
 */
public class CAWizardPageOne extends WizardPage {
    
    /**
     * Required; an empty name keeps the page incomplete.
     */
    private Text appName;
    private Text appDesc;
    
    private IDialogSettings dset;
    
    /**
     * Limits are counted with String.length, that is in UTF-16 chars, not bytes.
     */
    private static final int MAXNAMELEN = 154;
    private static final int MAXDESCLEN = 250;
    
    /**
     * Constructor for CAWizardPageOne.
     * @param selection
     */
    public CAWizardPageOne(ISelection selection) {
        super("wizardPage");
        setTitle(Messages.CAWizardPageOne_title);
        // Same shared settings instance the later pages read from.
        dset = PortalCaiUIPlugin.getDefault().getDialogSettings();
    }

    /**
     * @see WizardPage IDialogPage#createControl(Composite)
     */
    public void createControl(final Composite parent) {
        //Initialize
        Composite container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 1;
        layout.verticalSpacing = 9;

        // Application name field
        Label label = new Label(container, SWT.NULL);
        label.setText(Messages.CAWizardPageOne_name);
        
        appName = new Text(container, SWT.BORDER | SWT.SINGLE);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        appName.setLayoutData(gd);
        appName.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });

        // Application description field
        label = new Label(container, SWT.NULL);
        label.setText(Messages.CAWizardPageOne_description);

        appDesc = new Text(container, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        appDesc.setLayoutData(gd);
        appDesc.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });
        
        setControl(container);
    }

    /**
     * Validates the name and description fields.
     */
    private void dialogChanged() {
        //Verify user input
        int len = appName.getText().length();
        // Checks run in a fixed order, name empty, then name too long, then description too long,
        // and only the first failure is shown. For example a 155-char name yields the max-length
        // message with "154" filled in, whatever the description holds.
        if (len == 0) {
            updateStatus(Messages.CAWizardPageOne_err_no_app_name);
            return;
        }
        if (len > MAXNAMELEN) {
            // MessageFormat puts the limit into the message's first placeholder; the description
            // message below does the same through NLS.bind.
            updateStatus(MessageFormat.format(Messages.CAWizardPageOne_err_app_name_maxlen,
                                              Integer.toString(MAXNAMELEN)));

            return;
        }
        //check description
        len = appDesc.getText().length();
        // The description may be empty; only its length is limited.
        if (len > MAXDESCLEN) {
            updateStatus(NLS.bind(Messages.CAWizardPageOne_err_app_desc_maxlen, Integer.toString(MAXDESCLEN)));
            return;
        }
        // All checks passed, so the error is cleared and the page is complete.
        updateStatus(null);
    }

    /**
     * Update page status with error message
     * @param message
     */
    private void updateStatus(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }
    
    /**
     * Runs on both show and hide, so leaving this page stores the texts as they stand at that
     * moment, overwriting earlier values.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        
        // put user selection to settings
        dset.put("appName", appName.getText()); //$NON-NLS-1$
        dset.put("appDesc", appDesc.getText()); //$NON-NLS-1$
    }
}
