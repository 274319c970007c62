/*
 * Wraps a native data-transfer object with calls on slots 3 to 23 in declaration order. These
 * cover effect getters and setters, file and type lists, per-format data access, drag-image and
 * element setup, the Moz-prefixed item and cursor calls, and int forms of the two effects. Every
 * method passes the wrapped address and its arguments to XPCOM.VtblCall and returns the native
 * status, which callers check before reading any out-array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDataTransfer extends nsISupports {

	/**
	 * Highest slot, the one SetEffectAllowedInt uses.
	 */
	static final int LAST_METHOD_ID = 23;

	public static final String NS_IDOMDATATRANSFER_IID_STRING = "655078bf-1675-4aa0-a48d-a133e864ce57"; //$NON-NLS-1$
	public static final nsID NS_IDOMDATATRANSFER_IID = new nsID(NS_IDOMDATATRANSFER_IID_STRING);

	public nsIDOMDataTransfer(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * These effect accessors take one handle each, while the int forms on slots 20 to 23 read
	 * through arrays instead.
	 */
	public int GetDropEffect(int /*long*/ aDropEffect) {
		return XPCOM.VtblCall(3, getAddress(), aDropEffect);
	}
	
	public int SetDropEffect(int /*long*/ aDropEffect) {
		return XPCOM.VtblCall(4, getAddress(), aDropEffect);
	}
	
	public int GetEffectAllowed(int /*long*/ aEffectAllowed) {
		return XPCOM.VtblCall(5, getAddress(), aEffectAllowed);
	}
	
	public int SetEffectAllowed(int /*long*/ aEffectAllowed) {
		return XPCOM.VtblCall(6, getAddress(), aEffectAllowed);
	}
	
	public int GetFiles(int /*long*/[] aFiles) {
		return XPCOM.VtblCall(7, getAddress(), aFiles);
	}
	
	public int GetTypes(int /*long*/[] aTypes) {
		return XPCOM.VtblCall(8, getAddress(), aTypes);
	}
	
	public int ClearData(int /*long*/ aFormat) {
		return XPCOM.VtblCall(9, getAddress(), aFormat);
	}
	
	public int GetData(int /*long*/ aFormat, int /*long*/ aData) {
		return XPCOM.VtblCall(10, getAddress(), aFormat, aData);
	}
	
	/**
	 * The image handle and the two offsets pass through as three separate arguments after the
	 * address.
	 */
	public int SetDragImage(int /*long*/ aImage, int /*long*/ aX, int /*long*/ aY) {
		return XPCOM.VtblCall(11, getAddress(), aImage, aX, aY);
	}
	
	public int AddElement(int /*long*/ aElement) {
		return XPCOM.VtblCall(12, getAddress(), aElement);
	}
	
	public int GetMozItemCount(int /*long*/[] aItemCount) {
		return XPCOM.VtblCall(13, getAddress(), aItemCount);
	}
	
	public int GetMozCursor(int /*long*/ aCursor) {
		return XPCOM.VtblCall(14, getAddress(), aCursor);
	}
	
	public int SetMozCursor(int /*long*/ aCursor) {
		return XPCOM.VtblCall(15, getAddress(), aCursor);
	}
	
	/**
	 * Takes the item index first and receives that item's type list in aTypes[0].
	 */
	public int MozTypesAt(int /*long*/ aIndex, int /*long*/[] aTypes) {
		return XPCOM.VtblCall(16, getAddress(), aIndex, aTypes);
	}
	
	public int MozClearDataAt(int /*long*/ aFormat, int /*long*/ aIndex) {
		return XPCOM.VtblCall(17, getAddress(), aFormat, aIndex);
	}

	/**
	 * The cancelled flag arrives as an int in the array.
	 */
	public int GetMozUserCancelled(int[] aCanceled) {
		return XPCOM.VtblCall(18, getAddress(), aCanceled);
	}

	public int GetMozSourceNode(int /*long*/[] aSourceNode) {
		return XPCOM.VtblCall(19, getAddress(), aSourceNode);
	}

	public int GetDropEffectInt(int /*long*/[] aDropEffectInt) {
		return XPCOM.VtblCall(20, getAddress(), aDropEffectInt);
	}

	public int SetDropEffectInt(int /*long*/ aDropEffectInt) {
		return XPCOM.VtblCall(21, getAddress(), aDropEffectInt);
	}

	public int GetEffectAllowedInt(int /*long*/[] aEffectAllowedInt) {
		return XPCOM.VtblCall(22, getAddress(), aEffectAllowedInt);
	}

	public int SetEffectAllowedInt(int /*long*/ aEffectAllowedInt) {
		return XPCOM.VtblCall(23, getAddress(), aEffectAllowedInt);
	}
}
