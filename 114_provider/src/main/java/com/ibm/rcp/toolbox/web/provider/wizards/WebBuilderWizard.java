/*
 * Builds a wizard whose only page is a provider selection page, filled with choices from the
 * registered web widget wizard contribution for the workbench part, selection and URL. init stores
 * the part and selection and may seed the URL and widget title from a browser selection; addPages
 * reads those fields, so init must run first for them to be used. performFinish always returns
 * true.
 */
package com.ibm.rcp.toolbox.web.provider.wizards;

import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.WidgetWizardRegistry;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.internal.wizard.MultiProviderSelectionPage;
import com.ibm.rcp.toolbox.web.provider.WebServicesWidgetWizardContribution;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class WebBuilderWizard extends BaseBuilderWizard
{
    
    private ISelection selection;
    
    private IWorkbenchPart part;
    
    public WebBuilderWizard()
    {
        super();
    }

    public void addPages()
    {
    	MultiProviderSelectionPage providerSelectionPage = new MultiProviderSelectionPage();
    	providerSelectionPage.setTitle(Toolbox.getResourceString("provider.selection.page.title")); //$NON-NLS-1$
    	// The cast requires the registry entry under this id to be a
    	// WebServicesWidgetWizardContribution; any other type throws ClassCastException.
    	providerSelectionPage.init(((WebServicesWidgetWizardContribution)WidgetWizardRegistry.getInstance().getWidgetWizard("com.ibm.rcp.toolbox.web.provider.widgetWizard")).getCreateToolWizardNodes(part, selection, getUrl()));
    	addPage(providerSelectionPage);
    	
        // Shows Previous and Next buttons even though only one page is added here.
        setForcePreviousAndNextButtons(true);
    }

    public void init(IWorkbenchPart workbenchPart, ISelection selection)
    {
        super.init(workbenchPart, selection);
        this.part = workbenchPart;
        this.selection = selection;
        // Seeds URL and title from the selected HTML document only when the selection comes from a
        // browser and no URL is set yet; an existing URL is kept.
        if (selection != null && getUrl() == null && BrowserHelper.isBrowserSelection(selection)) {
        	this.setUrl(BrowserHelper.getHTMLDocument(selection).getURL());
        	this.setWidgetTitle(BrowserHelper.getHTMLDocument(selection).getTitle());
        }
    }
    
    public boolean performFinish()
    {
		return true;
    }
}
