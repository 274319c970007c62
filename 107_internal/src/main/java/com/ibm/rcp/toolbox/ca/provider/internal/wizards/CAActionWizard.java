package com.ibm.rcp.toolbox.ca.provider.internal.wizards;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.topology.Page;

/**
 * Wizard to handle the creation of a new CA action.
 */
public class CAActionWizard extends BaseBuilderWizard
{
	/**
	 * Navigation page handed on to OpenCAActionPage in addPages.
	 */
	Page nav = null;
	
	
	/**
	 * Creates a new CA action wizard.
	 * 
	 * @param nav
	 *            the navigation page the action is created for
	 */
	public CAActionWizard(Page nav)
	{
		super();
		this.nav = nav;
		// Must equal the id returned by CAWidgetWizardContribution.getProviderId(), which links
		// this wizard to the palette provider.
		setWidgetProviderId("com.ibm.rcp.toolbox.ca.provider.internal.CAActionPalleteProvider"); //$NON-NLS-1$
	}

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    public void addPages()
    {
        // add the CA action page
        addPage(new OpenCAActionPage(nav));
    }
}
