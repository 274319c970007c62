/*
 * Wraps a native application-description interface with getters and two permission checks in slots
 * 3 to 17. Each method forwards through XPCOM.VtblCall and returns the status code. String-like
 * results are passed as raw addresses, and the other results come back in typed single-element
 * arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIApplication extends nsISupports {

	static final int LAST_METHOD_ID = 17;

	public static final String MOZIAPPLICATION_IID_STRING = "e76aa5e0-80b2-404f-bccc-1067828bb6ed"; //$NON-NLS-1$
	public static final nsID MOZIAPPLICATION_IID = new nsID(MOZIAPPLICATION_IID_STRING);

	public mozIApplication(int /*long*/ address) {
		super(address);
	}
	/**
	 * The permission argument is handed over as a Java byte array rather than as an address, so
	 * its bytes are passed in that exact form.
	 */
	public int HasPermission(byte[] permission, int /*long*/[] has) {
		return XPCOM.VtblCall(3, getAddress(), permission, has);
	}
	public int HasWidgetPage(int /*long*/ url, int /*long*/[] has) {
		return XPCOM.VtblCall(4, getAddress(), url, has);
	}
	/**
	 * Status is read into a short[], the only short-typed output in this class.
	 */
	public int GetAppStatus(short[] status) {
		return XPCOM.VtblCall(5, getAddress(), status);
	}
	/**
	 * Id, origin, manifest URL, base path, name, csp, store id, role and kind all follow this
	 * pattern: a raw address that the native side writes through.
	 */
	public int GetId(int /*long*/ id) {
		return XPCOM.VtblCall(6, getAddress(), id);
	}
	public int GetOrigin(int /*long*/ origin) {
		return XPCOM.VtblCall(7, getAddress(), origin);
	}
	public int GetManifestURL(int /*long*/ manifestUrl) {
		return XPCOM.VtblCall(8, getAddress(), manifestUrl);
	}
	public int GetLocalId(int /*long*/[] localId) {
		return XPCOM.VtblCall(9, getAddress(), localId);
	}
	public int GetBasePath(int /*long*/ basePath) {
		return XPCOM.VtblCall(10, getAddress(), basePath);
	}
	public int GetName(int /*long*/ name) {
		return XPCOM.VtblCall(11, getAddress(), name);
	}
	public int GetCsp(int /*long*/ csp) {
		return XPCOM.VtblCall(12, getAddress(), csp);
	}
	public int GetStoreID(int /*long*/ storeId) {
		return XPCOM.VtblCall(13, getAddress(), storeId);
	}
	public int GetStoreVersion(int /*long*/[] storeVersion) {
		return XPCOM.VtblCall(14, getAddress(), storeVersion);
	}
	public int GetRole(int /*long*/ role) {
		return XPCOM.VtblCall(15, getAddress(), role);
	}
	public int GetKind(int /*long*/ kind) {
		return XPCOM.VtblCall(16, getAddress(), kind);
	}
	public int GetPrincipal(int /*long*/[] principal) {
		return XPCOM.VtblCall(17, getAddress(), principal);
	}
}
