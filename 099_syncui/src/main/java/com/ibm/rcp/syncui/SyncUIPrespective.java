/*
 * Lays out a perspective that holds only the sync view, filling the whole page, while the editor
 * area is hidden.
 */
package com.ibm.rcp.syncui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class SyncUIPrespective implements IPerspectiveFactory {
    public static final String SYNCVIEW_ID = "com.ibm.rcp.syncui.views.SyncView"; 
    
    public void createInitialLayout(IPageLayout layout) {
    	layout.addStandaloneView(SYNCVIEW_ID, false, IPageLayout.TOP, 1.0f, layout.getEditorArea()); 
	    layout.setEditorAreaVisible(false);
    }
}
