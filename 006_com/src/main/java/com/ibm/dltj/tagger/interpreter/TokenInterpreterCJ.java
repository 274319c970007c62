/*
 * Tags tokens with RBBI category names instead of Tag objects. The shape path turns the script or
 * letter case of the range into a category code and then into its name through RBBICategory. The
 * gloss path returns rc as decimal text.
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.parser.RBBICategory;
import com.ibm.dltj.token.TokenType;

class TokenInterpreterCJ extends AbstractTokenInterpreter<String> {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    public String toTag( CharSequence cs, int b, int e ) {
        TokenType tt = TokenType.valueOf( cs, b, e );
        // RBBI category codes
        int cat = 0;

        // The first matching check sets cat, so the script subtypes take precedence over the
        // case-based and generic Alphabetic checks. A token that matches none of them keeps 0.
        if( tt.isSubType( TokenType.Han ) ) {
            cat = 302;
        }
        else if( tt.isSubType( TokenType.Hiragana ) ) {
            cat = 301;
        }
        else if( tt.isSubType( TokenType.Katakana ) ) {
            cat = 304;
        }
        else if( tt.isSubType( TokenType.Hangul ) ) {
            cat = 303;
        }
        else if( tt.isSubType( TokenType.UppercaseAlphabetic ) ) {
            cat = 202;
        }
        else if( tt.isSubType( TokenType.TitlecaseAlphabetic ) ) {
            cat = 203;
        }
        else if( tt.isSubType( TokenType.LowercaseAlphabetic ) ) {
            cat = 201;
        }
        else if( tt.isSubType( TokenType.Alphabetic ) ) {
            cat = 100;
        }
        else if( tt.isSubType( TokenType.Numeric ) ) {
            cat = 103;
        }
        else if( tt.isSubType( TokenType.Punctuation ) ) {
            cat = 1;
        }
        return RBBICategory.toString( cat );
    }

    @Override
    public String toTag( CharSequence sequence, int begin, int end, int pos, int rc, int[] grams, boolean wgram ) {
        // For example, rc 302 returns the string "302".
        return String.valueOf( rc );
    }

}
