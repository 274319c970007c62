/*
 * Wraps a native channel pointer and forwards two calls to its vtable, slots 3 and 4, returning
 * each native status code as is.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIResumableChannel extends nsISupports {

    /**
     * The meta XPIDL data
     */
    public static final String NS_IRESUMABLECHANNEL_IID_STRING = "4ad136fa-83af-4a22-a76e-503642c0f4a8"; //$NON-NLS-1$
    public static final nsID NS_IRESUMABLECHANNEL_IID = new nsID(NS_IRESUMABLECHANNEL_IID_STRING);

    static final int LAST_METHOD_ID = 4;

    /**
     * Constructor
     */
    public nsIResumableChannel(int /*long*/ address) {
        super(address);
    }

    /**
     * aStartPos is a Java long, a 64-bit offset, even though the pointer arguments beside it are
     * held as int.
     */
    public int ResumeAt(long aStartPos, int /*long*/ aEntityID) {
        return XPCOM.VtblCall(3, getAddress(), aStartPos, aEntityID);
    }

    public int GetEntityID(int /*long*/ aEntityID) {
        return XPCOM.VtblCall(4, getAddress(), aEntityID);
    }
}
