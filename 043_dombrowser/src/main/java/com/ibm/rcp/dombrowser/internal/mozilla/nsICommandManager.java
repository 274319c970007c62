/*
 * Wraps a native command-manager object held by its address and forwards each call through
 * XPCOM.VtblCall with a fixed vtable slot. Observers are added and removed by pointer together
 * with a command name in bytes. The query and execute methods take a command name, a context
 * pointer, and either an out-array or a params pointer.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICommandManager extends nsISupports {
    public static final String NS_ICOMMANDMANAGER_IID_STRING = "080D2001-F91E-11D4-A73C-F9242928207C";
    public static final nsID NS_ICOMMANDMANAGER_IID = new nsID(NS_ICOMMANDMANAGER_IID_STRING);
    /**
     * The methods here use slots nsISupports.LAST_METHOD_ID + 1 to + 6. Each slot number must
     * match the native vtable, because a shifted index calls a different native method.
     */
    static final int LAST_METHOD_ID = 8;
    
    public nsICommandManager(int address) {
        super(address);
    }
    
    public int AddCommandObserver(int aCommandObserver, byte[] aCommandToObserve) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aCommandObserver, aCommandToObserve);
    }
    
    public int RemoveCommandObserver(int aCommandObserver, byte[] aCommandObserved) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aCommandObserver, aCommandObserved);
    }
    
    public int IsCommandSupported(byte[] aCommand, int aCommandContext, int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aCommand, aCommandContext, _retval);
    }
    
    public int IsCommandEnabled(byte[] aCommand, int aCommandContext, int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aCommand, aCommandContext, _retval);
    }
    
    public int GetCommandState(byte[] aCommand, int aCommandContext, int aCommandParams) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aCommand, aCommandContext, aCommandParams);
    }
    
    public int DoCommand(byte[] aCommand, int aCommandContext, int aCommandParams) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aCommand, aCommandContext, aCommandParams);
    }
    
}
