/*
 * Builds a fixed layout with the editor area hidden and only the progress view, placed as a
 * standalone view against the editor area.
 */
package com.ibm.rcp.ui.internal.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class ProgressPerspective implements IPerspectiveFactory {

    /*
     * (non-javadoc)
     * 
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        // Passing false shows the view without its title bar.
        layout.addStandaloneView("com.ibm.rcp.ui.views.ProgressView", false, IPageLayout.BOTTOM, 0.95f, //$NON-NLS-1$
                layout.getEditorArea());
        layout.setFixed(true);
    }

}
