package com.ibm.workplace.util;

import com.ibm.workplace.util.exception.AntError;

/**
 * Checks of conditions that must hold; a failed check is a programming error.
 */
public final class Assert {

    private Assert() {
    }

    /**
     * Throws an AntError with msg when condition is false.
     */
    public static void it(boolean condition, String msg) {
        if (!condition) {
            throw new AntError(msg);
        }
    }
}
