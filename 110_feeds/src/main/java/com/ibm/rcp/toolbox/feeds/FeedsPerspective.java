package com.ibm.rcp.toolbox.feeds;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class FeedsPerspective implements IPerspectiveFactory {
    
    public void createInitialLayout(IPageLayout layout) {
        // The ":*" secondary-id wildcard lets every instance of the feeds view share this one
        // placeholder.
        String viewId = ToolboxFeedsView.ID + ":*";//$NON-NLS-1$
        // Place holder for all feed views, right of the hidden editor area
        layout.addStandaloneViewPlaceholder(viewId, IPageLayout.RIGHT, 1.00f, IPageLayout.ID_EDITOR_AREA, false);
        layout.setEditorAreaVisible(false);        
    }
}
