/*
 * Wraps a native scanner object held by its address. Start and Next forward their arguments to
 * vtable slots 3 and 4 through XPCOM.VtblCall and return the int it gives back. Next returns its
 * results through three int arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISemanticUnitScanner extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_ISEMANTICUNITSCANNER_IID_STRING = "9f620be4-e535-11d6-b254-00039310a47a";
	public static final nsID NS_ISEMANTICUNITSCANNER_IID = new nsID(NS_ISEMANTICUNITSCANNER_IID_STRING);

public nsISemanticUnitScanner(int /*long*/ address){
	super(address);
}

public int Start(byte[] iObj){
	return XPCOM.VtblCall(3, getAddress(), iObj);
}
public int Next(char[] aText, int aTextLength, int aPos, int aWantPrev, int[] retval0, int[] retval1, int[] retval2){
	return XPCOM.VtblCall(4, getAddress(), aText, aTextLength, aPos, aWantPrev, retval0, retval1, retval2);
}

}
