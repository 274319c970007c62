/*
 * Root of the components wrapper chain, taking slots 3 to 6 right after nsISupports's 0 to 2.
 * nsIXPCComponents continues numbering from its LAST_METHOD_ID of 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponentsBase extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IXPCCOMPONENTSBASE_IID_STRING = "eeeada2f-86c0-4609-b2bf-4bf2351b1ce6"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTSBASE_IID = new nsID(NS_IXPCCOMPONENTSBASE_IID_STRING);
	
	public nsIXPCComponentsBase(int /*long*/ address) {
		super(address);
	}
	
	/** 3. method */
	public int GetInterfaces(int /*long*/[] interfaces) {
		return XPCOM.VtblCall(3, getAddress(), interfaces);
	}
	
	/** 4. method */
	public int GetInterfacesByID(int /*long*/[] interfacesByID) {
		return XPCOM.VtblCall(4, getAddress(), interfacesByID);
	}
	
	/** 5. method */
	public int GetResults(int /*long*/[] results) {
		return XPCOM.VtblCall(5, getAddress(), results);
	}
	
	/** 6. method */
	public int IsSuccessCode(int /*long*/ code, int/*long*/[] isSuccess) {
		// The only call here that takes an input value as well as an out array: the code goes
		// first and the array after it.
		return XPCOM.VtblCall(6, getAddress(), code, isSuccess);
	}

}
