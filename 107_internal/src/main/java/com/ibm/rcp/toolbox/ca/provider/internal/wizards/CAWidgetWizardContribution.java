/*
 * Contributes one palette entry to the toolbox's widget-creation wizard. The entry is offered only
 * while a particular workbench activity is enabled. When chosen, it builds a CAActionWizard for
 * the navigation page of the active perspective. The workbench activity support is fetched once on
 * the display thread and cached in a field that later availability checks reuse. No sidebar or
 * getting-started wizard is supplied.
 */
package com.ibm.rcp.toolbox.ca.provider.internal.wizards;

import com.ibm.rcp.toolbox.ca.provider.internal.Messages;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class CAWidgetWizardContribution implements WidgetWizardContribution
{

	/**
	 * Compared by equals against the enabled activity id strings, so declaring it as Object still
	 * matches the same text.
	 */
	private static final Object CA_ACTIVITY_ID = "com.ibm.rcp.composite.application.activity"; //$NON-NLS-1$
	
	private IWorkbenchActivitySupport was = null;
	
    public BaseBuilderWizard getCreateWidgetSidebarWizard(IWorkbenchPart part, ISelection selection)
    {
        // No sidebar wizard for this provider
        return null;
    }
    
    /**
     * The CA action wizard is only offered while the composite application activity is enabled.
     */
    public boolean canCreateWidgetFromSelection(IWorkbenchPart part, ISelection selection) 
    {
    	was = getWAS();
    	
    	if (was == null)
    		return false;
    	
        // The activity's state is read on every call, so disabling the activity hides the entry
        // without any other change.
        return was.getActivityManager().getEnabledActivityIds().contains(CA_ACTIVITY_ID);
    }

    public ProviderWizardNode[] getCreateWidgetWizardNodes(IWorkbenchPart part, ISelection selection)
    {
        // Exactly one node is offered; its wizard is built in createWizard below.
        ProviderWizardNode[] nodes = new ProviderWizardNode[1];
        
        nodes[0] = new ProviderWizardNode(Messages.provider_title, Messages.wizard_action_page_title, part, selection,
                getProviderId())
        {

            
            public boolean canFinish()
            {
                return true;
            }

            protected BaseBuilderWizard createWizard()
            {
            	// Navigation is looked up by the id of the perspective in the active window's
            	// active page, so the wizard targets whatever page is showing when the wizard is
            	// built.
            	Page nav = (Page) TopologyHandlerServiceFactory.getService().getNavigation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId());
                CAActionWizard wizard = new CAActionWizard(nav);
                wizard.setWidgetTitle(Messages.wizard_action_page_title);
                return wizard;
            }
        };
        
        return nodes;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.toolbox.wizards.WidgetWizardContribution#getGettingStartedWidgetWizardNode()
     */
    public IWizardNode getGettingStartedWidgetWizardNode()
    {
        // no wizard node for getting started
        return null;
    }

	/**
	 * Synchronized so two callers cannot both fetch at once; the lookup runs on the display's
	 * thread via syncExec, which blocks the caller until it completes, using the current display
	 * on the UI thread and the default display from other threads.
	 */
	private synchronized IWorkbenchActivitySupport getWAS() {
		if (was == null) 
		{
			Display display = Display.getCurrent(); 
			if (display == null) 
			{
				display = Display.getDefault(); 
			}
			display.syncExec(new Runnable() {
				public void run() {
					was = PlatformUI.getWorkbench().getActivitySupport();
				}});
		}

		return was;
	}

    public String getTitle()
    {
        return Messages.provider_title; 
    }

    public String getProviderId()
    {
        return "com.ibm.rcp.toolbox.ca.provider.internal.CAActionPalleteProvider"; //$NON-NLS-1$
    }

    private static final int ORDER = 7;

    public int getOrder()
    {
        return ORDER;
    }
}
