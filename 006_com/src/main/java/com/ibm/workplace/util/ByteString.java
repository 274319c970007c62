package com.ibm.workplace.util;

/**
 * A growable string of bytes, reused as a line buffer.
 */
public final class ByteString {

    private byte[] _bytes;
    private int _length;

    private ByteString(int capacity) {
        _bytes = new byte[Math.max(capacity, 1)];
    }

    /** An empty byte string that holds capacity bytes before it grows. */
    public static ByteString newString(int capacity) {
        return new ByteString(capacity);
    }

    public int length() {
        return _length;
    }

    /** The backing array; only the first length() bytes are the string. */
    public byte[] getBytes() {
        return _bytes;
    }

    public void append(byte b) {
        if (_length == _bytes.length) {
            byte[] bigger = new byte[_bytes.length * 2];
            System.arraycopy(_bytes, 0, bigger, 0, _length);
            _bytes = bigger;
        }
        _bytes[_length++] = b;
    }

    public void reset() {
        _length = 0;
    }

    /** Position of the last b in the string, or -1. */
    public int lastIndexOf(byte b) {
        for (int i = _length - 1; i >= 0; i--) {
            if (_bytes[i] == b) {
                return i;
            }
        }
        return -1;
    }

    /** Removes count bytes from start; the bytes after them move up. */
    public void remove(int start, int count) {
        System.arraycopy(_bytes, start + count, _bytes, start, _length - start - count);
        _length -= count;
    }
}
