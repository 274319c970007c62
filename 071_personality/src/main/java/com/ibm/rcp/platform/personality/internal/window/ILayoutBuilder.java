package com.ibm.rcp.platform.personality.internal.window;

import org.eclipse.ui.IPageLayout;

/**
 * This class builds top-level page layouts for perspectives.
 */
public interface ILayoutBuilder {

    /**
     * Called while a perspective's initial layout is created, to fill the given layout.
     */
    public void buildLayout(IPageLayout layout);

}
