/*
 * Encodes bytes as base64 while they are written: each byte joins a three-byte group, and a full
 * group is written to the wrapped stream as four alphabet characters, with CR LF inserted once a
 * line holds the maximum length. close writes any partial group before closing the wrapped stream,
 * so without close the last one or two bytes are never written.
 */
package com.ibm.workplace.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.ibm.workplace.util.Ascii;

/**
 * Writes the bytes given to it base64-encoded, breaking the encoded text with CR LF after
 * maxLineLength characters. The last group, padded with '=', is written on close.
 */
public class Base64OutputStream extends FilterOutputStream {

    private static final byte[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(); //$NON-NLS-1$

    private final int _maxLineLength;
    private final int[] _group = new int[3];
    private int _groupLength = 0;
    private int _lineLength = 0;

    public Base64OutputStream(OutputStream out, int maxLineLength) {
        super(out);
        _maxLineLength = maxLineLength;
    }

    public void write(int b) throws IOException {
        _group[_groupLength++] = b & 0xff;
        if (_groupLength == 3) {
            writeGroup();
        }
    }

    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = off; i < off + len; i++) {
            write(b[i]);
        }
    }

    private void writeGroup() throws IOException {
        int n = _groupLength;
        // A partial group gets n + 1 characters and '=' for the rest; for the single byte 0x4D,
        // bits is 0x4D0000, giving indexes 19 and 16, so "TQ==". CR LF goes only before a
        // character, so the text never ends with one.
        int bits = (_group[0] << 16) | ((n > 1 ? _group[1] : 0) << 8) | (n > 2 ? _group[2] : 0);
        for (int i = 0; i < 4; i++) {
            if (_lineLength >= _maxLineLength) {
                out.write(Ascii.CRLF);
                _lineLength = 0;
            }
            out.write(i <= n ? ALPHABET[(bits >> (18 - 6 * i)) & 0x3f] : '=');
            _lineLength++;
        }
        _groupLength = 0;
    }

    public void close() throws IOException {
        if (_groupLength > 0) {
            writeGroup();
        }
        super.close();
    }
}
