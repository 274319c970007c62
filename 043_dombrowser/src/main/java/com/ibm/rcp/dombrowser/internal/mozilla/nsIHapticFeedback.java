/*
 * Forwards a single request to slot 3 of a native haptic-feedback object, passing aType through
 * unchanged; ShortPress (0) and LongPress (1) are the two codes defined alongside it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHapticFeedback extends nsISupports {
    static final int LAST_METHOD_ID = 3;
    public static final String NS_IHAPTICFEEDBACK_IID_STRING = "91917c98-a8f3-4c98-8f10-4afb872f54c7"; //$NON-NLS-1$
    public static final nsID NS_IHAPTICFEEDBACK_IID = new nsID(NS_IHAPTICFEEDBACK_IID_STRING);

    public static final int ShortPress = 0x0;
    public static final int LongPress = 0x1;

    public nsIHapticFeedback(int address) {
        super(address);
    }

    public int PerformSimpleAction(int aType) {
        return XPCOM.VtblCall(3, getAddress(), aType);
    }
}
