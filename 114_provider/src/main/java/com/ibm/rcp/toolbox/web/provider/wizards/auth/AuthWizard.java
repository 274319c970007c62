package com.ibm.rcp.toolbox.web.provider.wizards.auth;

import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Entry point into the web Auth wizard.
 */
public class AuthWizard extends BaseBuilderWizard {

	public void addPages() {
		addPages(this);
	}

	/**
	 * Adds the Auth pages to the given wizard.
	 * @param wizard
	 */
	public static void addPages(Wizard wizard) {
		// Order matters. CredentialTestPage casts its previous page to AccountCreationPage.
		wizard.addPage(new AuthFormCreationPage());
		wizard.addPage(new AccountCreationPage());
		wizard.addPage(new CredentialTestPage());		
	}

 	public void init(IWorkbenchPart targetPart, ISelection selection) {
		super.init(targetPart, selection);
		// If there is a browser selection and no URL yet, take the URL and title from it.
		if (selection != null && getUrl() == null) {	
			if (BrowserHelper.isBrowserSelection(selection)) {
				setUrl(BrowserHelper.getHTMLDocument(selection).getURL());
				setWidgetTitle(BrowserHelper.getHTMLDocument(selection).getTitle());
			}
		}
	}

}
