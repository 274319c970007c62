/*
 * Shows a read-only summary of the application name, description and template chosen on earlier
 * pages, read from the plugin's shared dialog settings each time the page's visibility changes.
 * The Advanced button loads the chosen template's points of variability from the home portal
 * server's template catalog in a background job. It waits for that job, then opens a POVDialog
 * that edits those parameters in place. The loaded collection stays in a field so the wizard can
 * read it through getPovs. The "appName" and "appDesc" keys are written by CAWizardPageOne, and
 * CAWizardPageTwo writes "templName" and, when it finds a match, "templID".
 */
package com.ibm.rcp.portal.app.ui.internal.createapp.wizard;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationsTemplateCatalog;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.guid.TemplateID;
import com.ibm.wps.app.cai.impl.UserParameter;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CAWizardPageFinish extends WizardPage {
    
    // trace
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
    /**
     * Passed as the source class to every logp call so warnings name this page.
     */
    private static String CLASS_NAME = CAWizardPageFinish.class.getName();
    
    private Text textName;
    private Text textDesc;
    private Text textTempl;

    /**
     * Plugin-wide settings object, the same instance the other pages write to, so it carries the
     * user's earlier choices to this page.
     */
    private IDialogSettings dset;
    /**
     * Set only by the job in handleAdvanced; null until a fetch returns a value, and a fetch that
     * throws leaves whatever was there before.
     */
    private Collection povs;
    
    /**
     * Constructor for CAWizardPageFinish.
     * @param selection
     */
    public CAWizardPageFinish(ISelection selection) {
        super("wizardPage");
        setTitle(Messages.CAWizardPageFinish_title);
        dset = PortalCaiUIPlugin.getDefault().getDialogSettings();
    }

    /**
     * @see WizardPage IDialogPage#createControl(Composite)
     */
    public void createControl(final Composite parent) {
        //Initialize
        final Composite container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        // Two columns: a caption label on the left and its read-only field on the right.
        layout.numColumns = 2;
        layout.verticalSpacing = 9;
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        container.setLayoutData(gd);
        container.setFont(parent.getFont());

        Label label = new Label(container, SWT.NULL);
        label.setText(Messages.CAWizardPageFinish_name);

        // Application name edit box
        textName = new Text(container, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
        textName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        label = new Label(container, SWT.NULL);
        label.setText(Messages.CAWizardPageCommon_description);

        // Application description edit box
        textDesc = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
        textDesc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Choose template field
        label = new Label(container, SWT.NULL);
        label.setText(Messages.CAWizardPageCommon_template);

        // Application template text field
        textTempl = new Text(container, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
        textTempl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // to enable a correct grid layout
        label = new Label(container, SWT.NULL);
        // Fills the left cell of the last row so the Advanced button lands in the right column
        // under the fields.
        label.setVisible(false);
        
        // add special parameters button
        // grid layout
        GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
        // END on both axes pushes the button to the bottom-right corner of its cell.
        gdata.horizontalAlignment = GridData.END;
        gdata.verticalAlignment = GridData.END;
        final Button button = new Button(container, SWT.PUSH);
        button.setText(Messages.CAWizardPageFinish_advanced);
        button.setLayoutData(gdata);
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleAdvanced();
            }
        });
        
        // Nothing on this page is editable, so it starts with no error and is marked complete.
        dialogChanged();
        setControl(container);
    }

    /**
     * Loads the template's parameters, lets the user edit them in POVDialog, and leaves them in
     * povs for the wizard; it blocks the UI until the load finishes.
     */
    protected void handleAdvanced() {

        // fetch the points of variability in a job and wait for it to finish
        Job job = new Job("") {
            // Runs on a worker thread; the two expected exceptions are logged as warnings and povs
            // is left unchanged.
            public IStatus run(IProgressMonitor monitor) {
                
                try {
                    // POVs discovery
                    // get CAI service
                    CompositeApplicationAdapterService cai = 
                        PortalCaiUIPlugin.getDefault().getCaiAdapterService();
                    
                    // get template Id
                    TemplateID templId = new TemplateID(dset.get("templID"));
                    // The catalog is looked up by the home server URL, and the template ID comes
                    // from the "templID" setting, which CAWizardPageTwo puts when a frequently
                    // used template is picked.
                    URL url = PortalCaiURL.getHomePortalServerUrl();
                    CompositeApplicationsTemplateCatalog tmpl = cai.getTemplateCatalog(url);
                    povs = tmpl.getPointsOfVariability(templId);
                    if (povs != null) {
                        povs.isEmpty();
                    }
                    
                } catch(IllegalArgumentException ex) {
                    logger.logp(Level.WARNING, CLASS_NAME, "handleAdvanced", Messages.CAWizardPageFinish_illegalArgumentException, ex);
                } catch (CompositeApplicationException ex) {
                    logger.logp(Level.WARNING, CLASS_NAME, "handleAdvanced", Messages.CAWizardPageFinish_compositeApplicationException, ex);
                }
                // OK is returned on failure as well, so success can only be seen through povs.
                return Status.OK_STATUS;
            }
        };
        
        job.schedule();
        
        try {
            // Waiting here ensures povs has been assigned by the job before the dialog below is
            // built from it.
            job.join();
        } catch (Exception e) {
        }
        
        // open POV dialog
        POVDialog poVdlg = new POVDialog(this.getShell(), povs);
        // With povs null the short-circuit keeps the dialog from opening. The dialog writes each
        // edit straight into the UserParameter objects, so returning on Cancel does not undo edits
        // already typed.
        if (povs == null || poVdlg.open() == Dialog.CANCEL)
            return;

        //Iterate through the parameters:
        Iterator iter = povs.iterator();
        while (iter.hasNext()) {
           UserParameter nextParam = (UserParameter) iter.next();
           if (nextParam!=null) {
              nextParam.getValue();
           }
        } 
        
        poVdlg.close();
    }
    
    /**
     * Clears the page status.
     */
    private void dialogChanged() {
        // Clears any error; the page has no input to check.
        updateStatus(null);
    }

    /**
     * Update page status with error message
     * @param message
     */
    private void updateStatus(String message) {
        setErrorMessage(message);
        // The page counts as complete exactly when there is no error message.
        setPageComplete(message == null);
    }
    
    /**
     * Called both when the page is shown and when it is hidden, so the fields pick up changes made
     * on earlier pages after the user goes back. A missing key leaves that field's text as it was.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        
        // fill-in user selections
        if (dset.get("appName") != null)
            textName.setText(dset.get("appName"));
        if (dset.get("appDesc") != null)
            textDesc.setText(dset.get("appDesc"));
        if (dset.get("templName") != null)
            textTempl.setText(dset.get("templName"));
        
    }
    /**
     * Returns null if the parameters were never loaded; entries hold any values edited in
     * POVDialog.
     */
    public Collection getPovs() {
        return povs;
    }
}
