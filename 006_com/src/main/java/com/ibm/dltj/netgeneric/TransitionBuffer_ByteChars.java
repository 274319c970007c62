package com.ibm.dltj.netgeneric;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * transition table storing an 8-bit character and a 24-bit link in each cell
 */
final class TransitionBuffer_ByteChars
extends TransitionTable {
    static String getCopyright() {
    	return "\n\n(C) Copyright Example Corp. 2003, 2010.\n\n";
    }
    
    static final int SIGNATURE = 0x1AB4E031;

    private java.nio.ByteBuffer table;

    private static final int CHAR_SHIFT = 24;
    private static final int CHAR_MASK_SHIFTED = 255;
    private static final int CHAR_MASK = CHAR_MASK_SHIFTED << CHAR_SHIFT;
    /**
     * Each 32-bit cell holds the character in the top 8 bits and the link in the low 24 bits.
     */
    private static final int LINK_MASK = ~(CHAR_MASK);
         
    private static final int INDEXMUL = 4;
    
    /**
     * check to see if a character count and a link index will work 
     * for a TransitionBuffer_ByteChars
     * @param chars char index
     * @param links link index
     * @return true if the object works
     */
    static boolean acceptable(final int chars, final int links) {
        // Characters must fit in one byte (at most 256 values) and links below 1<<24, which is
        // 16,777,216.
        return chars <= 256 && links < (1<<CHAR_SHIFT);
    }
    /**
     * constructor
     */
    public TransitionBuffer_ByteChars(final int size) {
    	// size counts cells, at 4 bytes each.
    	table = ByteBuffer.allocate(size*INDEXMUL);
    	// Big-endian puts the character in the first byte of each cell, which getChar reads
    	// directly. It also matches DataInput and DataOutput, so both Load and Save paths use one
    	// byte layout.
    	table.order(ByteOrder.BIG_ENDIAN);
    }
    public TransitionBuffer_ByteChars(final TransitionTable gc,
            final int size) {
        this(size);
        if (gc==null) return;
        // Copying stops at the smaller table. setCell masks values too wide for this layout.
        for (int i = 0, min = Math.min(size, gc.getSize()); i < min; i++) {
            setCell(i, gc.getChar(i), gc.getLink(i));
        }
    }

    public final int getByteSize() { return table.capacity(); }

    public final int getSize() { return table.capacity()/INDEXMUL; }

    public final int getMaxChar() { return CHAR_MASK_SHIFTED; }

    public final int getLink(final int index) {
        return table.getInt(index*INDEXMUL)&LINK_MASK;
    }

    public final int getChar(final int index) {
        // Masking with 255 undoes the sign extension of the byte read.
        return table.get(index*INDEXMUL) & CHAR_MASK_SHIFTED;
    }
    
    /**
     * set a cell in the transtion table
     * @param index index to set this at
     * @param ch character for this transition
     * @param link link to link to
     */
    public final void setCell(final int index, final int ch, final int link) {
        // Out-of-range inputs are truncated, not rejected. For example, ch 0x41 with link 5 stores
        // 0x41000005.
        table.putInt(index*INDEXMUL, ((ch<<CHAR_SHIFT)&CHAR_MASK)|(link&LINK_MASK));
    }
    /**
     * clear a cell in the buffer
     * @param index index to clear
     */
    public void unassign(final int index) {
    	// A cleared cell reads back as character 0 and link 0.
    	table.putInt(index*INDEXMUL, 0);
    }

	/**
	 * signature for this type of object
	 */
	public int getTypeSignature() {
		return SIGNATURE;
	}

	/**
	 * read in a TransitionBuffer
	 */ 
	public void Load(final DataInput di) throws IOException {
		// Reads exactly getByteSize() bytes, so the stream must hold getSize()*4 bytes written in
		// this layout.
		if (table.hasArray())
			di.readFully(table.array());
		else
		for (int i = 0; i < this.getSize(); i++) {
			table.putInt(i*INDEXMUL, di.readInt());
		}
    }

        /**
         * save the table
         * @param dout Output object
         * @throws IOException
         */
        public void Save(final DataOutput dout) throws IOException {
    		if (table.hasArray())
    			dout.write(table.array());
    		else
    		for (int i = 0; i < getSize(); i++) {
    			dout.writeInt(table.getInt(i*INDEXMUL));
    		}
        }
    
           
    /**
    * determine if a transition table will work for a TransitionBuffer_ByteChars
    * @param chars Character count to try
    * @param links link count to try
    */
    public boolean accepts(final int chars, final int links) {
       // The current size stands in for the link count when larger, so a table is never accepted
       // for links it cannot address.
       return TransitionBuffer_ByteChars.acceptable(chars,
             Math.max(getSize(), links));
    }
}
