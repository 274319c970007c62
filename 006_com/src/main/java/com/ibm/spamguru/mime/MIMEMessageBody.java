package com.ibm.spamguru.mime;

import com.ibm.spamguru.mime.rendering.RendererInterface;
import com.ibm.spamguru.mime.rendering.StandardNormalizer;
import com.ibm.spamguru.util.ByteArray;
import com.ibm.spamguru.util.ByteArraySegment;
import com.ibm.spamguru.util.ByteArraySegmentInvalidException;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Body of one MIME part. A multipart body is split into MIMEMessagePart children at its boundary
 * lines. A non-multipart body nested inside a multipart ends at the first line that carries the
 * enclosing boundary.
 */
public class MIMEMessageBody implements EmailBody {

    public static final String className = "com.ibm.spamguru.mime.MIMEMessageBody";

    /**
     * Uses the MIMEMessagePart logger name, so that logger's level and handlers also govern this
     * class.
     */
    private static Logger log = Logger.getLogger("com.ibm.spamguru.mime.MIMEMessagePart");

    private boolean parseable;

    /** true if the last line of this body contained the multipart terminator string */
    protected boolean endOfMultipart = false;

    /**
     * text is the full body of this MIME body. that is, it is the full message body
     */
    private ByteArraySegment text;

    /**
     * if this body represents a mime multipart message then text is separated into sub-parts and
     * text includes the boundary text for all parts. bodyText includes the inter-boundary parts
     * that is, bodyText is the concatenation of the body parts bounded the all of the mime
     * boundaries
     */
    private ByteArraySegment bodyText;

    /**
     * Both stay -1 until a boundary line ends this body; getPostambleLength treats a negative
     * value as no postamble.
     */
    private int postambleBegin = -1;

    private int postambleEnd = -1;

    private MIMEMessagePart parentPart;

    /**
     * Stays null rather than empty when no sub-part is found, so callers of getSubParts must test
     * for null.
     */
    private LinkedList subParts = null;

    private byte[] enclosingBoundary;

    /**
     * States of the byte scanner in parse. A state set while reading one byte decides how the next
     * byte is read.
     */
    private final int parseBodyLineStart = 1;

    private final int parseBodyLine = 2;

    private final int parseBodyLineCR = 3;

    private final int parseHyphenPair = 4;

    private final int parseBoundaryID = 5;

    private final int parseBoundaryFillerStart = 6;

    private final int parseBoundaryFiller = 7;

    private final int parseTerminatorHyphenPair = 9;

    private final int parseTerminatorFiller = 10;

    private final int parseHeaderStart = 11;

    Hashtable renderers = new Hashtable();

    /** if this part had any mime errors this holds the first reported one */
    private String strFirstError = null;

    /**
     * Creates a MIMEMessageBody from the MIME message text passed in.
     * 
     * @param parentPart
     *            the MIME part in which this message body is contained
     * @param text
     *            the text of the message body
     * @param parseable
     *            whether the text should be parsed for sub-parts
     * @throws MIMEMessageException
     *             if the given segment is invalid
     */
    public MIMEMessageBody(MIMEMessagePart parentPart, ByteArraySegment text, boolean parseable)
            throws MIMEMessageException {
        // These fields must be set before parse runs, because parse reads text, parentPart and
        // parseable.
        this.text = text;
        this.parentPart = parentPart;
        this.parseable = parseable;
        try {
            parse(0);
        } catch (ByteArraySegmentInvalidException e) {
            log.log(Level.SEVERE, "Problem with the given ByteArraySegment", e);
            // Only the message text is carried over into the new exception; the original exception
            // is not attached.
            throw new MIMEMessageException(e.getMessage());
        }
    }

    /**
     * Builds an empty, unparseable MIMEMessageBody without a parent part
     */
    protected MIMEMessageBody() {
        text = ByteArraySegment.EMPTY;
        parentPart = null;
        parseable = false;
    }

    /**
     * Creates a MIMEMessageBody from the MIME message text passed in.
     * 
     * @param parentPart
     *            the MIME part in which this message body is contained
     * @param offset
     *            the offset within the parent MIME part
     */
    public MIMEMessageBody(MIMEMessagePart parentPart, int offset, byte[] enclosingBoundary) {
        String method = "MIMEMessageBody";
        log.entering(className, method, new Object[] { parentPart, new Integer(offset),
                enclosingBoundary });
        parseable = true;
        try {
            // Starts as everything from offset to the end of the parent's text; parse later trims
            // it to where this body ends.
            text = new ByteArraySegment("bodyAllText", parentPart.getText(), offset);
        } catch (ByteArraySegmentInvalidException e1) {
            log.log(Level.SEVERE, "Problem with the parent ByteArraySegment", e1);
            // Failures in this constructor are logged and not thrown, so the object can be left
            // with only some fields set.
            return;
        }
        this.parentPart = parentPart;
        this.enclosingBoundary = enclosingBoundary;
        try {
            parse(offset);
        } catch (ByteArraySegmentInvalidException e) {
            log.log(Level.SEVERE, "Problem with underlying ByteArraySegment(s)", e);
            return;
        }
        log.exiting(className, method);
    }

    /**
     * propagate a MIME parsing error back to the part that owns this object instance
     * 
     * @param strFirstError
     */
    protected void setFirstMIMEError(String strFirstError) {
        // Every error is passed up to the parent part, but only the first one is kept in this
        // body.
        if (parentPart != null)
            parentPart.setFirstMIMEError(strFirstError);
        if (this.strFirstError == null)
            this.strFirstError = strFirstError; // store this one for ourselves as well.
    }

    /**
     * Parses this MIMEMessageBody looking for sub-parts, which it pulls out and adds to the
     * subParts list. Parsing always starts at the beginning of the text segment.
     * 
     * @param offset
     *            offset of this body within its parent part, used for tracing only
     * @throws ByteArraySegmentInvalidException
     */
    private void parse(int offset) throws ByteArraySegmentInvalidException {
        String method = "parse";
        log.entering(className, method, new Integer(offset));
        // bodyText first covers the whole text, so an unparseable or boundary-less body exposes
        // all of it.
        bodyText = new ByteArraySegment("bodyText", text, 0, text.length());
        if (!parseable) {
            log.exiting(className, method);
            return;
        }

        /* get the content type header of the enclosing MIMEMessagePart */
        final MIMEContentHeader contentTypeHeader = parentPart.getContentTypeHeader();
        // Starting at a line start lets a boundary on the very first line be recognised.
        int state = parseBodyLineStart;
        int a = 0;
        final int length = text.length();
        int b = -1; // start of hyphen-pair pattern
        int c = -1; // start of boundary pattern
        final boolean isMultipart = parentPart.getContentPrimaryType().equals("multipart");
        final byte[] boundary = parentPart.getBoundary();
        // A multipart scans for its own boundary. Any other body scans for the parent's boundary
        // to find where it ends. With no enclosing boundary, nothing matches and the body runs to
        // the end of the text.
        final byte[] activeBoundary = isMultipart ? boundary : enclosingBoundary;

        if (isMultipart) {
            if (contentTypeHeader.getBoundary() == null) {
                log.warning("boundary string missing (trackerID="
                        + this.parentPart.getMessageTrackerID() + " position="
                        + (text.getAbsoluteStartpos() + a) + ")");
                // Without a boundary parameter the body is left unsplit, with no sub-parts.
                return;
            }
        }

        while (a < length) {
            // b is only ever set to a before a advances, so it always lies behind the scan
            // position.
            assert b < a;
            byte sb;
            sb = text.getByteAt(a);
            switch (state) {
            case parseBodyLineStart:
                switch (sb) {
                case '\r':
                    // A CR not followed by LF falls back to ordinary line text, so a following
                    // "--" is not read as a boundary.
                    state = parseBodyLineCR;
                    break;
                case '\n':
                    state = parseBodyLineStart;
                    break;
                case '-':
                    // b marks the first hyphen. If this line proves to be the enclosing boundary,
                    // the body ends just before it.
                    b = a;
                    state = parseHyphenPair;
                    break;
                default:
                    state = parseBodyLine;
                }
                break;
            case parseBodyLine:
                switch (sb) {
                case '\r':
                    state = parseBodyLineCR;
                    break;
                case '\n':
                    state = parseBodyLineStart;
                    break;
                }
                break;
            case parseBodyLineCR:
                switch (sb) {
                case '\r':
                    state = parseBodyLineCR;
                    break;
                case '\n':
                    state = parseBodyLineStart;
                    break;
                default:
                    state = parseBodyLine;
                }
                break;
            case parseHyphenPair:
                switch (sb) {
                case '\r':
                    state = parseBodyLineCR;
                    break;
                case '\n':
                    state = parseBodyLineStart;
                    break;
                case '-':
                    // c is the first byte after "--", so a - c indexes into the boundary bytes.
                    c = a + 1;
                    state = parseBoundaryID;
                    break;
                default:
                    state = parseBodyLine;
                }
                break;
            case parseBoundaryID:
                switch (sb) {
                case '\r':
                    state = parseBodyLineCR;
                    break;
                case '\n':
                    state = parseBodyLineStart;
                    break;
                default:
                    // The length check keeps a - c inside the array. For boundary "xyz" on line
                    // "--xyz", c = 2 and a = 2..4 match; at a = 4, a - c = 2 = length - 1, which
                    // completes the match.
                    if (activeBoundary != null
                            && (a - c) < activeBoundary.length
                            && sb == activeBoundary[(a - c)]) {
                        if ((a - c) == activeBoundary.length - 1) {
                            state = parseBoundaryFillerStart;
                        } else {
                            state = parseBoundaryID;
                        }
                    } else {
                        state = parseBodyLine;
                    }
                }
                break;
            case parseBoundaryFillerStart:
                switch (sb) {
                case '-':
                    // A hyphen right after the boundary begins the closing "--" of a terminating
                    // delimiter.
                    state = parseTerminatorHyphenPair;
                    break;
                case '\n':
                    if (!isMultipart) {
                        /*
                         * not a multipart: the enclosing boundary ends this body
                         */
                        setTextEndings(a, b);
                        return;
                    } else {
                        // The byte after this LF is the first header byte of a new sub-part.
                        state = parseHeaderStart;
                    }
                    break;
                default:
                    // A CR or any other trailing bytes after the boundary are skipped until LF.
                    state = parseBoundaryFiller;
                }
                break;
            case parseBoundaryFiller:
                if (sb == '\n') {
                    if (isMultipart) {
                        state = parseHeaderStart;
                    } else {
                        /*
                         * not a multipart: the enclosing boundary ends this body
                         */
                        setTextEndings(a, b);
                        return;
                    }
                } else {
                    state = parseBoundaryFiller;
                }
                break;
            case parseTerminatorHyphenPair:
                switch (sb) {
                case '\n':
                    if (isMultipart) {
                        state = parseHeaderStart;
                    } else {
                        /*
                         * not a multipart: the enclosing boundary ends this body
                         */
                        setTextEndings(a, b);
                        return;
                    }
                    break;
                case '-':
                    state = parseTerminatorFiller;
                    break;
                default:
                    state = parseBoundaryFiller;
                }
                break;
            case parseTerminatorFiller:
                // Set on the first byte after "--boundary--". A terminator that ends the text with
                // no byte after it leaves this false.
                endOfMultipart = true;
                if (sb == '\n') {
                    if (isMultipart) {
                        // The text is shortened to a bytes, ending before this LF.
                        text.resize(Math.min(length, a));
                        assert (text.getCharAt(text.length() - 1) != '\r');
                    } else {
                        setTextEndings(Math.min(length, a), b);
                        assert (text.getCharAt(text.length() - 1) != '\r');
                    }
                    return;
                } else {
                    state = parseTerminatorFiller;
                }
                break;
            case parseHeaderStart:
                // The child part parses itself from a and reports how many bytes it consumed.
                final MIMEMessagePart part = new MIMEMessagePart(this, a, boundary);
                a += part.length();
                if (subParts == null) {
                    subParts = new LinkedList();
                }
                subParts.add(part);
                // A closing boundary found inside the child ends this body. Bytes after it are cut
                // off, and equal postamble positions give a postamble length of 0.
                if (part.getMessageBody().endOfMultipart) {
                    bodyText.resize(a);
                    text.resize(a);
                    assert (bodyText.getCharAt(bodyText.length() - 1) != '\r');
                    assert (text.getCharAt(text.length() - 1) != '\r');
                    postambleBegin = a;
                    postambleEnd = a;
                    return;
                } else if (part.isPostambleFound()) {
                    state = parseHeaderStart; // the postamble will be parsed as a sub part
                    // This offsets the a++ at the bottom of the loop, so the next byte read is the
                    // first one after the part.
                    a--;
                } else {
                    state = parseBodyLineStart; // we will start looking for
                    // the boundary again
                    a--;
                }
                break;
            }
            a++;

        }
    }

    /**
     * Get the length of the postamble in a MIME multi-part message... returns 0 if not applicable
     */
    protected int getPostambleLength() {
        // The span is inclusive. For example, begin 6 and end 11 give 6.
        if (postambleBegin < 0 || postambleEnd < 0)
            return 0;
        else if (postambleBegin == postambleEnd)
            return 0;
        else
            return postambleEnd - postambleBegin + 1;
    }

    /**
     * find out how many containing MIMEMessageParts contain this MIMEMessageBody.
     */
    int getDepth() {
        // A body with no parent part has depth 0.
        if (this.parentPart == null)
            return 0;
        return this.parentPart.getDepth() + 1;
    }

    /**
     * Gets the body part text as a String
     */
    public String getText() {
        // The text is decoded with the parent's charset when one is declared.
        ByteArraySegment body = getBodyText();
        if (body == null)
            return "";
        if (getCharSetName() == null)
            return body.toString();
        else
            return body.toString(getCharSetName());
    }

    /**
     * @return the bodyText
     */
    public ByteArraySegment getBodyText() {
        return bodyText;
    }

    /**
     * provides access to the byteArraySegment of the entire message part.
     * 
     * @return the ByteArraySegment containing the message part text
     */
    protected ByteArraySegment getTextSegment() {
        // return the byte array segment for the body part
        return text;
    }

    /**
     * Gets the normalized version of the message body text for this MIMEMessageBody, as rendered
     * by the StandardNormalizer
     * 
     * @return the normalized version of the message body text for this MIMEMessageBody
     */
    public String getNormalizedText() {
        // The renderer is built on first use and cached. A null renderer makes this call fail.
        return getRenderer(StandardNormalizer.class).getBodyText().toString();
    }

    /**
     * Gets the compressed version of the body part text for this MIMEMessageBody, as rendered by
     * the StandardNormalizer (the same text as getNormalizedText)
     * 
     * @return the compressed version of the body part text for this MIMEMessageBody
     */
    public String getCompressedText() {
        return getRenderer(StandardNormalizer.class).getBodyText().toString();
    }

    /**
     * Gets the body part renderer associated with this class. If necessary it creates a new
     * instance and caches it for later use.
     */
    public RendererInterface getRenderer(Class c) {
        // Renderers are cached per class name, one instance per body.
        if (this.renderers.containsKey(c.getName())) {
            return (RendererInterface) this.renderers.get(c.getName());
        } else {
            /* Create a new renderer via reflection. Cache it for speed. */
            try {
                // The renderer class needs a public constructor that takes a MIMEMessageBody.
                RendererInterface ri = (RendererInterface) c.getConstructor(
                        new Class[] { MIMEMessageBody.class }).newInstance(
                        new Object[] { this });
                this.renderers.put(c.getName(), ri);
                return ri;
            } catch (SecurityException e) {
                log.severe("MIMEMessageBody.getRenderer: '" + e.getMessage()
                        + "' when getting renderer: " + c.getName());
            } catch (NoSuchMethodException e) {
                log.severe("MIMEMessageBody.getRenderer: '" + e.getMessage()
                        + "' when getting renderer: " + c.getName());
            } catch (IllegalArgumentException e) {
                log.severe("MIMEMessageBody.getRenderer: '" + e.getMessage()
                        + "' when getting renderer: " + c.getName());
            } catch (InstantiationException e) {
                log.severe("MIMEMessageBody.getRenderer: '" + e.getMessage()
                        + "' when getting renderer: " + c.getName());
            } catch (IllegalAccessException e) {
                log.severe("MIMEMessageBody.getRenderer: '" + e.getMessage()
                        + "' when getting renderer: " + c.getName());
            } catch (InvocationTargetException e) {
                log.severe("MIMEMessageBody.getRenderer: '" + e.getMessage()
                        + "' when getting renderer: " + c.getName());
            }
            // A failed construction is not cached, so the next call tries again.
            return null;
        }
    }

    /**
     * Returns the character set name specified in this sub-part's content type header. If no
     * character set name is listed, then this method returns null.
     * 
     * @return the character set name specified in this sub-part's content type header. If none,
     *         null
     */
    private String getCharSetName() {
        if (this.parentPart == null)
            return null;
        return this.parentPart.getCharSetName();
    }

    /**
     * returns the MIMEMessagePart that contains this MIMEMessageBody object.
     * 
     * @return the MIMEMessageBody's parent MIMEMessagePart.
     */
    public MIMEMessagePart getParentPart() {
        return parentPart;
    }

    /**
     * @return the subParts, maybe null.
     */
    public List getSubParts() {
        return subParts;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.spamguru.mime.EmailBody#getByteArraySegment()
     */
    public ByteArraySegment getByteArraySegment() {
        return text;
    }

    /**
     * Sets the ByteArraySegment to the text containing the message part text
     * 
     * @param postambleEnd
     *            position in text of last byte
     * @param postambleBegin
     *            position of first postamble byte
     * @throws ByteArraySegmentInvalidException
     */
    private void setTextEndings(int postambleEnd, int postambleBegin)
            throws ByteArraySegmentInvalidException {
        final String method = "setTextEndings";
        log.entering(className, method, new Object[] { new Integer(postambleEnd),
                new Integer(postambleBegin) });
        // a postamble starting at 0 is treated as starting at its end
        if (postambleBegin == 0)
            postambleBegin = postambleEnd;

        // The body ends just before the boundary's "--". For "hello\n--xyz\n", b = 6 and LF = 11,
        // so text keeps "hello\n", postambleBegin is 6 and postambleEnd is 11.
        bodyText.resize(postambleBegin);
        assert (bodyText.getCharAt(bodyText.length() - 1) != '\r');
        text.resize(postambleBegin);
        assert (text.getCharAt(text.length() - 1) != '\r');
        this.postambleBegin = postambleBegin;
        this.postambleEnd = postambleEnd;
        log.exiting(className, method);
    }

    public int length() {
        return this.text.length();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.spamguru.mime.EmailBody#describe()
     */
    public String describe() {
        return describe(0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.spamguru.mime.EmailBody#describe(int)
     */
    public String describe(int indent) {
        // Sub-parts are rendered with their toString at one deeper indent; a leaf body shows its
        // text segment.
        String s = ByteArray.spaces(indent) + '<' + MIMEMessageBody.className + ">\n";
        if (subParts != null) {
            Iterator iterator = subParts.iterator();
            while (iterator.hasNext()) {
                s += ((MIMEMessagePart) iterator.next()).toString(indent + 1);
            }
        } else {
            s += text.describe(indent + 1);
        }
        return s += ByteArray.spaces(indent) + "</" + MIMEMessageBody.className + ">\n";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.spamguru.mime.EmailBody#toString()
     */
    public String toString() {
        return toString(0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.spamguru.mime.EmailBody#toString(int)
     */
    public String toString(int indent) {
        String s = ByteArray.spaces(indent);
        if (subParts != null) {
            Iterator iterator = subParts.iterator();
            while (iterator.hasNext()) {
                s += ((MIMEMessagePart) iterator.next()).toString(indent + 1);
            }
        } else {
            // A leaf body shows at most its first 10 bytes, followed by "..." when longer.
            if (text.length() < 10) {
                s += text.toString(0, text.length());
            } else {
                s += text.toString(0, 10) + "...";
            }
        }
        return s;
    }

    public void delete() {
        // Only bodyText is passed to delete; text is left as it is.
        if (bodyText != null)
            bodyText.delete();
    }
}
