/*
 * Wraps a native component manager, taking its address as a long, and forwards lookups and
 * instance creation by class id or by byte-array contract id through XPCOM.VtblCall. Several
 * methods come in int[] and long[] forms that use the same slot, so the caller picks the out-array
 * width that fits the native pointer size. The last three methods add, remove and list manifest
 * locations by native address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIComponentManager extends nsISupports {
    public static final String NS_ICOMPONENTMANAGER_IID_STRING = "d604ffc3-1ba3-4f6c-b65f-1ed4199364c3";
    public static final nsID NS_ICOMPONENTMANAGER_IID = new nsID(NS_ICOMPONENTMANAGER_IID_STRING);
    static final int LAST_METHOD_ID = 9;
    
    public nsIComponentManager(long address) {
        super(address);
    }
    
    public int GetClassObject(nsID aClass, nsID aIID, int[] result) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aClass, aIID, result);
    }

    /**
     * Uses the same slot as the int[] overload; only the Java type of the out-array differs.
     */
    public int GetClassObject(nsID aClass, nsID aIID, long[] result) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aClass, aIID, result);
    }
    
    public int GetClassObjectByContractID(byte[] aContractID, nsID aIID, int[] result) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aContractID, aIID, result);
    }
    
    /**
     * aDelegate is a native address passed through unchanged, and the new instance comes back in
     * result[0].
     */
    public int CreateInstance(nsID aClass, int aDelegate, nsID aIID, int[] result) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aClass, aDelegate, aIID, result);
    }

    public int CreateInstance(nsID aClass, int aDelegate, nsID aIID, long[] result) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aClass, aDelegate, aIID, result);
    }
    
    public int CreateInstanceByContractID(byte[] aContractID, int aDelegate, nsID aIID, int[] result) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aContractID, aDelegate, aIID, result);
    }

    public int CreateInstanceByContractID(byte[] aContractID, int aDelegate, nsID aIID, long[] result) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aContractID, aDelegate, aIID, result);
    }
    
    /**
     * The location is handed over as a native address, not as a Java object.
     */
    public int AddBootstrappedManifestLocation(int aLocation) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aLocation);
    }
    
    public int RemoveBootstrappedManifestLocation(int aLocation) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aLocation);
    }
    
    public int GetManifestLocations(int[] locations) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), locations);
    }
    
}
