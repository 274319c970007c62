/*
 * Loads localized message strings into its public static fields through Eclipse NLS, and sends log
 * records to java.util.logging loggers looked up by name. Each overload checks the level before
 * logging and passes the caller's class and method names explicitly.
 */
package com.ibm.rcp.textanalyzer.uima.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * A class used to print key log messages 
 */
public class UimaLogger extends NLS {

    public static String WARNING__cannot_resolve_desc_path;
    public static String SEVERE__error_create_analysis_engine_instance;

    static {
        // Runs once at class load and fills each public static String field with the bundle entry
        // of the same key.
        NLS.initializeMessages("com.ibm.rcp.textanalyzer.uima.internal.messages",
                UimaLogger.class);
    }
    
    public static void log(Level level, String loggerName, String className, String methodName, String msg) {
        Logger logger = Logger.getLogger(loggerName);
        if (logger != null && logger.isLoggable(level)) {
            logger.logp(level, className, methodName, msg);
        }
    }
    
    public static void log(Level level, String loggerName, String className, String methodName, String msg, Exception e) {
        Logger logger = Logger.getLogger(loggerName);
        if (logger != null && logger.isLoggable(level)) {
            logger.logp(level, className, methodName, msg, e);
        }
    }
    
    public static void log(Level level, String loggerName, String className, String methodName, String msg, String[] parameters) {
        Logger logger = Logger.getLogger(loggerName);
        if (logger != null && logger.isLoggable(level)) {
            // The parameters go to the logger unformatted, so any substitution is left to its
            // formatter.
            logger.logp(level, className, methodName, msg, parameters);
        }
    }
    
    public static void log(Level level, String loggerName, String className, String methodName, String msg, String[] parameters, Exception e) {
        Logger logger = Logger.getLogger(loggerName);
        if (logger != null && logger.isLoggable(level)) {
            // Placeholders are filled here with NLS.bind because this record carries the exception
            // rather than the parameters.
            msg = UimaLogger.bind(msg, parameters);
            logger.logp(level, className, methodName, msg, e);

        }
    }
}
