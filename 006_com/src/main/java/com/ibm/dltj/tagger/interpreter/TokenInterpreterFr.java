/*
 * FR interpreter. It inherits shape tagging from TokenInterpreterEu, and its gloss path checks
 * grammar codes before letter case when pos is 0 or 3.
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.tagger.feature.SimplifiedTag;
import com.ibm.dltj.tagger.feature.Tag;

class TokenInterpreterFr extends TokenInterpreterEu {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    public TokenInterpreterFr() { super(); }

    @Override
    public Tag toTag( CharSequence sequence, int begin, int end, int pos, int rc, int[] grams, boolean wgram ) {
        // grams must not be null, because the loop reads it for pos 0 and 3. An empty array, as
        // the gloss adapter passes, goes straight to the case test.
        switch( pos ) {
        case 3:
            // fall through
        case 0:
            // a proper-noun grammar code forces NNP
            for( int gram : grams ) {
                if( gram == 524288 ) {
                    return SimplifiedTag.NNP;
                }
            }
            if( Character.isUpperCase( sequence.charAt( begin ) ) ) {
                // The compound puts NN before NNP, the reverse of the ES class.
                return wgram ? cFactory.create( SimplifiedTag.NN, SimplifiedTag.NNP ) : SimplifiedTag.NNP;
            }
            else {
                return SimplifiedTag.NN;
            }
        }
        // pos 0 and 3 always return above, so this switch only sees the other values, and
        // out-of-range ones give UKW.
        switch( pos ) {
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
