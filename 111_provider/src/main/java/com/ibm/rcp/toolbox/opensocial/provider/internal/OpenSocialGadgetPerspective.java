package com.ibm.rcp.toolbox.opensocial.provider.internal;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective factory for OpenSocial Gadgets. It creates a perspective that
 *  1. Shows ONLY standalone view placeholders for Gadget views in "stack" tab 
 *  2. Hides the editor area
 */
public class OpenSocialGadgetPerspective implements IPerspectiveFactory
{
    public static final String ID="com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialGadgetPerspective";
    
    public void createInitialLayout(IPageLayout layout)
    {       
        // The ":*" suffix matches any secondary id of the tab view, so every gadget tab instance
        // goes to this single placeholder.
        String secondaryId = "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerTabView:*";
        layout.addStandaloneViewPlaceholder(secondaryId, IPageLayout.BOTTOM, 1.0f, "org.eclipse.ui.editorss", false);
        // With the editor area hidden, the gadget placeholder is the only content area of the
        // perspective.
        layout.setEditorAreaVisible(false);
            
    }
}
