/*
 * Converts dictionary gloss data into tags. The constructor picks a language-specific
 * TokenInterpreter through TokenInterpreterFactory. Every toTag overload ends in the five-argument
 * form, which tags the whole string t from index 0 to t.length().
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.GrammarGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.tagger.feature.Tag;

class AbstractGlossInterpreter<T extends Enum<T>> implements GlossInterpreter {

    protected TokenInterpreter<Tag> interpreter;
    /**
     * Used when a gloss has no grammar part, so interpreters that loop over grams, such as the FR
     * one, run zero times instead of reading null.
     */
    protected static final int[] EMPTY = new int[0];

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    public AbstractGlossInterpreter( TokenInterpreterType type ) {
        super();
        interpreter = TokenInterpreterFactory.newInstance().<Tag> createInterpreter( type );
    }

    public Tag toTag( String t, MidGloss g, boolean first ) {
        FeatureSetGloss feat = g.getFeatureGloss();
        GrammarGloss gram = g.getGrammarGloss();

        return toTag( t, feat.getPOS(), feat.is( 201 ), gram == null ? EMPTY : gram.mask, first );
    }

    public Tag toTag( String t, int pos, int[] results, boolean first ) {
        return toTag( t, pos, false, results, first );
    }
    
    public Tag toTag( String t, int pos, boolean wgram, int[] results, boolean first ) {
        // Passes rc as 0 and results as grams, and the final flag of the token interpreter
        // receives first.
        return interpreter.toTag( t, 0, t.length(), pos, 0, results, first );
    }
    
}
