/*
 * Wraps a native interface pointer; GetNodeText forwards a node plus two arrays, one for text and
 * one for direction, to vtable slot 3 through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITooltipTextProvider extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_ITOOLTIPTEXTPROVIDER_IID_STRING = "b128a1e6-44f3-4331-8fbe-5af360ff21ee"; //$NON-NLS-1$
	public static final nsID NS_ITOOLTIPTEXTPROVIDER_IID = new nsID(
			NS_ITOOLTIPTEXTPROVIDER_IID_STRING);

	public nsITooltipTextProvider(int address) {
		super(address);
	}

	public int GetNodeText(int aNode, int[] aText, int[] aDirection) {
		return XPCOM.VtblCall(3, getAddress(), aNode, aText, aDirection);
	}

}
