/*
 * Builds the builder wizard's page sequence from the constructor's request type and authentication
 * flag, and can set the starting URL and title from a browser selection in the workbench. The
 * optional EE page is loaded by class name and added only when both policy checks pass. setUrl
 * also copies the URL into a static field of the getting-started page.
 */
package com.ibm.rcp.toolbox.web.provider.wizards;

import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedPage;
import com.ibm.rcp.toolbox.web.provider.wizards.auth.AuthWizard;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.pages.ActionCreationPage;
import com.ibm.rcp.toolbox.wizards.pages.ShareWidgetWizardPage;
import com.ibm.rcp.toolbox.wizards.pages.WidgetCreatorPage;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * 
 *         Wizard for web based providers.
 */
public class WebWizard extends BaseBuilderWizard {

	/**
	 * Request-type codes; a type matching neither adds no URL or form page.
	 */
	public static final int POST_TYPE = 0;

	public static final int GET_TYPE = 2;

	private boolean auth;

	private int type;

	/**
	 * Constructor for WebWizard.
	 */
	public WebWizard(int type, boolean auth) {
		super();
		this.auth = auth;
		this.type = type;
	}

	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		// Authentication pages come before every other page.
		if (auth)
			AuthWizard.addPages(this);
		if (type == GET_TYPE) {
			addPage(new UrlEditorPage());
			// GET widgets let the URL be parameterized; POST widgets take their values from the
			// chosen form instead.
			setPageSetting("parameterizeUrl", true); //$NON-NLS-1$
		} else if (type == POST_TYPE) {
			addPage(new WebFormCreationPage());
			setPageSetting("parameterizeUrl", false); //$NON-NLS-1$
		}
		addPage(new WidgetCreatorPage());
		addPage(new ActionCreationPage());
		if (PolicyUtil.isNotesClientRunning() && PolicyUtil.eeEnabled()) {
			try {
				@SuppressWarnings("nls")
				WizardPageWithDeferredFinish page = (WizardPageWithDeferredFinish) Platform.getBundle("com.ibm.rcp.toolbox.web.provider").loadClass("com.ibm.rcp.toolbox.web.provider.wizards.WebWidgetEEPage").newInstance();
				addPage(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		addPage(new ShareWidgetWizardPage());
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 */
	public void init(IWorkbenchPart part, ISelection selection) {
		super.init(part, selection);
		// if there's a browser selection set the url and title
		if (selection != null && getUrl() == null
				&& BrowserHelper.isBrowserSelection(selection)) {
			setUrl(BrowserHelper.getHTMLDocument(selection).getURL());
			setWidgetTitle(BrowserHelper.getHTMLDocument(selection).getTitle());
		}
	};

	public void setUrl(String url) {
		super.setUrl(url);
		// The URL is mirrored into a static field that is shared across instances.
		BaseGettingStartedPage.url = url;
	}
}
