package com.ibm.rcp.toolbox.ca.adapter.internal;

import java.util.logging.Logger;

/**
 * Internal helper class.
 */
public class CAAdapterLogger {
    /**
     * One shared logger, named after this class's package.
     */
    private final static Logger _logger = Logger.getLogger(CAAdapterLogger.class.getPackage().getName());

    /**
     * Private constructor to avoid being used
     */
    private CAAdapterLogger() {
    }

    /**
     * Get the logger object.
     * 
     * @return logger
     */
    public static final Logger get() {
        return _logger;
    }
}
