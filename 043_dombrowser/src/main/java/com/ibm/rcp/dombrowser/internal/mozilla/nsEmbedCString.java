/*
 * Owns a native narrow string created through XPCOM and converts it to Java text. A constructor
 * allocates the native string, and the toString variants and mbcsToWcs copy its bytes into a Java
 * array and decode them. dispose frees the native string. handle is zero before allocation and
 * after dispose, and every reader returns null in that state.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.internal.Converter;

public class nsEmbedCString {

    private static final String CLASS_NAME = nsEmbedCString.class.getName();
    private static final String PKG = nsEmbedCString.class.getPackage().getName();
	/**
	 * Native address of the string. Only dispose releases it, so each allocated instance needs one
	 * dispose call.
	 */
	private int handle;
    private static Logger logger = Logger.getLogger(PKG);
	
	public nsEmbedCString () {
		handle = XPCOM.nsEmbedCString_new ();
	}	

	public nsEmbedCString (String string) {
		// A null argument skips allocation and leaves handle at zero, so the readers return null
		// and dispose does nothing.
		if (string == null) return;
		// Encodes with the platform default charset before the bytes are copied to the native
		// side.
		byte[] buffer = string.getBytes();
		handle = XPCOM.nsEmbedCString_new (buffer, buffer.length);
	}
	
	public int getAddress () {
		return handle;
	}

	public String toString (String charset){
    	if (handle == 0) return null; 
    	int byteCount = XPCOM.nsEmbedCString_Length(handle);
    	int byteBuffer = XPCOM.nsEmbedCString_get(handle);
    	byte[] bytes = new byte[byteCount];
    	// Copies byteCount bytes from the native buffer; for an empty string byteCount is 0 and
    	// the result is an empty String.
    	XPCOM.memmove(bytes, byteBuffer, byteCount);
		try {
			return new String(bytes, charset); 
		} catch (UnsupportedEncodingException e) {
			logger.logp(Level.FINE, CLASS_NAME, "toString", "UnsupportedEncodingException from nsEmbedCString", e);
			// An unknown charset name is logged at FINE, and the bytes are decoded with the
			// default charset instead of the call failing.
			return new String(bytes);
		}
	}

	public String toString (){
		if (handle == 0) return null; 
		int byteCount = XPCOM.nsEmbedCString_Length(handle);
		int byteBuffer = XPCOM.nsEmbedCString_get(handle);
		byte[] bytes = new byte[byteCount];		
		XPCOM.memmove (bytes, byteBuffer, byteCount);		
		return new String(bytes);
	}
	
    public String mbcsToWcs() {
    	if (handle == 0) return null;
    	int byteCount = XPCOM.nsEmbedCString_Length(handle);
    	int byteBuffer = XPCOM.nsEmbedCString_get(handle);
    	byte[] bytes = new byte[byteCount];		
    	XPCOM.memmove (bytes, byteBuffer, byteCount);
    	// Decodes through the SWT converter rather than a Java charset.
    	char[] unicode = Converter.mbcsToWcs(bytes);
    	return new String(unicode);
    }
	
	public void dispose () {
		if (handle == 0) return;
		XPCOM.nsEmbedCString_delete (handle);
		// Zeroing the handle makes a second dispose a no-op and makes the readers return null
		// afterwards.
		handle = 0;
	}
	
}
