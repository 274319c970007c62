/*
 * Percent-encodes and decodes strings by turning them into bytes in the given charset,
 * transforming the bytes, and rebuilding a string in that same charset. Decoding turns every
 * percent sign and the two hex digits after it back into one byte.
 */
package com.ibm.tivoli.agentext.win32.registry;

import java.io.UnsupportedEncodingException;

public class EscapedURIHelper {
    public static final String UnreservedURIChars = "-_.!~*'()";
    public static final String CharsToEscape = ";/?:@&=+$,%";

    public static String decodeEscapedURI(String escaped, String encoding) throws UnsupportedEncodingException
    {
        byte[] eData = escaped.getBytes(encoding);
        // Decoding never lengthens the data, so a buffer of the input length is enough.
        byte[] data  = new byte[eData.length];
        int dataLen = unEscapeURI(eData, 0, eData.length, data, 0);
        return new String(data, 0, dataLen, encoding);
    }

    public static String encodeEscapedURI(String data, String encoding) throws UnsupportedEncodingException
    {
        byte[] eData = data.getBytes(encoding);
        // Each byte becomes at most three bytes (a percent sign plus two hex digits), so three
        // times the input length always fits.
        byte[] escaped = new byte[eData.length*3];
        int escLen = escapeURI(eData, 0, eData.length, escaped, 0);
        return new String(escaped, 0, escLen, encoding);
    }

    // Only bytes listed in CharsToEscape are percent-encoded, all others are copied as they are
    private static int escapeURI(byte[] src, int offset, int len, byte[] dest, int destoff)
    {
    	int off=offset, dst=destoff, end=offset+len;
    	int b;
    	int escLen = 0;
    	while (off < end) {
            b = src[off++] & 0xFF;
            if ((('a' <= b) && (b <= 'z')) || (('A' <= b) && (b <= 'Z')) || (('0' <= b) && (b <= '9')) || 
                (UnreservedURIChars.lastIndexOf(b) > -1) || (CharsToEscape.lastIndexOf(b) <= -1)) {
 		dest[dst++] = (byte)b;
                escLen++;
            }
            else {
 		dest[dst++] = '%';
 		// Character.forDigit gives lower-case hex, so ';' (0x3B) is written as %3b.
 		dest[dst++] = (byte)Character.forDigit((b >> 4) & 0xF, 16);
 		dest[dst++] = (byte)Character.forDigit(b & 0xF, 16);
                escLen = escLen + 3;
            }
    	}
    	return escLen;
    }

    private static int unEscapeURI(byte[] src, int offset, int len, byte[] dest, int destoff)
    {
    	int off=offset, dst=destoff, end=offset+len;
    	int b;
    	int escLen = 0;
    	while (off < end) {
            b = src[off++] & 0xFF;
            if (b == '%') {
                // The two bytes after '%' are parsed with radix 16, so "%2F" yields the byte 0x2F;
                // non-hex digits make Integer.valueOf throw NumberFormatException.
                String temp = new String(src, off, 2);
                off = off + 2;
 		dest[dst++] = Integer.valueOf(temp, 16).byteValue();
                escLen++;
            }
            else {
 		dest[dst++] = (byte)b;
                escLen++;
            }
    	}
    	return escLen;
    }
}
