/*
 * Forwards three input-method composition calls to a native object's vtable slots 3 to 5 through
 * XPCOM.VtblCall, returning each native int result; the two queries hand their result array to the
 * native slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEditorIMESupport extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	public static final String NS_IEDITORIMESUPPORT_IID_STRING = "0ba7f490-afb8-46dd-87fc-bc6137fbc899"; //$NON-NLS-1$
	public static final nsID NS_IEDITORIMESUPPORT_IID = new nsID(NS_IEDITORIMESUPPORT_IID_STRING);

	public nsIEditorIMESupport(int address){ 
		super(address);
	}

	public int ForceCompositionEnd() {
		return XPCOM.VtblCall(3, getAddress());
	}

	public int GetPreferredIMEState(int[] aState) {
		return XPCOM.VtblCall(4, getAddress(), aState);
	}

	public int GetComposing(int[] aComposing) {
		return XPCOM.VtblCall(5, getAddress(), aComposing);
	}
}
