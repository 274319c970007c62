/*
 * Forwards the attributes of a native table-column object to vtable slots given as literal
 * numbers, 138 through 149, via XPCOM.VtblCall with getAddress() as the target. Six read-write
 * attributes (align, ch, chOff, span, vAlign and width) each take a getter slot followed by a
 * setter slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLTableColElement extends nsIDOMHTMLElement {
	public static final String NS_IDOMHTMLTABLECOLELEMENT_IID_STRING = "d221534a-d13c-43b2-9ba0-7e0dd7452856"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLTABLECOLELEMENT_IID = new nsID(
			NS_IDOMHTMLTABLECOLELEMENT_IID_STRING);

	/**
	 * Matches SetWidth's slot, since 138 + 6 × 2 − 1 = 149, so adding an attribute means moving
	 * this value too.
	 */
	static final int LAST_METHOD_ID = 149;

	public nsIDOMHTMLTableColElement(int address) {
        super(address);
	}

    /* attribute wstring align; */
    public int GetAlign(int align) {
        return XPCOM.VtblCall(138, getAddress(), align);
    }

    public int SetAlign(int align) {
        return XPCOM.VtblCall(139, getAddress(), align);
    }

    /* attribute wstring ch; */
    public int GetCh(int ch) {
        return XPCOM.VtblCall(140, getAddress(), ch);
    }

    public int SetCh(int ch) {
        return XPCOM.VtblCall(141, getAddress(), ch);
    }

    /* attribute wstring chOff; */
    public int GetChOff(int chOff) {
        return XPCOM.VtblCall(142, getAddress(), chOff);
    }

    public int SetChOff(int chOff) {
        return XPCOM.VtblCall(143, getAddress(), chOff);
    }

    /* attribute long span; */
    public int GetSpan(int[] span) {
        // span is an integer, so its getter passes an int array while the string getters pass a
        // single int.
        return XPCOM.VtblCall(144, getAddress(), span);
    }

    public int SetSpan(int span) {
        return XPCOM.VtblCall(145, getAddress(), span);
    }

    /* attribute wstring vAlign; */
    public int GetVAlign(int vAlign) {
        return XPCOM.VtblCall(146, getAddress(), vAlign);
    }

    public int SetVAlign(int vAlign) {
        return XPCOM.VtblCall(147, getAddress(), vAlign);
    }

    /* attribute wstring width; */
    public int GetWidth(int width) {
        return XPCOM.VtblCall(148, getAddress(), width);
    }

    public int SetWidth(int width) {
        return XPCOM.VtblCall(149, getAddress(), width);
    }
}
