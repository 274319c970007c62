/*
 * Read-only wrapper over a native object with seven getters on consecutive slots 3 through 9. Each
 * getter passes getAddress() and a typed output array to XPCOM.VtblCall and returns its int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCTestObjectReadOnly extends nsISupports {

    public static final String NS_IXPCTESTOBJECTREADONLY_IID_STRING = "42fbd9f6-b12d-47ef-b7a1-02d73c11fe53";

    public static final nsID NS_IXPCTESTOBJECTREADONLY_IID = new nsID(
            NS_IXPCTESTOBJECTREADONLY_IID_STRING);

    /**
     * Equals the highest slot used here, GetTimeReadOnly's 9.
     */
    static final int LAST_METHOD_ID = 9;

    public nsIXPCTestObjectReadOnly(int /*long*/ address) {
        super(address);
    }

    public int GetStrReadOnly(int[] aResult) {
        return XPCOM.VtblCall(3, getAddress(), aResult);
    }

    public int GetBoolReadOnly(int[] aResult) {
        return XPCOM.VtblCall(4, getAddress(), aResult);
    }

    public int GetShortReadOnly(short[] aResult) {
        return XPCOM.VtblCall(5, getAddress(), aResult);
    }

    /**
     * The long-named property fills an int array, while GetTimeReadOnly below is the only getter
     * that takes a long array.
     */
    public int GetLongReadOnly(int[] aResult) {
        return XPCOM.VtblCall(6, getAddress(), aResult);
    }

    public int GetFloatReadOnly(float[] aResult) {
        return XPCOM.VtblCall(7, getAddress(), aResult);
    }

    public int GetCharReadOnly(char[] aResult) {
        return XPCOM.VtblCall(8, getAddress(), aResult);
    }

    public int GetTimeReadOnly(long[] aResult) {
        return XPCOM.VtblCall(9, getAddress(), aResult);
    }

}
