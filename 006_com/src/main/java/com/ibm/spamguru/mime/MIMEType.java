/*
 * Maps MIME primary type and subtype names to fixed integer codes, using two static lookup tables
 * filled once when the class loads. The two decode methods cut a name out of a larger string by
 * start and end index, lowercase it and look it up in the matching table, so callers can test
 * types by number instead of by string.
 */
package com.ibm.spamguru.mime;

import java.util.HashMap;

public class MIMEType {

	/**
	 * Primary type codes 1 to 7 are the values stored in typeMap; a name not in the table decodes
	 * to MIME_OTHER (8).
	 */
	public final static int MIME_TEXT = 1;
	public final static int MIME_IMAGE = 2;
	public final static int MIME_AUDIO = 3;
	public final static int MIME_VIDEO = 4;
	public final static int MIME_APPLICATION = 5;
	public final static int MIME_MULTIPART = 6;
    public final static int MIME_MESSAGE = 7;
    public final static int MIME_OTHER = 8;
    public final static int MIME_ERROR= 9;

    /**
     * Subtype codes run from 10 to 17, so they never collide with the primary type codes.
     */
    public final static int MIME_HTML = 10;
	public final static int MIME_PLAIN = 11;

	public final static int MIME_ALTERNATIVE = 12;
	public final static int MIME_MIXED = 13;
	public final static int MIME_RELATED = 14;
	public final static int MIME_PARALLEL = 15;
	public final static int MIME_DIGEST = 16;
	public final static int MIME_RFC822 = 17;

    private static HashMap typeMap;
    private static HashMap subtypeMap;
    
    static {
        typeMap = new HashMap();
        typeMap.put("text", new Integer(MIME_TEXT));
        typeMap.put("image", new Integer(MIME_IMAGE));
        typeMap.put("audio", new Integer(MIME_AUDIO));
        typeMap.put("video", new Integer(MIME_VIDEO));
        typeMap.put("application", new Integer(MIME_APPLICATION));
        typeMap.put("multipart", new Integer(MIME_MULTIPART));
        typeMap.put("message", new Integer(MIME_MESSAGE));
        
        subtypeMap = new HashMap();
        subtypeMap.put("html", new Integer(MIME_HTML));
        subtypeMap.put("plain", new Integer(MIME_PLAIN));
        subtypeMap.put("alternative", new Integer(MIME_ALTERNATIVE));
        subtypeMap.put("mixed", new Integer(MIME_MIXED));
        subtypeMap.put("related", new Integer(MIME_RELATED));
        subtypeMap.put("parallel", new Integer(MIME_PARALLEL));
        subtypeMap.put("digest", new Integer(MIME_DIGEST));
        subtypeMap.put("rfc822", new Integer(MIME_RFC822));
        
    }
    
    /**
     * Lookup is case-insensitive over the range from start (inclusive) to end (exclusive): with
     * "Text/HTML", start 0 and end 4 give "text", so MIME_TEXT (1); out-of-range indices make
     * substring throw.
     */
    protected static int decodeType(final String s, final int start, final int end) {
        Integer typeId = (Integer)typeMap.get(s.substring(start, end).toLowerCase());
        if (typeId == null) {
            return MIME_OTHER;
        } else {
            return typeId.intValue();
        }
    }

    /**
     * Works like decodeType on the subtype table: with "Text/HTML", start 5 and end 9 give "html",
     * so MIME_HTML (10); "x-foo" gives MIME_OTHER.
     */
    protected static int decodeSubtype(final String s, final int start, final int end) {
        Integer subtypeId = (Integer) subtypeMap.get(s.substring(start, end).toLowerCase());
        if (subtypeId == null) {
            return MIME_OTHER;
        } else {
            return subtypeId.intValue();
        }
    }

}
