package com.ibm.rcp.opensocial.container.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * A simple perspective for the common container
 * 
 * 
 */
public class CommonContainerPerspective implements IPerspectiveFactory
{

	/**
	 * This perspective's layout holds only the tab view placeholder. Its secondary id is a
	 * wildcard, so any number of tab views can share the placeholder.
	 */
	public static final String ID = "com.ibm.rcp.opensocial.container.perspective.CommonContainerPerspective";
	
	public CommonContainerPerspective()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout)
	{
		// Placeholder for any number of tab views (secondary id wildcard) taking the
		// whole area; the editor area itself is hidden.
		layout.addStandaloneViewPlaceholder("com.ibm.rcp.opensocial.container.perspective.CommonContainerTabViewPart:*", IPageLayout.BOTTOM, 1.0f, IPageLayout.ID_EDITOR_AREA, false);
		layout.setEditorAreaVisible(false);
	}
	
}
