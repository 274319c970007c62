package com.ibm.dltj.tagger.interpreter;

/**
 * The types of currently supported POS interpreters used to transform POS data into classes that the current Tagger
 * can use.
 */
public enum PunctuationInterpreterType {
    AR,
    DA,
    DE,
    ES,
    FR,
    IT,
    NL,
    PENN,
    PT, 
    /**
     * Has no case in PunctuationInterpreterFactory, so asking for it throws.
     */
    SIMPLIFIED;

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

}
