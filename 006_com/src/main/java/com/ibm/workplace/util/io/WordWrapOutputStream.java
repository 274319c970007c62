package com.ibm.workplace.util.io;

import com.ibm.workplace.util.ByteString;

import java.io.IOException;

public final class WordWrapOutputStream extends LineWrapOutputStream {

    public static final int DEF_WORD_WRAP_LINE_LENGTH = 72;
    
	/**
	 * Takes a CRLFOutputStream so the base constructor uses it without wrapping it again.
	 */
	public WordWrapOutputStream(CRLFOutputStream out) {
		this(out, DEF_WORD_WRAP_LINE_LENGTH);
	}    
    
	public WordWrapOutputStream(CRLFOutputStream out, int maxLineLength) {
	    super(out, maxLineLength);
	}
	
	/**
	 * Writes the current <i>line</i> buffer out to the underlying output
	 * stream, followed by <code>nlchar</code>; nothing is written if the
	 * buffer is empty.  If <code>wrap</code> is true, only the part of the
	 * line before the last space is written and the rest is kept in the
	 * buffer.
	 * 
	 * @param nlchar The line separator character written after the line
	 * @param wrap If true, then the line is considered "wrapped" and is
	 *             broken at the last space
	 * @exception IOException If an I/O error occurs
	 * @see LineWrapOutputStream
	 */
    public void flushLine(byte nlchar, boolean wrap) throws IOException {
        ByteString line = getLine();
        // Nothing at all is written for an empty buffer. A separator arriving right after another
        // one, such as the LF of CR LF, therefore produces no output.
        if (line.length() > 0) {
            if (wrap) {
                // Search backwards to find nearest space and wrap there
                int pos = line.lastIndexOf((byte)' ');

                // A space at index 0, or no space at all, writes the whole line. Otherwise, for
                // "one two three" with the last space at 7, "one two" is written and "three" stays
                // as the start of the next line.
                if (pos > 0) {
                    // Add the first part of the line to the buffer
                    out.write(line.getBytes(), 0, pos); 
                
                    line.remove(0, pos + 1); // + 1 to get rid of the space, too
                } else {
					// Nothing useful - just flush the line
					out.write(line.getBytes(), 0, line.length());
					line.reset();
				}
			} else {
				out.write(line.getBytes(), 0, line.length());
				line.reset();
			}
            out.write(nlchar);
        }
    }
}
