package com.ibm.rcp.dombrowser;

import java.util.logging.Logger;

/**
 * The DOMBrowser internal logging manager, to provide the Logger by class
 */
public class XULRunnerLogManager {
    /**
     * Created on first call to getLogManager and kept for the life of the class.
     */
    private static XULRunnerLogManager logManager;

    private XULRunnerLogManager() {
    }

    /**
     * The XULRunnerLogManager should run as a singleton
     * 
     * @return the XULRunnerLogManager instance
     */
    public static synchronized XULRunnerLogManager getLogManager() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (logManager == null) {
            logManager = new XULRunnerLogManager();
        }
        return logManager;
    }

    /**
     * To provide Logger to log message
     * 
     * @param clazz
     *            - the class which calls this method; the logger is named after this class
     * @return the Logger instance
     */
    public Logger getLogger(Class clazz) {
        // The logger is named after the fully qualified class name, so per-package logging
        // settings apply to it.
        return Logger.getLogger(clazz.getName());
    }

}
