/*
 * Wraps a native message loop with one call, PostIdleTask, which hands a task pointer and a delay
 * straight to vtable slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIMessageLoop extends nsISupports {

    static final int LAST_METHOD_ID = 3;
    public static final String NS_IMESSAGELOOP_IID_STRING = "3E8C58E8-E52C-43E0-8E66-669CA788FF5F"; //$NON-NLS-1$
    public static final nsID NS_IMESSAGELOOP_IID = new nsID(NS_IMESSAGELOOP_IID_STRING);

    


public nsIMessageLoop(int /*long*/ address) {
    super(address);
}

/**
 * The delay is passed as an int, so it cannot exceed Integer.MAX_VALUE.
 */
public int /*long*/ PostIdleTask(int /*long*/ task, int /*long*/ runAfterMilliseconds) {
    return XPCOM.VtblCall(3, getAddress(), task, runAfterMilliseconds);
}

} /* end of nsIMessageLoop */
