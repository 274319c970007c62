/*
 * Wraps a native compartment object and reads its name, times and add-on id through four
 * consecutive vtable slots after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICompartment extends nsISupports {
    public static final String NS_ICOMPARTMENT_IID_STRING = "13dd4c09-ff11-4943-8dc2-d96eb69c963b";
    public static final nsID NS_ICOMPARTMENT_IID = new nsID(NS_ICOMPARTMENT_IID_STRING);
    static final int LAST_METHOD_ID = 6;
    
    public nsICompartment(int address) {
        super(address);
    }
    
    /**
     * The name and the add-on id go to caller-supplied native addresses, while the two time
     * getters fill a long[] rather than an int[].
     */
    public int GetCompartmentName(int _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
    }
    
    public int GetTime(long[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), _retval);
    }
    
    public int GetAddonId(int aAddonId) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aAddonId);
    }
    
    public int GetCPOWTime(long[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), _retval);
    }
    
}
