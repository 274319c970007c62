package com.ibm.rcp.toolbox.opensocial.provider.internal.wizard;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.opensocial.provider.Activator;
import com.ibm.rcp.toolbox.opensocial.provider.Messages;
import com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialError;
import com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialModule;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard page which downloads gadget so that any error message is detected before advancing
 * to the next page
 */
public class OpenSocialDownloadPage extends WizardPageWithDeferredFinish {

    /** Error code for timeout failure */
    private static final int ERROR_TIMEOUT = -1;

    /** Error code for canceled failure */
    private static final int ERROR_USER_CANCELED = -2;

    /** Error code for parse failure */
    private static final int ERROR_PARSE_ERROR = -3;

    /** The timeout for modulePrefs request; set to 2 min */
    private static final int TIMEOUT = 120 * 1000;

    /** An individual wait time for waiting for modulePrefs request to complete */
    private static final int WAIT_TIME = 1 * 1000;

    /**
     * Index of the page description control among the children of the wizard dialog's main composite
     */
    protected static final int WIZARD_PAGE_DESCRIPTION_CONTROL_INDEX = 4;

    /**
     * System property set while the metadata request of this page runs
     */
    private static final String WIZARD_PROXY_BYPASS_PROPERTY = "wizard.metadata.request";

    /** The logger */
    private Logger logger = Activator.getLogger();

    /** The next page so that this page knows to return if back button from the next page (CapabilitiesPage) **/
    private IWizardPage nextPage;

    /** Indicates the user is returning from the next page **/
    private boolean returningFromNextPage = false;

    /**
     * A flag on if error occurs during the download process
     */
    private boolean createItemFailed;

    private Label urlTextFieldLabel;

    private Text urlTextField;

    private Composite parent;
    
    Composite mainComposite;
    Composite comp;

    /** The error of the last failed download **/
    private GadgetsHandlerApi.Error error;

    /**
     * Create cancel, timeout and mashup error page
     */
    public OpenSocialDownloadPage() {
        super("OpenSocialDownloadPage");
        setTitle(Messages.getString("OpenSocialDownloadPage.createTool")); //$NON-NLS-1$
        setPageComplete(false);
        // Starts as failed so the first onNext always loads the gadget.
        this.createItemFailed = true;
        this.error = null; // error object is set only from canceled / timeout / parsing failure
        
        // Starts as this page so nextPage is never null, even if the wizard has no capabilities
        // page.
        this.nextPage = this;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean onNext() {
        // only load gadget's data if it has not been loaded successfully yet
        if (this.createItemFailed) {
            // do some preprocessing to replace ' ' with %20 and fix 'HTTP' to 'http'
            if (!this.urlTextField.getText().trim().equals("")) {
                String url = this.urlTextField.getText().trim().replaceAll(" ", "%20");
                if (url.startsWith(OpenSocialGettingStartedPage.HTTP_UPPER)) {
                    url = OpenSocialGettingStartedPage.HTTP_LOWER + url.substring(OpenSocialGettingStartedPage.HTTP_UPPER.length());
                }
                this.urlTextField.setText(url);
                // The wizard's URL is updated only when the field is non-blank; otherwise the
                // earlier URL is loaded again.
                getBuilderWizard().setUrl(url);
            }

            // then load the page; but still remain on page if there's failure during this page
            loadPage();
        }
        // Set only after a successful load, so the next time this page is shown it is taken as a
        // return from the next page.
        this.returningFromNextPage = !this.createItemFailed; // a later show of this page means coming back from the next page
        
        // advance only if the gadget was loaded successfully
        return !this.createItemFailed;
    }

    /**
     * Override to reset the page and switch to the proper page
     */
    @Override
    protected void onShowPage() {

        // Every show resets the page; the actual page switch is deferred below.
        setPageComplete(false);
        this.urlTextField.setText("");
        
        //Run on non-critical section
        Display.getCurrent().asyncExec(new Runnable() {

            @Override
            public void run() {

                // Marking the load as failed forces a fresh download the next time onNext runs.
                OpenSocialDownloadPage.this.createItemFailed = true;
                // Hides the page so it is not seen before the dialog moves to another page.
                controlUI(false);
                
                IWizardContainer container = getBuilderWizard().getContainer();

                // do not create item if we have come back from the CapabilitiesPage, go back to the previous page instead
                if (OpenSocialDownloadPage.this.returningFromNextPage) {
                    //done using the nextPage so reset to false
                    OpenSocialDownloadPage.this.returningFromNextPage = false; 
                    // Coming back from the next page skips this page and goes back to the previous
                    // one.
                    IWizardPage prevPage = getPreviousPage(); // set to GadgetGettingStartedPage
                    // switch pages
                    container.showPage(prevPage);
                    // reset the previous page to ensure that the final prev_page is actually the 1st getting started page
                    if (prevPage instanceof OpenSocialGettingStartedPage) {
                        // Restores the page captured when the getting-started page first built its
                        // control, so Back from there leads to the first page.
                        OpenSocialGettingStartedPage page = (OpenSocialGettingStartedPage) prevPage;
                        page.setPreviousPage(page.gettingStartedPage);
                    } else {
                        prevPage.setPreviousPage(null);
                    }
                    // The buttons are refreshed after the previous pages have been rewired.
                    OpenSocialDownloadPage.this.getContainer().updateButtons(); //set proper state of next and finish buttons
                    return;
                }

                // the next page is the capabilities page of the wizard
                IWizardPage[] pages = getBuilderWizard().getPages();
                // The first capabilities page wins; if there is none, nextPage keeps its last
                // value.
                for (IWizardPage tmpPage : pages) {
                    if (tmpPage instanceof OpenSocialCapabilitiesPage) {
                        nextPage = tmpPage;
                        break;
                    }
                }
                // switch pages
                container.showPage(getNextPage());
                // set the previous page of the next page to allow it to return correctly
                nextPage.setPreviousPage(getPreviousPage());

            }

        });

    }

    private void controlUI(boolean visible) {

        getControl().setVisible(visible);
        urlTextFieldLabel.setVisible(visible);
        urlTextField.setVisible(visible);
    }

    /**
     * Override so that state is set to advancing
     */
    @Override
    public void onAdvanceFromPrevPage() {
        super.onAdvanceFromPrevPage();
        // Advancing from the previous page must never be treated as a return from the next page.
        this.returningFromNextPage = false; //ensure this is false b/c going from prev->next
    }

    /**
     * Initialize the wizard page
     */
    private void loadPage() {

        // ensure this page is clean from errors
        setErrorMessage(null);
        // Focus moves to the parent before the URL field is hidden.
        this.parent.setFocus();
        controlUI(false);
        // The download has finished by the time this returns, so createItemFailed already holds
        // its result.
        getOpenSocialMetadata();
        if (!this.createItemFailed) {
            setPageComplete(true);
        } else {
                setPageComplete(false);
                controlUI(true);
                int errCode = this.error.getCode();
                String errMsg = this.error.getMessage();
                String methodName = "loadPage"; //$NON-NLS-1$

                // Cancel and timeout errors show their own text; every other error shows only its
                // code.
                if (errCode == OpenSocialDownloadPage.ERROR_USER_CANCELED
                                || errCode == OpenSocialDownloadPage.ERROR_TIMEOUT) {
                    // show the cancel / timeout message itself
                        setErrorMessage(Messages.getString("OpenSocialDownloadPage.failed", new String[] { errMsg })); //$NON-NLS-1$
                        if (this.logger.isLoggable(Level.WARNING)) {
                        this.logger.logp(Level.WARNING, this.getClass().getName(), methodName, errMsg);
                        }
                    } else {
                        // set error message; make sure the fixed strings are in the bundle: Error Message variable
                        String errorMsg = Messages.getString("OpenSocialCapabilitiesPage.concat", //$NON-NLS-1$
                                        new String[] { Messages.getString("OpenSocialCapabilitiesPage.Error"), //$NON-NLS-1$
                                                        Integer.toString(errCode) });
                        setErrorMessage(Messages.getString("OpenSocialDownloadPage.failed", new String[] { errorMsg })); //$NON-NLS-1$
                        if (this.logger.isLoggable(Level.SEVERE)) {
                        this.logger.logp(Level.SEVERE, this.getClass().getName(), methodName, this.error.getMessage());
                        }
                    }
                //set the old value back
                this.urlTextField.setText(getBuilderWizard().getUrl());

                //set focus to the page description if it is a text, otherwise to the url field
                Composite wizComposite = (Composite) getShell().getChildren()[0]; 
                Control[] wizClients = wizComposite.getChildren();
                // Assumes the dialog's main composite has at least five children; fewer throws
                // ArrayIndexOutOfBoundsException.
                Control pageDescriptionArea = wizClients[WIZARD_PAGE_DESCRIPTION_CONTROL_INDEX];
                if (pageDescriptionArea instanceof Text) {
                    pageDescriptionArea.setFocus();
                } else {
                    this.urlTextField.setFocus();
                }

        }

    }

    /**
     * Downloads the module metadata of the gadget
     */
    private void getOpenSocialMetadata() {

        // get the url
        String url = getBuilderWizard().getUrl();
        // A module directory URL is turned into the module URL before the download.
        if (com.ibm.rcp.opensocial.container.opensocial.OpenSocialUtils.isModuleDirectoryUrl(url)) {
            url = com.ibm.rcp.opensocial.container.opensocial.OpenSocialUtils.getModuleURL(url);
        }
        getBuilderWizard().setUrl(url);

        // Clears the title so nothing from an earlier gadget carries over into the new module.
        getBuilderWizard().setWidgetTitle(""); // clear the title before creating the module
        getBuilderWizard().setNeedsProgressMonitor(true);
        // Runs forked and cancelable, so the monitor's cancel button can end the wait loop below.
        getBuilderWizard().run(true, true, new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) {

                // mark that the metadata request of the wizard is running
                System.setProperty(OpenSocialDownloadPage.WIZARD_PROXY_BYPASS_PROPERTY, "true"); //$NON-NLS-1$

                final String methodName = "run";
                try {
                    // Stays true on every path except the one that ends with metadata complete and
                    // no error.
                    OpenSocialDownloadPage.this.createItemFailed = true; // ensure that if error, this becomes true
                    OpenSocialDownloadPage.this.error = new OpenSocialError(ERROR_PARSE_ERROR, OpenSocialDownloadPage.this.getBuilderWizard().getUrl());
                    // -1 gives an indeterminate progress bar.
                    monitor.beginTask(Messages.getString("OpenSocialDownloadPage.downloading", new String[] { OpenSocialDownloadPage.this.getBuilderWizard().getUrl() }), -1); //$NON-NLS-1$ 
                    // createWidget() returns a non-null value if successful; then wait for the metadata request to complete
                    if (OpenSocialDownloadPage.this.getBuilderWizard().createWidget() != null) {
                        Widget content = OpenSocialDownloadPage.this.getBuilderWizard().getWidget();
                        if (content instanceof OpenSocialModule) {
                            OpenSocialModule module = (OpenSocialModule) content;
                            long waitTime = 0;
                            // Condition is checked before each wait: waitTime goes 0, 1000, ...,
                            // 120000, so at most 121 waits of up to one second each.
                            while (!module.isMetadataRequestDone() && waitTime <= TIMEOUT) {
                                try {
                                    // wait for an indvidual time so that the progress monitor can be
                                    // cancelled promptly as well
                                    module.waitForMetadataRequest(WAIT_TIME);
                                } catch (InterruptedException e) {
                                    // DO NOTHING
                                }
                                // Counts nominal wait time, not elapsed time, so an interrupted
                                // wait still uses up a full second.
                                waitTime += WAIT_TIME;

                                // break from while loop when canceled by the user
                                if (monitor.isCanceled()) {
                                    break;
                                }

                            } // while not yet done and not yet exceeeding timeout

                            // if monitor is cancelled by the user, create a cancelled error
                            if (monitor.isCanceled()) {
                                final String message = Messages.getString("OpenSocialDownloadPage.cancel");
                                OpenSocialDownloadPage.this.error = new OpenSocialError(ERROR_USER_CANCELED, message);
                                if (OpenSocialDownloadPage.this.logger.isLoggable(Level.FINE)) {
                                    OpenSocialDownloadPage.this.logger.logp(Level.FINE, this.getClass().getName(), methodName,
                                                    message);
                                }
                            }
                            // nothing happened even after timeout, create a timeout error
                            else if (!module.isMetadataRequestDone()) {
                                final String message = Messages.getString("OpenSocialDownloadPage.timeout");
                                OpenSocialDownloadPage.this.error = new OpenSocialError(ERROR_TIMEOUT, message);
                                if (OpenSocialDownloadPage.this.logger.isLoggable(Level.SEVERE)) {
                                    OpenSocialDownloadPage.this.logger.logp(Level.SEVERE, this.getClass().getName(), methodName,
                                                    message);
                                }
                            }
                            // something went wrong with the modulePrefs request, store the error
                            else if (module.hasError()) {
                                OpenSocialDownloadPage.this.error = module.getError();
                            } else {
                                // The only place a load is marked successful.
                                OpenSocialDownloadPage.this.createItemFailed = false;
                            } // if else = then as in no error

                        }
                    }

                } finally {
                    // clean up and reset
                    monitor.done();
                    getBuilderWizard().setNeedsProgressMonitor(false);
                    // Removes the property so it is set only while this page's request runs.
                    System.getProperties().remove(OpenSocialDownloadPage.WIZARD_PROXY_BYPASS_PROPERTY);

                }

            }

        });
    }

	/** {@inheritDoc} */
	public void createControl(Composite parent) {

		// main composite
		this.parent = parent;
		mainComposite = new Composite(parent, SWT.NULL);
		mainComposite.setLayout(new GridLayout(1, true));
		mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		//First Main Composite Element, is the ScrolledComposite
		ScrolledComposite sash = new ScrolledComposite (mainComposite,SWT.H_SCROLL|SWT.V_SCROLL|SWT.WRAP);
		// Scrolls the focused control into view, e.g. the URL field after an error.
		sash.setShowFocusedControl(true);
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		sash.setLayoutData(gridData);
		sash.setLayout(new GridLayout());
		
		
		//Content of the ScrolledComposite
		comp = new Composite (sash,SWT.NULL);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout outerlayout = new GridLayout(1, true);
        outerlayout.marginLeft = 30;
        outerlayout.marginTop = 20;
		comp.setLayout(outerlayout);
		
	    //Second Main Composite Element, is the errorlabel + url
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		this.urlTextFieldLabel = new Label (comp,SWT.WRAP);
		// The label and field stay hidden until a failed download shows them with controlUI(true).
		this.urlTextFieldLabel.setVisible(false);
		this.urlTextFieldLabel.setLayoutData(gd);
		this.urlTextFieldLabel.setText(Messages.getString("OpenSocialDownloadPage.errorLabel"));		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		this.urlTextField = new Text (comp, SWT.SINGLE|SWT.BORDER);
		this.urlTextField.setVisible(false);
		// URLs are always shown left to right, even under a right-to-left locale.
		this.urlTextField.setOrientation(SWT.LEFT_TO_RIGHT);
		gd.widthHint = 500;
		this.urlTextField.setLayoutData(gd);
		
		comp.setVisible(true);	
		
		sash.setContent(comp);
		// Scrollbars appear once the page is smaller than the content's preferred size.
		sash.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sash.setExpandVertical(true);
		sash.setExpandHorizontal(true);

		
		setControl(mainComposite);

	}

    @Override
    public boolean canFlipToNextPage() {

        // Next is always enabled even while the page is incomplete; onNext decides whether to
        // advance.
        return true;
    }

    /**
     * Just ensure that nothing happens if it gets here since the finish button really shouldn't appear
     */
    @Override
    public boolean performFinish() {
        // Finishing from this page does nothing and always reports success.
        return true;
    }

}
