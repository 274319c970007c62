package com.ibm.rcp.net.http.internal;

/**
 * Helper Utility class for dynamically storing bytes based on a fixed size that will be increased
 * as necessary.
 * 
 */
public class ByteBuffer {
	private static final int MAXBYTES = 400;
	private byte[] buf = new byte[MAXBYTES];
	private int bufPos = 0;

	/**
	 * Appends the current byte to buffer, resizes buffer if necessary
	 * @param n
	 */
	public void append(byte n) {
		// Grows by 400 once full, so the next append always has room; the 400th append, for
		// example, grows the array to 800.
		buf[bufPos++] = n;
		if (bufPos == buf.length) {
			byte[] newbuf = new byte[buf.length + MAXBYTES];
			System.arraycopy(buf, 0, newbuf, 0, buf.length);
			buf = newbuf;
		}
	}
	
	/**
	 * @return the bytes that have been stored in the buffer
	 */
	public byte[] getBuffer(){
		// Returns only the bytePos bytes written, as a copy, so later appends do not change it.
		byte[] copy = new byte[bufPos];
		System.arraycopy(buf, 0, copy, 0, bufPos);
		return copy;
	}
}
