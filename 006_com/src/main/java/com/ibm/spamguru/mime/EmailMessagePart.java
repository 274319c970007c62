/*
 * Declares access to one MIME part: header lookup by name, the raw bytes of the whole part, its
 * headers or its body, body objects in several forms, and nested parts.
 */
package com.ibm.spamguru.mime;

import java.util.List;

public interface EmailMessagePart {

    // get header functions
    public List getHeader(String headerName);
    public String getFirstHeader(String headerName);
    
    // get body functions
    public byte[] getRawText();
    public byte[] getRawHeaders();
    public byte[] getRawBody();

    public EmailBody getBody();
    public EmailBody getDecodedBody();
    public byte[] getDecodedBodyBytes();
    public EmailBody getRenderedBody();

    // multi-part functions
    public List getBodyParts();

}
