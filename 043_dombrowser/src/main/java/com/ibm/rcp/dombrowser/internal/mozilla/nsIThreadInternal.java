/*
 * Extends the thread wrapper with observer and event-queue methods, each forwarded by
 * XPCOM.VtblCall on getAddress() to a literal slot and returning the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIThreadInternal extends nsIThread {

    /**
     * Evaluates to 10 + 6 = 16, the slot of PopEventQueue; the methods here use literal slots 11
     * through 16, continuing right after nsIThread's last slot, so a change to
     * nsIThread.LAST_METHOD_ID would not move them.
     */
    static final int LAST_METHOD_ID          = nsIThread.LAST_METHOD_ID + 6;
    public static final String NS_ITHREADINTERNAL_IID_STRING       = "9cc51754-2eb3-4b46-ae99-38a61881c622"; //$NON-NLS-1$
    public static final nsID   NS_ITHREADINTERNAL_IID              = new nsID(NS_ITHREADINTERNAL_IID_STRING);

    public nsIThreadInternal(int /*long*/ address) {
        super(address);
    }
    
    public int GetObserver(int /*long*/[] aObserver){
    	return XPCOM.VtblCall(11, getAddress(), aObserver);
    }
    
    public int SetObserver(int /*long*/ aObserver){
    	return XPCOM.VtblCall(12, getAddress(), aObserver);
    }
    
    public int AddObserver(int /*long*/ aObserver){
    	return XPCOM.VtblCall(13, getAddress(), aObserver);
    }
    
    public int RemoveObserver(int /*long*/ aObserver){
    	return XPCOM.VtblCall(14, getAddress(), aObserver);
    }
    
    public int PushEventQueue(int /*long*/[] aQueue){
    	return XPCOM.VtblCall(15, getAddress(), aQueue);
    }
    
    public int PopEventQueue(int /*long*/ aInnerQueue){
    	return XPCOM.VtblCall(16, getAddress(), aInnerQueue);
    }

}
