/*
 * Checked exception carrying only a message string, which it passes to Exception.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;

public class ModeException extends Exception {
    public ModeException (String msg) {
        super(msg);
    }

    private static final String COPYRIGHT = 
        Copyright.str;
}
