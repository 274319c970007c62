/*
 * Reads three properties of a native object through slots 3 to 5. Each call passes a one-element
 * int array along with the address and returns the int from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCConstructor extends nsISupports {
	static final int LAST_METHOD_ID = 5;

	public static final String NS_IXPCCONSTRUCTOR_IID_STRING = "c814ca20-e0dc-11d3-8f5f-0010a4e73d9a"; //$NON-NLS-1$
	public static final nsID NS_IXPCCONSTRUCTOR_IID = new nsID(NS_IXPCCONSTRUCTOR_IID_STRING);
	
	public nsIXPCConstructor(int /*long*/ address) {
		super(address);
	}

	/** 3. method */
	public int GetClassID(int /*long*/[] classID) {
		return XPCOM.VtblCall(3, getAddress(), classID);
	}

	/** 4. method */
	public int GetInterfaceID(int /*long*/[] interfaceID) {
		return XPCOM.VtblCall(4, getAddress(), interfaceID);
	}

	/** 5. method */
	public int GetInitializer(int /*long*/[] initializer) {
		// Slot 5 is the last one defined and equals LAST_METHOD_ID.
		return XPCOM.VtblCall(5, getAddress(), initializer);
	}
}
