package com.ibm.rcp.toolbox.search.provider.wizard;

import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbenchPart;

public class SearchBuilderWizard extends BaseBuilderWizard {

    private IWizardPage page;
    
    /**
     * The wizard holds exactly this one page, which addPages adds.
     */
    public SearchBuilderWizard(IWizardPage page) {

        super();
        
        this.page = page;
        
        // Set the palette provider id.
        this.setWidgetProviderId("com.ibm.rcp.toolbox.search.provider.SearchPalleteProvider"); //$NON-NLS-1$
    }

    public void addPages() {
        
        addPage(page);
        
    }

    public void init(IWorkbenchPart part, ISelection selection) {
        
        // Do the superclass's work first.
        super.init(part, selection);
        
        // Default this new component's URL based on the current web page, if one can be found.
        if (selection != null && this.getUrl() == null && BrowserHelper.isBrowserSelection(selection)) {
            // The URL and title both come from the selected browser's HTML document.
            this.setUrl(BrowserHelper.getHTMLDocument(selection).getURL());
            this.setWidgetTitle(BrowserHelper.getHTMLDocument(selection).getTitle());
        }
        
    }

}
