package com.ibm.dltj.netgeneric;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A compressed Transition table whose size depends on the largest link value.
 * Information, both link and character, is stored in a single integer.
 * If the links of this transition table are in the range 0..<i>L</i>,
 * then the value of the cell is <code>(char * (<i>L</i> + 1)) + link</code>
 */
final class TransitionTable_Division extends TransitionTable {
    static final int SIGNATURE = 448062020;
    static String getCopyright() {
        return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }
    
    /** Internal array used to hold transitions.   */
    private int [] table;
    
    /** Factor used to multiply-divide this table.   */
    private final int MULTIPLIER;
    
    /** Largest character value that can be contained in this table.   */
    private final int MAX_CHAR;
    
    
    /**
     * A portable <code>unsigned int</code> modulo function.
     * Java doesn't support unsigned integers natively.
     * @param target     The integer to divide
     * @param divisor    The amount to divide by
     * @return  The modulo of the two values.
     */
    static final int safemod(int target, int divisor) {
        // Masking to a long treats the word as unsigned. A cell value above Integer.MAX_VALUE is
        // negative as an int, and a signed % would then give a negative link. Example: 0xFFFFFFFF
        // becomes 4294967295.
        long longtgt = target & 0xffffffffL;
        return (int)(longtgt % divisor);
    }

    
    /**
     * a portable <code>unsigned int</code> division function.
     * Java doesn't support unsigned integers natively.
     * @param target     The integer to divide
     * @param divisor    The amount to divide by
     * @return  The quotient of the two values.
     */
    static final int safediv(int target, int divisor) {
        // Same unsigned view for the quotient. Example: word 0x80000001 with divisor 65536 gives
        // 32768, not a negative character.
        long longtgt = target & 0xffffffffL;
        return (int)(longtgt / divisor);
    }
    
    /**
     * Indicates if this table class can hold the requested sizes
     * @param symbolCount   A requested maximum symbol value
     * @param linkCount     A requested maximum link value
     * @return True if this character can hold these characters and links, false otherwise.
     */
    static boolean acceptable(int symbolCount, int linkCount) {
        // The largest cell value is symbolCount*(linkCount+1)-1, and it must fit 32 unsigned bits.
        // The long cast keeps the product from wrapping. Example: 65536 symbols with linkCount
        // 65535 give exactly 2^32, which is accepted.
        return (long)symbolCount * (linkCount + 1) <= 0x100000000L;
    }

    
    
    
    /**
     * Creates a new array of the specified size.
     * This array is backed by a standard <code>int[size]</code> array. 
     * @param size      The size of the array to allocate
     * @param linkCount Number of links available for division calculation
     */
    public TransitionTable_Division(int size, int linkCount) {
        table = new int [size];
        // Links run 0..linkCount, so the multiplier is one more. Example: linkCount 999 gives
        // 1000, and character 3 with link 42 is stored as 3042.
        this.MULTIPLIER = linkCount + 1;
        // Largest character whose cells still fit 32 unsigned bits. Example: MULTIPLIER 1000 gives
        // 4294966, and 4294966*1000+999 is still below 2^32. An empty table gets -1.
        if(size != 0)
            this.MAX_CHAR = (int)(0x100000000L / MULTIPLIER) - 1; 
        else
            this.MAX_CHAR = -1; 
    }

    
    
    /**
     * Creates a clone of an existing TransitionTable.
     * <p>
     * The requested size can be different from the originating TransitionTable.
     * @param tbl       The table to copy from.
     * @param size      The requested size for this copy and the extras are nulled.
     * @param linkCount Number of links available for division calculation
     */
    public TransitionTable_Division(TransitionTable tbl, int size, int linkCount) {
        this(size, linkCount);
        if(tbl == null) return;
        
        // Always re-encoded cell by cell, because the multiplier generally differs from the source
        // layout.
        int len = Math.min(size, tbl.getSize());
        for(int i = 0; i < len; ++i) {
            setCell(i, tbl.getChar(i), tbl.getLink(i));
        }
    }
    
    

    /**
     * This method returns the byte-size of the encapsulated Table
     * @return Bytes in memory for underlying Table
     */
    @Override
    public final int getByteSize() {
        return (table.length * 4);
    }
 
    
    
    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getSize()
     */
    @Override
    public final int getSize() {
        return (table.length);
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getMaxChar()
     */
    @Override
    public final int getMaxChar() {
        return MAX_CHAR;
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getLink(int)
     */
    @Override
    public final int getLink(int index) {
        // The link is the remainder and the character is the quotient of the unsigned cell value.
        return safemod(table[index], MULTIPLIER);
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getChar(int)
     */
    @Override
    public final int getChar(int index) {
        return safediv(table[index],  MULTIPLIER);
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#setCell(int, int, int)
     */
    @Override
    public final void setCell(int index, int input, int link) {
        // These checks run only with assertions enabled. Without them, an out-of-range link spills
        // into the character. The int product may exceed Integer.MAX_VALUE, but wraparound keeps
        // the unsigned bit pattern that safediv and safemod decode.
        assert (input >= 0);
        assert (input <= MAX_CHAR);
        assert (link >= 0);
        assert (link < MULTIPLIER);
        table[index] = (input * MULTIPLIER) + link;
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#unassign(int)
     */
    @Override
    public void unassign(int index) {
        // A zero word decodes to character 0 and link 0.
        table[index] = 0;
    }    
    
    
    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getTypeSignature()
     */
    public int getTypeSignature() {
        return SIGNATURE;
    }
    
    
    /**
     * Loads the specified type of table from the specified input stream
     * @param input The InputStream to the serialized data
     * @throws IOException if there is problem with input.
     */
    public void Load(DataInput input) throws IOException  {
        for(int i = 0; i < table.length; ++i) {
                table[i] = input.readInt();
        }
    }
    
    
    /**
     * Saves this table to the specified OutputStream
     * @param output The OutputStream to serialize data with
     * @throws IOException if there is an error while writing to the stream
     */
    public void Save(DataOutput output) throws IOException {
        for (int i = 0; i < table.length; ++i) {
            output.writeInt(table[i]);
        }
    }
    

    /**
     * Indicates if this cell will hold the requested sizes
     * @param symbolCount   A requested maximum symbol value
     * @param linkCount     A requested maximum link value
     */
    @Override
    public boolean accepts(int symbolCount, int linkCount) {
        // MULTIPLIER and MAX_CHAR are fixed at construction, so larger requests are refused before
        // the product check.
        if (linkCount >= MULTIPLIER) return false;
        if (symbolCount > MAX_CHAR + 1) return false;
        return acceptable(symbolCount, Math.max(getSize(), linkCount));
    }
}
