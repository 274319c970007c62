/*
 * Owns a native UTF-16 string. The constructors allocate it, toString copies its characters back
 * into Java, and dispose frees it and zeroes the handle; a null String leaves handle at zero, so
 * toString returns null.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsEmbedString {
	int handle;
	
	public nsEmbedString () {
		handle = XPCOM.nsEmbedString_new ();
	}

	public nsEmbedString (String string) {
		if (string == null) return;
		// One extra element stays zero, which gives the native side a terminating null character
		// after the copied text.
		char[] buffer = new char[string.length() + 1];
		string.getChars(0, string.length(), buffer, 0);
		handle = XPCOM.nsEmbedString_new (buffer);	
	}

	public nsEmbedString (char[] buffer) {
		// The array is passed as given, without the extra zero that the String constructor adds.
		handle = XPCOM.nsEmbedString_new (buffer);
	}
	
	public int getAddress () {
		return handle;
	}
	
	public String toString () {
		if (handle == 0) return null; 
		int len = XPCOM.nsEmbedString_Length(handle);
		int buffer = XPCOM.nsEmbedString_get(handle);		
		char[] unicode = new char[len];		
		// Each char is two bytes, so a length of 5 copies 10 bytes.
		XPCOM.memmove (unicode, buffer, len * 2);		
		return new String(unicode);
	}
	
	public void dispose () {
		if (handle == 0) return;
		XPCOM.nsEmbedString_delete (handle);
		handle = 0;
	}	
	
}
