/*
 * Edits the text of a native node through eight vtable slots counted on from nsIDOMNode. Offsets
 * and counts travel as longs and strings as raw addresses, so the caller supplies the native
 * string objects. Each method hands back the int status from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Text held by a node, read and edited by offset and count.
 */
public class nsIDOMCharacterData extends nsIDOMNode {

	static final int LAST_METHOD_ID = nsIDOMNode.LAST_METHOD_ID + 9;

	public nsIDOMCharacterData(long address) {
		super(address);
	}

	public int GetData(long aData) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 1, getAddress(), aData);
	}

	public int SetData(long aData) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 2, getAddress(), aData);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 3, getAddress(), aLength);
	}

	public int SubstringData(long offset, long count, long _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 4, getAddress(), offset, count, _retval);
	}

	public int AppendData(long arg) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 5, getAddress(), arg);
	}

	public int InsertData(long offset, long arg) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 6, getAddress(), offset, arg);
	}

	public int DeleteData(long offset, long count) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 7, getAddress(), offset, count);
	}

	/**
	 * Takes offset and count as DeleteData does, plus the address of the new text as arg, all in
	 * one native call.
	 */
	public int ReplaceData(long offset, long count, long arg) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 8, getAddress(), offset, count, arg);
	}
}
