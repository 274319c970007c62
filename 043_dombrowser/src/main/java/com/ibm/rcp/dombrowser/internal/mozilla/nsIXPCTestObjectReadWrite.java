/*
 * Read-write wrapper over a native object's seven properties. Each getter sits on an odd slot and
 * its setter on the next even slot, from 3 and 4 up to 15 and 16. Every call passes getAddress()
 * to XPCOM.VtblCall and returns its int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCTestObjectReadWrite extends nsISupports {

    public static final String NS_IXPCTESTOBJECTREADWRITE_IID_STRING = "f07529b0-a479-4954-aba5-ab3142c6b1cb";

    public static final nsID NS_IXPCTESTOBJECTREADWRITE_IID = new nsID(
            NS_IXPCTESTOBJECTREADWRITE_IID_STRING);

    /**
     * Matches SetTimeProperty's slot, the highest one used.
     */
    static final int LAST_METHOD_ID = 16;

    public nsIXPCTestObjectReadWrite(int /*long*/ address) {
        super(address);
    }

    public int GetStringProperty(int[] aResult) {
        return XPCOM.VtblCall(3, getAddress(), aResult);
    }

    /**
     * The string setter takes a byte array, while its getter fills an int array, so the two
     * directions use different Java types.
     */
    public int SetStringProperty(byte[] aResult) {
        return XPCOM.VtblCall(4, getAddress(), aResult);
    }

    public int GetBooleanProperty(int[] aResult) {
        return XPCOM.VtblCall(5, getAddress(), aResult);
    }

    /**
     * The boolean is passed as an int, which matches the int array its getter fills.
     */
    public int SetBooleanProperty(int aResult) {
        return XPCOM.VtblCall(6, getAddress(), aResult);
    }

    public int GetShortProperty(short[] aResult) {
        return XPCOM.VtblCall(7, getAddress(), aResult);
    }

    public int SetShortProperty(short aResult) {
        return XPCOM.VtblCall(8, getAddress(), aResult);
    }

    /**
     * The long-named property travels as a Java int in both directions, while the time property
     * below uses long.
     */
    public int GetLongProperty(int[] aResult) {
        return XPCOM.VtblCall(9, getAddress(), aResult);
    }

    public int SetLongProperty(int aResult) {
        return XPCOM.VtblCall(10, getAddress(), aResult);
    }

    public int GetFloatProperty(float[] aResult) {
        return XPCOM.VtblCall(11, getAddress(), aResult);
    }

    public int SetFloatProperty(float aResult) {
        return XPCOM.VtblCall(12, getAddress(), aResult);
    }

    public int GetCharProperty(char[] aResult) {
        return XPCOM.VtblCall(13, getAddress(), aResult);
    }

    public int SetCharProperty(char aResult) {
        return XPCOM.VtblCall(14, getAddress(), aResult);
    }

    public int GetTimeProperty(long[] aResult) {
        return XPCOM.VtblCall(15, getAddress(), aResult);
    }

    public int SetTimeProperty(long aResult) {
        return XPCOM.VtblCall(16, getAddress(), aResult);
    }

}
