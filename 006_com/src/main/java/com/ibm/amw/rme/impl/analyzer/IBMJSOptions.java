package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.Copyright;

/**
 * The options of the IBM-JS engine that the decision scripts run on.
 */
class IBMJSOptions {

    /**
     * Sets the engine's options before the first script is compiled. The engine in this build
     * takes none, so there is nothing to set.
     */
    static void init() {
    }

    private static final String COPYRIGHT = Copyright.str;
}
