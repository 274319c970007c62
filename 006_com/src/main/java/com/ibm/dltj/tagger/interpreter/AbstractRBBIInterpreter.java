/*
 * Tags a token for rule-based break iteration. The constructor gets a Tag-typed TokenInterpreter
 * for the given language, and toTag passes it the range 0 to t.length(), so the characters of t
 * decide the tag.
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.tagger.feature.Tag;

class AbstractRBBIInterpreter<T extends Enum<T>> implements RBBIInterpreter {

    protected TokenInterpreter<Tag> interpreter;

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    public AbstractRBBIInterpreter( TokenInterpreterType type ) {
        super();
        interpreter = TokenInterpreterFactory.newInstance().<Tag> createInterpreter( type );
    }

    public Tag toTag( String t, int runOfStatus ) {
        return interpreter.toTag( t, 0, t.length() );
    }

}
