/*
 * Wraps a native transaction-manager object, held by its address, and exposes its interface
 * methods as Java calls. Every method passes the wrapped address, a fixed slot index and its
 * arguments to XPCOM.VtblCall, and returns that call's int status unchanged. Getters and peeks
 * hand back their values through the caller's int arrays instead of the return value. Slots run
 * from 3 to 22 in declaration order, and the class adds no fields beyond its constants.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITransactionManager  extends nsISupports {
	/**
	 * Kept equal to the highest slot index passed to VtblCall in this class (22, RemoveListener).
	 */
	static final int LAST_METHOD_ID = 22;
	public static final String NS_ITRANSACTIONMANAGER_IID_STRING = "c77763df-0fb9-41a8-8074-8e882f605755"; //$NON-NLS-1$
	/**
	 * Built once at class load from the string constant above, so both forms name the same
	 * interface id.
	 */
	public static final nsID NS_ITRANSACTIONMANAGER_IID = new nsID(NS_ITRANSACTIONMANAGER_IID_STRING);

public nsITransactionManager(int address) {
	super(address);
}

public int DoTransaction(int aTransaction) {
	return XPCOM.VtblCall(3, getAddress(), aTransaction);
}

public int UndoTransaction() {
	return XPCOM.VtblCall(4, getAddress());
}

public int RedoTransaction() {
	return XPCOM.VtblCall(5, getAddress());
}

public int Clear() {
	return XPCOM.VtblCall(6, getAddress());
}

public int ClearUndoStack() {
	return XPCOM.VtblCall(7, getAddress());
}

public int ClearRedoStack() {
	return XPCOM.VtblCall(8, getAddress());
}

/**
 * BeginBatch and EndBatch are separate slots (9 and 10), and this wrapper keeps no batch count of
 * its own, so pairing them is left to the caller.
 */
public int BeginBatch(int aBatchID) {
	return XPCOM.VtblCall(9, getAddress(), aBatchID);
}

public int EndBatch(int aBatchID) {
	return XPCOM.VtblCall(10, getAddress(), aBatchID);
}

/**
 * The count is written into the caller's array rather than returned, and the int result is the
 * call's status.
 */
public int GetNumberOfUndoItems(int[] aNumberOfUndoItems) {
	return XPCOM.VtblCall(11, getAddress(), aNumberOfUndoItems);
}

public int GetNumberOfRedoItems(int[] aNumberOfRedoItems) {
	return XPCOM.VtblCall(12, getAddress(), aNumberOfRedoItems);
}

public int GetMaxTransactionCount(int[] aMaxCount) {
	return XPCOM.VtblCall(13, getAddress(), aMaxCount);
}

public int SetMaxTransactionCount(int aMaxCount) {
	return XPCOM.VtblCall(14, getAddress(), aMaxCount);
}

public int BatchTopUndo() {
	return XPCOM.VtblCall(15, getAddress());
}

public int RemoveTopUndo() {
	return XPCOM.VtblCall(16, getAddress());
}

public int PeekUndoStack(int[] aTransaction) {
	return XPCOM.VtblCall(17, getAddress(), aTransaction);
}

public int PeekRedoStack(int[] aTransaction) {
	return XPCOM.VtblCall(18, getAddress(), aTransaction);
}

public int GetUndoList(int[] aList) {
	return XPCOM.VtblCall(19, getAddress(), aList);
}

public int GetRedoList(int[] aList) {
	return XPCOM.VtblCall(20, getAddress(), aList);
}

public int AddListener(int aListener) {
	return XPCOM.VtblCall(21, getAddress(), aListener);
}

public int RemoveListener(int aListener) {
	return XPCOM.VtblCall(22, getAddress(), aListener);
}

}
