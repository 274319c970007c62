/*
 * Logging handler that writes formatted records to a rotating set of numbered files and ends each
 * file with the closing root tag after the data. The %g in the file pattern is replaced by a
 * generation number, and generation 0 is the current file. publish flushes every record, then
 * rotates once the bytes written exceed the size limit; rotation shifts older generations up by
 * one and opens a fresh generation 0. Output goes through an inner stream that writes at explicit
 * channel positions.
 */
package com.ibm.domino.http.bootstrap.logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public abstract class AbstractRCPXMLHandler extends StreamHandler {

    private static final int DEFAULT_FILE_SIZE_LIMIT = 512000;
    private int fileSizeLimit = DEFAULT_FILE_SIZE_LIMIT;
    private int generations = 10;
    private FileChannelOutputStream fcStream;
    private File logDir;
    private String pattern;
    private File logFile;

    protected AbstractRCPXMLHandler(File file, Formatter fmt, int size, int generations) {
        logDir = file.getParentFile();
        pattern = file.getName();
        // The current log is always generation 0 of the pattern.
        logFile = new File(logDir, getFileName(0));
        this.fileSizeLimit = size;
        this.generations = generations;
        try {
            setEncoding("UTF-8");
        } catch (Exception e) {
            try {
                // Falls back to the platform default encoding if UTF-8 is refused.
                setEncoding(null);
            } catch (Exception ex2) {
            }
        }
        setFormatter(fmt);
        try {
            // An existing file is moved up a generation before a new current file is opened.
            if (logFile.exists()) {
                // Rotate an existing log so that a new file is started
                rotateLog();
            } else {
                openFileChannelStream();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }

    /**
     * Expands the pattern for a generation: %g becomes the number, and % followed by any other
     * character becomes that character, so "trace%g.xml" with generation 2 gives "trace2.xml" and
     * "a%%b" gives "a%b".
     */
    private String getFileName(int generation) {

        StringBuilder sb = new StringBuilder();
        int index = 0;
        int prev = 0;

        //
        // set up the parsing of the pattern
        //
        //    %g == value of the generation number
        //    %% == a literal percent
        //    %<any> == the character itself
        while ((index = pattern.indexOf('%', prev)) >= 0) {
            // copy the stuff up to the '%'
            sb.append(pattern, prev, index);

            // now parse
            ++index;
            if (index < pattern.length()) {
                char c = pattern.charAt(index);
                switch (c) {
                    case 'g':
                        sb.append(generation);
                        break;

                    default:
                        // including %<any>
                        sb.append(c);
                        break;
                }
                ++index; //skip over the 'char'
                prev = index;
            }
        }
        if (prev < pattern.length()) {
            try {
                // copy the left over bits;
                sb.append(pattern, prev, pattern.length());

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return sb.toString();
    }

    private void openFileChannelStream() throws IOException {
        fcStream = new FileChannelOutputStream(logFile);
        setOutputStream(new BufferedOutputStream(fcStream));
    }

    @Override
    public synchronized void publish(LogRecord record) {
        super.publish(record);
        // Flushing the buffered stream first makes bytesCount include this record, so rotation
        // happens right after the record that crosses the limit, and a file may exceed the limit
        // by that one record.
        flush();
        if (fcStream != null && fcStream.bytesCount > fileSizeLimit) {
            rotateLog();
        }
    }

    /**
     * Runs as a privileged action, so the file operations are checked against this code's
     * permissions rather than those of the logging caller.
     */
    private void rotateLog() {
        // Rotate the log with privileges.
        AccessController.doPrivileged(new PrivilegedAction<Object>() {

            @Override
            public Object run() {
                try {
                    // Close the current log file
                    if (fcStream != null) {
                        fcStream.close();
                        fcStream = null;
                    }

                    // Gradually rename the generations
                    for (int i = generations - 1; i > 0; i--) {
                        // With 3 generations, generation 2 is deleted and 1 is renamed to 2, then
                        // 0 is renamed to 1, leaving the current name free for the new file.
                        File nextFile = getLogFile(i);
                        if (nextFile.exists()) {
                            nextFile.delete();
                        }

                        File file = getLogFile(i - 1);
                        file.renameTo(nextFile);
                    }

                    // Open the new log file
                    openFileChannelStream();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });
    }

    private File getLogFile(int generation) {
        return new File(logDir, getFileName(generation));
    }

    /**
     * Shared by all streams and encoded in UTF-8 once, on first use.
     */
    private static byte[] closingRootTag;

    // Writes through a file channel and keeps the closing root tag after the written data
    private class FileChannelOutputStream extends OutputStream {

        private FileChannel fc;
        /**
         * Starts at the file's existing length and counts data bytes only, not the closing tags.
         */
        private long bytesCount;
        ByteBuffer buf;
        /**
         * Offset for the next data byte; the closing tag is written here but not counted, so the
         * next write overwrites it.
         */
        long position;
        private FileOutputStream fos;

        public FileChannelOutputStream(File f) throws IOException {
            fos = getFileOutputStream(f);
            bytesCount = f.length();
            fc = fos.getChannel();
            int sz = "".length();
            position = fc.size() > sz ? fc.size() - sz : 0;
            buf = ByteBuffer.allocate(10 + sz);
        }

        private FileOutputStream getFileOutputStream(File f) throws IOException {
            // Opened without truncation and not in append mode, so existing content is kept and
            // positional writes land where requested.
            return new FileOutputStream(new RandomAccessFile(f, "rw").getFD());
        }

        private synchronized byte[] getClosingRootTag() throws IOException {
            if (closingRootTag == null) {
                closingRootTag = "</CommonBaseEvents>".getBytes("UTF-8");
            }
            return closingRootTag;
        }

        @Override
        public void write(int b) throws IOException {
            buf.clear();
            buf.put((byte)b);
            buf.put(getClosingRootTag());
            buf.flip();
            // Writes the byte followed by the closing tag in one positional write, then advances
            // past the byte only.
            fc.write(buf, position++);
            bytesCount++;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            ByteBuffer buf = ByteBuffer.wrap(b, off, len);
            // Positional writes leave the channel's own position untouched, so this class tracks
            // the offset itself.
            fc.write(buf, position);
            position += len;
            bytesCount += len;
            ByteBuffer closingTagBuf = ByteBuffer.wrap(getClosingRootTag());
            fc.write(closingTagBuf, position);
        }

        @Override
        public void close() throws IOException {
            fc.close();
            fos.close();
        }
    }
}
