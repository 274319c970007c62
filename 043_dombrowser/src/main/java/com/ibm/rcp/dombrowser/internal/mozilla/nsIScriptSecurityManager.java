/*
 * Wraps the native XPCOM script security manager across vtable slots 3 to 29. Its calls fall into
 * checks that answer only through the returned status code (wrapper, instance and service
 * creation, URI loads), principal lookups and factories that write their result into an int out
 * array, and domain-policy calls. Flags and app ids are plain ints passed straight through to the
 * native side.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIScriptSecurityManager extends nsISupports {

	static final int LAST_METHOD_ID = 29;

	public static final String NS_ISCRIPTSECURITYMANAGER_IID_STRING = "6e8a4d1e-d9c6-4d86-bf53-d73f58f36148"; //$NON-NLS-1$

	public static final nsID NS_ISCRIPTSECURITYMANAGER_IID = new nsID(NS_ISCRIPTSECURITYMANAGER_IID_STRING);

	/**
	 * Bit flags for the aFlags argument of CheckLoadURIWithPrincipal and
	 * CheckLoadURIStrWithPrincipal. They combine by OR, so ALLOW_CHROME or DONT_REPORT_ERRORS
	 * gives 0x012, while STANDARD (0) sets none.
	 */
	public static final int STANDARD = 0x000;

	public static final int LOAD_IS_AUTOMATIC_DOCUMENT_REPLACEMENT = 0x001;

	public static final int ALLOW_CHROME = 0x002;

	public static final int DISALLOW_INHERIT_PRINCIPAL = 0x004;

	public static final int DISALLOW_SCRIPT_OR_DATA = 0x004;

	public static final int DISALLOW_SCRIPT = 0x008;

	public static final int DONT_REPORT_ERRORS = 0x010;

	/**
	 * Special app id values for the appId and aAppId arguments of the principal factories and
	 * GetJarPrefix.
	 */
	public static final int NO_APP_ID = 0;

	public static final int UNKNOWN_APP_ID = -1;

	public static final int SAFEBROWSING_APP_ID = -2;

	public static final int DEFAULT_USER_CONTEXT_ID = 0;

	public nsIScriptSecurityManager(int address) {
		super(address);
	}

	/**
	 * The interface id is passed as an nsID object rather than an address, as aCID is in the next
	 * two checks.
	 */
	public int CanCreateWrapper(int aJSContext, nsID aIID, int aObj, int aClassInfoData) {
		return XPCOM.VtblCall(3, getAddress(), aJSContext, aIID, aObj, aClassInfoData);
	}

	public int CanCreateInstance(int aJSContext, nsID aCID) {
		return XPCOM.VtblCall(4, getAddress(), aJSContext, aCID);
	}

	public int CanGetService(int aJSContext, nsID aCID) {
		return XPCOM.VtblCall(5, getAddress(), aJSContext, aCID);
	}

	public int CheckLoadURIFromScript(int aCx, int uri) {
		return XPCOM.VtblCall(6, getAddress(), aCx, uri);
	}

	public int CheckLoadURIWithPrincipal(int aPrincipal, int uri, int aFlags) {
		return XPCOM.VtblCall(7, getAddress(), aPrincipal, uri, aFlags);
	}

	public int CheckLoadURIStrWithPrincipal(int aPrincipal, int uri, int aFlags) {
		return XPCOM.VtblCall(8, getAddress(), aPrincipal, uri, aFlags);
	}

	public int ScriptAllowed(int aGlobal) {
		return XPCOM.VtblCall(9, getAddress(), aGlobal);
	}

	/**
	 * The principal comes back through the int array. The method's own return value is only the
	 * native status.
	 */
	public int GetSystemPrincipal(int[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), _retval);
	}

	public int GetSimpleCodebasePrincipal(int aURI, int[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aURI, _retval);
	}

	/**
	 * inIsolatedBrowser is a boolean carried as an int, as is reportError in CheckSameOriginURI.
	 */
	public int GetAppCodebasePrincipal(int aURI, int appId, int inIsolatedBrowser, int[] _retval) {
		return XPCOM.VtblCall(12, getAddress(), aURI, appId, inIsolatedBrowser, _retval);
	}

	public int GetLoadContextCodebasePrincipal(int aURI, int aLoadContext, int[] _retval) {
		return XPCOM.VtblCall(13, getAddress(), aURI, aLoadContext, _retval);
	}

	public int GetDocShellCodebasePrincipal(int aURI, int aDocShell, int[] _retval) {
		return XPCOM.VtblCall(14, getAddress(), aURI, aDocShell, _retval);
	}

	public int GetNoAppCodebasePrincipal(int aURI, int[] _retval) {
		return XPCOM.VtblCall(15, getAddress(), aURI, _retval);
	}

	public int GetCodebasePrincipal(int aURI, int[] _retval) {
		return XPCOM.VtblCall(16, getAddress(), aURI, _retval);
	}

	public int CreateCodebasePrincipal(int aURI, int aAppId, int[] _retval) {
		return XPCOM.VtblCall(17, getAddress(), aURI, aAppId, _retval);
	}

	public int CreateNullPrincipal(int aAppId, int[] _retval) {
		return XPCOM.VtblCall(18, getAddress(), aAppId, _retval);
	}

	public int CreateExpandedPrincipal(int aWhiteList, int aAppId, int[] _retval) {
		return XPCOM.VtblCall(19, getAddress(), aWhiteList, aAppId, _retval);
	}

	public int CheckSameOriginURI(int aSourceURI, int aTargetURI, int reportError) {
		return XPCOM.VtblCall(20, getAddress(), aSourceURI, aTargetURI, reportError);
	}

	public int GetChannelResultPrincipal(int aChannel, int[] _retval) {
		return XPCOM.VtblCall(21, getAddress(), aChannel, _retval);
	}

	public int GetChannelURIPrincipal(int aChannel, int[] _retval) {
		return XPCOM.VtblCall(22, getAddress(), aChannel, _retval);
	}

	/**
	 * The yes-or-no answer comes back in _retval, separate from the status code.
	 */
	public int IsSystemPrincipal(int aPrincipal, int[] _retval) {
		return XPCOM.VtblCall(23, getAddress(), aPrincipal, _retval);
	}

	public int GetJarPrefix(int appId, int inIsolatedBrowser, int aResult) {
		return XPCOM.VtblCall(24, getAddress(), appId, inIsolatedBrowser, aResult);
	}

	/**
	 * ActivateDomainPolicy and ActivateDomainPolicyInternal both write their result into _retval,
	 * and GetDomainPolicyActive reports through aActive.
	 */
	public int ActivateDomainPolicy(int[] _retval) {
		return XPCOM.VtblCall(25, getAddress(), _retval);
	}

	public int GetDomainPolicyActive(int[] aActive) {
		return XPCOM.VtblCall(26, getAddress(), aActive);
	}

	public int ActivateDomainPolicyInternal(int[] _retval) {
		return XPCOM.VtblCall(27, getAddress(), _retval);
	}

	public void CloneDomainPolicy(int aClone) {
		XPCOM.VtblCall(28, getAddress(), aClone);
	}

	public int PolicyAllowsScript(int aURI, int[] _retval) {
		return XPCOM.VtblCall(29, getAddress(), aURI, _retval);
	}
}
