/*
 * Controls a native editor's inline table-editing interface through XPCOM.VtblCall at vtable slots
 * 3 to 8. An enable-flag getter and setter are paired with show, hide, action and refresh calls on
 * the same object. Each call returns the native status code, and the getter's result arrives in
 * its one-element array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHTMLInlineTableEditor extends nsISupports {
	/**
	 * Equals the slot of RefreshInlineTableEditingUI, the highest one called.
	 */
	static final int LAST_METHOD_ID = 8;
	
	public static final String NS_IHTMLINLINETABLEEDITOR_IID_STRING = "eda2e65c-a758-451f-9b05-77cb8de74ed2"; //$NON-NLS-1$
	public static final nsID NS_IHTMLINLINETABLEEDITOR_IID = new nsID (NS_IHTMLINLINETABLEEDITOR_IID_STRING);

public nsIHTMLInlineTableEditor (int /*long*/ address) {
	super (address);
}

public int GetInlineTableEditingEnabled (int /*long*/[] aIsInlineTableEditingEnabled) {
	return XPCOM.VtblCall (3, getAddress(), aIsInlineTableEditingEnabled);
}

public int SetInlineTableEditingEnabled (int /*long*/ aIsInlineTableEditingEnabled) {
	return XPCOM.VtblCall (4, getAddress(), aIsInlineTableEditingEnabled);
}

public int ShowInlineTableEditingUI (int /*long*/ aCell) {
	return XPCOM.VtblCall (5, getAddress(), aCell);
}

public int HideInlineTableEditingUI() {
	return XPCOM.VtblCall (6, getAddress());
}

public int DoInlineTableEditingAction (int /*long*/ aAction) {
	return XPCOM.VtblCall (7, getAddress(), aAction);
}

public int RefreshInlineTableEditingUI() {
	return XPCOM.VtblCall (8, getAddress());
}

}
