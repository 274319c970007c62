package com.ibm.collaboration.realtime.ui.util;

/**
 * Operating system specific utilities for the toolbar.
 */
public class LinuxToolbarUtils extends ToolbarUtils {

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.ui.util.ToolbarUtils#setToolbarButtonSize(int, int)
     */
    @Override
    public void setToolbarButtonSize(int width, int height) {
        // Do nothing. 
    }
}
