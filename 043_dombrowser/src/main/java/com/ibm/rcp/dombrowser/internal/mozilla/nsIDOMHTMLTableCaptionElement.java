/*
 * Exposes the align attribute of a native table-caption object as two vtable calls placed after
 * every slot its parent nsIDOMHTMLElement declares.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Slots in this class are offsets from nsIDOMHTMLElement's LAST_METHOD_ID.
 */
public class nsIDOMHTMLTableCaptionElement extends nsIDOMHTMLElement {
	public static final String NS_IDOMHTMLTABLECAPTIONELEMENT_IID_STRING = "78f0635b-44d2-4d5c-87de-29d54df6aed6"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLTABLECAPTIONELEMENT_IID = new nsID(
			NS_IDOMHTMLTABLECAPTIONELEMENT_IID_STRING);

	/**
	 * Two more than the parent's last slot, matching SetAlign, so a further subclass would
	 * continue from + 3.
	 */
	static final int LAST_METHOD_ID = nsIDOMHTMLElement.LAST_METHOD_ID + 2;

	public nsIDOMHTMLTableCaptionElement(int address) {
        super(address);
	}

    /* attribute wstring align; */
    public int GetAlign(int align) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 1, getAddress(), align);
    }

    /* attribute wstring align; */
    public int SetAlign(int align) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 2, getAddress(), align);
    }
}
