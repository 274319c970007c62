package com.ibm.collaboration.realtime.ui.util;

/**
 * Operating system specific utilities for the toolbar.
 */
public class MacToolbarUtils extends ToolbarUtils {

    /**
     * A no-op on Mac, matching the Linux subclass; the button size is left unchanged.
     */
    @Override
    public void setToolbarButtonSize(int width, int height) {
        // Do nothing.
    }

}
