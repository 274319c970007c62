/*
 * Forwards HTTP activity notifications to a native observer at slot 3 and an is-active query at
 * slot 4. It also defines the type and subtype codes passed to ObserveActivity.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHttpActivityObserver extends nsISupports {
    static final int LAST_METHOD_ID = 4;
    public static final String NS_IHTTPACTIVITYOBSERVER_IID_STRING = "412880C8-6C36-48d8-BF8F-84F91F892503"; //$NON-NLS-1$
    public static final nsID NS_IHTTPACTIVITYOBSERVER_IID= new nsID(NS_IHTTPACTIVITYOBSERVER_IID_STRING);

    public static final int ACTIVITY_TYPE_SOCKET_TRANSPORT   = 1;
    public static final int ACTIVITY_TYPE_HTTP_TRANSACTION   = 2;

    /**
     * The subtype codes run from 0x5001 to 0x5006, that is 20481 to 20486, so they never overlap
     * the two activity type codes 1 and 2.
     */
    public static final int ACTIVITY_SUBTYPE_REQUEST_HEADER   = 0x5001;
    public static final int ACTIVITY_SUBTYPE_REQUEST_BODY_SENT    = 0x5002;
    public static final int ACTIVITY_SUBTYPE_RESPONSE_START   = 0x5003;
    public static final int ACTIVITY_SUBTYPE_RESPONSE_HEADER  = 0x5004;
    public static final int ACTIVITY_SUBTYPE_RESPONSE_COMPLETE    = 0x5005;
    public static final int ACTIVITY_SUBTYPE_TRANSACTION_CLOSE    = 0x5006;


    public nsIHttpActivityObserver(int address) {
        super(address);
    }

    /**
     * aTimestamp and aExtraSizeData are longs, so this call passes a mix of int and long arguments
     * to VtblCall, in the declared order.
     */
    public int ObserveActivity(int aChannel, int aActivityType, int aActivitySubtype,
            long aTimestamp, long aExtraSizeData, int aExtraStringData) {
        return XPCOM.VtblCall(3, getAddress(), aChannel, aActivityType, aActivitySubtype, aTimestamp, aExtraSizeData, aExtraStringData);
    }

    /**
     * The active flag is written into aIsActive[0].
     */
    public int GetIsActive(int[] aIsActive) {
        return XPCOM.VtblCall(4, getAddress(), aIsActive);
    }

}
