package com.ibm.rcp.toolbox.wizards;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Defines the implementor to provide one or more wizard nodes 
 * used to create a Widget.
 */
public interface WidgetWizardContribution {

    /**
     * Gets the array of wizard nodes that can be used to create
     * a Widget with the specified current selection. 
     * 
     * @param part
     * @param currentSelection
     * 
     * @return the array of wizard nodes that can be used to create
     * a Widget with the specified current selection
     */
    public ProviderWizardNode[] getCreateWidgetWizardNodes(final IWorkbenchPart part,
            final ISelection currentSelection);
    
    /**
     * Gets the unique widget provider id.
     * 
     * @return a unique widget provider id
     */
    public String getProviderId();
    
    /**
     * Used to order this wizard.
     *  
     * @return the order of the contribution
     */
    public int getOrder();
    
    /**
     * Gets the wizard node used from the Getting Started gallery.
     * 
     * @return the wizard node used from the Getting Started gallery
     */
    public IWizardNode getGettingStartedWidgetWizardNode();
    
    /**
     * Indicates if the current selection can be used to create a Widget with
     * this wizard
     * 
     * @param part
     * @param currentSelection
     * @return true if the current selection can be used to create a Widget from this wizard
     */
    public boolean canCreateWidgetFromSelection(final IWorkbenchPart part,
            final ISelection currentSelection);
    
	/**
	 * Gets the human readable title for the wizard node. This title is used
	 * in several places including the launcher galleries/shelves as well as menu items.
	 * 
	 * @return the human readable title for the wizard node
	 */
	public String getTitle();

	/**
	 * Optional method to provide a full blown BaseBuilderWizard for use
	 * in the sidebar.
	 * @param part
	 * @param currentSelection
	 * @return the full blown BaseBuilderWizard
	 */
	public BaseBuilderWizard getCreateWidgetSidebarWizard(IWorkbenchPart part,
			ISelection currentSelection);

}
