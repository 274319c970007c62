/*
 * Sets up the OpenSocial widget builder wizard. The constructor fixes the widget creator page's
 * preference settings and the provider id. addPages sets the page order: download, capabilities,
 * view mapping, widget creation, actions, then the final page. init fills in the URL and title
 * from a browser selection.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.wizard;

import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedPage;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.pages.ActionCreationPage;
import com.ibm.rcp.toolbox.wizards.pages.WidgetCreatorPage;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * OpenSocial builder wizard
 */
public class OpenSocialBuilderWizard extends BaseBuilderWizard {

	public OpenSocialBuilderWizard() {
		setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_PREFS, true);
		setPageSetting(WidgetCreatorPage.DISABLE_CREATE_ITEM, true);
		setPageSetting(WidgetCreatorPage.CHECK_PREFS_BYDEFAULT, true);
		setPageSetting(WidgetCreatorPage.SAVE_HIDDEN_PREFERENCES, true);
		setWidgetProviderId("com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider");
	}

	public void addPages() {
		addPage(new OpenSocialDownloadPage());
		addPage(new OpenSocialCapabilitiesPage());
		addPage(new OpenSocialViewMappingPage());
		addPage(new WidgetCreatorPage());
		addPage(new ActionCreationPage());
		addPage(new FinalWizardPage());
	}
	
	@Override
	public void init(IWorkbenchPart part, ISelection selection) {
		super.init(part, selection);
		// The browser selection is used only when super.init left no URL, so a URL that is already
		// set is kept.
		if(selection != null && this.getUrl() == null && BrowserHelper.isBrowserSelection(selection)) {
			this.setUrl(BrowserHelper.getHTMLDocument(selection).getURL());
			this.setWidgetTitle(BrowserHelper.getHTMLDocument(selection).getTitle());
		}
	}
	
	@Override
	public void setUrl(String url) {
		super.setUrl(url);
		// Every URL set on the wizard, including the one set in init, is also copied into
		// BaseGettingStartedPage's static url field.
		BaseGettingStartedPage.url = url;
	}
}
