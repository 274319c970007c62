/*
 * Wraps a native string bundle. Lookups by numeric ID or by name at slots 3 to 6 return the string
 * through an int array, and slot 7 returns an enumerator the same way.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStringBundle extends nsISupports {
	
	public static final String NS_ISTRINGBUNDLE_IID_STRING = "D85A17C2-AA7C-11d2-9B8C-00805F8A16D9"; //$NON-NLS-1$
	public static final nsID NS_ISTRINGBUNDLE_IID = new nsID(NS_ISTRINGBUNDLE_IID_STRING);
	
	static final int LAST_METHOD_ID = 7;
	
	public nsIStringBundle(int /*long*/ address) {
		super(address);
	}
	
	public int GetStringFromID(int aID, int[] result) {
		return XPCOM.VtblCall(3, getAddress(), aID, result);
	}
	
	public int GetStringFromName(char[] aName, int[] result) {
		return XPCOM.VtblCall(4, getAddress(), aName, result);
	}
	
	/**
	 * params and numParams are passed separately, so the count is not taken from the array length
	 * here, and the caller must keep the two consistent.
	 */
	public int FormatStringFromID(int aID, char[] params, int numParams, int[] result) {
		return XPCOM.VtblCall(5, getAddress(), aID, params, numParams, result);
	}
	
	public int FormatStringFromName(char[] aName, char[] params, int numParams, int[] result) {
		return XPCOM.VtblCall(6, getAddress(), aName, params, numParams, result);
	}
	
	public int GetSimpleEnumeration(int[] enumValue /* nsISimpleEnumerator */) {
		return XPCOM.VtblCall(7, getAddress(), enumValue );	
	}	
}
