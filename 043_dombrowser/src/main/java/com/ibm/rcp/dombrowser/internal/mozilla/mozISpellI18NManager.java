/*
 * Wraps a native manager with one method, GetUtil at slot 3, which passes a language as a char
 * array and receives util through an int array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozISpellI18NManager extends nsISupports {

	/* AEB8936F-219C-4D3C-8385-D9382DAA551A */
	public static final String MOZISPELLI18NMANAGER_IID_STRING = "AEB8936F-219C-4D3C-8385-D9382DAA551A"; //$NON-NLS-1$
	public static final nsID MOZISPELLI18NMANAGER_IID = new nsID(MOZISPELLI18NMANAGER_IID_STRING);
	
	static final int LAST_METHOD_ID = 3;
	
	public mozISpellI18NManager(final int address) {
		super(address);
	}
	
	public int GetUtil(final char[] language, final int[] util) {
		return XPCOM.VtblCall(3, getAddress(), language, util);
	}
}
