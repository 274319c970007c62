package com.ibm.dltj.netgeneric;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A compressed Transition table that accepts up to the first 256 characters.
 * The character values are 0-255. Characters are stored in the upper 8-bits of the specified
 * array and the link is stored in the lower 24 bits.
 * <code>(link & LINK_MASK )| ((char << CHAR_SHIFT) & CHAR_MASK)</code>
 */
final class TransitionTable_ByteChars extends TransitionTable {
    /**
     * Identifies this layout through getTypeSignature and CreateTable. Changing it breaks reading
     * saved tables of this type by signature.
     */
    static final int SIGNATURE = 448061489;
    static String getCopyright() {
        return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }
    
    /** Array for holding the transitions.   */
    private final int [] table;
    
 
    /** Shift for bytes in int.  */
    private static final int CHAR_SHIFT = 24;
    
    /** Unshifted mask for bytes in int.   */
    private static final int CHAR_MASK_SHIFTED = 0xFF;
    
    /** Mask for bytes in int.  */
    private static final int CHAR_MASK = CHAR_MASK_SHIFTED << CHAR_SHIFT;
    
    /** Mask for the transition link.  */
    private static final int LINK_MASK = 0x00FFFFFF;
    
   
    /**
     * Indicates if this table class can hold the requested sizes
     * @param symbolCount   A requested maximum symbol value
     * @param linkCount     A requested maximum link value
     * @return True if this character can hold these characters and links, false otherwise.
     */
    static boolean acceptable(int symbolCount, int linkCount) {
        // symbolCount is a count, so 256 means character values 0..255, which fill the top 8 bits.
        // Links must stay below 2^24 to fit the low 24 bits.
        return (symbolCount <= 256 && linkCount < (1 << 24));
    }

    
    
    /**
     * Creates a new array of the specified size.
     * This array is backed by a standard <code>int[size]</code> array. 
     * @param size  The size of the array to allocate
     */
    public TransitionTable_ByteChars(int size) {
        table = new int [size];
    }

    
    /**
     * Creates a clone of an existing TransitionTable.
     * <p>
     * The requested size can be different from the originating TransitionTable.
     * If the target table is larger, the new table is padded with zeroes.
     * If the target table is smaller, then only a subset of the cells is copied.
     * @param tbl   The table to copy from.
     * @param size  The requested size for this copy and the extras are nulled.
     */
    public TransitionTable_ByteChars(TransitionTable tbl, int size) {
        // The array is allocated zero-filled first, so cells past the copied range stay
        // unassigned.
        this(size);
        if(tbl == null) return;
        
        if(tbl instanceof TransitionTable_ByteChars) {
            TransitionTable_ByteChars bc = (TransitionTable_ByteChars)tbl;
            // Same packing, so words are copied verbatim without re-encoding.
            int len = Math.min(bc.table.length, this.table.length);
            System.arraycopy(bc.table, 0, this.table, 0, len);
        } else {
            int len = Math.min(size, tbl.getSize());
            for(int i = 0; i < len; ++i) {
                // Other layouts are re-encoded cell by cell. Characters above 255 or links at or
                // above 2^24 lose their high bits to the masks.
                setCell(i, tbl.getChar(i), tbl.getLink(i));
            }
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
        // The arithmetic shift sign-extends characters of 128 and up, so the mask is needed.
        // Example: character 200 is stored as 0xC8000000, shifts to 0xFFFFFFC8, and masks back to
        // 200.
        return (table[index] >> CHAR_SHIFT) & CHAR_MASK_SHIFTED;
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#setCell(int, int, int)
     */
    @Override
    public final void setCell(int index, int character, int link) {
        // Example: character 65 with link 10 gives 0x4100000A.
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
        // Reads exactly table.length ints with no count in the stream, so the table must already
        // have the saved size.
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
        // Uses the larger of cell count and linkCount, matching how tables are sized at creation.
        return acceptable(symbolCount, Math.max(getSize(), linkCount));
    }
}
