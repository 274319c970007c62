package com.ibm.spamguru.mime;

import com.ibm.spamguru.EmailTrackerID;
import com.ibm.spamguru.mime.rendering.StandardDecoder;
import com.ibm.spamguru.mime.rendering.StandardRenderer;
import com.ibm.spamguru.util.ByteArray;
import com.ibm.spamguru.util.ByteArraySegment;
import com.ibm.spamguru.util.ByteArraySegmentInvalidException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A single MIME part: headers, an optional separator, a body, and a postamble after the body.
 * Headers are parsed on first use, and the constructors that take text parse the whole part
 * immediately.
 */
public class MIMEMessagePart implements EmailMessagePart, Serializable {
    public static final String className = "com.ibm.spamguru.mime.MIMEMessagePart";
    protected static Logger log = Logger.getLogger(className);
    private static final long serialVersionUID = -2087634609499341715L;
    private EmailTrackerID trackerID = null;
    private boolean useMailguruDelimeters = false;

    /**
     * headers and body of this part
     */
    public ByteArraySegment text = null;
    /**
     * text between headers and body
     */
    private ByteArraySegment separatorText = null;

    /**
     * full text of this part, including the postamble.
     */
    protected ByteArraySegment allText = null;

    private ByteArraySegment postamble;

    /**
     * list of headers that make up this message part.
     */
    protected MIMEHeaderList headers = null;

    private String encodingType;

    /**
     * boundary that determines the message body is composed.
     */
    private byte[] boundary;
    private String contentPrimaryType = null;
    private String contentSubType = null;
    private boolean parsingComplete = false;
    /** body */
    private MIMEMessageBody body;
    /** parent's boundary */
    private byte[] parentBoundary;
    private boolean boundarySet = false;
    private MIMEMessageBody parent = null;
    private boolean postambleFound;
    protected boolean isValid = true;
    private String charSetName;
    private String strFirstError = null;

    /**
     * Builds an empty part over a zero-length segment. It is marked invalid and has no headers or
     * body.
     */
    public MIMEMessagePart() {
        allText = new ByteArraySegment(new byte[0]);
        try {
            text = new ByteArraySegment(allText, 0);
        } catch (final ByteArraySegmentInvalidException e) {
            // this should never happen
            MIMEMessagePart.log.log(Level.WARNING,
                    "implausible error occured while creating text from a zero byte allText segment", e);
        }
        isValid = false;
    }

    /**
     * @param allText
     *            ByteArraySegment containing MIME text
     */
    public MIMEMessagePart(final ByteArraySegment allText) {
        this.allText = allText;
        parent = null;
        try {
            // If this fails, the part is left invalid with null headers and body, and parsing is
            // never attempted.
            text = new ByteArraySegment(this.allText, 0);
        } catch (final ByteArraySegmentInvalidException e) {
            // this will only happen if a server error occurs that is unexpected
            MIMEMessagePart.log.log(Level.WARNING, "Can't create MIMEMessagePart from invalid ByteArraySegment", e);
            isValid = false;
            MIMEMessagePart.log.exiting(MIMEMessagePart.className, "MIMEMessagePart");
            return;
        }
        parseMimeParts();
    }

    /**
     * @param parent_body
     * @param firstbyteindex
     * @param parent_boundary
     */
    public MIMEMessagePart(final MIMEMessageBody parent_body, final int firstbyteindex, final byte[] parent_boundary) {
        // Builds a child part starting at firstbyteindex in the parent body's text. The parent's
        // boundary tells the new body where this part stops.
        MIMEMessagePart.log.entering(MIMEMessagePart.className, "MIMEMessagePart", new Object[] { parent_body,
                new Integer(firstbyteindex), parent_boundary });
        parent = parent_body;
        try {
            allText = new ByteArraySegment("partAllText", parent_body.getBodyText(),
                    firstbyteindex);
            text = new ByteArraySegment("partText", allText, 0);
        } catch (final ByteArraySegmentInvalidException e) {
            // this will only happen if a server error occurs that is unexpected
            MIMEMessagePart.log.log(Level.WARNING, "Can't create MIMEMessagePart from invalid ByteArraySegment", e);
            isValid = false;
            MIMEMessagePart.log.exiting(MIMEMessagePart.className, "MIMEMessagePart");
            return;
        }
        // Must be set before parseMimeParts, which hands it to the MIMEMessageBody constructor.
        this.parentBoundary = parent_boundary;
        parseMimeParts();
        MIMEMessagePart.log.exiting(MIMEMessagePart.className, "MIMEMessagePart");
    }

    /**
     * @param headerName
     *            name of the header to retrieve
     * @return List of the named headers, never null
     */
    public List getHeader(final String headerName) {
        // Returns header values, not header objects. An absent header yields an empty list.
        if (headers == null)
            parseMimeHeaders();
        final LinkedList list = new LinkedList();
        final List mimeHeaders = headers.getHeaders(headerName);
        if (mimeHeaders != null) {
            for (final Iterator it = mimeHeaders.iterator(); it.hasNext();) {
                final MIMEHeader header = (MIMEHeader) it.next();
                list.addLast(header.getValue());
            }
        }
        return list;
    }

    /**
     * @param headerName
     *            name of the header to retrieve
     * @return The value of the first header with that name or null
     */
    public String getFirstHeader(final String headerName) {
        if (headers == null)
            parseMimeHeaders();
        final MIMEHeader header = headers.getFirstHeader(headerName);
        if (header == null)
            return null;
        return header.getValue();
    }

    public byte[] getRawText() {
        try {
            return text.getBytes();
        } catch (final ByteArraySegmentInvalidException e) {
            // this will only happen if a server error occurs and an unexpected error
            // occurs in ByteArraySegment
            MIMEMessagePart.log.log(Level.SEVERE, "Exception occured in getRawText", e);
            return null;
        }
    }

    public byte[] getRawHeaders() {
        try {
            if (headers == null)
                parseMimeHeaders();
            // Header positions are offsets within text, so the headers are sliced from text rather
            // than allText.
            return text.getBytes(headers.getStartPos(), headers.getEndPos());
        } catch (final ByteArraySegmentInvalidException e) {
            // this will only happen if a server error occurs and an unexpected error
            // occurs in ByteArraySegment
            MIMEMessagePart.log.log(Level.SEVERE, "Exception occured in getRawHeaders", e);
            return null;
        }
    }

    public byte[] getRawBody() {
        return getMessageBody().getText().getBytes();
    }

    public EmailBody getBody() {
        return getMessageBody();
    }

    public MIMEMessageBody getMessageBody() {
        if (!parsingComplete)
            parseMimeParts();
        return body;
    }

    public EmailBody getDecodedBody() {
        try {
            return new MIMEMessageBody(this, getMessageBody().getRenderer(StandardDecoder.class).getBodyText(), false);
        } catch (final MIMEMessageException e) { // this should never happen
            MIMEMessagePart.log.log(Level.SEVERE, "Exception occured in getDecodedBody", e);
            return null;
        }
    }

    public byte[] getDecodedBodyBytes() {

        if (!parsingComplete)
            parseMimeParts();
        try {
            // Returns null if the decoded segment has become invalid.
            return body.getRenderer(StandardDecoder.class).getBodyText().getBytes();
        } catch (final ByteArraySegmentInvalidException e) {
            return null;
        }
    }

    public EmailBody getRenderedBody() {
        return getMessageBody().getRenderer(StandardRenderer.class).getRenderedBody();
    }

    /**
     * @return list of MIME parts
     */
    public List getBodyParts() {
        // The first call may trigger parsing. The result is null only when no body was ever built.
        if (getMessageBody() != null)
            return getMessageBody().getSubParts();
        return null;
    }

    /**
     * A part without its own ID inherits one from the nearest enclosing part. The parent body
     * leads to that part, and a top-level part without an ID returns null.
     */
    public EmailTrackerID getMessageTrackerID() {
        if (trackerID != null)
            return trackerID;
        if (parent != null) {
            if (parent.getParentPart() != null) {
                return parent.getParentPart().getMessageTrackerID();
            }
        }
        return null;
    }

    public MIMEHeader getContentID() {
        if (headers == null)
            parseMimeHeaders();
        return headers.getFirstHeader("content-id");
    }

    public MIMEHeader getContentLanguage() {
        if (headers == null)
            parseMimeHeaders();
        return headers.getFirstHeader("content-language");
    }

    public MIMEHeader getContentMD5() {
        if (headers == null)
            parseMimeHeaders();
        return headers.getFirstHeader("content-md5");
    }

    public MIMEHeader getDisposition() {
        if (headers == null)
            parseMimeHeaders();
        return headers.getFirstHeader("content-disposition");
    }

    public MIMEHeader getDescription() {
        if (headers == null)
            parseMimeHeaders();
        return headers.getFirstHeader("content-description");
    }

    public List getAllHeaders() {
        if (headers == null)
            parseMimeHeaders();
        return headers.getAllHeaders();
    }

    public ByteArraySegment getSeparatorText() {
        return separatorText;
    }

    public String getCharSetName() {
        return charSetName;
    }

    public String getContentPrimaryType() {
        return contentPrimaryType;
    }

    public String getContentSubType() {
        return contentSubType;
    }

    /**
     * A top-level part has depth 0. Each enclosing body adds one level through its own getDepth.
     */
    int getDepth() {
        if (parent == null)
            return 0;
        return 1 + parent.getDepth();
    }

    /**
     * The result is computed once and cached, including a null result. getContentTypeHeader parses
     * the headers first, which guarantees contentPrimaryType is set. Parts that are not multipart
     * keep a null boundary.
     */
    byte[] getBoundary() {
        if (!boundarySet) {
            final MIMEContentHeader contentType = getContentTypeHeader();
            if (contentPrimaryType.equals("multipart")) {
                final String boundaryString = contentType.getBoundary();
                if (boundaryString == null) {
                    log.warning("  Warning: boundary string missing [" + trackerID + "].");
                    boundary = null;
                } else
                    this.boundary = boundaryString.getBytes();
            }
            boundarySet = true;
        }
        return boundary;
    }

    public void setMessageTrackerID(final EmailTrackerID messageTrackerID) {
        trackerID = messageTrackerID;
    }

    public void setUseMailguruDelimeters(final boolean mailguru) {
        useMailguruDelimeters = mailguru;
    }

    /**
     * @return MIMEContentHeader, or null if there is no content-type header
     */
    MIMEContentHeader getContentTypeHeader() {
        if (headers == null)
            parseMimeHeaders();
        return (MIMEContentHeader) headers.getFirstHeader("content-type");
    }

    protected ByteArraySegment getText() {
        return text;
    }

    public String getEncodingType() {
        return encodingType;
    }

    protected void setText(final ByteArraySegment newText) {
        text = newText;
    }

    /**
     * @param foundPostamble
     *            The postambleFound to set.
     */
    public void setPostambleFound(final boolean foundPostamble) {
        postambleFound = foundPostamble;
    }

    /**
     * @return Returns the postambleFound.
     */
    public boolean isPostambleFound() {
        return postambleFound;
    }

    /**
     * @return Returns the mailguru.
     */
    public boolean isUseMailguruDelimeters() {
        return useMailguruDelimeters;
    }

    /**
     * invalidate headers after modifying them. Generally after using
     * MIMEHeaderList.removeFirstHeader Will force headers to be parsed again
     * next time they are needed.
     */
    protected void invalidateHeaders() {
        headers = null;
    }

    /**
     * Propagate the first serious mime error up to the top level message object to be recorded.
     * 
     * @param mimeError
     */
    protected void setFirstMIMEError(final String mimeError) {
        // The error is passed up to the parent before being recorded here. Each level keeps only
        // the first error it sees.
        if (parent != null)
            parent.setFirstMIMEError(mimeError);
        if (strFirstError == null)
            strFirstError = mimeError;
    }

    /**
     * The work is done only while headers are null and neither segment is deleted. Otherwise the
     * part is just marked complete. replace relies on clearing headers to force a fresh parse.
     */
    protected void parseMimeParts() {
        MIMEMessagePart.log.entering(MIMEMessagePart.className, "parseMimeParts");
        if (headers == null && !text.isDeleted() && !allText.isDeleted()) {
            // Headers come first because the body starts where the separator ends.
            final int headerEndPos = parseMimeHeaders();
            body = new MIMEMessageBody(this, headerEndPos, parentBoundary);
            // text covers headers and body; allText additionally keeps the postamble
            try {
                // The segments are trimmed to what the body actually consumed. For example, with
                // headerEndPos 100, body length 400 and postamble length 20, text becomes [0,500),
                // allText becomes [0,520), and the postamble is [500,520).
                text.resize(headerEndPos + body.length());

                assert (headerEndPos + body.length() + body.getPostambleLength()) <= allText.length();

                // Clipped to the current length so a postamble reported as longer than the
                // remaining text cannot overrun.
                allText.resize(Math.min(headerEndPos + body.length() + body.getPostambleLength(), allText.length()));

                assert allText.getCharAt(allText.length() - 1) != '\r';
                assert text.getCharAt(text.length() - 1) != '\r';

                postamble = new ByteArraySegment("postamble", allText, headerEndPos + body.length(), Math.min(
                        headerEndPos + body.length() + body.getPostambleLength(), allText.length()));

            } catch (final ByteArraySegmentInvalidException e) {
                // this will only happen if a server error occurs and an unexpected error
                // occurs in ByteArraySegment
                e.printStackTrace();
                log.severe("ByteArraySegments became invalid while processing");
                isValid = false;
                return;
            }
            // Derived from the measured length, replacing any value set earlier.
            postambleFound = body.getPostambleLength() > 0;
        }
        assert body != null;
        // Set even when the parse was skipped, so later getters do not retry.
        parsingComplete = true;
        MIMEMessagePart.log.exiting(MIMEMessagePart.className, "parseMimeParts");
    }

    /**
     * @return position where the body starts, after the separator, or -1 on error
     */
    private int parseMimeHeaders() {
        /**
         * given text, fill out headers of this Part and record the separator, content type,
         * charset and transfer encoding.
         */

        // find headers
        MIMEMessagePart.log.entering(MIMEMessagePart.className, "parseMimeHeaders()");
        // Headers are parsed from offset 0 of text. Their length is the offset where the header
        // block ends.
        headers = new MIMEHeaderList(text, this, 0); // parse headers
        final int headerEndPos = headers.length();
        int separatorEnd = headerEndPos;

        try {
            /*
             * register the space between the headers and body even if this is not mime
             */
            int separatorStart = headerEndPos;

            // Absorbs at most one CR followed by at most one LF. For example, headers ending at
            // 120 followed by "\r\n" give a separator of [120,122) and a return value of 122. A
            // bare "\n" is also accepted, and with neither character the separator is empty.
            if (separatorEnd < text.getEndpos() && text.getCharAt(separatorEnd) == '\r')
                separatorEnd++;
            if (separatorEnd < text.getEndpos() && text.getCharAt(separatorEnd) == '\n')
                separatorEnd++;
            separatorText = new ByteArraySegment("seperator", text, separatorStart, separatorEnd);
        } catch (final ByteArraySegmentInvalidException e) {
            // this will only happen if a server error occurs and an unexpected error
            // occurs in ByteArraySegment
            e.printStackTrace();
            log.severe("ByteArraySegment are invalid");
            isValid = false;
            return -1;
        }

        // get the primary and secondary mime types
        final MIMEContentHeader contentTypeHeader = (MIMEContentHeader) headers.getFirstHeader("content-type");
        // With no content-type header the part is treated as text/plain, and charSetName stays
        // null.
        if (contentTypeHeader == null) {
            contentPrimaryType = "text";
            contentSubType = "plain";
        } else {
            contentPrimaryType = contentTypeHeader.getPrimaryType();
            contentSubType = contentTypeHeader.getSubType();
            // An unparseable type also falls back to text/plain, but its charset is still read
            // below.
            if (contentPrimaryType == null || contentSubType == null) {

                setFirstMIMEError("invalid content type");
                log.warning("Warning: invalid content type '" + contentTypeHeader.getValue() + "' [" + trackerID
                        + "].");
                contentPrimaryType = "text";
                contentSubType = "plain";
            }

            charSetName = contentTypeHeader.getCharset();
        }

        final MIMEHeader mimeHeader = headers.getFirstHeader("content-transfer-encoding");
        if (mimeHeader == null) {
            // Defaults to 7bit when the header is absent. Other values are lowercased so
            // comparisons can ignore case.
            encodingType = "7bit";
        } else {
            encodingType = mimeHeader.getValue().toLowerCase();
        }

        MIMEMessagePart.log.exiting(MIMEMessagePart.className, "parseMimeHeaders()");
        return separatorEnd;
    }

    /**
     * @return the lenghth of the message
     */
    public int length() {
        // Includes the postamble, unlike text.
        return allText.length();
    }

    public String describe() {
        return describe(0);
    }

    /**
     * Requires parsed headers and body. Unlike toString, it does not tolerate nulls.
     */
    public String describe(final int level) {
        String s = ByteArray.spaces(level);
        s += "<" + className + ">\n";
        s += headers.toString(level + 1);
        s += body.toString(level + 1);
        s += ByteArray.spaces(level);
        s += "</" + className + ">\n";
        return s;
    }

    public String toString() {
        return toString(0);
    }

    public String toString(final int level) {
        String s = ByteArray.spaces(level);
        String t;
        if (headers != null) {
            t = headers.toString(level + 1);
            s += t;
        } else
            s += "(null_headers)" + " ";

        if (body != null) {
            t = body.toString(level + 1);
            s += t;
        } else
            s += "(null_body)";
        return s;
    }

    /**
     * Replace the text of this part with the full text of another part
     * 
     * @param other
     *            The part whose allText is copied.
     */
    public void replace(final MIMEMessagePart other) {

        try {
            replace(other.allText.getBytes());
        } catch (final ByteArraySegmentInvalidException e) {
            log.log(Level.SEVERE, "", e);
        }
    }

    public void replace(final byte[] bytes) {
        try {
            text.replace(bytes);
            // Clearing headers is what makes parseMimeParts rebuild the headers and body from the
            // new bytes.
            headers = null;
            parseMimeParts();
        } catch (final ByteArraySegmentInvalidException e) {
            log.log(Level.SEVERE, "", e);
        }
    }

    /**
     * Headers and body are deleted first, then allText, which also covers the postamble.
     */
    public void delete() {
        headers.delete();
        body.delete();
        // delete everything by default
        allText.delete();

    }

    public void deletePostamble() {
        postamble.delete();
    }

    public Object clone() {
        // The clone holds the same allText segment object, and its constructor parse resizes that
        // segment.
        return new MIMEMessagePart(allText);
    }

}
