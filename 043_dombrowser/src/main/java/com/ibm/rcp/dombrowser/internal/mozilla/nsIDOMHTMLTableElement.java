package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wrapper for the native table-element interface. Slots 138 to 171 are absolute, and each
 * getter/setter pair takes two consecutive slots in native declaration order.
 */
public class nsIDOMHTMLTableElement extends nsIDOMHTMLElement {
	public static final String NS_IDOMHTMLTABLEELEMENT_IID_STRING = "bba4b8b2-d01c-4c9b-abc8-3df28d048e68"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLTABLEELEMENT_IID = new nsID(
			NS_IDOMHTMLTABLEELEMENT_IID_STRING);

	/**
	 * 171 = 138 + 34 − 1. The 34 slots are 12 read-write attributes × 2 (24), two readonly
	 * collections and eight methods.
	 */
	static final int LAST_METHOD_ID = 171;

	public nsIDOMHTMLTableElement(int /* long */address) {
        super(address);
	}

    /* attribute nsIDOMHTMLTableCaptionElement caption; */
    public int /*long*/ GetCaption(int /*long*/[] aCaption) {
        // Object-valued getters receive the native element pointer in a one-element array. The
        // matching setters pass the pointer itself.
        return XPCOM.VtblCall(138, getAddress(), aCaption);
    }

    public int /*long*/ SetCaption(long /*int*/ aCaption) {
        return XPCOM.VtblCall(139, getAddress(), aCaption);
    }

    /* attribute nsIDOMHTMLTableSectionElement tHead; */
    public int /*long*/ GetTHead(int /*long*/[] aTHead) {
        return XPCOM.VtblCall(140, getAddress(), aTHead);
    }

    public int /*long*/ SetTHead(long /*int*/ aTHead) {
        return XPCOM.VtblCall(141, getAddress(), aTHead);
    }

    /* attribute nsIDOMHTMLTableSectionElement tFoot; */
    public int /*long*/ GetTFoot(int /*long*/[] aTFoot) {
        return XPCOM.VtblCall(142, getAddress(), aTFoot);
    }

    public int /*long*/ SetTFoot(long /*int*/ aTFoot) {
        return XPCOM.VtblCall(143, getAddress(), aTFoot);
    }

    /* readonly attribute nsIDOMHTMLCollection rows; */
    public int /*long*/ GetRows(int /*long*/[] aRows) {
        // rows and tBodies are readonly, so the align getter follows at 146.
        return XPCOM.VtblCall(144, getAddress(), aRows);
    }

    /* readonly attribute nsIDOMHTMLCollection tBodies; */
    public int /*long*/ GetTBodies(int /*long*/[] aTBodies) {
        return XPCOM.VtblCall(145, getAddress(), aTBodies);
    }

    /* attribute wstring align; */
    public int /*long*/ GetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(146, getAddress(), aAlign);
    }

    public int /*long*/ SetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(147, getAddress(), aAlign);
    }

    /* attribute wstring bgColor; */
    public int /*long*/ GetBgColor(int /*long*/ aBgColor) {
        return XPCOM.VtblCall(148, getAddress(), aBgColor);
    }

    public int /*long*/ SetBgColor(int /*long*/ aBgColor) {
        return XPCOM.VtblCall(149, getAddress(), aBgColor);
    }

    /* attribute wstring border; */
    public int /*long*/ GetBorder(int /*long*/ aBorder) {
        return XPCOM.VtblCall(150, getAddress(), aBorder);
    }

    public int /*long*/ SetBorder(int /*long*/ aBorder) {
        return XPCOM.VtblCall(151, getAddress(), aBorder);
    }

    /* attribute wstring cellPadding; */
    public int /*long*/ GetCellPadding(int /*long*/ aCellPadding) {
        return XPCOM.VtblCall(152, getAddress(), aCellPadding);
    }

    public int /*long*/ SetCellPadding(int /*long*/ aCellPadding) {
        return XPCOM.VtblCall(153, getAddress(), aCellPadding);
    }

    /* attribute wstring cellSpacing; */
    public int /*long*/ GetCellSpacing(int /*long*/ aCellSpacing) {
        return XPCOM.VtblCall(154, getAddress(), aCellSpacing);
    }

    public int /*long*/ SetCellSpacing(int /*long*/ aCellSpacing) {
        return XPCOM.VtblCall(155, getAddress(), aCellSpacing);
    }

    /* attribute wstring frame; */
    public int /*long*/ GetFrame(int /*long*/ aFrame) {
        return XPCOM.VtblCall(156, getAddress(), aFrame);
    }

    public int /*long*/ SetFrame(int /*long*/ aFrame) {
        return XPCOM.VtblCall(157, getAddress(), aFrame);
    }

    /* attribute wstring rules; */
    public int /*long*/ GetRules(int /*long*/ aRules) {
        return XPCOM.VtblCall(158, getAddress(), aRules);
    }

    public int /*long*/ SetRules(int /*long*/ aRules) {
        return XPCOM.VtblCall(159, getAddress(), aRules);
    }

    /* attribute wstring summary; */
    public int /*long*/ GetSummary(int /*long*/ aSummary) {
        return XPCOM.VtblCall(160, getAddress(), aSummary);
    }

    public int /*long*/ SetSummary(int /*long*/ aSummary) {
        return XPCOM.VtblCall(161, getAddress(), aSummary);
    }

    /* attribute wstring width; */
    public int /*long*/ GetWidth(int /*long*/ aWidth) {
        return XPCOM.VtblCall(162, getAddress(), aWidth);
    }

    public int /*long*/ SetWidth(int /*long*/ aWidth) {
        return XPCOM.VtblCall(163, getAddress(), aWidth);
    }

    /* nsIDOMHTMLElement createTHead (); */
    public int /*long*/ CreateTHead(int /*long*/[] _retval) {
        // The created section element's native pointer is written into _retval.
        return XPCOM.VtblCall(164, getAddress(), _retval);
    }

    /* void deleteTHead (); */
    public int /*long*/ DeleteTHead() {
        // The delete methods pass nothing but the object pointer.
        return XPCOM.VtblCall(165, getAddress());
    }

    /* nsIDOMHTMLElement createTFoot (); */
    public int /*long*/ CreateTFoot(int /*long*/[] _retval) {
        return XPCOM.VtblCall(166, getAddress(), _retval);
    }

    /* void deleteTFoot (); */
    public int /*long*/ DeleteTFoot() {
        return XPCOM.VtblCall(167, getAddress());
    }

    /* nsIDOMHTMLTableCaptionElement createCaption (); */
    public int /*long*/ CreateCaption(int /*long*/[] _retval) {
        return XPCOM.VtblCall(168, getAddress(), _retval);
    }

    /* void deleteCaption (); */
    public int /*long*/ DeleteCaption() {
        return XPCOM.VtblCall(169, getAddress());
    }

    /* nsIDOMHTMLElement insertRow (in long index); */
    public int /*long*/ InsertRow(int /*long*/ index, int /*long*/[] _retval) {
        // The index comes first, then the array that receives the new row's pointer.
        return XPCOM.VtblCall(170, getAddress(), index, _retval);
    }

    /* void deleteRow (in long index); */
    public int /*long*/ DeleteRow(int /*long*/ index) {
        return XPCOM.VtblCall(171, getAddress(), index);
    }
}
