package com.ibm.workplace.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of one class.
 */
public class LogMgr {

    private final Logger _logger;

    LogMgr(Logger logger) {
        _logger = logger;
    }

    public boolean isTraceDebugEnabled() {
        return _logger.isLoggable(Level.FINEST);
    }

    /**
     * Logs a debug trace of the method.
     */
    public void traceDebug(String sourceClass, String method, String msg, Throwable t) {
        _logger.logp(Level.FINEST, sourceClass, method, msg, t);
    }
}
