/*
 * Wraps a native object with one call, GetCompartments, which passes an int[] to the first slot
 * after nsISupports to receive its result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICompartmentInfo extends nsISupports {
    public static final String NS_ICOMPARTMENTINFO_IID_STRING = "5795113a-39a1-4087-ba09-98b7d07d025a";
    public static final nsID NS_ICOMPARTMENTINFO_IID = new nsID(NS_ICOMPARTMENTINFO_IID_STRING);
    static final int LAST_METHOD_ID = 3;
    
    public nsICompartmentInfo(int address) {
        super(address);
    }
    
    public int GetCompartments(int[] _array) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _array);
    }
    
}
