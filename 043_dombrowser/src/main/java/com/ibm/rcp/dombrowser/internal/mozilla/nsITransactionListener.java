/*
 * Wraps a native transaction-listener interface pointer with twelve calls at slots 3 to 14, each
 * forwarded to XPCOM.VtblCall with the manager as the first argument. The calls come in Will/Did
 * pairs for do, undo, redo, begin batch, end batch and merge: each Will call passes a proceed
 * array last, and each Did call passes a plain int result last.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITransactionListener extends nsISupports {
	static final int LAST_METHOD_ID = 14;
	public static final String NS_ITRANSACTIONLISTENER_IID_STRING = "58e330c4-7b48-11d2-98b9-00805f297d89"; //$NON-NLS-1$
	public static final nsID NS_ITRANSACTIONLISTENER_IID = new nsID(
			NS_ITRANSACTIONLISTENER_IID_STRING);

	public nsITransactionListener(int address) {
		super(address);
	}

	public int WillDo(int aManager, int aTransaction, int[] aProceed) {
		return XPCOM.VtblCall(3, getAddress(), aManager, aTransaction, aProceed);
	}

	public int DidDo(int aManager, int aTransaction, int aDoResult) {
		return XPCOM.VtblCall(4, getAddress(), aManager, aTransaction,
				aDoResult);
	}

	public int WillUndo(int aManager, int aTransaction, int[] aProceed) {
		return XPCOM.VtblCall(5, getAddress(), aManager, aTransaction, aProceed);
	}

	public int DidUndo(int aManager, int aTransaction, int aUndoResult) {
		return XPCOM.VtblCall(6, getAddress(), aManager, aTransaction,
				aUndoResult);
	}

	public int WillRedo(int aManager, int aTransaction, int[] aProceed) {
		return XPCOM.VtblCall(7, getAddress(), aManager, aTransaction, aProceed);
	}

	public int DidRedo(int aManager, int aTransaction, int aRedoResult) {
		return XPCOM.VtblCall(8, getAddress(), aManager, aTransaction,
				aRedoResult);
	}

	/**
	 * Batch calls omit the transaction argument, so only the manager comes before the array or the
	 * result.
	 */
	public int WillBeginBatch(int aManager, int[] aProceed) {
		return XPCOM.VtblCall(9, getAddress(), aManager, aProceed);
	}

	public int DidBeginBatch(int aManager, int aResult) {
		return XPCOM.VtblCall(10, getAddress(), aManager, aResult);
	}

	public int WillEndBatch(int aManager, int[] aProceed) {
		return XPCOM.VtblCall(11, getAddress(), aManager, aProceed);
	}

	public int DidEndBatch(int aManager, int aResult) {
		return XPCOM.VtblCall(12, getAddress(), aManager, aResult);
	}

	public int WillMerge(int aManager, int aTopTransaction,
			int aTransactionToMerge, int[] aProceed) {
		return XPCOM.VtblCall(13, getAddress(), aManager, aTopTransaction,
				aTransactionToMerge, aProceed);
	}

	/**
	 * Carries two transactions plus two ints, the merge flag before the merge result, in the order
	 * slot 14 receives them.
	 */
	public int DidMerge(int aManager, int aTopTransaction,
			int aTransactionToMerge, int aDidMerge, int aMergeResult) {
		return XPCOM.VtblCall(14, getAddress(), aManager, aTopTransaction,
				aTransactionToMerge, aDidMerge, aMergeResult);
	}

}
