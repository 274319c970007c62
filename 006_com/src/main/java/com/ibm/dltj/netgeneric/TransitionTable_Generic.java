package com.ibm.dltj.netgeneric;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Holds the transiton information in an uncompressed manner.
 * <p>
 * The information for each transition is stored in three <code>char</code> values in the
 * following order:<br>
 * the first two hold the link (low half first, then high half), and
 * the third holds the character.
 */
final class TransitionTable_Generic extends TransitionTable {
    static final int SIGNATURE = 448061506;
    static String getCopyright() {
        return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }
    
    /** Stores the transitions in this table.   */
    private char [] table;
    
    /** Number of entries stored per node.   */
    private static final int NODE_SIZE = 3;
    
    /** Actual size (in 'cells') of this table.   */
    private final int size;
    
    
    /**
     * Indicates if this table class can hold the requested sizes
     * @param symbolCount   A requested maximum symbol value
     * @param linkCount     A requested maximum link value
     * @return True if this character can hold these characters and links, false otherwise.
     */
    static boolean acceptable(int symbolCount, int linkCount) {
        // A character must fit one 16-bit char, so 0x10000 symbols means values 0..0xFFFF. The
        // link spans two chars, so any nonnegative link fits.
        return (symbolCount >= 0 && symbolCount <= 0x10000 && linkCount >= 0);
    }

    
    
    
    /**
     * Creates a new array of the specified size.
     * This array is backed by a standard <code>char[size * 3]</code> array. 
     * @param size  The size of the array to allocate
     */
    public TransitionTable_Generic(int size) {
        // Three chars per cell: link low half, link high half, then character.
        table = new char [size * NODE_SIZE];
        this.size = size;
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
    public TransitionTable_Generic(TransitionTable tbl, int size) {
        this(size);
        if(tbl == null) return;
        
        if(tbl instanceof TransitionTable_Generic) {
            TransitionTable_Generic bc = (TransitionTable_Generic)tbl;
            // Same layout, copied directly. Both lengths are multiples of 3, so only whole cells
            // are copied.
            int len = Math.min(bc.table.length, this.table.length);
            System.arraycopy(bc.table, 0, this.table, 0, len);
        } else {
            int len = Math.min(size, tbl.getSize());
            for(int i = 0; i < len; ++i) {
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
        // Three 2-byte chars per cell. Example: 100 cells take 600 bytes.
        return (NODE_SIZE * size * 2);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getSize()
     */
    @Override
    public final int getSize() {
        return size;
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getMaxChar()
     */
    @Override
    public final int getMaxChar() {
        return 0x0000FFFF;
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getLink(int)
     */
    @Override
    public final int getLink(int index) {
        // A char widens without sign extension, so the low half stays 0..0xFFFF before the OR.
        // Example: low 0x0001 and high 0x0002 give 0x00020001. A link of -1 stored as 0xFFFF,
        // 0xFFFF reads back as -1.
        return table[index * NODE_SIZE] | (table[index * NODE_SIZE + 1] << 16);
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getChar(int)
     */
    @Override
    public final int getChar(int index) {
        // Widened from char, so the result is always 0..0xFFFF.
        return table[index * NODE_SIZE + 2];
    }
    
    
    /**
     * Sets the link for this cell.
     * @param index     Cell to set
     * @param output    Target state for cell.
     */
    public final void setLink(int index, int output) {
            // (char) keeps the low 16 bits, and the shift by 16 supplies the high half, so every
            // int link round-trips.
            table[index * NODE_SIZE] = (char)output;
            table[index * NODE_SIZE + 1] = (char)(output >> 16);
    }
    

    /**
     * Clears the link for this cell. Sets the link to a known value of dead/failure. 
     * @param index Cell to unset
     */
    public final void clearLink(int index) {
        this.setLink(index, getDeadLink());
    }
    
    /** 
     * Returns the dead link indicator.
     * @return 0, always.
     */
    public final int getDeadLink() {
        return 0;
    }

    
    /**
     * Sets the input character for this cell.
     * @param index         Cell to set
     * @param input       Character for this transition
     */
    public final void setChar(int index, int input) {
        // Characters above 0xFFFF keep only their low 16 bits.
        table[index * NODE_SIZE + 2] = (char)input;
    }
    
    
    /**
     * Returns the unique identifier for this TransitionTable serialization.
     * @return The signature for the generic table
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
                // readChar consumes two bytes in the same order writeChar emits them. Exactly
                // size*3 chars are read, with no length prefix.
                table[i] = input.readChar();
        }
    }
    
    
    /**
     * Saves this table to the specified OutputStream
     * @param output The OutputStream to serialize data with
     * @throws IOException if there is an error while writing to the stream
     */
    public void Save(DataOutput output) throws IOException {
        for (int i = 0; i < table.length; ++i) {
            output.writeChar(table[i]);
        }
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#setCell(int, int, int)
     */
    @Override
    public void setCell(int index, int input, int output) {
        setChar(index, input);
        setLink(index, output);
    }
    

    /**
     * Indicates if this cell will hold the requested sizes
     * @param symbolCount   A requested maximum symbol value
     * @param linkCount     A requested maximum link value
     */
    @Override
    public boolean accepts(int symbolCount, int linkCount) {
        return acceptable(symbolCount, Math.max(getSize(), linkCount));
    }
}
