/*
 * Tags a token from the shape of the whole string. The constructor gets a Tag-typed
 * TokenInterpreter for the given language, and toTag gives it the range 0 to t.length().
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.tagger.feature.Tag;

class AbstractPunctuationInterpreter<T extends Enum<T>> implements PunctuationInterpreter {

    protected TokenInterpreter<Tag> interpreter;

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    public AbstractPunctuationInterpreter( TokenInterpreterType type ) {
        super();
        interpreter = TokenInterpreterFactory.newInstance().<Tag> createInterpreter( type );
    }

    public Tag toTag( String t ) {
        return interpreter.toTag( t, 0, t.length() );
    }

}
