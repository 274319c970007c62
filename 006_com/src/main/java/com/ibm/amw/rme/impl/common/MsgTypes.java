/*
 * Holds seven public string constants naming message types; the class has no behaviour beyond
 * holding them.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;

public class MsgTypes {
    public final static String TYPE_ANALYZERINDICATION = "AnalyzerIndication";
    public final static String TYPE_AGGREGATEDINDICATION = "AggregatedIndication";
    public final static String TYPE_CLEARINGINDICATION = "ClearingIndication";
    public final static String TYPE_CLEANINGINDICATION = "Cleaning";
    public final static String TYPE_ACTIONRESULT = "ActionResult";
    public final static String TYPE_NOT_RECEIVING = "NotReceiving";
    public final static String TYPE_LOGGING = "Logging";

    private static final String COPYRIGHT = 
        Copyright.str;
}
