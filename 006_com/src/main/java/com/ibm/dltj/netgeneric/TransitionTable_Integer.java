package com.ibm.dltj.netgeneric;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Holds the transiton information in an uncompressed manner.
 * <p>
 * The information for each transition is stored in two <code>int</code> values in the
 * following order:<br>
 * the first holds the link, and
 * the second holds the character.
 */
final class TransitionTable_Integer extends TransitionTable {
    static final int SIGNATURE = 448061508;
    static String getCopyright() {
        return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }
    
    /** Stores the transitions in this table.   */
    private int [] table;
    
    /** Number of entries stored per node.   */
    private static final int NODE_SIZE = 2;
    
    /** Actual size (in 'cells') of this table.   */
    private final int size;
    
    
    /**
     * Indicates if this table class can hold the requested sizes
     * @param symbolCount   A requested maximum symbol value
     * @param linkCount     A requested maximum link value
     * @return True if this character can hold these characters and links, false otherwise.
     */
    static boolean acceptable(int symbolCount, int linkCount) {
        // Both fields are full ints, so any nonnegative counts fit. That makes this the catch-all
        // layout.
        return (symbolCount >= 0 && linkCount >= 0);
    }

    
    
    
    /**
     * Creates a new array of the specified size.
     * This array is backed by a standard <code>int[size * 2]</code> array. 
     * @param size  The size of the array to allocate
     */
    public TransitionTable_Integer(int size) {
        // Two ints per cell: link at the even slot, character at the odd slot.
        table = new int [size * NODE_SIZE];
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
    public TransitionTable_Integer(TransitionTable tbl, int size) {
        this(size);
        if(tbl == null) return;
        
        if(tbl instanceof TransitionTable_Integer) {
            TransitionTable_Integer bc = (TransitionTable_Integer)tbl;
            // Same layout, copied directly. Lengths are in ints, two per cell.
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
        // Two 4-byte ints per cell. Example: 100 cells take 800 bytes.
        return (NODE_SIZE * size * 4);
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
        // Characters are stored without packing or masking, so no narrower limit applies.
        return Integer.MAX_VALUE;
    }
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getLink(int)
     */
    @Override
    public final int getLink(int index) {
        return table[index * NODE_SIZE];
    }

    
    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#getChar(int)
     */
    @Override
    public final int getChar(int index) {
        return table[index * NODE_SIZE + 1];
    }

    
    /**
     * Returns the unique identifier for this TransitionTable serialization.
     * @return The signature for the integer table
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
        // Reads exactly size*2 ints with no header, so the table must already have the saved size.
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
    

    /* (non-Javadoc)
     * @see com.ibm.dltj.netgeneric.TransitionTable#setCell(int, int, int)
     */
    @Override
    public void setCell(int index, int input, int output) {
        // The slot order must match getChar and getLink and the saved stream layout. unassign is
        // inherited and zeroes both slots.
        table[index * NODE_SIZE + 1] = input;
        table[index * NODE_SIZE] = output;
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
