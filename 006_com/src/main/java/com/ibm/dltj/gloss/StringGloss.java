/*
 * Wraps one string as a character-vector gloss of type 60 with a run-time data value, and hands
 * reading, writing, comparison and hashing to the parent class.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringGloss extends AbstractCharVectorGloss {
    
    public StringGloss() {
        super();
    }
    
    public StringGloss(String s) {
        super(s);
        rtData = 0;
    }

    public StringGloss(String s, int rtData) {
        super(s);
        this.rtData = rtData;
    }

    public void read(DataInputStream is, int vecsize) throws IOException {
        super.read_(is, vecsize);
    }

    public void write(DataOutputStream os, GlossMapper mapper)
            throws IOException, DLTException {
        super.write_(os, mapper);
    }

    /**
     * True only for another StringGloss that the parent equality also accepts.
     */
    public final boolean equals(Object other) {
        return ((other instanceof StringGloss) && super.equals(other));
    }

    /**
     * Casts first, so an argument that is not a StringGloss throws ClassCastException.
     */
    public int compareTo(Object other)
    { return super.compareTo((StringGloss) other); }

    public final int hashCode() {
        return super.hashCode_();
    }

    public int getType() {
        return 60;
    }

    public final String toString() {
        return "String:'" + value + "'";
    }
}
