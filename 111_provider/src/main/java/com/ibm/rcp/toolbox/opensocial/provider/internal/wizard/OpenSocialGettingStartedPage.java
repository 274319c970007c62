/*
 * Offers the first page of the gadget wizard, where the user either browses or types a gadget URL.
 * A chosen URL is handed to an OpenSocialBuilderWizard that is built only when needed. The
 * wentNext flag links onNext and setVisible: going forward sets it, so coming back keeps the typed
 * URL, while a fresh forward arrival resets the field. The preceding page is captured once, on
 * first control creation, so OpenSocialDownloadPage can later restore it as this page's previous
 * page.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.wizard;

import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedPage;
import com.ibm.rcp.toolbox.internal.wizard.LazyWizardNode;
import com.ibm.rcp.toolbox.opensocial.provider.Messages;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class OpenSocialGettingStartedPage extends BaseGettingStartedPage {
	
	// the page that preceded this one when its control was first created
	protected IWizardPage gettingStartedPage;

	// whether gettingStartedPage has already been captured
	private boolean setInternalPreviousPage = false;
	/**
	 * True once onNext has run and until the page is shown again; it tells setVisible to keep the
	 * entered URL.
	 */
	private boolean wentNext = false; 

	/**
	 * Id for this page.
	 */
	public static final String ID = "com.ibm.rcp.toolbox.opensocial.providerGadgetGettingStartedPage";

	/**
	 * Instructions seen under the wizard title.
	 */
	public final static String INSTRUCTIONS = Messages.getString("OpenSocialGettingStartedPage.instructions");
	/**
	 * Always shown; INSTRUCTIONS is put before it only when the product supports live text.
	 */
	public final static String INSTRUCTIONS2 = Messages.getString("OpenSocialGettingStartedPage.instructions2");

	/**
	 * The label displayed besides the search button.
	 */
	public final static String SEARCH_LABEL = Messages.getString("OpenSocialGettingStartedPage.browse");
	/**
	 * The label displayed besides the by-URL option.
	 */
	public final static String BYURL_LABEL = Messages.getString("OpenSocialGettingStartedPage.byURL");

	/**
	 * The label displayed beside the URL text field.
	 */
	public final static String URL_DESCRIPTION = Messages.getString("OpenSocialGettingStartedPage.typeURL");

	/**
	 * Instructions describing how to pick items.
	 */
	public final static String INSTRUCTIONS_AFTER = Messages.getString("OpenSocialGettingStartedPage.choose");
	
    /** Page title. */
    protected static final String title = Messages.getString("OpenSocialGettingStartedPage.create");
    
    /**
     * Matched case-sensitively at the start of the URL in onNext and in OpenSocialDownloadPage.
     */
    protected static final String HTTP_UPPER = "HTTP";
    /**
     * A CharSequence, so it is joined to the rest of the URL by string concatenation.
     */
    protected static final CharSequence HTTP_LOWER = "http";

	/**
	 * Creates a new OpenSocialGettingStartedPage object.
	 */
    protected OpenSocialGettingStartedPage() {
		super(ID, null, INSTRUCTIONS_AFTER, SEARCH_LABEL, BYURL_LABEL);
		setTitle(title);
		setUrlDescription(URL_DESCRIPTION);
	}
	
	/** {@inheritDoc}*/
	@Override
	protected LazyWizardNode getUrlWizardNode(final String url) {
		// The builder wizard is created only when the node is asked for it, and it carries the URL
		// passed here.
		return new LazyWizardNode() {
			
			@Override
			public BaseBuilderWizard getWizardLazily() {
                OpenSocialBuilderWizard wizard = new OpenSocialBuilderWizard();
				wizard.setUrl(url);
				return wizard;
			}
		};
	}
	
	/**
	 * This only ever clears the inherited flag; otherwise the flag's current value is returned.
	 * For example, an enabled but empty URL field forces false.
	 */
	@Override
	public boolean canFlipToNextPage() {
		// block advancing if the URL option is enabled but no URL has been entered
		if (urlTextField.isEnabled() && urlTextField.getText().length() == 0)
			canFlipToNext = false;
		return canFlipToNext;
	}

	@Override
	public void createControl(Composite composite) {
		// Runs once, so repeated control creation keeps the page that came first rather than a
		// later previous page.
		if (! setInternalPreviousPage) {
			this.gettingStartedPage = getPreviousPage(); //set to this if first time
			this.setInternalPreviousPage = true;
		}
		if (PolicyUtil.productSupportsLiveText()) {
			instructions = INSTRUCTIONS + INSTRUCTIONS2;
		} else {
			instructions = INSTRUCTIONS2;
		}
		super.createControl(composite);
	}

	/** {@inheritDoc} */
	@Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        // The focus and reset work runs later on the UI thread, after super.setVisible has
        // returned.
        UIJob initFocus = new UIJob("SetFocus.OpenSocialGettingStartedPage") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                Composite wizComposite = (Composite) getShell().getChildren()[0];
                Control[] wizClients = wizComposite.getChildren();
                // Uses the same child index as OpenSocialDownloadPage to find the page description
                // control.
                Control pageDescriptionArea = wizClients[OpenSocialDownloadPage.WIZARD_PAGE_DESCRIPTION_CONTROL_INDEX];
                if (pageDescriptionArea instanceof Text) {
                    pageDescriptionArea.setFocus();
                }
                if (visible && getPreviousPage() != null && !wentNext)  {
                	urlTextField.setText("http://");
                	url="";
                }
                if (visible) {
                	// Cleared on each show, so only the first return after going forward keeps the
                	// text.
                	wentNext = false;
                }
                // In URL mode, completion is checked again from the current text. In browse mode,
                // the page is always complete.
                if (urlButton.getSelection())
                    onUrlModified();
                else
                	setPageComplete(true);
                getContainer().updateButtons();
                return Status.OK_STATUS;
            }
        };
        initFocus.schedule();
    }
	
	/** {@inheritDoc} */
	@Override
	protected boolean onNext() {
		wentNext = true;
		url=url.trim().replaceAll(" ", "%20");
		if (url.startsWith(HTTP_UPPER)) {
			url=HTTP_LOWER + url.substring(HTTP_UPPER.length());
		}
		urlTextField.setText(url);
		return true;
	}
	
}
