/*
 * Wraps a native spell-check callback so Java can invoke its single notification, slot 3, through
 * XPCOM.VtblCall; LAST_METHOD_ID is 3 because that is the only slot past the three nsISupports
 * takes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEditorSpellCheckCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_IEDITORSPELLCHECKCALLBACK_IID_STRING = "5f0a4bab-8538-4074-89d3-2f0e866a1c0b"; //$NON-NLS-1$
	public static final nsID NS_IEDITORSPELLCHECKCALLBACK_IID = new nsID(NS_IEDITORSPELLCHECKCALLBACK_IID_STRING);

	public nsIEditorSpellCheckCallback(int address){ 
		super(address);
	}

	public int EditorSpellCheckDone() {
		return XPCOM.VtblCall(3, getAddress());
	}
}
