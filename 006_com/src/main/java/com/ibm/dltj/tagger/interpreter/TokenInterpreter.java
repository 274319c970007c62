package com.ibm.dltj.tagger.interpreter;

/**
 * A token interpreter is used to assign a <i>tag</i> to a given token, either from the token's shape or from
 * its part-of-speech and grammar data.
 */
public interface TokenInterpreter<T> {
    public static final String COPYRIGHT = "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";

    /**
     * Tags the characters from begin up to end from their shape. Callers pass 0 and length() for a
     * whole string.
     */
    public T toTag( CharSequence sequence, int begin, int end );

    /**
     * Tags from a POS code, rc and grammar codes. Some implementations return a compound tag when
     * wgram is true.
     */
    public T toTag( CharSequence sequence, int begin, int end, int pos, int rc, int[] grams, boolean wgram );

}
