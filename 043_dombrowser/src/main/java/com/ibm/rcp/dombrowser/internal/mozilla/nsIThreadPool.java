/*
 * Wraps a native thread pool interface that extends nsIEventTarget, exposing shutdown plus limit,
 * timeout, stack-size, listener and name settings. Each method forwards through XPCOM.VtblCall on
 * getAddress() to a literal slot from 6 to 17. Getters take an array for their value while setters
 * take it directly, and each Get sits one slot below its Set.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIThreadPool extends nsIEventTarget {

    /**
     * A literal, matching SetName's slot 17, the highest used here.
     */
    static final int LAST_METHOD_ID       = 17;
    public static final String NS_ITHREADPOOL_IID_STRING           = "cacd4a2e-2655-4ff8-894c-10c15883cd0a"; //$NON-NLS-1$
    public static final nsID   NS_ITHREADPOOL_IID             = new nsID(NS_ITHREADPOOL_IID_STRING);

    public nsIThreadPool(int /*long*/ address) {
        super(address);
    }
    
    /**
     * Slot 6 is also nsIThread.GetPRThread; both classes extend nsIEventTarget and start their own
     * methods at the same slot, so a slot number only identifies a method together with the
     * wrapper class that uses it.
     */
    public int Shutdown(){
    	return XPCOM.VtblCall(6, getAddress());
    }
    
    public int GetThreadLimit(int /*long*/[] aThreadLimit){
    	return XPCOM.VtblCall(7, getAddress(), aThreadLimit);
    }
    
    public int SetThreadLimit(int /*long*/ aThreadLimit){
    	return XPCOM.VtblCall(8, getAddress(), aThreadLimit);
    }
    
    public int GetIdleThreadLimit(int /*long*/[] aIdleThreadLimit){
    	return XPCOM.VtblCall(9, getAddress(), aIdleThreadLimit);
    }
    
    public int SetIdleThreadLimit(int /*long*/ aIdleThreadLimit){
    	return XPCOM.VtblCall(10, getAddress(), aIdleThreadLimit);
    }
    
    public int GetIdleThreadTimeout(int /*long*/[] aIdleThreadTimeout){
    	return XPCOM.VtblCall(11, getAddress(), aIdleThreadTimeout);
    }
    
    public int SetIdleThreadTimeout(int /*long*/ aIdleThreadTimeout){
    	return XPCOM.VtblCall(12, getAddress(), aIdleThreadTimeout);
    }
    
    public int GetThreadStackSize(int /*long*/[] aThreadStackSize){
    	return XPCOM.VtblCall(13, getAddress(), aThreadStackSize);
    }
    
    public int SetThreadStackSize(int /*long*/ aThreadStackSize){
    	return XPCOM.VtblCall(14, getAddress(), aThreadStackSize);
    }
    
    public int GetListener(int /*long*/[] aListener){
    	return XPCOM.VtblCall(15, getAddress(), aListener);
    }
    
    public int SetListener(int /*long*/ aListener){
    	return XPCOM.VtblCall(16, getAddress(), aListener);
    }
    
    public int SetName(int /*long*/ aName){
    	return XPCOM.VtblCall(17, getAddress(), aName);
    }

}
