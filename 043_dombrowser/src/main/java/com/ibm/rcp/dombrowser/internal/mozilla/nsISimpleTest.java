package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISimpleTest extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_ISIMPLETEST_IID_STRING = "f2f71d91-0451-47ec-aaa0-166663a7711a";
	public static final nsID NS_ISIMPLETEST_IID = new nsID(NS_ISIMPLETEST_IID_STRING);

public nsISimpleTest(int /*long*/ address){
	super(address);
}

/**
 * The result comes back in retval, while rc holds only the native status.
 */
public int Add(int a, int b, int[] retval){
	return XPCOM.VtblCall(3, getAddress(), a, b, retval);
}

}
