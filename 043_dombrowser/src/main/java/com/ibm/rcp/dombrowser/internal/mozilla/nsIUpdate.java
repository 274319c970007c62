/*
 * Wraps a native XPCOM update object, reached through the address given to the constructor, and
 * exposes its attributes as Get/Set methods. Each method passes getAddress() and its arguments to
 * XPCOM.VtblCall with a fixed slot index and returns the native result code unchanged, so callers
 * must check that code before using any out-value. Getters that take an int array get their value
 * back in element 0; the other getters pass the address of a native buffer. Slot numbers rise in
 * declaration order from 3 to 52, with each getter placed just before its setter.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUpdate extends nsISupports {


/**
 * Equals the highest slot used below (Serialize at 52); an interface that extends this one would
 * number its first method one higher, as nsIUrlClassifierDBServiceWorker does after its parent's
 * 13.
 */
static final int LAST_METHOD_ID = 52;


/**
 * Parsed once into NS_IUPDATE_IID below; it has to match the native interface definition exactly,
 * since it is the only link between this wrapper and that interface.
 */
public static final String NS_IUPDATE_IID_STRING = "6b0b7721-6746-443d-8cb0-c6199d7f28a6"; //$NON-NLS-1$

/**
 * Built once when the class loads, so every caller shares the same nsID instance.
 */
public static final nsID NS_IUPDATE_IID = 
	new nsID(NS_IUPDATE_IID_STRING);

/**
 * The address is the native interface pointer; getAddress() returns it for every XPCOM.VtblCall
 * below.
 */
public nsIUpdate(int /*long*/ address) {
	super(address);
}

/**
 * Slot 3 is the first one after the three that XPCOM reserves for nsISupports (QueryInterface,
 * AddRef, Release). aType is the address of a native string the callee fills, not a Java value.
 */
public int GetType(int /*long*/ aType) {
	return XPCOM.VtblCall(3, getAddress(), aType);
}

public int SetType(int /*long*/ aType) {
	return XPCOM.VtblCall(4, getAddress(), aType);
}

public int GetName(int /*long*/ aName) {
	return XPCOM.VtblCall(5, getAddress(), aName);
}

public int SetName(int /*long*/ aName) {
	return XPCOM.VtblCall(6, getAddress(), aName);
}

public int GetDisplayVersion(int /*long*/ aDisplayVersion) {
	return XPCOM.VtblCall(7, getAddress(), aDisplayVersion);
}

public int SetDisplayVersion(int /*long*/ aDisplayVersion) {
	return XPCOM.VtblCall(8, getAddress(), aDisplayVersion);
}

public int GetAppVersion(int /*long*/ aAppVersion) {
	return XPCOM.VtblCall(9, getAddress(), aAppVersion);
}

public int SetAppVersion(int /*long*/ aAppVersion) {
	return XPCOM.VtblCall(10, getAddress(), aAppVersion);
}

public int GetPlatformVersion(int /*long*/ aPlatformVersion) {
	return XPCOM.VtblCall(11, getAddress(), aPlatformVersion);
}

public int SetPlatformVersion(int /*long*/ aPlatformVersion) {
	return XPCOM.VtblCall(12, getAddress(), aPlatformVersion);
}

public int GetPreviousAppVersion(int /*long*/ aPreviousAppVersion) {
	return XPCOM.VtblCall(13, getAddress(), aPreviousAppVersion);
}

public int SetPreviousAppVersion(int /*long*/ aPreviousAppVersion) {
	return XPCOM.VtblCall(14, getAddress(), aPreviousAppVersion);
}

public int GetBuildID(int /*long*/ aBuildID) {
	return XPCOM.VtblCall(15, getAddress(), aBuildID);
}

public int SetBuildID(int /*long*/ aBuildID) {
	return XPCOM.VtblCall(16, getAddress(), aBuildID);
}

public int GetDetailsURL(int /*long*/ aDetailsURL) {
	return XPCOM.VtblCall(17, getAddress(), aDetailsURL);
}

public int SetDetailsURL(int /*long*/ aDetailsURL) {
	return XPCOM.VtblCall(18, getAddress(), aDetailsURL);
}

public int GetBillboardURL(int /*long*/ aBillboardURL) {
	return XPCOM.VtblCall(19, getAddress(), aBillboardURL);
}

public int SetBillboardURL(int /*long*/ aBillboardURL) {
	return XPCOM.VtblCall(20, getAddress(), aBillboardURL);
}

public int GetLicenseURL(int /*long*/ aLicenseURL) {
	return XPCOM.VtblCall(21, getAddress(), aLicenseURL);
}

public int SetLicenseURL(int /*long*/ aLicenseURL) {
	return XPCOM.VtblCall(22, getAddress(), aLicenseURL);
}

public int GetServiceURL(int /*long*/ aServiceURL) {
	return XPCOM.VtblCall(23, getAddress(), aServiceURL);
}

public int SetServiceURL(int /*long*/ aServiceURL) {
	return XPCOM.VtblCall(24, getAddress(), aServiceURL);
}

public int GetChannel(int /*long*/ aChannel) {
	return XPCOM.VtblCall(25, getAddress(), aChannel);
}

public int SetChannel(int /*long*/ aChannel) {
	return XPCOM.VtblCall(26, getAddress(), aChannel);
}

/**
 * Flag attributes read into element 0 of an int array, while the matching setter takes the value
 * directly as an int.
 */
public int GetShowPrompt(int /*long*/ []aShowPrompt) {
	return XPCOM.VtblCall(27, getAddress(), aShowPrompt);
}

public int SetShowPrompt(int /*long*/ aShowPrompt) {
	return XPCOM.VtblCall(28, getAddress(), aShowPrompt);
}

public int GetShowNeverForVersion(int /*long*/ []aShowNeverForVersion) {
	return XPCOM.VtblCall(29, getAddress(), aShowNeverForVersion);
}

public int SetShowNeverForVersion(int /*long*/ aShowNeverForVersion) {
	return XPCOM.VtblCall(30, getAddress(), aShowNeverForVersion);
}

public int GetUnsupported(int /*long*/ []aUnsupported) {
	return XPCOM.VtblCall(31, getAddress(), aUnsupported);
}

public int SetUnsupported(int /*long*/ aUnsupported) {
	return XPCOM.VtblCall(32, getAddress(), aUnsupported);
}

/**
 * Takes a Java long so the full 64-bit value reaches the native call without truncation.
 */
public int SetPromptWaitTime(long /*long*/ aPromptWaitTime) {
	return XPCOM.VtblCall(34, getAddress(), aPromptWaitTime);
}

public int GetIsCompleteUpdate(int /*long*/ []aIsCompleteUpdate) {
	return XPCOM.VtblCall(35, getAddress(), aIsCompleteUpdate);
}

public int SetIsCompleteUpdate(int /*long*/ aIsCompleteUpdate) {
	return XPCOM.VtblCall(36, getAddress(), aIsCompleteUpdate);
}

public int GetIsSecurityUpdate(int /*long*/ []aIsSecurityUpdate) {
	return XPCOM.VtblCall(37, getAddress(), aIsSecurityUpdate);
}

public int SetIsSecurityUpdate(int /*long*/ aIsSecurityUpdate) {
	return XPCOM.VtblCall(38, getAddress(), aIsSecurityUpdate);
}

public int GetIsOSUpdate(int /*long*/ []aIsOSUpdate) {
	return XPCOM.VtblCall(39, getAddress(), aIsOSUpdate);
}

public int SetIsOSUpdate(int /*long*/ aIsOSUpdate) {
	return XPCOM.VtblCall(40, getAddress(), aIsOSUpdate);
}

/**
 * Like SetPromptWaitTime, a long carries the whole 64-bit value to slot 42.
 */
public int SetInstallDate(long /*long*/ aInstallDate) {
	return XPCOM.VtblCall(42, getAddress(), aInstallDate);
}

public int GetStatusText(int /*long*/ aStatusText) {
	return XPCOM.VtblCall(43, getAddress(), aStatusText);
}

public int SetStatusText(int /*long*/ aStatusText) {
	return XPCOM.VtblCall(44, getAddress(), aStatusText);
}

/**
 * Read-only here: element 0 receives the address of the currently selected patch object.
 */
public int GetSelectedPatch(int /*long*/ []aSelectedPatch) {
	return XPCOM.VtblCall(45, getAddress(), aSelectedPatch);
}

/**
 * Unlike the flag getters, the state comes back through a native string buffer, as in GetType.
 */
public int GetState(int /*long*/ aState) {
	return XPCOM.VtblCall(46, getAddress(), aState);
}

public int SetState(int /*long*/ aState) {
	return XPCOM.VtblCall(47, getAddress(), aState);
}

public int GetErrorCode(int /*long*/ []aErrorCode) {
	return XPCOM.VtblCall(48, getAddress(), aErrorCode);
}

public int SetErrorCode(int /*long*/ aErrorCode) {
	return XPCOM.VtblCall(49, getAddress(), aErrorCode);
}

/**
 * Element 0 receives the number of patches. That number is the bound for the index passed to
 * GetPatchAt.
 */
public int GetPatchCount(int /*long*/ []aPatchCount) {
	return XPCOM.VtblCall(50, getAddress(), aPatchCount);
}

/**
 * aIndex is passed by value, and the patch address is written to _retval[0]. With zero-based
 * indexing, a count of 2 gives valid indices 0 and 1.
 */
public int GetPatchAt(int aIndex, int /*long*/ []_retval) {
	return XPCOM.VtblCall(51, getAddress(), aIndex, _retval);
}

/**
 * updateDir is an input address, and the serialized result's address comes back in _retval[0].
 */
public int Serialize(int /*long*/ updateDir, int /*long*/ []_retval) {
	return XPCOM.VtblCall(52, getAddress(), updateDir, _retval);
}

}
