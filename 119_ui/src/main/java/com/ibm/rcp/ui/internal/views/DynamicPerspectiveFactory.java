package com.ibm.rcp.ui.internal.views;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The dynamic perspective factory that will build the current perspective from a
 * layout builder.
 */
public class DynamicPerspectiveFactory
    implements IPerspectiveFactory
{

    /**
     * The extension ID for the builder to be invoked by this factory.
     */
    public static final String EXTENSION_ID = "com.ibm.rcp.ui.views.dynamic.perspective.template"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
    public void createInitialLayout(IPageLayout layout)
    {
        // delegate to the builder registry
        LayoutBuilderRegistry.getInstance().buildLayout(layout);
    }

}
