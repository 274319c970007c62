/*
 * Declares access to an email body as text in three forms or as a byte segment, plus a delete
 * operation.
 */
package com.ibm.spamguru.mime;

import com.ibm.spamguru.util.ByteArraySegment;

public interface EmailBody {
    public String getText();

    public String getNormalizedText();

    public String getCompressedText();
    public ByteArraySegment getByteArraySegment();

    public void delete();
}
