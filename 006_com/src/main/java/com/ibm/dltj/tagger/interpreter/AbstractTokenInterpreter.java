/*
 * Common base for the language-specific token interpreters, which implement both toTag forms.
 */
package com.ibm.dltj.tagger.interpreter;

abstract class AbstractTokenInterpreter<T> implements TokenInterpreter<T> {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

}
