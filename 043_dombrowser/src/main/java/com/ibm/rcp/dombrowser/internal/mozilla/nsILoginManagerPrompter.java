package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native nsILoginManagerPrompter pointer. Every call goes through its vtable by slot
 * number, so the order of the methods below must match the native interface exactly.
 */
public class nsILoginManagerPrompter extends nsISupports {
	public static final String NS_ILOGINMANAGERPROMPTER_IID_STRING = "425f73b9-b2db-4e8a-88c5-9ac2512934ce";
	public static final nsID NS_ILOGINMANAGERPROMPTER_IID = new nsID(NS_ILOGINMANAGERPROMPTER_IID_STRING);
	/**
	 * Five slots follow those of nsISupports, and a subclass would number its own slots on from
	 * this value.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;
	
	public nsILoginManagerPrompter(int /*long*/ address) {
		super(address);
	}
	
	// public virtual nsresult Init(EventTarget aEventTarget) = 0;
	public int Init(int /*long*/ aEventTarget) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aEventTarget);
	}
	
	// void SetE10sData(EventTarget aEventTarget, nsISupports aE10sData) = 0;
	public int SetE10sData(int /*long*/ aEventTarget, int /*long*/ aE10sData) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aEventTarget, aE10sData);
	}
	
	// void PromptToSavePassword(in nsILoginInfo aLogin) = 0;
	public int PromptToSavePassword(int /*long*/ aLogin) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aLogin);
	}
	
	// PromptToChangePassword(in nsILoginInfo aOldLogin, in nsILoginInfo aNewLogin) = 0;
	public int PromptToChangePassword(int /*long*/ aOldLogin, int /*long*/ aNewLogin) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aOldLogin, aNewLogin);
	}
	
	// void PromptToChangePasswordWithUsernames([array, size_is(count)] in nsILoginInfo logins, in unsigned long count, in nsILoginInfo aNewLogin) = 0;
	public int PromptToChangePasswordWithUsernames(int /*long*/ logins, int /*long*/ count, int /*long*/ aNewLogin) {
		// logins points to a native array of count entries. A count larger than that array makes
		// the native side read past its end.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), logins, count, aNewLogin);
	}
}
