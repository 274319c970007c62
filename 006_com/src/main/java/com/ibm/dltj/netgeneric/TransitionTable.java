package com.ibm.dltj.netgeneric;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Holds the transitions for a generic finite-state node graph.
 * <p>
 * A transition table is a set of tuples that match an incoming <code>input_class</code> to
 * an <code>output_class</code> and the <code>target_state</code>. In typical applications,
 * the output_class and target_state are composited (eg, in an <code>int</code>).
 * <p>
 * Many transition tables are very sparse. They have many useless entries. Consequently,
 * it is often useful to compress the entries in a transition table down to conserve on
 * space. The tradeoff, however, is a possible decrease in performance.
 * <p>
 * Although the API specifies the link and character values as <code>int</code> values,
 * subclasses may restrict this range only to positive values or may impose other limits
 * (such as 32-bit maximums).
 * @see TransitionTable_Generic
 * @see TransitionTable_ByteChars
 * @see TransitionTable_nBitChars
 * @see TransitionTable_Division
 * @see TransitionTable_Integer
 */
abstract class TransitionTable {
    
    /**
     * Retrieves the copyright notice.
     * @return  The copyright notice
     */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }
    
    /**
     * Debug method to determine size in bytes of table
     * @return Size in bytes of table in memory
     */
    public abstract int getByteSize();
    
    
    /**
     * Retrieves the number of cells in this table.
     * Not all sizes may have the same actual value restriction - use
     * {@link #getMaxChar} and {@link #getLink} to determine actual values.
     * @return The number of cells in this table
     */
    public abstract int getSize();
    
    
    /**
     * Returns the maximum value of a character stored in this table.
     * The maximum character value is the maximum <code>int</code> that
     * can be passed to {@link #setCell} without an exception.
     * @return  The maximum value of a character in this table.
     */
    public abstract int getMaxChar();
    
    
    /**
     * Returns the link-value in the cell
     * @param index The cell to return
     * @return  The link value for this cell
     */
    public abstract int getLink(int index);
    
    

    /**
     * returns the input character for this cell
     * @param index The cell to return
     * @return The character for this cell
     */
    public abstract int getChar(int index);
    
    
    /**
     * Returns a TransitionTable of the type identified by the given signature.
     * @param signature     The type signature of the requested table
     * @param size          The number of cells in the table
     * @param linkCount     The minimum link value this table must hold
     * @return  A TransitionTable of the requested type, or <code>null</code> if the signature is unknown
     */
    public static final TransitionTable CreateTable(int signature,
                                                    int size,
                                                    int linkCount) {
        // the link range also covers the table size.
        // saves the calling methods from double-checking.
        int maxLink = Math.max(size, linkCount);
        TransitionTable rc = null;
        // Each SIGNATURE is a compile-time constant, so the values must stay distinct across table
        // types or this switch will not compile.
        switch (signature) {
            // ByteChars, Integer and Generic have fixed field layouts and need only the cell
            // count. nBitChars and Division size their bit split or multiplier from maxLink.
            case TransitionTable_ByteChars.SIGNATURE:
                rc = new TransitionTable_ByteChars(size);
                break;
            case TransitionTable_nBitChars.SIGNATURE:
                rc = new TransitionTable_nBitChars(size, maxLink);
                break;
            case TransitionTable_Division.SIGNATURE:
                rc = new TransitionTable_Division(size, maxLink);
                break;
            case TransitionTable_Integer.SIGNATURE:
                rc = new TransitionTable_Integer(size);
                break;
            case TransitionTable_Generic.SIGNATURE:
                rc = new TransitionTable_Generic(size);
                break;
        }
        // Stays null for an unknown signature, so callers must check before use. The table is
        // zero-filled with the given size, and Load reads exactly that many cells with no length
        // prefix, so size must match what was saved.
        return rc;
    }



    /**
     * Returns the signature of this table.
     * The signature is a 32-bit identifier that can be used to discriminate different tables.
     * It is used for network-independent persistence.
     * @return The signature of this table
     */
    public abstract int getTypeSignature();
    
    
    /**
     * Loads the specified type of table from the specified input stream
     * @param input The InputStream to the serialized data
     * @throws IOException if there is problem with input.
     */
    public abstract void Load(DataInput input) throws IOException;
    
    
    
    /**
     * Saves this table to the specified OutputStream
     * @param output The OutputStream to serialize data with
     * @throws IOException if there is an error while writing to the stream
     */
    public abstract void Save(DataOutput output) throws IOException;
    

    /**
     * Fills a cell with the specified values.
     * @param index     The cell to change
     * @param input     The input character for this transition
     * @param link      The output/target link for this cell.
     */
    public abstract void setCell(int index, int input, int link);



    /**
     * Returns a flag indicating if this cell is assigned a value.
     * @param index The cell to check
     * @return  <code>true</code> if this cell has a transition, false otherwise.
     */
    public boolean isAssigned(int index) {
        // Character 0 marks an empty cell. A cell holding character 0 with a nonzero link still
        // reads as unassigned, so 0 cannot serve as a real input character.
        return (this.getChar(index) != 0);
    }
    

    /**
     * Indicates if this table can hold the specified characters and links values
     * @param symbolCount   A requested maximum symbol value
     * @param linkCount     A requested maximum link value
     */
    public abstract boolean accepts(int symbolCount, int linkCount);

    
    /**
     * Clears a cell
     * @param index Cell to unassign
     */
    public void unassign(int index) {
        // Writes the pair (0, 0) that isAssigned treats as empty. Single-word layouts override
        // this to zero the word directly.
        this.setCell(index, 0, 0);
    }
    
    
    /**
     * Clones the provided TransitionTable to a new one with the specified size and character properties
     * @see #CreateTable
     * @param table         Existing TransitionTable
     * @param symbolCount   A requested maximum symbol value
     * @param size          The number of cells in the created table.
     * @param linkCount     A requested maximum link value
     * @return              A transition table.
     */
    public static final TransitionTable createTableCopy(TransitionTable table,
                                                         int symbolCount,
                                                         int size,
                                                         int linkCount) {
        // As in CreateTable, the link range is widened to cover the cell count. Example: size 1000
        // and linkCount 300 give minSize 1000.
        int minSize = Math.max(size, linkCount);
        TransitionTable rc = null;
        // Types are tried from most to least compact, and the first that fits wins. ByteChars,
        // nBitChars and Division use 4 bytes per cell, Generic 6 and Integer 8.
        if (TransitionTable_ByteChars.acceptable(symbolCount, minSize)) {
            rc = new TransitionTable_ByteChars(table, size);
        } else if (TransitionTable_nBitChars.acceptable(symbolCount, minSize)) {
            rc = new TransitionTable_nBitChars(table, size, minSize);
        } else if (TransitionTable_Division.acceptable(symbolCount, minSize)) {
            rc = new TransitionTable_Division(table, size, minSize);
        } else if (TransitionTable_Generic.acceptable(symbolCount, minSize)) {
            rc = new TransitionTable_Generic(table, size);
        } else {
            // Fallback when nothing else fits. The counts are not checked here, so this branch
            // always produces a table.
            rc = new TransitionTable_Integer(table, size);
        }
        return rc;
    }
}
