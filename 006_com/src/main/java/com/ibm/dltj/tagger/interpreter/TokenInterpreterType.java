package com.ibm.dltj.tagger.interpreter;

/**
 * The languages of the token interpreters that TokenInterpreterFactory creates.
 */
public enum TokenInterpreterType {
    AR,
    DA,
    DE,
    EN,
    ES,
    FR,
    IT,
    JA,
    NL,
    PT,
    ZH;

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

}
