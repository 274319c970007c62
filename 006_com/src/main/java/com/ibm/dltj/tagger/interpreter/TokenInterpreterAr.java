/*
 * Gives ArabicTag values to tokens in two ways: from the character shape of the range b to e, or
 * from a part-of-speech number. Shape tagging gives CD for numeric tokens, SYM for punctuation and
 * NN for everything else.
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.tagger.feature.ArabicTag;
import com.ibm.dltj.token.TokenType;

class TokenInterpreterAr extends AbstractTokenInterpreter<ArabicTag> {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    public ArabicTag toTag( CharSequence cs, int b, int e ) {
        TokenType tt = TokenType.valueOf( cs, b, e );

        // Alphabetic, word-like and unmatched tokens all end as NN, so only the numeric and
        // punctuation checks change the result.
        if( tt.isSubType( TokenType.Alphabetic ) ) {
            return ArabicTag.NN;
        }
        if( tt.isSubType( TokenType.Numeric ) ) {
            return ArabicTag.CD;
        }
        if( tt.isSubType( TokenType.Punctuation ) ) {
            return ArabicTag.SYM;
        }
        if( tt.isSubType( TokenType.WordLikeToken ) ) {
            return ArabicTag.NN;
        }
        return ArabicTag.NN;
    }

    public ArabicTag toTag( CharSequence cs, int b, int e, int pos, int rc, int[] grams, boolean wgram ) {
        // pos alone picks the tag. For example, pos 4 gives JJ, and any value outside 0 to 10,
        // including negatives, gives UKW, as 0 does.
        switch( pos ) {
        case 0:
            return ArabicTag.UKW;
        case 1:
            return ArabicTag.PR;
        case 2:
            return ArabicTag.VB;
        case 3:
            return ArabicTag.NN;
        case 4:
            return ArabicTag.JJ;
        case 5:
            return ArabicTag.RB;
        case 6:
            return ArabicTag.IN;
        case 7:
            return ArabicTag.UH;
        case 8:
            return ArabicTag.CC;
        case 9:
            return ArabicTag.DT;
        case 10:
            return ArabicTag.QT;
        default:
            return ArabicTag.UKW;
        }
    }

}
