/*
 * Complements every byte before passing it to the wrapped stream, so 0xFF is written as 0x00;
 * InvertedFilterInputStream reverses this.
 */
package com.ibm.rcp.managedsettings.internal.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InvertedFilterOutputStream extends FilterOutputStream {
	public InvertedFilterOutputStream(OutputStream out) {
		super(out);
	}

	public void write(byte b[], int off, int len) throws IOException {		
		byte[] mangled = new byte[b.length];
		for(int i=0;i<b.length;i++) //complement into a copy so the caller's array is left untouched
			mangled[i]=(byte)~b[i];
		out.write(mangled, off, len);
	}
	
	public void write(byte b[]) throws IOException {
		write(b, 0, b.length);
	}
	
	public void write(int b) throws IOException {
		// The wrapped stream keeps only the low eight bits of the complemented int.
		out.write(~b);
	}
}
