// Stand-in for the Windows toolbar helper of the realtime (chat) client (Windows host): the button
// size of a toolbar is set by Windows itself, which these machines lack; ToolbarUtils chooses this
// class only on Windows.
package com.ibm.collaboration.realtime.ui.util;

/**
 * Operating system specific utilities for the toolbar.
 */
public class Win32ToolbarUtils extends ToolbarUtils {

    @Override
    public void setToolbarButtonSize(int width, int height) {
        // Windows host: not on these machines.
    }
}
