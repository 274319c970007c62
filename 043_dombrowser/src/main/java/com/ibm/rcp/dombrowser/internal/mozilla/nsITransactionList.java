/*
 * Wraps a native transaction-list interface pointer; every method except GetNumItems takes an int
 * index first and one or two arrays after it, forwarded to XPCOM.VtblCall at slots 3 to 8.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITransactionList extends nsISupports {
	static final int LAST_METHOD_ID = 8;
	public static final String NS_ITRANSACTIONLIST_IID_STRING = "d007ceff-c978-486a-b697-384ca01997be"; //$NON-NLS-1$
	public static final nsID NS_ITRANSACTIONLIST_IID = new nsID(
			NS_ITRANSACTIONLIST_IID_STRING);

	public nsITransactionList(int address) {
		super(address);
	}

	public int GetNumItems(int[] aNumItems) {
		return XPCOM.VtblCall(3, getAddress(), aNumItems);
	}

	public int ItemIsBatch(int aIndex, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aIndex, _retval);
	}

	public int GetItem(int aIndex, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aIndex, _retval);
	}

	/**
	 * The only call with two arrays: the name array comes before the ID array at slot 6.
	 */
	public int GetData(int aIndex, int[] aTransactionName, int[] aResultTxnID) {
		return XPCOM.VtblCall(6, getAddress(), aIndex, aTransactionName,
				aResultTxnID);
	}

	public int GetNumChildrenForItem(int aIndex, int[] aNumChildren) {
		return XPCOM.VtblCall(7, getAddress(), aIndex, aNumChildren);
	}

	public int GetChildListForItem(int aIndex, int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), aIndex, _retval);
	}

}
