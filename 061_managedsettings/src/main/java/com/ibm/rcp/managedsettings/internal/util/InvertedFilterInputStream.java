/*
 * Undoes InvertedFilterOutputStream by complementing each byte read, so a stored 0x00 comes back
 * as 0xFF.
 */
package com.ibm.rcp.managedsettings.internal.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InvertedFilterInputStream extends FilterInputStream {
	protected InvertedFilterInputStream(InputStream out) {
		super(out);
	}

	public int read() throws IOException {
		int b = in.read();
		if (b == -1)
			return -1;
		// Masking to 0xFF keeps the result in 0..255, so a data byte is never mistaken for the -1
		// end-of-stream value.
		return (~b & 0xFF);
	}

	public int read(byte b[], int off, int len) throws IOException {
		int num = in.read(b, off, len);
		for (int i = off; i < off + num; i++)
			b[i] = (byte) ~b[i];
		return num;
	}

	public int read(byte b[]) throws IOException {
		return read(b, 0, b.length);
	}
}
