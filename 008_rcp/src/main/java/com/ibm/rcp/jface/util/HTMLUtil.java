package com.ibm.rcp.jface.util;

import java.util.HashMap;

/**
 * Converts between text and HTML entities using one table. Map keys keep the leading '&' but drop
 * the closing ';', so escapeHtml appends the ';' and unescapeHtml strips it before lookup. Every
 * output of escapeHtml decodes back to its input through unescapeHtml.
 */
public class HTMLUtil {
	
	/**
	 * These declarations must stay above the static block. Static initializers run in textual
	 * order, and the maps would still be null when the block fills them if they were declared
	 * after it.
	 */
	private static final HashMap mapCharToHTMLEntity = new HashMap();
	private static final HashMap mapHTMLEntityToChar = new HashMap();
	
    static {
        // fill the HTML entity map and the reverse map
        addHtmlEntity("&nbsp", 160);	// no-break space = non-breaking space
        addHtmlEntity("&iexcl", 161); // inverted exclamation mark
        addHtmlEntity("&cent", 162); // cent sign
        addHtmlEntity("&pound", 163); // pound sign
        addHtmlEntity("&curren", 164); // currency sign
        addHtmlEntity("&yen", 165); // yen sign
        addHtmlEntity("&brvbar", 166); // broken bar
        addHtmlEntity("&sect", 167); // section sign
        addHtmlEntity("&uml", 168); // diaeresis
        addHtmlEntity("&copy", 169); // copyright sign
        addHtmlEntity("&ordf", 170); // feminine ordinal indicator
        addHtmlEntity("&laquo", 171); // left double angle quotes
        addHtmlEntity("&not", 172); // not sign
        addHtmlEntity("&shy", 173); // soft hyphen
        addHtmlEntity("&reg", 174); // registered trade mark sign
        addHtmlEntity("&macr", 175); // macron
        addHtmlEntity("&deg", 176); // degree sign
        addHtmlEntity("&plusmn", 177); // plus-minus sign
        addHtmlEntity("&sup2", 178); // superscript two
        addHtmlEntity("&sup3", 179); // superscript three
        addHtmlEntity("&acute", 180); // acute accent
        addHtmlEntity("&micro", 181); // micro sign
        addHtmlEntity("&para", 182); // pilcrow (paragraph sign)
        addHtmlEntity("&middot", 183); // middle dot
        addHtmlEntity("&cedil", 184); // spacing cedilla
        addHtmlEntity("&sup1", 185); // superscript one
        addHtmlEntity("&ordm", 186); // masculine ordinal indicator
        addHtmlEntity("&raquo", 187); // right double angle quotes
        addHtmlEntity("&frac14", 188); // fraction 1/4
        addHtmlEntity("&frac12", 189); // fraction 1/2
        addHtmlEntity("&frac34", 190); // fraction 3/4
        addHtmlEntity("&iquest", 191); // inverted question mark
        addHtmlEntity("&Agrave", 192); // capital A, grave accent
        addHtmlEntity("&Aacute", 193); // capital A, acute accent
        addHtmlEntity("&Acirc", 194); // capital A, circumflex accent
        addHtmlEntity("&Atilde", 195); // capital A, tilde
        addHtmlEntity("&Auml", 196); // capital A, diaeresis
        addHtmlEntity("&Aring", 197); // capital A, ring
        addHtmlEntity("&AElig", 198); // capital ligature AE
        addHtmlEntity("&Ccedil", 199); // capital C, cedilla
        addHtmlEntity("&Egrave", 200); // capital E, grave accent
        addHtmlEntity("&Eacute", 201); // capital E, acute accent
        addHtmlEntity("&Ecirc", 202); // capital E, circumflex accent
        addHtmlEntity("&Euml", 203); // capital E, diaeresis
        addHtmlEntity("&Igrave", 204); // capital I, grave accent
        addHtmlEntity("&Iacute", 205); // capital I, acute accent
        addHtmlEntity("&Icirc", 206); // capital I, circumflex accent
        addHtmlEntity("&Iuml", 207); // capital I, diaeresis
        addHtmlEntity("&ETH", 208); // capital Eth, Icelandic
        addHtmlEntity("&Ntilde", 209); // capital N, tilde
        addHtmlEntity("&Ograve", 210); // capital O, grave accent
        addHtmlEntity("&Oacute", 211); // capital O, acute accent
        addHtmlEntity("&Ocirc", 212); // capital O, circumflex accent
        addHtmlEntity("&Otilde", 213); // capital O, tilde
        addHtmlEntity("&Ouml", 214); // capital O, diaeresis
        addHtmlEntity("&times", 215); // multiply sign
        addHtmlEntity("&Oslash", 216); // capital O, stroke
        addHtmlEntity("&Ugrave", 217); // capital U, grave accent
        addHtmlEntity("&Uacute", 218); // capital U, acute accent
        addHtmlEntity("&Ucirc", 219); // capital U, circumflex accent
        addHtmlEntity("&Uuml", 220); // capital U, diaeresis
        addHtmlEntity("&Yacute", 221); // capital Y, acute accent
        addHtmlEntity("&THORN", 222); // capital THORN, Icelandic
        addHtmlEntity("&szlig", 223); // small sharp s, German sz
        addHtmlEntity("&agrave", 224); // small a, grave accent
        addHtmlEntity("&aacute", 225); // small a, acute accent
        addHtmlEntity("&acirc", 226); // small a, circumflex accent
        addHtmlEntity("&atilde", 227); // small a, tilde
        addHtmlEntity("&auml", 228); // small a, diaeresis
        addHtmlEntity("&aring", 229); // small a, ring
        addHtmlEntity("&aelig", 230); // small ligature ae
        addHtmlEntity("&ccedil", 231); // small c, cedilla
        addHtmlEntity("&egrave", 232); // small e, grave accent
        addHtmlEntity("&eacute", 233); // small e, acute accent
        addHtmlEntity("&ecirc", 234); // small e, circumflex accent
        addHtmlEntity("&euml", 235); // small e, diaeresis
        addHtmlEntity("&igrave", 236); // small i, grave accent
        addHtmlEntity("&iacute", 237); // small i, acute accent
        addHtmlEntity("&icirc", 238); // small i, circumflex accent
        addHtmlEntity("&iuml", 239); // small i, diaeresis
        addHtmlEntity("&eth", 240); // small eth, Icelandic
        addHtmlEntity("&ntilde", 241); // small n, tilde
        addHtmlEntity("&ograve", 242); // small o, grave accent
        addHtmlEntity("&oacute", 243); // small o, acute accent
        addHtmlEntity("&ocirc", 244); // small o, circumflex accent
        addHtmlEntity("&otilde", 245); // small o, tilde
        addHtmlEntity("&ouml", 246); // small o, diaeresis
        addHtmlEntity("&divide", 247); // divide sign
        addHtmlEntity("&oslash", 248); // small o, slash
        addHtmlEntity("&ugrave", 249); // small u, grave accent
        addHtmlEntity("&uacute", 250); // small u, acute accent
        addHtmlEntity("&ucirc", 251); // small u, circumflex accent
        addHtmlEntity("&uuml", 252); // small u, diaeresis
        addHtmlEntity("&yacute", 253); // small y, acute accent
        addHtmlEntity("&thorn", 254); // small thorn, Icelandic
        addHtmlEntity("&yuml", 255); // small y, diaeresis
        addHtmlEntity("&fnof", 402); // f with hook = function = florin
        addHtmlEntity("&Alpha", 913); // Greek capital letter alpha
        addHtmlEntity("&Beta", 914); // Greek capital letter beta
        addHtmlEntity("&Gamma", 915); // Greek capital letter gamma
        addHtmlEntity("&Delta", 916); // Greek capital letter delta
        addHtmlEntity("&Epsilon", 917); // Greek capital letter epsilon
        addHtmlEntity("&Zeta", 918); // Greek capital letter zeta
        addHtmlEntity("&Eta", 919); // Greek capital letter eta
        addHtmlEntity("&Theta", 920); // Greek capital letter theta
        addHtmlEntity("&Iota", 921); // Greek capital letter iota
        addHtmlEntity("&Kappa", 922); // Greek capital letter kappa
        addHtmlEntity("&Lambda", 923); // Greek capital letter lambda
        addHtmlEntity("&Mu", 924); // Greek capital letter mu
        addHtmlEntity("&Nu", 925); // Greek capital letter nu
        addHtmlEntity("&Xi", 926); // Greek capital letter xi
        addHtmlEntity("&Omicron", 927); // Greek capital letter omicron
        addHtmlEntity("&Pi", 928); // Greek capital letter pi
        addHtmlEntity("&Rho", 929); // Greek capital letter rho
        addHtmlEntity("&Sigma", 931); // Greek capital letter sigma
        addHtmlEntity("&Tau", 932); // Greek capital letter tau
        addHtmlEntity("&Upsilon", 933); // Greek capital letter upsilon
        addHtmlEntity("&Phi", 934); // Greek capital letter phi
        addHtmlEntity("&Chi", 935); // Greek capital letter chi
        addHtmlEntity("&Psi", 936); // Greek capital letter psi
        addHtmlEntity("&Omega", 937); // Greek capital letter omega
        addHtmlEntity("&alpha", 945); // Greek small letter alpha
        addHtmlEntity("&beta", 946); // Greek small letter beta
        addHtmlEntity("&gamma", 947); // Greek small letter gamma
        addHtmlEntity("&delta", 948); // Greek small letter delta
        addHtmlEntity("&epsilon", 949); // Greek small letter epsilon
        addHtmlEntity("&zeta", 950); // Greek small letter zeta
        addHtmlEntity("&eta", 951); // Greek small letter eta
        addHtmlEntity("&theta", 952); // Greek small letter theta
        addHtmlEntity("&iota", 953); // Greek small letter iota
        addHtmlEntity("&kappa", 954); // Greek small letter kappa
        addHtmlEntity("&lambda", 955); // Greek small letter lambda
        addHtmlEntity("&mu", 956); // Greek small letter mu
        addHtmlEntity("&nu", 957); // Greek small letter nu
        addHtmlEntity("&xi", 958); // Greek small letter xi
        addHtmlEntity("&omicron", 959); // Greek small letter omicron
        addHtmlEntity("&pi", 960); // Greek small letter pi
        addHtmlEntity("&rho", 961); // Greek small letter rho
        addHtmlEntity("&sigmaf", 962); // Greek small letter final sigma
        addHtmlEntity("&sigma", 963); // Greek small letter sigma
        addHtmlEntity("&tau", 964); // Greek small letter tau
        addHtmlEntity("&upsilon", 965); // Greek small letter upsilon
        addHtmlEntity("&phi", 966); // Greek small letter phi
        addHtmlEntity("&chi", 967); // Greek small letter chi
        addHtmlEntity("&psi", 968); // Greek small letter psi
        addHtmlEntity("&omega", 969); // Greek small letter omega
        addHtmlEntity("&thetasym", 977); // Greek theta symbol
        addHtmlEntity("&upsih", 978); // Greek upsilon with hook symbol
        addHtmlEntity("&piv", 982); // Greek pi symbol
        addHtmlEntity("&bull", 8226); // bullet = black small circle
        addHtmlEntity("&hellip", 8230); // horizontal ellipsis == three dot leader
        addHtmlEntity("&prime", 8242); // prime = minutes = feet
        addHtmlEntity("&Prime", 8243); // double prime = seconds = inches
        addHtmlEntity("&oline", 8254); // overline = spacing overscore
        addHtmlEntity("&frasl", 8260); // fraction slash
        addHtmlEntity("&weierp", 8472); // script capital P = power set= Weierstrass p
        addHtmlEntity("&image", 8465); // blackletter capital I = imaginary part
        addHtmlEntity("&real", 8476); // blackletter capital R = real part symbol
        addHtmlEntity("&trade", 8482); // trade mark sign
        addHtmlEntity("&alefsym", 8501); // alef symbol = first transfinite cardinal
        addHtmlEntity("&larr", 8592); // leftwards arrow
        addHtmlEntity("&uarr", 8593); // upwards arrow
        addHtmlEntity("&rarr", 8594); // rightwards arrow
        addHtmlEntity("&darr", 8595); // downwards arrow
        addHtmlEntity("&harr", 8596); // left right arrow
        addHtmlEntity("&crarr", 8629); // downwards arrow with corner leftwards = carriage return
        addHtmlEntity("&lArr", 8656); // leftwards double arrow
        addHtmlEntity("&uArr", 8657); // upwards double arrow
        addHtmlEntity("&rArr", 8658); // rightwards double arrow
        addHtmlEntity("&dArr", 8659); // downwards double arrow
        addHtmlEntity("&hArr", 8660); // left right double arrow
        addHtmlEntity("&forall", 8704); // for all
        addHtmlEntity("&part", 8706); // partial differential
        addHtmlEntity("&exist", 8707); // there exists
        addHtmlEntity("&empty", 8709); // empty set = null set
        addHtmlEntity("&nabla", 8711); // nabla = backward difference
        addHtmlEntity("&isin", 8712); // element of
        addHtmlEntity("&notin", 8713); // not an element of
        addHtmlEntity("&ni", 8715); // contains as member
        addHtmlEntity("&prod", 8719); // n-ary product = product sign
        addHtmlEntity("&sum", 8721); // n-ary summation
        addHtmlEntity("&minus", 8722); // minus sign
        addHtmlEntity("&lowast", 8727); // asterisk operator
        addHtmlEntity("&radic", 8730); // square root = radical sign
        addHtmlEntity("&prop", 8733); // proportional to
        addHtmlEntity("&infin", 8734); // infinity
        addHtmlEntity("&ang", 8736); // angle
        addHtmlEntity("&and", 8743); // logical and = wedge
        addHtmlEntity("&or", 8744); // logical or = vee
        addHtmlEntity("&cap", 8745); // intersection= cap
        addHtmlEntity("&cup", 8746); // union = cup
        addHtmlEntity("&int", 8747); // integral
        addHtmlEntity("&there4", 8756); // therefore
        addHtmlEntity("&sim", 8764); // tilde operator = varies with = similar to
        addHtmlEntity("&cong", 8773); // approximately equal to
        addHtmlEntity("&asymp", 8776); // almost equal to = asymptotic to
        addHtmlEntity("&ne", 8800); // not equal to
        addHtmlEntity("&equiv", 8801); // identical to
        addHtmlEntity("&le", 8804); // less-than or equal to
        addHtmlEntity("&ge", 8805); // greater-than or equal to
        addHtmlEntity("&sub", 8834); // subset of
        addHtmlEntity("&sup", 8835); // superset of
        addHtmlEntity("&nsub", 8836); // not a subset of
        addHtmlEntity("&sube", 8838); // subset of or equal to
        addHtmlEntity("&supe", 8839); // superset of or equal to
        addHtmlEntity("&oplus", 8853); // circled plus = direct sum
        addHtmlEntity("&otimes", 8855); // circled times = vector product
        addHtmlEntity("&perp", 8869); // up tack = orthogonal to (perpendicular)
        addHtmlEntity("&sdot", 8901); // dot operator
        addHtmlEntity("&lceil", 8968); // left ceiling = apl upstile
        addHtmlEntity("&rceil", 8969); // right ceiling
        addHtmlEntity("&lfloor", 8970); // left floor = apl downstile
        addHtmlEntity("&rfloor", 8971); // right floor
        addHtmlEntity("&lang", 9001); // left-pointing angle bracket = bra
        addHtmlEntity("&rang", 9002); // right-pointing angle bracket = ket
        addHtmlEntity("&loz", 9674); // lozenge
        addHtmlEntity("&spades", 9824); // black spade suit
        addHtmlEntity("&clubs", 9827); // black club suit= shamrock
        addHtmlEntity("&hearts", 9829); // black heart suit = valentine
        addHtmlEntity("&diams", 9830); // black diamond suit

        // markup-significant characters
        addHtmlEntity("&quot", 34); // quotation mark="" neutral
        // These four are the only entries below 0x80, so escapeHtml looks up no other ASCII
        // character.
        addHtmlEntity("&amp", 38); // ampersand
        addHtmlEntity("&lt", 60); // less-than
        addHtmlEntity("&gt", 62); // greater-than

        // Latin Extended-A
        addHtmlEntity("&OElig", 338); // latin capital ligature OE
        addHtmlEntity("&oelig", 339); // latin small ligature oe
        addHtmlEntity("&Scaron", 352); // latin capital letter S with caron
        addHtmlEntity("&scaron", 353); // latin small letter s with caron
        addHtmlEntity("&Yuml", 376); // latin capital letter Y with diaeresis

        // Spacing Modifier Letters
        addHtmlEntity("&circ", 710); // modifier letter circumflex accent
        addHtmlEntity("&tilde", 732); // small tilde

        // General Punctuation
        addHtmlEntity("&ensp", 8194); // en space
        addHtmlEntity("&emsp", 8195); // em space
        addHtmlEntity("&thinsp", 8201); // thin space
        addHtmlEntity("&zwnj", 8204); // zero width non-joiner
        addHtmlEntity("&zwj", 8205); // zero width joiner
        addHtmlEntity("&lrm", 8206); // left-to-right mark
        addHtmlEntity("&rlm", 8207); // right-to-left mark
        addHtmlEntity("&ndash", 8211); // en dash
        addHtmlEntity("&mdash", 8212); // em dash
        addHtmlEntity("&lsquo", 8216); // left single quotation mark
        addHtmlEntity("&rsquo", 8217); // right single quotation mark
        addHtmlEntity("&sbquo", 8218); // single low-9 quotation mark
        addHtmlEntity("&ldquo", 8220); // left double  quotation mark
        addHtmlEntity("&rdquo", 8221); // right double quotation mark
        addHtmlEntity("&bdquo", 8222); // double low-9 quotation mark
        addHtmlEntity("&dagger", 8224); // dagger
        addHtmlEntity("&Dagger", 8225); // double dagger
        addHtmlEntity("&permil", 8240); // per mille sign
        addHtmlEntity("&lsaquo", 8249); // single left-pointing angle quotation mark
        addHtmlEntity("&rsaquo", 8250); // single right-pointing angle quotation mark
        addHtmlEntity("&euro", 8364); // euro sign
    }	
	
    /**
     * Each call updates both maps together, which keeps them inverse. A repeated name or character
     * would replace the earlier entry in its map. Every code point passed here is below 0x10000,
     * so the cast to char keeps it unchanged.
     */
    private static final void addHtmlEntity(String entity, int character) {
        final String singleCharString =java.lang.Character.toString((char)character);
        
        mapCharToHTMLEntity.put(singleCharString, entity);
        mapHTMLEntityToChar.put(entity, singleCharString);
    }	
	
    /**
     * Gives the HTML escaped form of a String.<br>
     * Characters outside ASCII and the characters &quot; &amp; &lt; &gt; are replaced by their named entity<br>
     * if one is known, otherwise by their UTF-16 value in &#nnnn; decimal notation.<br>
     * <br>
     * This does the opposite of unescapeHTML( String ).
     * 
     * 
     * @param pI String
     * @return html escaped L1 western character String
     */
    public static final String escapeHtml( final String pI ) {
        // A null input returns null, not an empty string.
        if ( pI == null )
            return null;

        final StringBuffer result = new StringBuffer();

        for ( int i = 0; i < pI.length(); i++ ) {
            final char currentChar = pI.charAt( i );

            // Characters below 0x80, control characters included, pass through unchanged except
            // the four markup characters; "a<b" becomes "a&lt;b".
            if ( currentChar < 0x80 && currentChar != '"' && currentChar != '&' && currentChar != '<' && currentChar != '>' ) {
                result.append( currentChar );
            }
            else {
                // Lookup is per UTF-16 unit, so a character outside the BMP arrives as two
                // surrogates and is written as two numeric references.
                String entity =(String)mapCharToHTMLEntity.get(java.lang.Character.toString(currentChar));
                if ( entity != null ) {
                    result.append( entity );
                    result.append( ';' );
                }
                else {
                    // Characters with no named entity use decimal, so char 257 becomes "&#257;",
                    // while 233 has a name and becomes "&eacute;".
                    result.append( "&#" );
                    result.append( (int) currentChar );
                    result.append( ';' );
                }
            }
        }

        return result.toString();
    }
    
 
    /**
     * Decodes the known named HTML entities as well as decimal (&#nnnn;) and hexadecimal (&#xhhhh;) references.<br>
     * Unknown entities are left as they are.<br>
     *
     * 
     * This does the opposite of escapeHtml( String ).
     * 
     * 
     * @param pI String
     * @return unescaped characters as char string
     */
    public static final String unescapeHtml( final String pI ) {
        // A null input returns null, not an empty string.
        if ( pI == null )
            return null;

        final StringBuffer result = new StringBuffer();
        String match;
        int semicolonPos;
        
        for ( int i = 0; i < pI.length(); i++ ) {
            final char currentChar = pI.charAt( i );
            // Reset on every character so that a decode at an earlier position cannot stop the
            // current character from being copied.
            match = null;
            if ( currentChar == '&' ) {
                
                // get the entity match to test if we have a direct entity or if we start with a # to mark UTF-16 values
                semicolonPos = pI.indexOf(';', i);
                // At least one character must lie between '&' and ';', so the entity holds two or
                // more characters and charAt(1) exists. "&;" is left undecoded.
                if(i + 2 <= semicolonPos) //  entity consists of 2 characters (and more automatically)
                {
                    // The substring keeps the '&' and drops the ';', which matches the map key
                    // form: "&lt;" gives "&lt".
                    String entity = pI.substring( i, semicolonPos );
                    // Anything not starting with "&#" is looked up by name. The lookup is
                    // case-sensitive, so "&Eacute" and "&eacute" give different characters and
                    // "&LT" is not decoded.
                    if(entity.charAt(1) == '#') {
                        try
                        {
                            // detect the hex numeric values like &#x0000;
                            if((entity.length() >= 4) && ((entity.charAt(2) == 'x') || (entity.charAt(2) == 'X'))) {
                                int hexVal = Integer.parseInt(entity.substring(3, entity.length()), 16);
                               match =java.lang.Character.isValidCodePoint(hexVal) ? new String(java.lang.Character.toChars(hexVal)) : java.lang.Character.toString((char)hexVal);
                            }
                            // detect integer values like &#0000;
                            else if(entity.length() >= 3)
                            {
                                // "&#65;" gives the digits "65", which is 'A'. "&#;" yields the
                                // entity "&#" of length 2, which fits neither branch, so match
                                // stays null.
                                int intVal = Integer.parseInt(entity.substring(2, entity.length()));
                               match =java.lang.Character.isValidCodePoint(intVal) ? new String(java.lang.Character.toChars(intVal)) : java.lang.Character.toString((char)intVal);
                            }
                        } catch(NumberFormatException e)
                        {
                            // entity could not be translated into a numeric value, so no match
                            match = null;
                        }
                    }
                    else {
                        // detect all other supported named entities
                        match =(String)mapHTMLEntityToChar.get(entity);
                    }
                    
                    // only if we detected any entity, discard it's & and ; parts when putting it into the buffer
                    if(match != null) {
                        // After appending, i is set to the ';' and the loop increment steps past
                        // it. Decoded output is never scanned again, so "&amp;lt;" decodes once,
                        // to "&lt;".
                        result.append(match);
                        
                        // rewind the parsing to the end of the entity
                        i = semicolonPos;
                    }
                }
            }
            
            // if either we did not have a & or we found no match for it's entity, then just output the raw character
            if(match == null) {
                // With no match, only the '&' is copied and scanning resumes at the next
                // character, so the text up to the ';' is still handled one character at a time.
                // In "a & b;" the candidate "& b" is not a known name, so the text is copied
                // unchanged.
                result.append(currentChar);
            }
        }

        return result.toString();
    }    
}
