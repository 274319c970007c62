/*
 * Wraps a native object address and extends nsISupports directly, so its calls use slots 3 to 5.
 * It defines five priority levels spaced ten apart from -20 to 20, and each method forwards its
 * slot and argument to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsPriority extends nsISupports {

	public static final String NS_ISUPPORTSPRIORITY_IID_STRING = "aa578b44-abd5-4c19-8b14-36d4de6fdc36"; //$NON-NLS-1$
	public static final nsID NS_ISUPPORTSPRIORITY_IID = new nsID(NS_ISUPPORTSPRIORITY_IID_STRING);

	public static final int PRIORITY_HIGHEST = -20;
	public static final int PRIORITY_HIGH = -10;
	public static final int PRIORITY_NORMAL = 0;
	public static final int PRIORITY_LOW = 10;
	public static final int PRIORITY_LOWEST = 20;

	static final int LAST_METHOD_ID = 5;
	
	public nsISupportsPriority(long address) {
		super(address);
	}

	/* 3 */
	public int GetPriority(int[] aPriority){
		return XPCOM.VtblCall(3, getAddress(), aPriority);
	}
	
	/* 4 */
	public int SetPriority(int aPriority){
		return XPCOM.VtblCall(4, getAddress(), aPriority);
	}

	/* 5 */
	public int AdjustPriority(int aDelta){
		// The delta is passed unchanged; for example, AdjustPriority(PRIORITY_LOW) sends 10.
		return XPCOM.VtblCall(5, getAddress(), aDelta);
	}

	
}
