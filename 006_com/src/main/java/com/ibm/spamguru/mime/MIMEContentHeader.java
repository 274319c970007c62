/*
 * Parses a Content-Type header value lazily. The first call to any of the four getters runs a
 * single left-to-right state-machine scan over the value bytes, which fills in type, subtype,
 * charset and boundary. Later calls return the cached fields. The scan treats the end of the value
 * as a zero character, so a token that runs to the end is still closed. A bare type with no slash
 * is looked up in a small static table, and malformed input stops the scan early while keeping
 * whatever fields were already found.
 */
package com.ibm.spamguru.mime;

import com.ibm.spamguru.util.ByteArraySegmentInvalidException;

import java.util.HashMap;
import java.util.logging.Level;

/**
 * Content-type header whose value is parsed on demand into type, subtype, charset and boundary.
 */
public class MIMEContentHeader extends MIMEHeader {
    /**
     * Results of parseValue: all are null until the first getter runs, and each stays null when it
     * is absent or when the scan stops before reaching it.
     */
    private String type;
    private String subtype;
    private String charsetName;
    private String boundary;

    /**
     * Becomes true after a scan finishes, even one cut short by bad input; if reading the segment
     * throws, it stays false, so the next getter scans again.
     */
    private boolean parseDone;

    /**
     * Create a new, empty content header.
     */
    protected MIMEContentHeader() {
        // Any getter needs the inherited value segment to be set first, for example through
        // setContents, because parsing reads it directly.
        super();
        parseDone = false;
        type = null;
        subtype = null;
        charsetName = null;
        boundary = null;
    }
    
    /**
     * Gets the primary type
     *
     * @return The type as a String
     */
    public String getPrimaryType() {
        if (parseDone == false) {
            try {
                parseValue();
            } catch (ByteArraySegmentInvalidException ie) {
                // On a segment read failure this call returns null, even if some fields were
                // already filled in, and parseDone stays false.
                log.log(Level.SEVERE, "", ie.getMessage());
                return null;
            }
        }

        return type;
    }

    /**
     * Gets the subtype.
     *
     * @return The subtype as a String
     */
    public String getSubType() {
        // A subtype stays null when the value had no slash and the bare type was not in the table.
        if (parseDone == false) {
            try {
                parseValue();
            } catch (ByteArraySegmentInvalidException ie) {
                log.log(Level.SEVERE, "", ie.getMessage());
                return null;
            }
        }

        return subtype;
    }

    /**
     * Gets the character set.
     *
     * @return The charset as a String
     */
    public String getCharset() {
        // The charset is stored lowercased, so "UTF-8" becomes "utf-8".
        if (parseDone == false) {
            try {
                parseValue();
            } catch (ByteArraySegmentInvalidException ie) {
                log.log(Level.SEVERE, "", ie.getMessage());
                return null;
            }
        }

        return charsetName;
    }

    /**
     * Gets the boundary of a multi-part message.
     *
     * @return The boundary as a String
     */
    public String getBoundary() {
        // The boundary keeps its original case, with its surrounding quotes removed when it was
        // quoted.
        if (parseDone == false) {
            try {
                parseValue();
            } catch (ByteArraySegmentInvalidException ie) {
                log.log(Level.SEVERE, "", ie.getMessage());
                return null;
            }
        }

        return boundary;
    }


    /**
     * Example trace for text/html; charset="UTF-8": '/' at 4 ends the type, ';' at 9 stores text
     * and html, '=' at 18 ends the name, the quote at 19 opens the value and the quote at 25
     * closes it, so charset becomes utf-8.
     */
    private void parseValue() throws ByteArraySegmentInvalidException {
        char c;
        int start = 0;
        int length = value.length();
        int state = 0;
        int substart = start;
        int ctypeend = -1;
        int ctypestart = -1;
        int ctypeparamend = -1;
        int paramnamestart = -1;
        int paramnameend = -1;
        int valuestart = -1;
        int end;

        // Runs one step past the end; that step sees a zero character, which closes a type,
        // subtype or unquoted value still being read.
        for (int i = start; i <= length; i++) {
            if (i < length) {
                // Masking gives 0..255, which keeps isMimeTokenChar inside its table.
                c = (char) (value.getByteAt(i) & 0xFF);
            } else {
                c = (char) 0;
            }

            // state transition logic
            switch (state) {
                case 0: // starting a main field type
                    if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                        break;
                    } else if (isMimeTokenChar(c)) {
                        substart = i;
                        state = 1;
                    } else {
                        // Setting i to length makes the loop increment exit at once, so the
                        // end-of-value step is skipped and the fields found so far are kept; an
                        // empty value ends here with every field null.
                        i = length;
                    }

                    break;

                case 1: // reading a main field type
                    if (isMimeTokenChar(c)) {
                        break;
                    } else if (c == '/') {
                        ctypeend = i;
                        ctypestart = i + 1;
                        state = 2;
                    } else if (c == ';' || c == ((char) 0) || Character.isWhitespace(c)) {
                        // this means that there was no or invalid subtype
                        // this mime header needs to be handled differently
                        // either match it to a full content-type or keep it as the type
                        ctypeend = i;
                        // A type with no slash, such as "html;", is matched against the table; the
                        // lookup is case-sensitive, so "HTML" stays as the type with a null
                        // subtype.
                        String fieldhash = value.toString(substart, ctypeend - substart);

                        ContentType t = (ContentType) oldContentTypeMap.get(fieldhash);

                        if (t == null) {
                            type = fieldhash;
                            subtype = null;
                        } else {
                            type = t.type;
                            subtype = t.subtype;
                        }

                        if (c == ';' || c == ((char) 0)) {
                            state = 4;
                        } else {
                            state = 3;
                        }
                    } else {
                        i = length;
                    }

                    break;

                case 2: // reading a subtype field
                    if (isMimeTokenChar(c)) {
                        break;
                    } else if (c == ';' || c == ((char) 0) || Character.isWhitespace(c)) {
                        ctypeparamend = i;
                        // Type and subtype keep their original case; only parameter names and the
                        // charset are lowercased.
                        type = value.toString(substart, ctypeend - substart);
                        subtype = value.toString(ctypestart, ctypeparamend - ctypestart);

                        if (c == ';' || c == ((char) 0)) {
                            state = 4;
                        } else {
                            state = 3;
                        }
                    } else {
                        i = length;
                    }

                    break;

                case 3: // skip ahead to the next ';'
                    // Any other non-whitespace character stops the scan here, so text after the
                    // subtype that is not a ';' drops all parameters.
                    if (c == ';' || c == ((char) 0)) {
                        state = 4;
                    } else if (!Character.isWhitespace(c)) {
                        i = length;
                    }

                    break;

                case 4: // starting a parameter
                    // Repeated ';' and whitespace are skipped; the end-of-value zero falls into
                    // the else branch and just stops the scan.
                    if (isMimeTokenChar(c)) {
                        paramnamestart = i;
                        state = 5;
                    } else if (c == ';' || Character.isWhitespace(c)) {
                        break;
                    } else {
                        i = length;
                    }

                    break;

                case 5: // reading parameter name
                    if (isMimeTokenChar(c)) {
                        break;
                    } else if (c == '=') {
                        paramnameend = i;
                        state = 7;
                    } else if (c == ' ' || c == '\r' || c == '\n' || c == '\t') {
                        paramnameend = i;
                        state = 6;
                    } else {
                        i = length;
                    }

                    break;

                case 6: // waiting for the '='
                    if (c == '=') {
                        state = 7;
                    } else if (c == ' ' || c == '\r' || c == '\n' || c == '\t') {
                        break;
                    } else {
                        i = length;
                    }

                    break;

                case 7: // got to the '=', waiting to read parameter value
                    // A character that is not a quote, a token character or whitespace still
                    // starts an unquoted value, through the else branch.
                    if (c == '"') {
                        valuestart = i + 1;
                        state = 8;
                    } else if (isMimeTokenChar(c)) {
                        valuestart = i;
                        state = 9;
                    } else if (c == ' ' || c == '\r' || c == '\n' || c == '\t') {
                        break;
                    } else {
                        valuestart = i;
                        state = 9;
                    }

                    break;

                case 8: // reading a parameter value in quotes
                    // There is no escape handling: the first following quote closes the value, and
                    // without a closing quote the value runs to the end.
                    if (c == '"' || c == ((char) 0)) {
                        end = i;

                        String parameter = value.toString(paramnamestart,
                                paramnameend - paramnamestart);
                        parameter = parameter.toLowerCase(); // Just for the parameters

                        // Only charset and boundary are kept, and a repeated parameter overwrites
                        // the earlier one.
                        if (parameter.equals("charset")) {
                            charsetName = value.toString(valuestart, end - valuestart);
                            charsetName = charsetName.toLowerCase(); // Just for the charset
                        } else if (parameter.equals("boundary")) {
                            boundary = value.toString(valuestart, end - valuestart);
                        }

                        // Text after the closing quote is ignored up to the next ';'.
                        state = 10;
                    }

                    break;

                case 9: // reading a parameter value that is one word
                    // A non-token character such as '/' inside an unquoted value stops the scan
                    // before the value is stored.
                    if (isMimeTokenChar(c)) {
                        break;
                    } else if (Character.isWhitespace(c) || c == ';' || c == ((char) 0)) {
                        end = i;

                        String parameter = value.toString(paramnamestart,
                                paramnameend - paramnamestart);
                        parameter = parameter.toLowerCase(); // Just for the parameters

                        if (parameter.equals("charset")) {
                            charsetName = value.toString(valuestart, end - valuestart);
                            charsetName = charsetName.toLowerCase(); // Just for the charset
                        } else if (parameter.equals("boundary")) {
                            boundary = value.toString(valuestart, end - valuestart);
                        }

                        state = 4;
                    }

                    break;

                case 10: // skip the rest of this param until you hit a ';'
                    if (c == ';') {
                        state = 4;
                    }

                    break;
            }
        }

        parseDone = true;
    }

    /**
     * Type and subtype pair used as the values of the table.
     */
    protected static class ContentType {
        String type;
        String subtype;
    }

    /**
     * Maps bare type words seen without a subtype to a full type and subtype; it is filled once in
     * the static block below and only read after that.
     */
    private static HashMap oldContentTypeMap = new HashMap();

    static {
        ContentType ctype;

        ctype = new ContentType();
        ctype.type = "text";
        ctype.subtype = "plain";
        oldContentTypeMap.put("text", ctype);

        ctype = new ContentType();
        ctype.type = "text";
        ctype.subtype = "html";
        // "html" maps to text/html, while "text" maps to text/plain.
        oldContentTypeMap.put("html", ctype);
    }
    
}
