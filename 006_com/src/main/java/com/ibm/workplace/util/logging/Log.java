package com.ibm.workplace.util.logging;

import java.util.logging.Logger;

/**
 * Gives the log of a class.
 */
public class Log {

    private Log() {
    }

    public static LogMgr get(Class clazz) {
        return new LogMgr(Logger.getLogger(clazz.getName()));
    }
}
