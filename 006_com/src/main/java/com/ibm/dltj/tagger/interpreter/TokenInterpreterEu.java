/*
 * Base for the ES and FR interpreters. It tags a range by character shape and gives subclasses a
 * compound-tag factory, leaving the gloss-based toTag to them.
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.tagger.feature.CompoundTagFactory;
import com.ibm.dltj.tagger.feature.SimplifiedTag;
import com.ibm.dltj.tagger.feature.Tag;
import com.ibm.dltj.token.TokenType;

abstract class TokenInterpreterEu extends AbstractTokenInterpreter<Tag> {

    /**
     * Each instance gets its own factory. Subclasses use it to join two SimplifiedTag values when
     * wgram is set.
     */
    protected final CompoundTagFactory< SimplifiedTag> cFactory = CompoundTagFactory.newInstance( SimplifiedTag.class );

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    public Tag toTag( CharSequence cs, int b, int e ) {
        TokenType tt = TokenType.valueOf( cs, b, e );

        // The case checks run first, so an uppercase or titlecase token gets NNP before the
        // generic Alphabetic test can give NN.
        if( tt.isSubType( TokenType.UppercaseAlphabetic ) || 
            tt.isSubType( TokenType.TitlecaseAlphabetic ) ) {
            return SimplifiedTag.NNP;
        }
        if( tt.isSubType( TokenType.LowercaseAlphabetic ) || 
            tt.isSubType( TokenType.Alphabetic ) ) {
            return SimplifiedTag.NN;
        }
        if( tt.isSubType( TokenType.Numeric ) ) {
            return SimplifiedTag.CD;
        }
        if( tt.isSubType( TokenType.Punctuation ) ) {
            return SimplifiedTag.SYM;
        }
        if( tt.isSubType( TokenType.WordLikeToken ) ) {
            return SimplifiedTag.UKW;
        }
        return SimplifiedTag.UKW;
    }

}
