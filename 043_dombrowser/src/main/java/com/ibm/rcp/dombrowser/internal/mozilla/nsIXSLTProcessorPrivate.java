/*
 * Forwards three calls on a native object to XPCOM.VtblCall, using the slots right after the
 * inherited nsISupports ones. Init passes an object address, GetFlags an int array and SetFlags a
 * plain int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXSLTProcessorPrivate extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public static final String NS_IXSLTPROCESSORPRIVATE_IID_STRING = "75d14f5d-293d-4872-8a26-e79268de592f";
	public static final nsID NS_IXSLTPROCESSORPRIVATE_IID =
		new nsID(NS_IXSLTPROCESSORPRIVATE_IID_STRING);

	public static final int DISABLE_ALL_LOADS = 1;
	
	public nsIXSLTProcessorPrivate(int /*long*/ address) {
		super(address);
	}

    /* nsISupports init(in nsISupports alias); */
    public int /*long*/ Init (int /*long*/ alias) {
        // LAST_METHOD_ID - 2 equals nsISupports.LAST_METHOD_ID + 1, so Init, GetFlags and SetFlags
        // take three consecutive slots.
        return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), alias);
    }

    /* attribute unsigned short flags */
    public int /*long*/ GetFlags (int[] flags) {
        return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), flags);
    }

    public int /*long*/ SetFlags (int flags) {
        return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), flags);
    }

}
