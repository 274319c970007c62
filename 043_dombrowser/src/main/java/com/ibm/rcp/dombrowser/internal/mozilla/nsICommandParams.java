/*
 * Wraps a native name-to-value parameter table with typed getters and setters, each keyed by a
 * byte-array name and dispatched to its own vtable slot through XPCOM.VtblCall. Getters write into
 * a one-element out-array, except GetStringValue, which takes a native address. GetValueType
 * reports a type code for a name.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICommandParams extends nsISupports {
    public static final String NS_ICOMMANDPARAMS_IID_STRING = "b1fdf3c4-74e3-4f7d-a14d-2b76bcf53482";
    public static final nsID NS_ICOMMANDPARAMS_IID = new nsID(NS_ICOMMANDPARAMS_IID_STRING);
    /**
     * These type codes are shorts, the same width as the value GetValueType writes into its
     * short[] out-array, so a caller can compare them directly.
     */
    public static final short eNoType = 0;
    public static final short eBooleanType = 1;
    public static final short eLongType = 2;
    public static final short eDoubleType = 3;
    public static final short eWStringType = 4;
    public static final short eISupportsType = 5;
    public static final short eStringType = 6;
    static final int LAST_METHOD_ID = 16;
    
    public nsICommandParams(int address) {
        super(address);
    }
    
    public int GetValueType(byte[] aName, short[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aName, _retval);
    }
    
    public int GetBooleanValue(byte[] aName, int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aName, _retval);
    }
    
    public int GetLongValue(byte[] aName, int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aName, _retval);
    }
    
    public int GetDoubleValue(byte[] aName, double[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aName, _retval);
    }
    
    /**
     * Unlike the other getters, this takes an int, so the caller passes a native address instead
     * of a Java array to receive the value.
     */
    public int GetStringValue(byte[] aName, int _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aName, _retval);
    }
    
    public int GetCStringValue(byte[] aName, int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aName, _retval);
    }
    
    public int GetISupportsValue(byte[] aName, int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aName, _retval);
    }
    
    /**
     * A boolean crosses as an int, both in this setter's argument and in GetBooleanValue's int[]
     * out-array.
     */
    public int SetBooleanValue(byte[] aName, int aValue) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aName, aValue);
    }
    
    public int SetLongValue(byte[] aName, int aValue) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aName, aValue);
    }
    
    public int SetDoubleValue(byte[] aName, double aValue) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aName, aValue);
    }
    
    /**
     * SetStringValue takes a native address, while SetCStringValue takes the bytes directly, so
     * the two string setters are fed differently.
     */
    public int SetStringValue(byte[] aName, int aValue) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aName, aValue);
    }
    
    public int SetCStringValue(byte[] aName, byte[] aValue) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aName, aValue);
    }
    
    public int SetISupportsValue(byte[] aName, int aValue) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aName, aValue);
    }
    
    /**
     * Slot + 14 is the last one this wrapper uses. The getters hold + 1 to + 7 and the setters + 8
     * to + 13, in the order declared.
     */
    public int RemoveValue(byte[] aName) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aName);
    }
    
}
