/*
 * ES interpreter. It inherits the shape rules of TokenInterpreterEu and overrides only the gloss
 * path, which maps pos numbers to SimplifiedTag values.
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.tagger.feature.SimplifiedTag;
import com.ibm.dltj.tagger.feature.Tag;

class TokenInterpreterEs extends TokenInterpreterEu {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    public TokenInterpreterEs() {
        super();
    }

    @Override
    public Tag toTag( CharSequence sequence, int begin, int end, int pos, int rc, int[] grams, boolean wgram ) {
        switch( pos ) {
        case 3:
            // fall through
        case 0:
            // begin must be a valid index into sequence, or charAt throws. An uppercase first
            // letter gives NNP, or, when wgram is set, a compound of NNP then NN. For example,
            // "Madrid" with wgram false gives NNP and "casa" gives NN.
            if( Character.isUpperCase( sequence.charAt( begin ) ) ) {
                return wgram ? cFactory.create( SimplifiedTag.NNP, SimplifiedTag.NN ) : SimplifiedTag.NNP;
            }
            else {
                return SimplifiedTag.NN;
            }
            
        case 1:
            return SimplifiedTag.PRP;
        case 2:
            return SimplifiedTag.VB;
        case 4:
            return SimplifiedTag.JJ;
        case 5:
            return SimplifiedTag.RB;
        case 6:
            return SimplifiedTag.IN;
        case 7:
            return SimplifiedTag.UH;
        case 8:
            return SimplifiedTag.CC;
        case 9:
            return SimplifiedTag.DT;
        case 10:
            return SimplifiedTag.QT;
        default:
            return SimplifiedTag.UKW;
        }
    }

}
