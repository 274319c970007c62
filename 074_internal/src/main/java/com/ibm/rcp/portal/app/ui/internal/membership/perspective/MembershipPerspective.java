package com.ibm.rcp.portal.app.ui.internal.membership.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective factory class for the membership perspective.
 * 
 * 
 */
public class MembershipPerspective implements IPerspectiveFactory {

	/**
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(IPageLayout
	 *      )
	 */
	public void createInitialLayout(IPageLayout layout) {
		// hide the editor area
		layout.setEditorAreaVisible(false);

	}
}
