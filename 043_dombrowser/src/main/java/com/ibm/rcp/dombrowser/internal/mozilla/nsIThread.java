/*
 * Wraps a native thread interface that extends nsIEventTarget, forwarding each call through
 * XPCOM.VtblCall to a literal vtable slot on getAddress() and returning the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIThread extends nsIEventTarget {

    /**
     * A literal, not derived from the parent; it equals the highest slot used below, 10 for
     * AsyncShutdown, and nsIThreadInternal builds its own count on it.
     */
    static final int LAST_METHOD_ID       = 10;
    public static final String NS_ITHREAD_IID_STRING               = "594feb13-6164-4054-b5a1-ad62e10ea15d"; //$NON-NLS-1$
    public static final nsID   NS_ITHREAD_IID                      = new nsID(NS_ITHREAD_IID_STRING);

    public nsIThread(int /*long*/ address) {
        super(address);
    }
    
    public int GetPRThread(int /*long*/[] aPRThread){
    	return XPCOM.VtblCall(6, getAddress(), aPRThread);
    }
    
    public int Shutdown(){
    	return XPCOM.VtblCall(7, getAddress());
    }
    
    public int HasPendingEvents(int[] aResult){
    	return XPCOM.VtblCall(8, getAddress(), aResult);
    }
    
    public int ProcessNextEvent(int aMayWait, int /*long*/[] aResult){
    	return XPCOM.VtblCall(9, getAddress(), aMayWait, aResult);
    }
    
    public int AsyncShutdown(){
    	return XPCOM.VtblCall(10, getAddress());
    }

}
