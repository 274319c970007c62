package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIServiceWorkerManager extends nsISupports {

	/**
	 * This is the highest vtable slot used here, so a subclass would number its own methods from
	 * 26 onward.
	 */
	static final int LAST_METHOD_ID = 25;
	public static final String NS_ISERVICEWORKERMANAGER_IID_STRING = "a03f2b64-7aaf-423a-97b0-e1f733cce0f6";
	public static final nsID NS_ISERVICEWORKERMANAGER_IID = new nsID(NS_ISERVICEWORKERMANAGER_IID_STRING);

public nsIServiceWorkerManager(int /*long*/ address){
	super(address);
}

/**
 * The window and both URIs go in as handles, and the result is written to _retval rather than
 * returned.
 */
public int Register(int aWindow, int aScopeURI, int aScriptURI, int[] _retval){
	return XPCOM.VtblCall(3, getAddress(), aWindow, aScopeURI, aScriptURI, _retval);
}
public int Unregister(int aWindow, int aScopeUri, int aCallback){
	return XPCOM.VtblCall(4, getAddress(), aWindow, aScopeUri, aCallback);
}
public int GetRegistrations(int aWindow, int[] _retval){
	return XPCOM.VtblCall(5, getAddress(), aWindow, _retval);
}
public int GetRegistration(int aWindow, int aScope, int[] _retval){
	return XPCOM.VtblCall(6, getAddress(), aWindow, aScope, _retval);
}
public int GetReadyPromise(int aWindow, int[] aPromise){
	return XPCOM.VtblCall(7, getAddress(), aWindow, aPromise);
}
public int RemoveReadyPromise(int aWindow){
	return XPCOM.VtblCall(8, getAddress(), aWindow);
}
/**
 * Unlike the other methods, this one and MaybeStopControlling discard the int that VtblCall
 * returns, so a caller cannot see whether the native call failed.
 */
public void MaybeStartControlling(int aDoc, int aRegistration){
	XPCOM.VtblCall(9, getAddress(), aDoc, aRegistration);
}
public void MaybeStopControlling(int aDoc){
	XPCOM.VtblCall(10, getAddress(), aDoc);
}
public int GetInstalling(int aWindow, int aScope, int[] _retval){
	return XPCOM.VtblCall(11, getAddress(), aWindow, aScope, _retval);
}
public int GetWaiting(int aWindow, int aScope, int[] _retval){
	return XPCOM.VtblCall(12, getAddress(), aWindow, aScope, _retval);
}
public int GetActive(int aWindow, int aScope, int[] _retval){
	return XPCOM.VtblCall(13, getAddress(), aWindow, aScope, _retval);
}
public int GetDocumentController(int aWindow, int[] controller){
	return XPCOM.VtblCall(14, getAddress(), aWindow, controller);
}
public int RemoveAndPropagate(int aScopeKey){
	return XPCOM.VtblCall(15, getAddress(), aScopeKey);
}
public int GetScopeForUrl(int aDocumentURL, int aFlags, int aScope){
	return XPCOM.VtblCall(16, getAddress(), aDocumentURL, aFlags, aScope);
}
public int GetAllRegistrations(int[] aRegistrations){
	return XPCOM.VtblCall(17, getAddress(), aRegistrations);
}
public int PropagateSoftUpdate(int aOriginAttributes, int aScope){
	return XPCOM.VtblCall(18, getAddress(), aOriginAttributes, aScope);
}
public int PropagateUnregister(int aPrincipal, int aUnregisterCallback, int aScopeURI){
	return XPCOM.VtblCall(19, getAddress(), aPrincipal, aUnregisterCallback, aScopeURI);
}
/**
 * Eleven handles are forwarded in this exact order after the address. The native slot reads them
 * by position, so reordering or dropping one would shift every later argument.
 */
public int SendNotificationClickEvent(int aOriginSuffix, int aScope, int aId, int aTitle, int aDir, int aLang, int aBody, int aTag, int aIcon, int aData, int aBehavior){
	return XPCOM.VtblCall(20, getAddress(), aOriginSuffix, aScope, aId, aTitle, aDir, aLang, aBody, aTag, aIcon, aData, aBehavior);
}
public int SendPushEvent(int aOriginAttributes, int aScope, int aMessageId, int aData){
	return XPCOM.VtblCall(21, getAddress(), aOriginAttributes, aScope, aMessageId, aData);
}
public int SendPushSubscriptionChangeEvent(int aOriginAttributes, int aScope){
	return XPCOM.VtblCall(22, getAddress(), aOriginAttributes, aScope);
}
public int AddListener(int aListener){
	return XPCOM.VtblCall(23, getAddress(), aListener);
}
public int RemoveListener(int aListener){
	return XPCOM.VtblCall(24, getAddress(), aListener);
}
public int ShouldReportToWindow(int aDocument, int aScope, int[] aShouldReport){
	return XPCOM.VtblCall(25, getAddress(), aDocument, aScope, aShouldReport);
}

}
