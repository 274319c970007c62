/*
 * Builds the single page of the Web "Getting Started" wizard, with search and by-URL labels plus a
 * title from the message bundle. When its controls are created it picks the instruction text
 * according to a product policy. For a URL the user enters it returns a lazy node whose builder
 * wizard is made only when first asked for. The wizard finds this page again through ID.
 */
package com.ibm.rcp.toolbox.web.provider.wizards.gettingstarted;

import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedPage;
import com.ibm.rcp.toolbox.internal.wizard.LazyWizardNode;
import com.ibm.rcp.toolbox.web.provider.Messages;
import com.ibm.rcp.toolbox.web.provider.wizards.WebBuilderWizard;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import org.eclipse.swt.widgets.Composite;

public class WebGettingStartedPage extends BaseGettingStartedPage {


	private static final String INSTRUCTIONS = Messages.getString("WebGettingStartedPage.instructions1"); //$NON-NLS-1$
	private static final String INSTRUCTIONS2 = Messages.getString("WebGettingStartedPage.instructions2"); //$NON-NLS-1$
	private static final String SEARCH_LABEL = Messages.getString("WebGettingStartedPage.search"); //$NON-NLS-1$
	private static final String BYURL_LABEL = Messages.getString("WebGettingStartedPage.byurl"); //$NON-NLS-1$

	private static final String title = Messages.getString("WebGettingStartedPage.title"); //$NON-NLS-1$

	
	/**
	 * The two parts join with no separator, and the wizard uses the result to look this page up.
	 */
	public static final String ID = "com.ibm.rcp.toolbox.web.provider"+ //$NON-NLS-1$
	"WebGettingStartedPage"; //$NON-NLS-1$

	/**
	 * Constructor
	 */
	public WebGettingStartedPage() {
		super(ID, null,SEARCH_LABEL, BYURL_LABEL);
		setTitle(title);
	}

	/*
	 * (non-Javadoc) Method declared on IDialogPage -- creates a Composite
	 */
	@Override
	public void createControl(Composite parent) {
		// Sets the inherited instructions field first, then builds the controls through the base
		// page.
		String instructions = ""; //$NON-NLS-1$
		if(PolicyUtil.productSupportsLiveText()){
			// With live text supported, both instruction strings are shown, joined by a bullet
			// character; otherwise only the second one appears.
			instructions = INSTRUCTIONS+"\u2022 "+INSTRUCTIONS2; //$NON-NLS-1$
		}else{
			instructions = INSTRUCTIONS2;
		}
		this.instructions = instructions;
		super.createControl(parent);

	}

	@Override
	protected LazyWizardNode getUrlWizardNode(final String url) {
		// The URL is captured now, but the WebBuilderWizard is only created when getWizardLazily
		// is called.
		return new LazyWizardNode() {
			@Override
			public BaseBuilderWizard getWizardLazily() {
				WebBuilderWizard wizard = new WebBuilderWizard();
				wizard.setUrl(url);

				return wizard;
			}
		};
	}

}
