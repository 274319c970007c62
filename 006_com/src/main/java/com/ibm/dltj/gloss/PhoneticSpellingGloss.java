package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents phonetic spelling aspects of a lexical entry. Please refer
 * to this class as a wrapper for DLT_PHONETIC_SPELLING glosses.
 */
public class PhoneticSpellingGloss extends AbstractCharVectorGloss {

	/** Constructor of the class. */
    public PhoneticSpellingGloss() { super(); }
    
    /**
     * Constructor that initializes the class members: value.
     * @param string Value of the simple string gloss.
     */
    public PhoneticSpellingGloss(String string) { super(string); }

    /**
     * Reads in this gloss from the specified input stream. This method is mainly used by
     * the method <code>ResourceReader.read()</code> to read in the vector glosses. Vector glosses'
     * auxiliary information (meta data) includes the size of the vector. The gloss will contain
     * as many elements as suggested by the size of the vector.
     * 
     * @param is Input data stream.
     * @param vecSize Size of the vector (number of elements in the vector).
     * @throws IOException if an I/O error occurs
     * @see java.io.DataInputStream
     */
    public final void read(DataInputStream is, int vecSize) throws IOException {
        // Reads exactly vecSize characters through the shared char-vector reader, so the layout on
        // disk is the same as for every gloss that uses read_.
        super.read_(is,vecSize);
    }

    /**
     * Writes out this gloss to the specified output stream.
     *  
     * @param os Output data stream.
     * @param mapper Gloss to gloss index mapping provided by the dictionary object.
     * @throws IOException if an I/O error occurs
     * @throws DLTException if any other error occurs.
     * @see java.io.DataOutputStream
     */
    public void write(DataOutputStream os, GlossMapper mapper) 
    throws IOException, DLTException {
        // Writes through the shared char-vector writer, so this stays symmetric with read as long
        // as both go through the base class.
        super.write_(os,mapper);
    }

    /** 
     * Tests if this string is the same as the argument; the result is true if and only if the 
     * argument is not null and represents the same string as this object. 
     * 
     * @param other Glosses to compare against this object.
     * @return <b>true</b> if the gloss objects represent the same string; <b>false</b> otherwise.
     */
    public final boolean equals(Object other) { 
        // The instanceof check keeps other char-vector gloss kinds, such as a SynonymGloss with
        // the same text, from equaling a phonetic spelling.
        return (other instanceof PhoneticSpellingGloss && super.equals(other));
    }

    /**
     * The cast throws ClassCastException when other is not a PhoneticSpellingGloss, so mixed gloss
     * kinds cannot be ordered through this method.
     */
    public int compareTo(Object other)
    { return super.compareTo((PhoneticSpellingGloss) other); }

    /**
     * @return Hash value of this gloss object.
     */
    public final int hashCode() { return super.hashCode_(); }
    
    /**
     * Returns the type of the gloss as an integer value.
     * 
     * @return Gloss type.
     */
    public final int getType() { return 23; }
    
    /**
     * The type tag tells phonetic spellings apart from other string glosses in debug output.
     */
    public final String toString() { return "PhoneticSpelling(" + super.toString() + ")"; }
}
