/*
 * Gives each thread one reusable byte buffer for building or reading a length-prefixed record.
 * allocateOutput returns a DataOutput that writes into the buffer after a 4-byte header.
 * finalizeOutput drops trailing zero bytes, stores the total length big-endian in the header, and
 * writes the record to a stream. allocateInput loads one such record and returns a DataInput that
 * yields zeros past the record's end, so the dropped zeros read back. Both directions share data,
 * position and locked, so a thread can hold only one allocation at a time, and allocate calls
 * return null while it is held.
 */
package com.ibm.dltj.util;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SizedIOBuffers {

    /**
     * Each thread gets its own instance the first time it calls get, so buffers are never shared
     * between threads.
     */
    private static ThreadLocal<SizedIOBuffers> ssdo =
        new ThreadLocal<SizedIOBuffers>() {
            protected SizedIOBuffers initialValue() {
                return new SizedIOBuffers();
            }
        };

    /**
     * Set by the allocate methods and cleared by the finalize methods; while it is set, the
     * allocate methods return null.
     */
    private boolean locked;

    /**
     * The same array holds the output being built or the input record being read, header included.
     */
    byte[] data;

    int position;

    private final ByteInStream byte_in = new ByteInStream();
    private final ByteOutStream byte_out;
    private final DataInput data_in;
    private final DataOutput data_out;

    static String getCopyright() {
        return
            "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    }

    /**
     * Doubles the capacity until need fits and keeps the existing bytes; for example, a 32-byte
     * buffer asked for 100 bytes grows to 64 and then to 128.
     */
    void makeRoom(int need) {
        int space = data.length;
        if ( need <= space ) {
            return;
        }
        while ( need > space ) {
            space *= 2;
        }
        byte[] tmp = new byte[space];
        System.arraycopy(data,0,tmp,0,data.length);
        data = tmp;
    }

    SizedIOBuffers() {
        data_in = new DataInputStream(byte_in);
        byte_out = new ByteOutStream();
        data_out = new DataOutputStream(byte_out);
        data = new byte[32];
        locked = false;
    }

    public static DataOutput allocateOutput() {
        SizedIOBuffers buf = ssdo.get();
        if ( buf.locked ) {
            return null;
        }
        buf.byte_out.allocate();
        buf.locked = true;
        return buf.data_out;
    }

    /**
     * The finally block releases the buffer even when writing to out fails, so the thread can
     * allocate again.
     */
    public static int finalizeOutput(OutputStream out) throws IOException {
        SizedIOBuffers buf = ssdo.get();
        assert buf.locked;
        int tmp;
        try {
            tmp = buf.byte_out.commit(out);
        } finally {
            buf.locked = false;
        }
        return tmp;
    }

    public static DataInput allocateInput(InputStream in) throws IOException {
        SizedIOBuffers buf = ssdo.get();
        if ( buf.locked ) {
            return null;
        }
        buf.byte_in.load(in);
        buf.locked = true;
        return buf.data_in;
    }

    public static void finalizeInput() {
        SizedIOBuffers buf = ssdo.get();
        assert buf.locked;
        buf.locked = false;
    }

    class ByteInStream extends InputStream {

        private int data_len;

        /**
         * The header is a big-endian length that counts its own 4 bytes, so a header of 0,0,0,12
         * is followed by 8 payload bytes. Reading starts just after the header.
         */
        void load(InputStream in) throws IOException {
            DataInputStream din = new DataInputStream(in);
            din.readFully(data,0,4);
            data_len =
                ((data[0]&0xff) << 24)
                | ((data[1]&0xff) << 16)
                | ((data[2]&0xff) << 8)
                | (data[3]&0xff);
            makeRoom(data_len);
            din.readFully(data,4,data_len-4);
            position = 4;
        }

        /**
         * At the end of the record this returns 0 rather than -1, so reads past the end see zero
         * bytes.
         */
        public int read() throws IOException {
            if ( position == data_len ) {
                return 0;
            }
            return data[position++]&0xff;
        }

        /**
         * Copies whatever remains, pads the rest of the request with zeros, and always reports len
         * bytes. This restores the trailing zeros that commit dropped.
         */
        public int read(byte[] b, int off, int len) throws IOException {
            int r = Math.min(data_len-position,len);
            System.arraycopy(data,position,b,off,r);
            Arrays.fill(b,off+r,off+len,(byte)0);
            position += r;
            assert position <= data_len;
            return len;
        }
    }

    class ByteOutStream extends OutputStream {

        public void write(byte[] b, int off, int len) throws IOException {
            makeRoom(position+len);
            System.arraycopy(b,off,data,position,len);
            position += len;
        }

        public void write(int b) throws IOException {
            makeRoom(position+1);
            data[position++] = (byte) b;
        }

        void allocate() {
            position = 4;
        }

        /**
         * Example: ten payload bytes whose last two are zero leave position at 14. Trimming brings
         * it to 12, the header becomes 0,0,0,12, and 12 bytes are written and returned.
         */
        int commit(OutputStream out) throws IOException {
            data[3] = 1; // non-zero so trimming trailing zeros stops at the header
            while ( data[position-1] == 0 ) {
                position--;
            }
            data[3] = (byte) ((position)&0xff);
            data[2] = (byte) ((position>>8)&0xff);
            data[1] = (byte) ((position>>16)&0xff);
            data[0] = (byte) ((position>>24)&0xff);
            out.write(data,0,position);
            return position;
        }
    }
}
