/*
 * Wraps a native media list on a long address, at slots 3 to 8. It covers getting and setting the
 * text, the length, indexed lookup, and deleting or appending a medium.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMediaList extends nsISupports {
	
	static final int LAST_METHOD_ID = 8;
	
	public nsIDOMMediaList(long address) {
		super(address);
	}
	
	public int GetMediaText(int aMediaText) {
		return XPCOM.VtblCall(3, getAddress(), aMediaText);
	}

	public int SetMediaText(int aMediaText) {
		return XPCOM.VtblCall(4, getAddress(), aMediaText);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(5, getAddress(), aLength);
	}

	/**
	 * _retval is a plain int here, unlike the int[] used by GetLength, so the item is not handed
	 * back in a Java array.
	 */
	public int Item(int index, int _retval) {
		return XPCOM.VtblCall(6, getAddress(), index, _retval);
	}

	public int DeleteMedium(int oldMedium) {
		return XPCOM.VtblCall(7, getAddress(), oldMedium);
	}

	public int AppendMedium(int newMedium) {
		return XPCOM.VtblCall(8, getAddress(), newMedium);
	}
	
	public static final String NS_IDOMMEDIALIST_IID_STRING = "9b0c2ed7-111c-4824-adf9-ef0da6dad371";
	public static final nsID NS_IDOMMEDIALIST_IID = 
		new nsID(NS_IDOMMEDIALIST_IID_STRING);
}
