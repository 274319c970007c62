/*
 * Wraps a native table-section element and exposes its methods as Java calls. Each call goes to
 * XPCOM.VtblCall with a fixed vtable slot from 138 to 148, the address held by the base class and
 * the caller's arguments, and returns that call's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLTableSectionElement extends nsIDOMHTMLElement {
	
	/**
	 * Highest slot used here, 148 for DeleteRow; a type layered on this one would number its own
	 * methods from the next slot.
	 */
	static final int LAST_METHOD_ID = 148;
	
	public nsIDOMHTMLTableSectionElement(int address) {
		super(address);
	}
	
	public int GetAlign(int aAlign) {
		return XPCOM.VtblCall(138, getAddress(), aAlign);
	}
	
	public int SetAlign(int aAlign) {
		return XPCOM.VtblCall(139, getAddress(), aAlign);
	}
	
	public int GetCh(int aCh) {
		return XPCOM.VtblCall(140, getAddress(), aCh);
	}
	
	public int SetCh(int aCh) {
		return XPCOM.VtblCall(141, getAddress(), aCh);
	}
	
	public int GetChOff(int aChOff) {
		return XPCOM.VtblCall(142, getAddress(), aChOff);
	}
	
	public int SetChOff(int aChOff) {
		return XPCOM.VtblCall(143, getAddress(), aChOff);
	}
	
	public int GetVAlign(int aVAlign) {
		return XPCOM.VtblCall(144, getAddress(), aVAlign);
	}
	
	public int SetVAlign(int aVAlign) {
		return XPCOM.VtblCall(145, getAddress(), aVAlign);
	}
	
	public int GetRows(int[] aRows) {
		return XPCOM.VtblCall(146, getAddress(), aRows);
	}

	/**
	 * Same slot 146 as the int[] form; only the out-array element type differs, so the returned
	 * rows reference can be held in a long.
	 */
	public int GetRows(long[] aRows) {
		return XPCOM.VtblCall(146, getAddress(), aRows);
	}
		
	public int InsertRow(int index, int[] _retval) {
		return XPCOM.VtblCall(147, getAddress(), index, _retval);
	}

	public int InsertRow(int index, long[] _retval) {
		return XPCOM.VtblCall(147, getAddress(), index, _retval);
	}
		
	public int DeleteRow(int index) {
		return XPCOM.VtblCall(148, getAddress(), index);
	}
		
	public static final String NS_IDOMHTMLTABLESECTIONELEMENT_IID_STRING = "ac2e2719-71f1-4485-ac1e-694e7e49bd2a";
	public static final nsID NS_IDOMHTMLTABLESECTIONELEMENT_IID = new nsID(NS_IDOMHTMLTABLESECTIONELEMENT_IID_STRING); 	
}
