package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Properties come in getter and setter pairs starting at slot 3. The getter of pair k is at slot
 * 2k+1 and its setter at 2k+2, so seven pairs end at slot 16, which is LAST_METHOD_ID.
 */
public class nsIXPCTestObjectReadWrite extends nsISupports {

    public static final String NS_IXPCTESTOBJECTREADWRITE_IID_STRING = "f07529b0-a479-4954-aba5-ab3142c6b1cb";

    public static final nsID NS_IXPCTESTOBJECTREADWRITE_IID = new nsID(
            NS_IXPCTESTOBJECTREADWRITE_IID_STRING);

    static final int LAST_METHOD_ID = 16;

    public nsIXPCTestObjectReadWrite(int /*long*/ address) {
        super(address);
    }

    /**
     * Getters receive their value through an array. Setters pass the value itself, and its Java
     * type picks which VtblCall overload runs.
     */
    public int GetStringProperty(int[] aResult) {
        int rc = XPCOM.VtblCall(3, getAddress(), aResult);
        return rc;
    }

    public int SetStringProperty(byte[] aResult) {
        int rc = XPCOM.VtblCall(4, getAddress(), aResult);
        return rc;
    }

    public int GetBooleanProperty(int[] aResult) {
        int rc = XPCOM.VtblCall(5, getAddress(), aResult);
        return rc;
    }

    /**
     * The boolean travels as an int in both directions.
     */
    public int SetBooleanProperty(int aResult) {
        int rc = XPCOM.VtblCall(6, getAddress(), aResult);
        return rc;
    }

    public int GetShortProperty(short[] aResult) {
        int rc = XPCOM.VtblCall(7, getAddress(), aResult);
        return rc;
    }

    public int SetShortProperty(short aResult) {
        int rc = XPCOM.VtblCall(8, getAddress(), aResult);
        return rc;
    }

    public int GetLongProperty(int[] aResult) {
        int rc = XPCOM.VtblCall(9, getAddress(), aResult);
        return rc;
    }

    public int SetLongProperty(int aResult) {
        int rc = XPCOM.VtblCall(10, getAddress(), aResult);
        return rc;
    }

    public int GetFloatProperty(float[] aResult) {
        int rc = XPCOM.VtblCall(11, getAddress(), aResult);
        return rc;
    }

    public int SetFloatProperty(float aResult) {
        int rc = XPCOM.VtblCall(12, getAddress(), aResult);
        return rc;
    }

    public int GetCharProperty(char[] aResult) {
        int rc = XPCOM.VtblCall(13, getAddress(), aResult);
        return rc;
    }

    public int SetCharProperty(char aResult) {
        int rc = XPCOM.VtblCall(14, getAddress(), aResult);
        return rc;
    }

    public int GetTimeProperty(long[] aResult) {
        int rc = XPCOM.VtblCall(15, getAddress(), aResult);
        return rc;
    }

    public int SetTimeProperty(long aResult) {
        int rc = XPCOM.VtblCall(16, getAddress(), aResult);
        return rc;
    }

}
