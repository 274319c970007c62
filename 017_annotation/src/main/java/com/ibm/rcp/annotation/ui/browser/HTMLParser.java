/*
 * Splits an HTML string into tags and plain characters and hands each piece to a transformer that
 * builds its output in a StringBuffer. modifyHTML creates the buffer, then readHTML walks the
 * input once, calling replaceTag for each span from '<' to '>' with the lowercased tag name, the
 * full tag text and its start offset, and calling appendCharacter for every other character. The
 * default appendCharacter copies the character into the buffer, while replaceTag is left to
 * subclasses, so a tag reaches the output only if the subclass writes it. resolveEntity turns a
 * named or numeric character entity into one character, using a static table of entity names.
 */
package com.ibm.rcp.annotation.ui.browser;

import java.util.Hashtable;
import java.util.Map;

/**
 * Holds only static members: the readHTML scanner and the transformer base class, which readHTML
 * drives through the transformer passed in.
 */
public class HTMLParser
{
    /**
     * Reads an HTML string and invokes the replaceTag method for each
     * start and end tag and the appendCharacter method for every other
     * character.
     * 
     * @param html
     * @param transformer
     */
    public static void readHTML(String html, AbstractHTMLTransformer transformer)
    {
        // Works on a char array so that i can be advanced by hand inside a tag; when a tag ends, i
        // points at its '>' and the for loop's i++ resumes right after it.
        char[] chars = html.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            char c = chars[i];

            // Every '<' opens a tag, even in text such as "a < b", where everything up to the next
            // '>' is taken as one tag. Each '<' needs a later '>' in the string; otherwise the
            // reads below run past the array end and throw ArrayIndexOutOfBoundsException.
            if (c == '<')
            {
                boolean isEndTag = false;
                // Saved before i moves on, so that replaceTag gets the offset of the '<' itself
                // rather than of the '>'.
                int tagStart = i;
                c = chars[++i];

                StringBuffer tag = new StringBuffer();
                tag.append('<');
                
                // For "</P>" the '/' is copied into the tag text but not into tagName; it is added
                // back to the name later as a prefix.
                if (c == '/')
                {
                    isEndTag = true;
                    tag.append(c); // keep '/'
                    c = chars[++i]; // skip '/'
                }
                
                // skip leading spaces
                while (c == ' ')  {
                    // Only plain spaces are skipped, so a tab or newline after '<' becomes part of
                    // the name. The spaces stay in the tag text so that it matches the input
                    // exactly.
                    tag.append(c); // keep ' '
                    c = chars[++i]; // skip
                }
                
                // tag collects the raw text from '<' to '>' unchanged, while tagName holds only
                // the name; both are built side by side from the same characters.
                StringBuffer tagName = new StringBuffer();
                // The do-while always takes at least one character as the name and then stops at a
                // space, a '/' or a '>'; for example, "<br/>" gives the name "br" and leaves "/>"
                // for the next loop.
                do
                {
                    tagName.append(c);
                    tag.append(c);
                    c = chars[++i];
                }
                while (c != ' ' && c != '/' && c != '>');
                
                // skip attributes and whitespace
                while (c != '>') {
                    // Attributes are copied into the tag text without being parsed, and quotes are
                    // not tracked, so the first '>' found ends the tag even if it sits inside a
                    // quoted value.
                    tag.append(c);
                    c = chars[++i]; // skip
                }
                // i is left on this '>' so that the outer loop skips it and does not send it to
                // appendCharacter.
                tag.append(c); // keep '>'
                
                // Call method for element
                String name = tagName.toString();
                // Example: "</TD >" starting at offset 10 gives the name "/td", the tag "</TD >"
                // and startIndex 10; the space before '>' is kept in the tag but not in the name.
                if (isEndTag) name = "/" + name;
                // Lowercasing is done after adding the prefix, so subclasses can compare against
                // lowercase names; the tag text keeps the original case.
                name = name.toLowerCase();
                // Nothing is written to the output here; the subclass's replaceTag decides what,
                // if anything, goes into the buffer in place of the tag.
                transformer.replaceTag(name, tag.toString(), tagStart);
            }
            else
            {
                // Entities are not resolved here; "&amp;" arrives as five separate appendCharacter
                // calls.
                transformer.appendCharacter(chars[i], i);
            }
        }
    }

    /**
     * Base for transformers that readHTML drives; subclasses must supply replaceTag and may
     * override appendCharacter, createBuffer and getResult to change how the output is built.
     */
    public static abstract class AbstractHTMLTransformer {

        /** Implements resolution of character entities */
        private final static Map<String, Integer> entityChars = new Hashtable<String, Integer>(350);
        static {
            // Keys are entity names without the '&' and ';', and they are case-sensitive, so
            // "Agrave" and "agrave" map to different codes; values are the character codes that
            // resolveEntity returns. The table is filled once, when the class is initialised, and
            // after that it is only read.
            entityChars.put("quot", new Integer(34));
            entityChars.put("amp", new Integer(38));
            entityChars.put("apos", new Integer(39));
            entityChars.put("lt", new Integer(60));
            entityChars.put("gt", new Integer(62));
            entityChars.put("nbsp", new Integer(160));
            entityChars.put("iexcl", new Integer(161));
            entityChars.put("cent", new Integer(162));
            entityChars.put("pound", new Integer(163));
            entityChars.put("curren", new Integer(164));
            entityChars.put("yen", new Integer(165));
            entityChars.put("brvbar", new Integer(166));
            entityChars.put("sect", new Integer(167));
            entityChars.put("uml", new Integer(168));
            entityChars.put("copy", new Integer(169));
            entityChars.put("ordf", new Integer(170));
            entityChars.put("laquo", new Integer(171));
            entityChars.put("not", new Integer(172));
            entityChars.put("shy", new Integer(173));
            entityChars.put("reg", new Integer(174));
            entityChars.put("macr", new Integer(175));
            entityChars.put("deg", new Integer(176));
            entityChars.put("plusmn", new Integer(177));
            entityChars.put("sup2", new Integer(178));
            entityChars.put("sup3", new Integer(179));
            entityChars.put("acute", new Integer(180));
            entityChars.put("micro", new Integer(181));
            entityChars.put("para", new Integer(182));
            entityChars.put("middot", new Integer(183));
            entityChars.put("cedil", new Integer(184));
            entityChars.put("sup1", new Integer(185));
            entityChars.put("ordm", new Integer(186));
            entityChars.put("raquo", new Integer(187));
            entityChars.put("frac14", new Integer(188));
            entityChars.put("frac12", new Integer(189));
            entityChars.put("frac34", new Integer(190));
            entityChars.put("iquest", new Integer(191));
            entityChars.put("Agrave", new Integer(192));
            entityChars.put("Aacute", new Integer(193));
            entityChars.put("Acirc", new Integer(194));
            entityChars.put("Atilde", new Integer(195));
            entityChars.put("Auml", new Integer(196));
            entityChars.put("Aring", new Integer(197));
            entityChars.put("AElig", new Integer(198));
            entityChars.put("Ccedil", new Integer(199));
            entityChars.put("Egrave", new Integer(200));
            entityChars.put("Eacute", new Integer(201));
            entityChars.put("Ecirc", new Integer(202));
            entityChars.put("Euml", new Integer(203));
            entityChars.put("Igrave", new Integer(204));
            entityChars.put("Iacute", new Integer(205));
            entityChars.put("Icirc", new Integer(206));
            entityChars.put("Iuml", new Integer(207));
            entityChars.put("ETH", new Integer(208));
            entityChars.put("Ntilde", new Integer(209));
            entityChars.put("Ograve", new Integer(210));
            entityChars.put("Oacute", new Integer(211));
            entityChars.put("Ocirc", new Integer(212));
            entityChars.put("Otilde", new Integer(213));
            entityChars.put("Ouml", new Integer(214));
            entityChars.put("times", new Integer(215));
            entityChars.put("Oslash", new Integer(216));
            entityChars.put("Ugrave", new Integer(217));
            entityChars.put("Uacute", new Integer(218));
            entityChars.put("Ucirc", new Integer(219));
            entityChars.put("Uuml", new Integer(220));
            entityChars.put("Yacute", new Integer(221));
            entityChars.put("THORN", new Integer(222));
            entityChars.put("szlig", new Integer(223));
            entityChars.put("agrave", new Integer(224));
            entityChars.put("aacute", new Integer(225));
            entityChars.put("acirc", new Integer(226));
            entityChars.put("atilde", new Integer(227));
            entityChars.put("auml", new Integer(228));
            entityChars.put("aring", new Integer(229));
            entityChars.put("aelig", new Integer(230));
            entityChars.put("ccedil", new Integer(231));
            entityChars.put("egrave", new Integer(232));
            entityChars.put("eacute", new Integer(233));
            entityChars.put("ecirc", new Integer(234));
            entityChars.put("euml", new Integer(235));
            entityChars.put("igrave", new Integer(236));
            entityChars.put("iacute", new Integer(237));
            entityChars.put("icirc", new Integer(238));
            entityChars.put("iuml", new Integer(239));
            entityChars.put("eth", new Integer(240));
            entityChars.put("ntilde", new Integer(241));
            entityChars.put("ograve", new Integer(242));
            entityChars.put("oacute", new Integer(243));
            entityChars.put("ocirc", new Integer(244));
            entityChars.put("otilde", new Integer(245));
            entityChars.put("ouml", new Integer(246));
            entityChars.put("divide", new Integer(247));
            entityChars.put("oslash", new Integer(248));
            entityChars.put("ugrave", new Integer(249));
            entityChars.put("uacute", new Integer(250));
            entityChars.put("ucirc", new Integer(251));
            entityChars.put("uuml", new Integer(252));
            entityChars.put("yacute", new Integer(253));
            entityChars.put("thorn", new Integer(254));
            entityChars.put("yuml", new Integer(255));
            entityChars.put("OElig", new Integer(338));
            entityChars.put("oelig", new Integer(339));
            entityChars.put("Scaron", new Integer(352));
            entityChars.put("scaron", new Integer(353));
            entityChars.put("Yuml", new Integer(376));
            entityChars.put("fnof", new Integer(402));
            entityChars.put("circ", new Integer(710));
            entityChars.put("tilde", new Integer(732));
            entityChars.put("Alpha", new Integer(913));
            entityChars.put("Beta", new Integer(914));
            entityChars.put("Gamma", new Integer(915));
            entityChars.put("Delta", new Integer(916));
            entityChars.put("Epsilon", new Integer(917));
            entityChars.put("Zeta", new Integer(918));
            entityChars.put("Eta", new Integer(919));
            entityChars.put("Theta", new Integer(920));
            entityChars.put("Iota", new Integer(921));
            entityChars.put("Kappa", new Integer(922));
            entityChars.put("Lambda", new Integer(923));
            entityChars.put("Mu", new Integer(924));
            entityChars.put("Nu", new Integer(925));
            entityChars.put("Xi", new Integer(926));
            entityChars.put("Omicron", new Integer(927));
            entityChars.put("Pi", new Integer(928));
            entityChars.put("Rho", new Integer(929));
            entityChars.put("Sigma", new Integer(931));
            entityChars.put("Tau", new Integer(932));
            entityChars.put("Upsilon", new Integer(933));
            entityChars.put("Phi", new Integer(934));
            entityChars.put("Chi", new Integer(935));
            entityChars.put("Psi", new Integer(936));
            entityChars.put("Omega", new Integer(937));
            entityChars.put("alpha", new Integer(945));
            entityChars.put("beta", new Integer(946));
            entityChars.put("gamma", new Integer(947));
            entityChars.put("delta", new Integer(948));
            entityChars.put("epsilon", new Integer(949));
            entityChars.put("zeta", new Integer(950));
            entityChars.put("eta", new Integer(951));
            entityChars.put("theta", new Integer(952));
            entityChars.put("iota", new Integer(953));
            entityChars.put("kappa", new Integer(954));
            entityChars.put("lambda", new Integer(955));
            entityChars.put("mu", new Integer(956));
            entityChars.put("nu", new Integer(957));
            entityChars.put("xi", new Integer(958));
            entityChars.put("omicron", new Integer(959));
            entityChars.put("pi", new Integer(960));
            entityChars.put("rho", new Integer(961));
            entityChars.put("sigmaf", new Integer(962));
            entityChars.put("sigma", new Integer(963));
            entityChars.put("tau", new Integer(964));
            entityChars.put("upsilon", new Integer(965));
            entityChars.put("phi", new Integer(966));
            entityChars.put("chi", new Integer(967));
            entityChars.put("psi", new Integer(968));
            entityChars.put("omega", new Integer(969));
            entityChars.put("thetasym", new Integer(977));
            entityChars.put("upsih", new Integer(978));
            entityChars.put("piv", new Integer(982));
            entityChars.put("ensp", new Integer(8194));
            entityChars.put("emsp", new Integer(8195));
            entityChars.put("thinsp", new Integer(8201));
            entityChars.put("zwnj", new Integer(8204));
            entityChars.put("zwj", new Integer(8205));
            entityChars.put("lrm", new Integer(8206));
            entityChars.put("rlm", new Integer(8207));
            entityChars.put("ndash", new Integer(8211));
            entityChars.put("mdash", new Integer(8212));
            entityChars.put("lsquo", new Integer(8216));
            entityChars.put("rsquo", new Integer(8217));
            entityChars.put("sbquo", new Integer(8218));
            entityChars.put("ldquo", new Integer(8220));
            entityChars.put("rdquo", new Integer(8221));
            entityChars.put("bdquo", new Integer(8222));
            entityChars.put("dagger", new Integer(8224));
            entityChars.put("Dagger", new Integer(8225));
            entityChars.put("bull", new Integer(8226));
            entityChars.put("hellip", new Integer(8230));
            entityChars.put("permil", new Integer(8240));
            entityChars.put("prime", new Integer(8242));
            entityChars.put("Prime", new Integer(8243));
            entityChars.put("lsaquo", new Integer(8249));
            entityChars.put("rsaquo", new Integer(8250));
            entityChars.put("oline", new Integer(8254));
            entityChars.put("frasl", new Integer(8260));
            entityChars.put("euro", new Integer(8364));
            entityChars.put("image", new Integer(8465));
            entityChars.put("weierp", new Integer(8472));
            entityChars.put("real", new Integer(8476));
            entityChars.put("trade", new Integer(8482));
            entityChars.put("alefsym", new Integer(8501));
            entityChars.put("larr", new Integer(8592));
            entityChars.put("uarr", new Integer(8593));
            entityChars.put("rarr", new Integer(8594));
            entityChars.put("darr", new Integer(8595));
            entityChars.put("harr", new Integer(8596));
            entityChars.put("crarr", new Integer(8629));
            entityChars.put("lArr", new Integer(8656));
            entityChars.put("uArr", new Integer(8657));
            entityChars.put("rArr", new Integer(8658));
            entityChars.put("dArr", new Integer(8659));
            entityChars.put("hArr", new Integer(8660));
            entityChars.put("forall", new Integer(8704));
            entityChars.put("part", new Integer(8706));
            entityChars.put("exist", new Integer(8707));
            entityChars.put("empty", new Integer(8709));
            entityChars.put("nabla", new Integer(8711));
            entityChars.put("isin", new Integer(8712));
            entityChars.put("notin", new Integer(8713));
            entityChars.put("ni", new Integer(8715));
            entityChars.put("prod", new Integer(8719));
            entityChars.put("sum", new Integer(8721));
            entityChars.put("minus", new Integer(8722));
            entityChars.put("lowast", new Integer(8727));
            entityChars.put("radic", new Integer(8730));
            entityChars.put("prop", new Integer(8733));
            entityChars.put("infin", new Integer(8734));
            entityChars.put("ang", new Integer(8736));
            entityChars.put("and", new Integer(8743));
            entityChars.put("or", new Integer(8744));
            entityChars.put("cap", new Integer(8745));
            entityChars.put("cup", new Integer(8746));
            entityChars.put("int", new Integer(8747));
            entityChars.put("there4", new Integer(8756));
            entityChars.put("sim", new Integer(8764));
            entityChars.put("cong", new Integer(8773));
            entityChars.put("asymp", new Integer(8776));
            entityChars.put("ne", new Integer(8800));
            entityChars.put("equiv", new Integer(8801));
            entityChars.put("le", new Integer(8804));
            entityChars.put("ge", new Integer(8805));
            entityChars.put("sub", new Integer(8834));
            entityChars.put("sup", new Integer(8835));
            entityChars.put("nsub", new Integer(8836));
            entityChars.put("sube", new Integer(8838));
            entityChars.put("supe", new Integer(8839));
            entityChars.put("oplus", new Integer(8853));
            entityChars.put("otimes", new Integer(8855));
            entityChars.put("perp", new Integer(8869));
            entityChars.put("sdot", new Integer(8901));
            entityChars.put("lceil", new Integer(8968));
            entityChars.put("rceil", new Integer(8969));
            entityChars.put("lfloor", new Integer(8970));
            entityChars.put("rfloor", new Integer(8971));
            entityChars.put("lang", new Integer(9001));
            entityChars.put("rang", new Integer(9002));
            entityChars.put("loz", new Integer(9674));
            entityChars.put("spades", new Integer(9824));
            entityChars.put("clubs", new Integer(9827));
            entityChars.put("hearts", new Integer(9829));
            entityChars.put("diams", new Integer(9830));
        }

        /**
         * Output for the current modifyHTML call. It is null until modifyHTML runs, so calling
         * appendCharacter or getResult first throws NullPointerException. Each modifyHTML call
         * replaces it, dropping the previous result.
         */
        protected StringBuffer buffer = null;

        /**
         * Hook for making the output buffer. modifyHTML passes the input length as the initial
         * capacity, which fits output of the same size without regrowth; StringBuffer still grows
         * if a subclass writes more.
         */
        protected StringBuffer createBuffer(int length) {
            return new StringBuffer(length);
        }

        /**
         * Called by modifyHTML only after the whole input has been read; a subclass may override
         * it to post-process the buffer content before it is returned.
         */
        protected String getResult() {
            return buffer.toString();
        }

        /**
         * Replaces the passed in tag with the new tag definition.
         * The tag name will be in lower case and end tags will also
         * include the lead '/' character, i.e. "/html" and not just "html".
         * The tag includes the '>' character. The start index
         * is wrt. the input string
         * 
         * @param name
         * @param tag
         * @param startIndex
         */
        protected abstract void replaceTag(String name, String tag, int startIndex);

        /**
         * Appends the character ch. The internal index i
         * is wrt. the input string
         * 
         * @param ch
         * @param i
         */
        protected void appendCharacter(char ch, int i) {
            // The default copies each character outside tags unchanged. The index i is not used
            // here, but it lets overrides relate output to positions in the input.
            buffer.append(ch);
        }

        /**
         * Resolves character entities like "&copy;" and "&#169;"
         * 
         * @param entity
         * 
         * @return the resolved character, or the characters of the entity
         *         itself if it cannot be resolved
         */
        protected char[] resolveEntity(String entity) {
            // -1 means not resolved. It stays -1 when number parsing fails or the name is unknown,
            // and that leads to returning the entity text unchanged.
            int c = -1;
            // The entity must include the leading '&' and trailing ';', because both branches
            // strip the first and last character. "&#;" reaches the decimal parse with an empty
            // string; the NumberFormatException is caught, and the text comes back unchanged.
            if (entity.charAt(1) == '#') {
                // parse entity of the form &#nn; or &#xmmmm;
                try {
                    // Both 'x' and 'X' select hex. "&#xA9;" parses "A9" in base 16 to 169, and
                    // "&#169;" parses "169" in base 10 to the same value.
                    if (Character.toLowerCase(entity.charAt(2)) == 'x') {
                        // hex entity
                        c = Integer.parseInt(entity.substring(3, entity.length() - 1), 0x10);
                    } else {
                        // decimal entity
                        c = Integer.parseInt(entity.substring(2, entity.length() - 1), 10);
                    }
                } catch (java.lang.NumberFormatException x) {
                }
            } else {
                // parse entity of the form &mn;
                Integer num = entityChars.get(entity.substring(1, entity.length() - 1));
                // Example: "&copy;" looks up "copy", gets 169 and is returned as a single char. An
                // unknown name such as "&foo;" leaves c at -1, so the caller gets back the same
                // five characters.
                if (num != null) {
                    c = num.intValue();
                }
            }

            // Only values above zero count as resolved, so "&#0;" and negative numbers come back
            // as the entity text.
            if (c > 0)
                return new char[] { (char) c };
            else
                return entity.toCharArray();
        }

        /**
         * 
         * Reads an HTML string and invokes 
         * <ul>
         * <li> appendCharacter(char, i) for each regular character</li>
         * <li> replaceTag(tagname, fullTag, i) for each HTML tag</li>
         * </ul>
         * Returns the result
         * 
         * @param html
         * @return the content of the buffer after processing
         */
        protected String modifyHTML(String html) {
            // The buffer must exist before readHTML starts, because the appendCharacter callbacks
            // write into it; its initial size is the input length.
            buffer = createBuffer(html.length());
            // Passing this routes every tag and character of the input back into this instance's
            // replaceTag and appendCharacter, in input order.
            readHTML(html, this);
            // getResult runs only after the whole string has been scanned, so it sees the complete
            // output, including whatever replaceTag wrote.
            return getResult();
        }

    }
}
