package com.ibm.workplace.util.io;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A filter writer that sends every character through write(int), so a subclass filters by
 * overriding that one method.
 */
public class SimpleFilterWriter extends FilterWriter {

    public SimpleFilterWriter(Writer out) {
        super(out);
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        for (int i = off; i < off + len; i++) {
            write(cbuf[i]);
        }
    }

    public void write(String str, int off, int len) throws IOException {
        for (int i = off; i < off + len; i++) {
            write(str.charAt(i));
        }
    }
}
