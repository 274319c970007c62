/*
 * Contract for tagging a token from its text and a run-of-status value from rule-based break
 * iteration.
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.tagger.feature.Tag;

public interface RBBIInterpreter {
    public static final String COPYRIGHT = "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";

    public Tag toTag( String t, int runOfStatus );
}
