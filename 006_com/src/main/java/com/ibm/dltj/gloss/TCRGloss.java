package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * This class represents a Text Correction Rule information attribute.  
 */
public class TCRGloss extends Gloss {

    public static final byte DLT_CORRECTION_TYPE_UNDEFINED =    0;
    public static final byte DLT_CORRECTION_TYPE_PHONETIC =     1;
    public static final byte DLT_CORRECTION_TYPE_KEYBOARD=      2;
    public static final byte DLT_CORRECTION_TYPE_OCR =          3;
    public static final byte DLT_CORRECTION_TYPE_SYNONYM =      4;
    public static final byte DLT_CORRECTION_TYPE_NATIONALKEYBOARD = 5;
        
    /**
     * Bit layout is rType in bits 0-7, cost in bits 8-15 and BOFA in bits 16-23. The constructor
     * leaves the top byte 0.
     */
    private int allflags;       // (BOFA | cost | reduced type)

    public char[] charValue;

    /**
     * One shared empty array serves every default-constructed gloss.
     */
    private static final char[] EMPTY = new char[0];

    /**
     * Constructor that represents an empty piece of TCR information.
     */
    public TCRGloss() { 
    	allflags = 0; 
        charValue = EMPTY;
    }
    
    /**
     * Constructor that provides the TCR information.
     * @param rType "rType" type of the TCR gloss.
     * @param cost Cost, which prioritizes the TCR gloss.
     * @param bofa BOFA field, which indicates the relativity of the TCR to the original text.
     * @param string String representation of the TCR gloss, denoting possible correction.
     * @throws DLTException if any other error occurs.
     * @see com.ibm.dltj.gloss.TCRGloss#DLT_CORRECTION_TYPE_PHONETIC
     * @see com.ibm.dltj.gloss.TCRGloss#DLT_CORRECTION_TYPE_KEYBOARD
     * @see com.ibm.dltj.gloss.TCRGloss#DLT_CORRECTION_TYPE_OCR
     */
    public TCRGloss(int rType, int cost, int bofa, String string) throws DLTException {
        // rType, cost and bofa must each lie in 0..255. x ^ (x & 0xff) is non-zero exactly when
        // bits above the low byte are set, which includes any negative value.
        if ( ( (rType ^ (rType & 0xff)) | 
               (cost ^ (cost  & 0xff)) | 
               (bofa ^ (bofa  & 0xff)) ) != 0 )
            throw new DLTException(Messages.getString("invalid.parameter")); //$NON-NLS-1$
        
        // For example, rType 2, cost 10 and bofa 1 pack to 0x00010A02.
        allflags = ( (rType & 0xff) | ((cost & 0xff) << 8) | ((bofa & 0xff) << 16) );
        // string must not be null.
        charValue = string.toCharArray();        
    }
 
    /**
     * Reads in this gloss from an input specified input stream.
     * @param is Input data stream.
     * @param vsize Size of the vector (number of elements in the vector).
     * @throws IOException if an I/O error occurs
     * @see java.io.DataInputStream
     */
    public void read(DataInputStream is, int vsize) throws IOException {
        // Reads what write emits after the gloss index and length: flags, rtData, then vsize
        // chars.
        allflags = is.readInt();
        // run-time data is skipped
        is.readInt();
        // The array is sized directly from vsize.
        charValue = new char[vsize];
        for (int i=0; i < vsize; i++) 
            charValue[i] = is.readChar();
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
        os.writeInt(mapper.getGlossIndex(this));
        // rtData is always written as 0, and read discards it.
        int rtData = 0; 
        os.writeInt(charValue.length);
        os.writeInt(allflags);
        os.writeInt(rtData);
        for (int i=0; i < charValue.length; i++) 
            os.writeChar(charValue[i]);
    }
    
    /**
     * Tests if two gloss objects represent the same underlying gloss information.
     * @param other Glosses to compare against this object.
     * @return <b>true</b> if the gloss objects represent the same information; <b>false</b> otherwise.
     */
    public boolean equals(Object other) { 
    	if ( !(other instanceof TCRGloss) )
            return false;
        TCRGloss tcr = (TCRGloss)other; 
        if (allflags != tcr.allflags) 
            return false;
        // Arrays.equals compares the contents char by char, not the array identity.
        return Arrays.equals(charValue, tcr.charValue); 
    }
    
    /**
     * @return Hash value of this gloss object.
     */
    public int hashCode() { 
        // The flags seed the hash, then each char is folded in base 17 with int overflow wrapping.
        // Equal flags and chars always hash alike, which matches equals.
        int hash = allflags;
        for (int i = 0; i<charValue.length; i++)
            hash = hash * 17 + charValue[i];
        return hash;
    }

    /**
     * Returns the type of the gloss as an integer value.
     * 
     * @return Gloss type.
     */  
    public int getType() { return 17; }

    /** Obtains the BOFA field value from the TCRgloss object.
     * @return BOFA value. */
    public int getBOFA() { return (allflags & 0xff0000) >>> 16; }
    /** Obtains the cost field value from the TCRgloss object.
     * @return Cost. */
    public int getCost() { return (allflags & 0x00ff00) >> 8; }
    /** Obtains the rType value from the TCRgloss object.
     * @return rType field value. */
    public int getRType() { return (allflags & 0x0000ff); }    
    /** Obtains the value string from the TCRgloss object.
     * @return String value. */
    public String getValue() { return String.valueOf(charValue); }
    
    /**
     * Provides the string representation of the gloss information.
     * @return String representation of the TCR gloss.
     */
    public String toString() {
        // The capacity is only a hint. The builder grows if the fields need more room, and
        // trimToSize drops any excess.
        StringBuilder sb = new StringBuilder(14 + charValue.length + 1);
        sb.append("TCR("); //$NON-NLS-1$
        sb.append(getRType())
        .append(',').append(getCost())
        .append(',').append(getBOFA())
        .append(',').append(charValue).append(')');
        sb.trimToSize();
        return sb.toString();  
    }
}
