package com.ibm.workplace.util.io;

import com.ibm.workplace.util.Assert;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Implement "line wrapping" in character output using an underlying
 * Writer(s) class.  Taking output, the LineWrapWriter will send
 * only lines that are <= a given line length.
 */

public class LineWrapWriter extends FilterWriter
{

    // Max line length before lines are wrapped (in chars)
    private int _maxLineLength;

    // Buffer used to hold lines.
    private StringBuffer _line;

    // --------------------------------------------------------------
    /**
     * Creates a LineWrapWriter with the given length for the 
     * lines that will be written by this writer.
     * @param out writer implementation to decorate with line wrapping
     * @param maxLineLength The maximum length of a line in chars
     */
    public LineWrapWriter(Writer out, int maxLineLength) {
        super(out);
        Assert.it(out != null, "Writer has to be non-null");
        Assert.it(maxLineLength > 0, "Line length has to be non-zero");
        
        // Unlike LineWrapOutputStream, the length is not capped at 998 and no CR LF conversion is
        // applied.
        _maxLineLength = maxLineLength;
        _line = new StringBuffer(maxLineLength);
    }

    /**
     * Close this LineWrapWriter.  The contents of
     * the <i>_line</i> buffer are flushed (they
     * are written to the enclosing writer) before closing.
     * @throws IOException if a flush-related problem occurs.
     */

    public void close( ) throws IOException {
        // Flushes first so a buffered partial line is written before the underlying writer is
        // closed.
        flush();
        super.close();
    }

    /** Flush the current line.  If the <i>_line</i> buffer
     * contains data, it is emitted to the open stream (and
     * the stream is also flushed).
     * @throws IOException if an attempt to flush the line fails.
     */
    public void flush() throws IOException {
        if (_line.length() > 0) {
            // The partial line is written without a newline, and the next write starts a new
            // length count.
            out.write(_line.toString());
            _line.setLength(0);
        } 
        super.flush();
    }

    /** Writes the buffered line, if any, followed by the given
     ** newline character.
     ** @param nlchar An explicit newline character
     ** @param wrap true if the line is being wrapped
     ** @throws IOException on a write exception
     */

    public void flushLine(char nlchar, boolean wrap) throws IOException {
        if (_line.length() > 0) {
            out.write(_line.toString());
            _line.setLength(0);
        }
        // The newline is written even for an empty buffer, so blank lines are kept.
        out.write(nlchar);
    }
        
    public void write(char cbuf[], int off, int len) throws IOException {
        int end = (off + len);
        for (int i = off; i < end; ++i) {
            // Each char goes through write(int) so the wrapping rules live in one place. An
            // out-of-range index fails only after the earlier chars were handled.
            write((int)cbuf[i]);
        }
    }

    public void write(int c) throws IOException {
        if (c == '\r' || c == '\n') {
            flushLine((char)c, false);
        } else {
            // Checked before appending, so a wrap is inserted only when a further char arrives on
            // a full line. A line of exactly _maxLineLength chars followed by a newline is not
            // broken.
            if (_line.length() >= _maxLineLength) {
                // automatically insert newline wrap character
                flushLine('\n', true);
            }
            _line.append((char)c);
        }
    }

    public void write(String str, int off, int len) throws IOException {
        int end = (off + len);
        for (int i = off; i < end; ++i) {
            write((int)str.charAt(i));
        }
    }

    public void write(char cbuf[]) throws java.io.IOException {
        write(cbuf, 0, cbuf.length);
    }

    public void write(String str) throws IOException {
        write(str, 0, str.length());
    }

    /**
     * This is a convenience method (e.g., for classes
     * derived from this one).  Using it to alter
     * the contents of the buffer directly results
     * in undefined operation.
     * @return The contents of the _line buffer.
     */
    protected StringBuffer getLine() {
        // This is the live buffer itself, not a copy.
        return _line;
    }

    /**
     * getMaxLineLength.
     * @return The maximum length of a line (in chars)
     */
    public int getMaxLineLength( ) { return _maxLineLength; }

}
