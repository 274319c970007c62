package com.ibm.workplace.util.io;

import com.ibm.workplace.util.Assert;
import com.ibm.workplace.util.ByteString;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that wraps lines longer than a maximum length by
 * inserting a line separator. Output goes through a CRLFOutputStream.
 */
public
class LineWrapOutputStream extends FilterOutputStream {

    /**
     * Wrap point in bytes. It is capped at 998 even when a larger value is passed: 2000 becomes
     * 998.
     */
    private int _maxLineLength;
    /**
     * Bytes of the current line not yet written. It never holds CR or LF.
     */
    private ByteString _line;
    
    public LineWrapOutputStream(OutputStream out, int maxLineLength) {
        super(out);

        Assert.it(out != null, "Stream has to be non-null");
        Assert.it(maxLineLength > 0, "Line length has to be non-zero");

        // Every byte goes to the underlying stream through a CRLFOutputStream. A stream that
        // already is one is used as it is rather than wrapped a second time.
        if (this.out instanceof CRLFOutputStream == false) {
            this.out = new CRLFOutputStream(out);
        }
        
        // Lines never exceed 998 bytes
        _maxLineLength = Math.min(998, maxLineLength);
        _line = ByteString.newString(maxLineLength);        
    }
    
    public LineWrapOutputStream(OutputStream out) {
        this (out, 998);
    }
    
    /**
     * Writes the specified byte to this output stream, line-wrapping the
     * result (i.e., "wrapping" the buffer when a line length is reached)
     * The general contract for <code>write</code> is that one byte is written
     * to the output stream. The byte to be written is the eight low-order
     * bits of the argument <code>b</code>. The 24 high-order
     * bits of <code>b</code> are ignored.
     *
     * @param b the <code>byte</code>.
     * @exception IOException if an I/O error occurs. In particular,
     *		  an <code>IOException</code> may be thrown if the
     *		  output stream has been closed.
     */
    public void write(int b) throws IOException {
        // CR and LF end the buffered line and are written as given. A CR LF pair therefore makes
        // two flushes, and the second writes only the LF.
        if (b == '\r' || b == '\n') {
            flushLine((byte)b, false);
        } else {
            // The check comes before the append, so a line holds at most _maxLineLength bytes and
            // a wrap happens only when one more byte arrives. With 20, a 20-byte line followed by
            // LF is not wrapped, while a 21st ordinary byte first gets a '\n'.
            if (_line.length() >= _maxLineLength) {
                // Passes wrap=true so a subclass can choose where to break the line.
                flushLine((byte)'\n', true);
            }        
            _line.append((byte)b);
        }
    }

    /**
     * Writes <code>b.length</code> bytes from the specified byte array
     * to this output stream, line-wrapping the result.
     * The general contract for <code>write(b)</code> is that it may have
     * exactly the same effect as the
     * <code>write(b, 0, b.length)</code> method.
     *
     * @param     b   the data to be written.
     * @exception IOException if an I/O error occurs.
     * @see       #write(byte[], int, int)
     */
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Writes <code>len</code> bytes from the specified
     * byte array starting at offset <code>off</code> to
     * this output stream, using line wrapping when needed.
     * The general contract for <code>write(b, off, len)</code> is that
     * some of the bytes in the array <code>b</code> are written to the
     * output stream in order; element <code>b[off]</code> is the first
     * byte written and <code>b[off+len-1]</code> is the last byte written
     * by this operation.
     * <p>
     * If  <code>b</code> is 
     * <code>null</code>,
     * a <code>NullPointerException</code> is thrown.
     * <p>
     * If  <code>off</code> is negative, or <code>len</code> is
     * negative, or <code>off+len</code> is greater than the length of 
     * the array <code>b</code>, then an <tt>IndexOutOfBoundsException</tt> 
     * is thrown.
     *
     * @param     b     the data.
     * @param     off   the start offset in the data.
     * @param     len   the number of bytes to write.
     * @exception IOException  if an I/O error occurs. In particular,
     *             an <code>IOException</code> is thrown if the output
     *             stream is closed.
     */
    public void write(byte b[], int off, int len) throws IOException {
        int end = off + len;
        byte bt;
        // Same rules as write(int), repeated per byte. A change to one must be made to the other.
        for (int i = off; i < end; ++i) {
            bt = b[i];
            if (bt == '\r' || bt == '\n') {
                flushLine(bt, false);
            } else {
                if (_line.length() >= _maxLineLength) {
                    flushLine((byte)'\n', true);
                }
                _line.append(bt);
            }
        }
    }

    /**
     * Writes the current <i>line</i> buffer out to the underlying output
     * stream, followed by <code>nlchar</code>.  A line is written regardless
     * of whether it has reached the maximum line length or not (the line
     * could be flushed because a \r or \n has been encountered, or the
     * line is being wrapped).
     * 
     * @param nlchar The line separator character written after the line
     * @param wrap If true, then the line is considered "wrapped"
     * @exception IOException If an I/O error occurs
     */
    public void flushLine(byte nlchar, boolean wrap) throws IOException {
        // The separator is written even when the buffer is empty, so blank lines are kept. The
        // wrap flag is not used here.
        if (_line.length() > 0) {
            out.write(_line.getBytes(), 0, _line.length());
            _line.reset();
        }
        out.write(nlchar);
    }
    
    /**
     * Flushes this Line Wrap output stream. The buffered line, if any,
     * is written out without a line separator.
     *
     * @exception  IOException  if an I/O error occurs.
     * @see        #flushLine(byte, boolean)
     */
    public void flush() throws IOException {
        // The tail goes out without a separator, but the length count restarts. With 20, writing
        // 15 bytes, flushing, then writing 15 more puts 30 bytes on one output line.
        if (_line.length() > 0) {
            out.write(_line.getBytes(), 0, _line.length());
            _line.reset();            
        }
        super.flush(); // flushes the underlying stream
    }
    
    /**
     *** Return the ByteString buffer.  The returned buffer should be used
     ** by callers with great care.
     ** @return The ByteString buffer
     **/
    protected ByteString getLine() {
        return _line;
    }
    
    /**
     * Demonstration that wraps a test sentence at 20 bytes on System.out.
     */
    public static void main(String[] args) throws Exception 
    {
        String test = "This is a line that is definitely "+
        "longer than 20 chars.  Let's see it wrap!)";

        LineWrapOutputStream tst = 
                new LineWrapOutputStream(System.out, 20);
        tst.write(test.getBytes());
        tst.flush();
        tst.close();
    }

}
