/*
 * Wraps the address of a native node set. Item, ItemAsNumber and ItemAsString read the entry at an
 * index, GetLength reads the count and Add passes a node in, each through XPCOM.VtblCall on slots
 * 3 to 7.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class txINodeSet extends nsISupports {
    static final int LAST_METHOD_ID = 7;
    public static final String TXINODESET_IID_STRING = "15d424c0-6b47-11d9-9791-000a95dc234c";
    /** @see txINodeSet#TXINODESET_IID_STRING */
    public static final nsID TXINODESET_IID = new nsID(TXINODESET_IID_STRING);

    public txINodeSet(int address) {
        super(address);
    }

    public int Item(int index, int[] result) {
        return XPCOM.VtblCall(3, getAddress(), index, result);
    }

    public int ItemAsNumber(int index, double[] result) {
        return XPCOM.VtblCall(4, getAddress(), index, result);
    }

    /**
     * Unlike the other readers, result here is a plain int, not an array.
     */
    public int ItemAsString(int index, int result) {
        return XPCOM.VtblCall(5, getAddress(), index, result);
    }

    public int GetLength(int[] result) {
        return XPCOM.VtblCall(6, getAddress(), result);
    }

    public int Add(int node) {
        return XPCOM.VtblCall(7, getAddress(), node);
    }
}
