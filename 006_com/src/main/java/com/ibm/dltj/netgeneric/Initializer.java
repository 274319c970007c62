/*
 * Declares three operations, startModify (which may throw DLTException), endModify and reset.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

public interface Initializer {
    static final String COPYRIGHT = "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";

    void startModify() throws DLTException;

    void endModify();

    void reset();

}
