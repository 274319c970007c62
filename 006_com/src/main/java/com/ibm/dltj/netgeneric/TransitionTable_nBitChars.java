package com.ibm.dltj.netgeneric;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A compactable Transition table that stores the state number in some number of bits,
 * and the input character in the remaining bits.
 * Information, both link and character, is stored in a single integer and different numbers of
 * bits of that integer are reserved for each field. The number of link bits is the 
 * minimum number necessary to hold the requested link count.
 */
final class TransitionTable_nBitChars extends TransitionTable {
    static final int SIGNATURE = 448061730;
    static String getCopyright() {
        return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }
    
    /** Internal array used to hold transitions.   */
    private int [] table;
    
    /** Shift for bits in int.  */
    private final int CHAR_SHIFT;
    
    /** Unshifted mask for bits in int.   */
    private final int CHAR_MASK_SHIFTED;
    
    /** Mask for bits in int.  */
    private final int CHAR_MASK;
    
    /** Mask for the transition link.  */
    private final int LINK_MASK;
    
    /**
     * Indicates if this table class can hold the requested sizes
     * @param symbolCount   A requested maximum symbol value
     * @param linkCount     A requested maximum link value
     * @return True if this character can hold these characters and links, false otherwise.
     */
    static boolean acceptable(int symbolCount, int linkCount) {
        int char_bits = 0;
        int link_bits = 0;
        // Character bits are the smallest n with 2^n >= symbolCount, since values are
        // 0..symbolCount-1. Link bits are the smallest n with 2^n > linkCount, since links are
        // 0..linkCount. The long shift avoids wrapping at 32. Example: 300 symbols need 9 bits and
        // linkCount 1000 needs 10, so 19 <= 32 is accepted.
        for(; (1L << char_bits) < symbolCount; ++char_bits) {}
        for(; (1L << link_bits) <= linkCount; ++link_bits) {}
        return (char_bits + link_bits <= 32);
    }

    
    
    /**
     * Creates a new array of the specified size.
     * This array is backed by a standard <code>int[size]</code> array. 
     * @param size      The size of the array to allocate
     * @param linkCount The number of links this table must hold. 
     */
    public TransitionTable_nBitChars(int size, int linkCount) {
        table = new int [size];
        
        int shift = 0;
        // Low bits hold the link, and the remaining 32 - shift high bits hold the character.
        // Example: linkCount 1000 gives shift 10, LINK_MASK 0x3FF and CHAR_MASK_SHIFTED 0x3FFFFF.
        for(; ((long)1 << shift) < linkCount; ++shift) {}
        CHAR_SHIFT = shift;
        CHAR_MASK_SHIFTED = (int)(((long)1 << (32 - CHAR_SHIFT)) - 1);
        CHAR_MASK = CHAR_MASK_SHIFTED << CHAR_SHIFT;
        LINK_MASK = (1 << CHAR_SHIFT) - 1;
    
    }

    
    
    /**
     * Creates a clone of an existing TransitionTable.
     * <p>
     * The requested size can be different from the originating TransitionTable.
     * @param tbl       The table to copy from.
     * @param size      The requested size for this copy and the extras are nulled.
     * @param linkCount The number of links this table must hold. 
     */
    public TransitionTable_nBitChars(TransitionTable tbl, int size, int linkCount) {
        this(size, linkCount);
        if(tbl == null) return;
        
        // Always re-encoded cell by cell, since field widths depend on this table's linkCount.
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
        return CHAR_MASK_SHIFTED;
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getLink(int)
     */
    @Override
    public final int getLink(int index) {
        return table[index] & LINK_MASK;
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getChar(int)
     */
    @Override
    public final int getChar(int index) {
        // The arithmetic shift sign-extends when the top bit is set. The mask trims the result
        // back to the character field width.
        return (table[index] >> CHAR_SHIFT) & CHAR_MASK_SHIFTED;
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#setCell(int, int, int)
     */
    @Override
    public final void setCell(int index, int character, int link) {
        // Example with shift 10: character 65 and link 10 give (65 << 10) | 10 = 66570.
        table[index] = ((character << CHAR_SHIFT) & CHAR_MASK) | (link & LINK_MASK);
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#unassign(int)
     */
    @Override
    public void unassign(int index) {
        // Same result as setCell(index, 0, 0), without the packing.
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
        // Reads exactly table.length ints with no header. The field widths are not in the stream,
        // so linkCount must match the saved table.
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
        // The field widths are fixed at construction, so requests beyond the current link or
        // character field are refused before the bit-count check.
        if (linkCount > LINK_MASK) return false;
        if (symbolCount > CHAR_MASK_SHIFTED) return false;
        return acceptable(symbolCount, Math.max(getSize(), linkCount));
    }
}
