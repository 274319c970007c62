/*
 * Supplies the initial layout of the template perspective by asking LayoutBuilderRegistry to build
 * it for the layout's descriptor. Each call uses up that descriptor's registry entry.
 */
package com.ibm.rcp.platform.personality.internal.window;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Template perspective factory which delegates to the layout builder registry
 */
public class DynamicPerspectiveFactory implements IPerspectiveFactory {
    
    /**
     * Matches DynamicPerspective's template constant, which is the id cloned when a tab has no
     * usable perspective of its own.
     */
    public static final String EXTENSION_ID = "com.ibm.rcp.platform.personality.dynamic.perspective.template";
    
    public DynamicPerspectiveFactory() {
        super();
    }
    
    /** {@inheritDoc} */
    public void createInitialLayout(IPageLayout layout) {
        LayoutBuilderRegistry.getInstance().buildLayout(layout);
        
    }
    
}
