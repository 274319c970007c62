/*
 * Extends the message-manager wrapper with one native call. GetInitialProcessData uses vtable slot
 * 15, which LAST_METHOD_ID records as the highest slot this class uses, and passes an array for
 * the native side to fill.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentProcessMessageManager extends nsIMessageManagerGlobal {
	static final int LAST_METHOD_ID = 15;
	
	public static final String NS_ICONTENTPROCESSMESSAGEMANAGER_IID_STRING = "6d12e467-2446-46db-9965-e4e93cb87ca5"; //$NON-NLS-1$
	public static final nsID NS_ICONTENTPROCESSMESSAGEMANAGER_IID = new nsID(NS_ICONTENTPROCESSMESSAGEMANAGER_IID_STRING);
	
	public nsIContentProcessMessageManager(int /*long*/ address) {
		super(address);
	}
	public int GetInitialProcessData(int /*long*/[] initialData) {
		return XPCOM.VtblCall(15, getAddress(), initialData);
	}
}
