/*
 * Forwards the attributes of a native table-cell object to vtable slots counted from
 * nsISupports.LAST_METHOD_ID through XPCOM.VtblCall, with getAddress() as the target each time.
 * cellIndex is read-only and takes only slot + 1. The other fourteen attributes each take a getter
 * slot followed by a setter slot, giving 1 + 14 × 2 = 29 slots in all. Integer and boolean getters
 * pass an int array, and string getters pass a single int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLTableCellElement extends nsISupports {
	public static final String NS_IDOMHTMLTABLECELLELEMENT_IID_STRING = "3203c36f-33fd-4628-8c88-77e82d38df1e"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLTABLECELLELEMENT_IID = new nsID(
			NS_IDOMHTMLTABLECELLELEMENT_IID_STRING);

	/**
	 * Set to 29, the slot of SetWidth. Keeping it equal to the highest slot lets a subclass start
	 * its own slots at LAST_METHOD_ID + 1.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 29;

	/**
	 * Every call made by this wrapper targets the native object at this address, read back with
	 * getAddress().
	 */
	public nsIDOMHTMLTableCellElement(long address) {
        super(address);
	}

    /* readonly attribute long cellIndex; */
    public int GetCellIndex(int[] cellIndex) {
        // cellIndex has only a getter, so abbr starts at slot + 2 and the k-th read-write
        // attribute gets slots 2k and 2k + 1: abbr has k = 1 and slots 2 and 3, and width has k =
        // 14 and slots 28 and 29.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), cellIndex);
    }

    /* attribute wstring abbr; */
    public int GetAbbr(int abbr) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), abbr);
    }

    public int SetAbbr(int abbr) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), abbr);
    }

    /* attribute wstring align; */
    public int GetAlign(int align) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), align);
    }

    public int SetAlign(int align) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), align);
    }

    /* attribute wstring axis; */
    public int GetAxis(int axis) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), axis);
    }

    public int SetAxis(int axis) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), axis);
    }

    /* attribute wstring bgColor; */
    public int GetBgColor(int bgColor) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), bgColor);
    }

    public int SetBgColor(int bgColor) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), bgColor);
    }

    /* attribute wstring ch; */
    public int GetCh(int ch) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), ch);
    }

    public int SetCh(int ch) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), ch);
    }

    /* attribute wstring chOff; */
    public int GetChOff(int chOff) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), chOff);
    }

    public int SetChOff(int chOff) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), chOff);
    }

    /* attribute long colSpan; */
    public int GetColSpan(int[] colSpan) {
        // colSpan is the seventh read-write attribute, so its getter is at 2 × 7 = 14, and the
        // array lets the native side write the span number back.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), colSpan);
    }

    /**
     * The setter takes the new span as a plain int at slot 15.
     */
    public int SetColSpan(int colSpan) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), colSpan);
    }

    /* attribute wstring headers; */
    public int GetHeaders(int headers) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), headers);
    }

    public int SetHeaders(int headers) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), headers);
    }

    /* attribute wstring height; */
    public int GetHeight(int height) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), height);
    }

    public int SetHeight(int height) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), height);
    }

    /* attribute boolean noWrap; */
    public int GetNoWrap(int[] noWrap) {
        // noWrap is a boolean, so like colSpan and rowSpan its getter takes an int array rather
        // than a single int.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), noWrap);
    }

    public int SetNoWrap(int noWrap) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), noWrap);
    }

    /* attribute long rowSpan; */
    public int GetRowSpan(int[] rowSpan) {
        // rowSpan is the eleventh read-write attribute, with its getter at 22 and its setter at
        // 23.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), rowSpan);
    }

    public int SetRowSpan(int rowSpan) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress(), rowSpan);
    }

    /* attribute wstring scope; */
    public int GetScope(int scope) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 24, getAddress(), scope);
    }

    public int SetScope(int scope) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 25, getAddress(), scope);
    }

    /* attribute wstring vAlign; */
    public int GetVAlign(int vAlign) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 26, getAddress(), vAlign);
    }

    public int SetVAlign(int vAlign) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 27, getAddress(), vAlign);
    }

    /* attribute wstring width; */
    public int GetWidth(int width) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 28, getAddress(), width);
    }

    public int SetWidth(int width) {
        // This is the last slot, 29, which LAST_METHOD_ID must track if attributes are added or
        // removed.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 29, getAddress(), width);
    }
}
