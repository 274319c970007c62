/*
 * Forwards three calls on a native HTML menu object through XPCOM.VtblCall at slots 3 to 5.
 * CreateBuilder hands back a builder address in its array, and Build takes a builder address as
 * its argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHTMLMenu extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	
	public static final String NS_IHTMLMENU_IID_STRING = "d3d068d8-e223-4228-ba39-4d6df21ba616"; //$NON-NLS-1$
	public static final nsID NS_IHTMLMENU_IID = new nsID (NS_IHTMLMENU_IID_STRING);

public nsIHTMLMenu (int /*long*/ address) {
	super (address);
}

public int SendShowEvent() {
	return XPCOM.VtblCall (3, getAddress());
}

public int CreateBuilder (int /*long*/[] aCreatedBuilder) {
	return XPCOM.VtblCall (4, getAddress(), aCreatedBuilder);
}

public int Build (int /*long*/ aBuilder) {
	return XPCOM.VtblCall (5, getAddress(), aBuilder);
}

}
