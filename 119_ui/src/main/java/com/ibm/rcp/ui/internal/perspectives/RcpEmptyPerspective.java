/*
 * Gives a perspective with no views and the editor area hidden.
 */
package com.ibm.rcp.ui.internal.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class RcpEmptyPerspective implements IPerspectiveFactory {

    /*
     * (non-javadoc) 
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
    public void createInitialLayout(IPageLayout layout) {

        layout.setEditorAreaVisible(false);
    }
}
