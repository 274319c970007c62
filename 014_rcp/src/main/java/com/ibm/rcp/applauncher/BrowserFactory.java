package com.ibm.rcp.applauncher;

import com.ibm.rcp.applauncher.internal.ExternalBrowser;

/**
 * This class is a factory for creation of browser instances.
 */

public class BrowserFactory {

    /**
     * Factory method for creation of default browser instances.
     * @return The method returns a browser instance
     * to launch an url by using the default external browser.
     */
    public static IBrowser getBrowserInstance() {
        ApplauncherPlugin.getDefault().getPreferenceStore();
        return getExternalBrowserInstance();
    }

    /**
     * Factory method for creation of the browser instance.
     * @return The method returns a browser instance
     * to launch an url by using the default external browser.
     */
    public static IBrowser getExternalBrowserInstance() {
        return new ExternalBrowser();
    }
}
