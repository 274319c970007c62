package com.ibm.workplace.util.io;

import com.ibm.workplace.util.Assert;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reader filter which can unescape the input on the fly.  It reads the
 * characters from the input reader and when it encounters an escaped
 * sequence it will emit the unescaped character.
 *
 * @see java.io.FilterReader
 */

public
class UnescapeReader extends FilterReader {

	private char _escape = '\\';		   // Escape character
	private String _escaped = null;       // Characters that may follow the escape
	private String _unescaped = null;   // Replacements for the escaped characters
	private int _hold = -1;
	
	/**
	 * Creates an <code>UnescapeReader</code>
	 * by assigning the  argument <code>in</code>
	 * to the field <code>this.in</code> so as 
	 * to remember it for later use.
	 *
	 * @param   in   the underlying reader.
	 */
	public
	UnescapeReader(Reader in) {
		super(in);
	}
	
	/** Sets the escape character (default is \\).
	 * @param escape The escape character
	 */

	public void setEscape (char escape) {
		_escape = escape;
	}
	
	/** Sets the characters that are replaced when they follow the escape
	 * character: a character at a position in <code>escaped</code> is
	 * replaced by the character at the same position in
	 * <code>unescaped</code>.
	 */

	public void setReplace(String unescaped, String escaped) {
		// Both must have the same length because replacements are paired by position.
		Assert.it(unescaped != null, "The parameter 'unescaped' may not be null");
		Assert.it(escaped != null, "The parameter 'escaped' may not be null");
		Assert.it(unescaped.length() == escaped.length(),
			"The unescaped and escaped parameters must be the same length");
		_unescaped = unescaped;
		_escaped = escaped;
	}
	
	/**
	 * Reads the next character from this reader, handling escaped
	 * characters when they are seen on the input.
	 * If no character is available 
	 * because the end of the stream has been reached, the value 
	 * <code>-1</code> is returned.
	 * The <code>read</code> method of <code>UnescapeReader</code> 
	 * will block until the input is received.
	 *
	 * @return     the next character, or <code>-1</code> if the end of the
     *             stream is reached.
	 * @exception  IOException  if an I/O error occurs.
	 */
    public int read() throws java.io.IOException {
		int c = super.read();

        // The escape character itself is never returned. A following character not listed in
        // _escaped is returned as it is, so a doubled escape yields one escape character. An
        // escape at end of input yields -1.
        if (c == _escape) {
			c = super.read();
			if (_escaped != null) {
				int ix = _escaped.indexOf(c);
				
				if (ix >= 0) {		// Was a valid escaped character
					// With setReplace("\n", "n"), the two input characters backslash and n become
					// one newline.
					c = _unescaped.charAt(ix);
				}
			}
        } 
        return c;
    }
    
    /**
     * Built on read() so escapes are also handled for array reads. Two input characters may fill
     * one slot. It returns -1 only when nothing was read, and 0 when len is 0.
     */
    public int read(char[] cbuf, int off, int len) throws java.io.IOException {
        int ix = 0;
        int c;

        while (ix < len) {
            c = read();
            if (c != -1) {
				cbuf[off + ix++] = (char)c;            
			} else {
				if (ix == 0) {
					ix = -1;
				}
				break;
			}
		}
		
		return ix;
    }
}
