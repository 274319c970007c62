/*
 * Wraps a native options collection through slots 3 to 12, giving access to its length, items by
 * position or name, selected index and owning select, plus add and remove operations. Lookups such
 * as Item and NamedItem pass an input first and then an array that receives the found option. Add
 * and Remove take only element, position or index arguments, with no output array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLOptionsCollection extends nsISupports {
	
	static final int LAST_METHOD_ID = 12;

	public static final String NS_IDOMHTMLOPTIONSCOLLECTION_IID_STRING =
		"4173cc53-30f6-4d12-a770-981ba53164e2"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLOPTIONSCOLLECTION_IID = new nsID(NS_IDOMHTMLOPTIONSCOLLECTION_IID_STRING);

	public nsIDOMHTMLOptionsCollection(long address) {
		super(address);
	}

	public int /*long*/ GetLength(int /*long*/[] aLength) {
		return XPCOM.VtblCall(3, getAddress(), aLength);
	}
	
	public int /*long*/ SetLength(int /*long*/ aLength) {
		return XPCOM.VtblCall(4, getAddress(), aLength);
	}
	
	/**
	 * The index is passed by value and the option found there is written into item. NamedItem on
	 * slot 6 works the same way, with name in place of the index.
	 */
	public int /*long*/ Item(int /*long*/ index, int /*long*/[] item) {
		return XPCOM.VtblCall(5, getAddress(), index, item);
	}
	
	public int /*long*/ NamedItem(int /*long*/ name, int /*long*/[] option) {
		return XPCOM.VtblCall(6, getAddress(), name, option);
	}
	
	public int /*long*/ GetSelectedIndex(int /*long*/[] aSelectedIndex) {
		return XPCOM.VtblCall(7, getAddress(), aSelectedIndex);
	}
	
	public int /*long*/ SetSelectedIndex(int /*long*/ aSelectedIndex) {
		return XPCOM.VtblCall(8, getAddress(), aSelectedIndex);
	}
	
	public int /*long*/ SetOption(int /*long*/ index, long /*int*/ option) {
		return XPCOM.VtblCall(9, getAddress(), index, option);
	}
	
	public int /*long*/ GetSelect(int /*long*/[] aSelect) {
		return XPCOM.VtblCall(10, getAddress(), aSelect);
	}
	
	public int /*long*/ Add(int /*long*/ element, int /*long*/ before) {
		return XPCOM.VtblCall(11, getAddress(), element, before);
	}
	
	public int /*long*/ Remove(int /*long*/ index) {
		return XPCOM.VtblCall(12, getAddress(), index);
	}

}
