package com.ibm.spamguru.mime;

import com.ibm.spamguru.util.ByteArray;
import com.ibm.spamguru.util.ByteArraySegment;
import com.ibm.spamguru.util.ByteArraySegmentInvalidException;

import java.util.HashMap;
import java.util.logging.Logger;

/**
 * MIMEHeader objects point to 3 ByteArraySegments: the full header, the name, and the value.
 */
public class MIMEHeader {
    private static final String BYTE_ARRAY_SEGMENT_ACCESS_PROBLEM = "Problem with accessing the ByteArraySegment";

    protected ByteArraySegment text;
    protected ByteArraySegment name;
    protected ByteArraySegment value;

    protected String nameAsString;
    protected String valueAsString; 
    
    private boolean isDeleted;

    static Class contentHeaderClass;

    static HashMap headerClasses = new HashMap();
    static {
        // This block runs before log and mimechars below are assigned, so nothing triggered from
        // here may use them. A missing class fails initialization with NoClassDefFoundError.
        if (contentHeaderClass == null)
            contentHeaderClass = loadClass("com.ibm.spamguru.mime.MIMEContentHeader");
        // Maps the lowercase header name to the subclass that parses it.
        headerClasses.put("content-type",contentHeaderClass);
    }

    protected static final String className = "com.ibm.spamguru.MIMEHeader";
    protected static Logger log = Logger.getLogger(className);
    private static boolean[] mimechars;

    static {
        // True marks a MIME token character for each byte value 0-255.
        mimechars = new boolean[256];

        // The loop stops at 254, so entry 255 keeps its default of false and byte 0xFF is not a
        // token character.
        for (char i = 0; i < 255; i++) {
            // Control characters, which include 0x7F-0x9F, are never token characters.
            if (Character.isISOControl(i)) {
                mimechars[i] = false;
            } else {
                switch (i) {
                    // Space and the MIME tspecials delimit tokens.
                    case ' ':
                    case ':':
                    case '?':
                    case '/':
                    case '[':
                    case ']':
                    case '@':
                    case '=':
                    case '"':
                    case '(':
                    case ')':
                    case '<':
                    case '>':
                    case ',':
                    case ';':
                    case '\\':
                        mimechars[i] = false;
                        break;
                    default:
                        mimechars[i] = true;
                }
            }
        }
    }

    protected MIMEHeader() {
        text = null;
        name = null;
        value = null;
    }

    /**
     * Create a MIMEHeader at a certain location in the byte array the text came from.  This looks
     * for the ':' marker to the next unescaped newline character.
     *
     * @param headersText Original header text
     * @param pos Offset of the start of the header
     * @exception MIMENoHeaderFoundException If no header was found
     */
    public MIMEHeader(ByteArraySegment headersText, int pos)
            throws MIMENoHeaderFoundException {
        // States: 1 reads the name, 3 skips blanks after ':', 2 reads the value, 4 follows a CR,
        // and 5 follows a line break. A break followed by a space or tab is folding and continues
        // the value. Any other character ends the header just before that character, so the byte
        // after the header must be readable.
        char c;
        int i;
        int len; // length to look ahead
        int state = 1;
        int end = 0; // end of the name text
        int valuestart = -1;
        int valueend = -1;

        log.entering(className, "MIMEHeader(ByteArraySegment headersText, int pos)");
        len = headersText.length() - pos + 1;

        for (i = 0; i < len; i++) {
            try {
                c = (char) (headersText.getCharAt(pos + i) & 0xFF);
            } catch (ByteArraySegmentInvalidException bpe) {
                log.fine(bpe.getMessage() + " at pos=" + (pos + i));

                // Read failures become MIMENoHeaderFoundException, so callers deal with one
                // exception type.
                throw new MIMENoHeaderFoundException(BYTE_ARRAY_SEGMENT_ACCESS_PROBLEM + bpe.getMessage());
            } catch (ArrayIndexOutOfBoundsException ae) {
                log.fine(ae.getMessage() + " at pos=" + (pos + i));

                // fall off the end of the array
                // probably didn't get enough bytes out for the full header
                throw new MIMENoHeaderFoundException("Malformed header " + ae.getMessage());
            }

            switch (state) {
                case 1: // reading the name

                    // The name is everything before the first ':'. A ':' at pos itself gives an
                    // empty name.
                    if (c == ':') {
                        end = i;
                        state = 3;
                    } else if (isMimeTokenChar(c) == false) {
                        // i don't think it was a header - quit searching for the marker
                        log.exiting(className, "MIMEHeader(ByteArraySegment headersText, int pos)");
                        throw new MIMENoHeaderFoundException();
                    } else {
                        state = 1;
                    }

                    break;

                case 2: // reading the value until a carriage return

                    if (c == '\r') {
                        valueend = i;
                        state = 4;
                    } else if (c == '\n') {
                        valueend = i;
                        state = 5;
                    } else {
                        state = 2;
                    }

                    break;

                case 3: // found the colon, reading until the first nonwhitespace,
                    // start looking for the newline again then

                    if (c == ' ' || c == '\t') {
                        state = 3;
                    } else {
                        // Blanks after ':' are left out of the value; an immediate line break
                        // gives an empty value.
                        valuestart = i;

                        if (c == '\r') {
                            valueend = i;
                            state = 4;
                        } else if (c == '\n') {
                            valueend = i;
                            state = 5;
                        } else {
                            state = 2;
                        }
                    }

                    break;

                case 4: // read a carriage return before

                    if (c == '\n') {
                        state = 5;
                    } else if (c == '\r') {
                        // Repeated CRs move the value end forward, so "a\r\r\n" gives a value that
                        // ends before the second CR and keeps one CR.
                        valueend = i;
                        state = 4;
                    } else {
                        // A CR that is not followed by LF stays part of the value.
                        state = 2;
                    }

                    break;

                case 5: // read a complete newline as the last character

                    if (c == ' ' || c == '\t') {
                        // A folded continuation line: the value carries on, and its end is set
                        // again at the next break.
                        state = 2;
                    } else {
                        // set up the MIMEHeader properly
                        text = new ByteArraySegment("header", headersText, pos, pos + i);
                        name = new ByteArraySegment("headerName", text, 0, end);
                        value = new ByteArraySegment("headerValue", text, valuestart, valueend);
                        
                        nameAsString = name.toString();

                        log.exiting(className, "MIMEHeader(ByteArraySegment headersText, int pos)");

                        return;
                    }

                    break;
            }
        }

        log.exiting(className, "MIMEHeader");
        throw new MIMENoHeaderFoundException();
    }

    /**
     * getRawText
     *
     * @returns byte[]
     */
    public byte[] getRawText() {
        // After delete the accessors return null instead of throwing.
        if (isDeleted)
            return null;
            
        try {
            return text.getBytes();
        } catch (ByteArraySegmentInvalidException bpe) {
            log.severe("There was a problem in the ByteArraySegment " + "text");
        }

        return null;
    }

    /**
     * getRawName
     *
     * @returns byte[]
     */
    public byte[] getRawName() {
        if (isDeleted)
            return null;
            
        try {
            return name.getBytes();
        } catch (ByteArraySegmentInvalidException bpe) {
            log.severe("There was a problem in the ByteArraySegment " + "name");
        }

        return null;
    }

    /**
     * getRawValue
     *
     * @returns byte[]
     */
    public byte[] getRawValue() {
        if (isDeleted)
            return null;
            
        try {
            return value.getBytes();
        } catch (ByteArraySegmentInvalidException bpe) {
            log.severe("There was a problem in the ByteArraySegment " + "value");
        }

        return null;
    }

    /**
     * getNameAsBAS
     *
     * @returns ByteArraySegment
     */
    public ByteArraySegment getNameAsBAS() {
        // Needs no deletion check, because delete sets name to null.
        return name;
    }

    /**
     * String representation of the name
     *
     * @return String representation of the name contained in this field.
     */
    public String getName()
    {
        if (isDeleted)
            return null;
            
        return nameAsString;
    }

    /**
     * getValueAsBAS
     *
     * @returns ByteArraySegment
     */
    public ByteArraySegment getValueAsBAS() {
        return value;
    }

    /**
     * String representation of the value, with decoding
     *
     * @return String value, decoded, of this segment.
     */
    public String getValue() {
        if (isDeleted)
            return null;
            
        if (valueAsString == null) {
            // Decoded once and cached; setContents copies this cache too.
            valueAsString = value.toDecodedString();
        }
        
        return valueAsString;
    }

    protected static final boolean isMimeTokenChar(char c) {
        // Chars beyond the 256-entry table are never token characters.
        if (c >= 256) {
            return false;
        }

        return (mimechars[c]);
    }

    /**
     * toString returns the header as "name: value"
     *
     * @returns String
     */
    public String toString() {
        if (isDeleted)
            return "(deleted)";
        return toString(0);
    }

    /**
     * Returns pretty printed version of the header, with some indentation
     *
     * @param spaces number of spaces to indent
     * @return String
     */
    public String toString(int spaces) {
        if (isDeleted)
            return "(deleted)";

        return ByteArray.spaces(spaces) + name + ": " + value;
    }

    /**
     * length - includes CRLF
     *
     * @returns int
     */
    public int length() {
        if (isDeleted)
            return 0;
        
        // Counts the whole header text, including its line break.
        return text.length();
    }

    /**
     * Copy the contents of one MIMEHeader into this one.
     *
     * @param m MIMEHeader
     */
    public void setContents(MIMEHeader m) {
        // The segment objects are shared, not copied, so delete on either header deletes the text
        // both use. isDeleted is not copied.
        text = m.text;
        name = m.name;
        value = m.value;
        
        nameAsString = m.nameAsString;
        valueAsString = m.valueAsString;
    }

    /**
     * Clean up all the associated byte arrays underlying this MIME header.
     */
    public void delete() {
        // Only text is deleted, since name and value lie inside it. A second call, or a call on a
        // header whose text was never set, throws NullPointerException.
        text.delete();
        text = null;
        name = null;
        value = null;
        isDeleted = true;
    }

    static Class loadClass(String qualifiedName) {
        try
        {
            return Class.forName(qualifiedName);
        }
        catch (ClassNotFoundException e)
        {
            // Rethrown as an Error carrying the cause, because the static initializer that calls
            // this cannot throw a checked exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
}
