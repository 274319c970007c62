/*
 * Chooses a platform-specific toolbar helper from the operating system, checking Windows, then
 * Linux, then Mac, and throws a RuntimeException naming the OS when none matches; subclasses
 * implement setToolbarButtonSize.
 */
package com.ibm.collaboration.realtime.ui.util;

import com.ibm.collaboration.realtime.util.OSUtils;

public abstract class ToolbarUtils {
    private static ToolbarUtils s_instance = null;

    public static ToolbarUtils getInstance() {
        if (s_instance == null) {
            if (OSUtils.isWin32())
                return new Win32ToolbarUtils();
            else if (OSUtils.isLinux())
                return new LinuxToolbarUtils();
            else if (OSUtils.isMac())
                return new MacToolbarUtils();
            else
                throw new RuntimeException("ToolbarUtils does not support " + OSUtils.osName);
        } else
            return s_instance;
    }

    /**
     * Subclasses apply the given icon width and hot size to toolbar buttons in their own platform
     * way.
     */
    public abstract void setToolbarButtonSize(int iconWidth, int barHotSize);
}
