package com.ibm.workplace.util.lightpersist;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logs the messages of the light persistence layer.
 */
public class PersistLogger {

    private static final Logger _logger = Logger.getLogger(PersistLogger.class.getPackage().getName());

    private PersistLogger() {
    }

    /**
     * Logs a warning.
     * 
     * @param msg the message; {0}, {1}, ... take the parameters
     * @param disposition what becomes of the resource the warning is about
     * @param params the parameters of the message
     */
    public static void warn(String msg, String disposition, Object[] params) {
        LogRecord record = new LogRecord(Level.WARNING, msg + " (" + disposition + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        record.setParameters(params);
        record.setLoggerName(_logger.getName());
        _logger.log(record);
    }
}
