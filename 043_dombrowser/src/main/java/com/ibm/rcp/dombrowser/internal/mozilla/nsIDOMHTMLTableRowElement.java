/*
 * Forwards the attributes and cell operations of a native table-row object to literal vtable slots
 * 138 through 152 via XPCOM.VtblCall, with getAddress() as the target. Three read-only getters
 * come first, then five read-write attributes in get-set pairs, then insertCell and deleteCell.
 * Because each slot number is written out by hand, moving any method changes which native function
 * that number reaches.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLTableRowElement extends nsIDOMHTMLElement {
	public static final String NS_IDOMHTMLTABLEROWELEMENT_IID_STRING = "b0199f36-9e76-4ec6-867f-850e388d6244"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLTABLEROWELEMENT_IID = new nsID(
			NS_IDOMHTMLTABLEROWELEMENT_IID_STRING);

	/**
	 * Equal to DeleteCell's slot: 3 getters + 5 × 2 pairs + 2 operations = 15 slots, and 138 + 15
	 * − 1 = 152.
	 */
	static final int LAST_METHOD_ID = 152;

	public nsIDOMHTMLTableRowElement(int address) {
        super(address);
	}

    /* readonly attribute long rowIndex; */
    public int GetRowIndex(int[] rowIndex) {
        // Read-only index values come back through the int array, and since these three have no
        // setters, align begins at 141.
        return XPCOM.VtblCall(138, getAddress(), rowIndex);
    }

    /* readonly attribute long sectionRowIndex; */
    public int GetSectionRowIndex(int[] sectionRowIndex) {
        return XPCOM.VtblCall(139, getAddress(), sectionRowIndex);
    }

    /* readonly attribute nsIDOMHTMLCollection cells; */
    public int GetCells(int[] cells) {
        return XPCOM.VtblCall(140, getAddress(), cells);
    }

    /* attribute wstring align; */
    public int GetAlign(int align) {
        return XPCOM.VtblCall(141, getAddress(), align);
    }

    public int SetAlign(int align) {
        return XPCOM.VtblCall(142, getAddress(), align);
    }

    /* attribute wstring bgColor; */
    public int GetBgColor(int bgColor) {
        return XPCOM.VtblCall(143, getAddress(), bgColor);
    }

    public int SetBgColor(int bgColor) {
        return XPCOM.VtblCall(144, getAddress(), bgColor);
    }

    /* attribute wstring ch; */
    public int GetCh(int ch) {
        return XPCOM.VtblCall(145, getAddress(), ch);
    }

    public int SetCh(int ch) {
        return XPCOM.VtblCall(146, getAddress(), ch);
    }

    /* attribute wstring chOff; */
    public int GetChOff(int chOff) {
        return XPCOM.VtblCall(147, getAddress(), chOff);
    }

    public int SetChOff(int chOff) {
        return XPCOM.VtblCall(148, getAddress(), chOff);
    }

    /* attribute wstring vAlign; */
    public int GetVAlign(int vAlign) {
        return XPCOM.VtblCall(149, getAddress(), vAlign);
    }

    public int SetVAlign(int vAlign) {
        return XPCOM.VtblCall(150, getAddress(), vAlign);
    }

    /* nsIDOMHTMLElement insertCell (in long index); */
    public int InsertCell(int index, int[] _retval) {
        // Takes the position as a plain int and hands back the element the IDL declares as the
        // result through _retval, the array the native call writes into.
        return XPCOM.VtblCall(151, getAddress(), index, _retval);
    }

    /* void deleteCell (in long index); */
    public int DeleteCell(int index) {
        return XPCOM.VtblCall(152, getAddress(), index);
    }
}
