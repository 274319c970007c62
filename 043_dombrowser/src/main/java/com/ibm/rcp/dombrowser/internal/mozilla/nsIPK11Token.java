/*
 * Lets Java code work with a native security token object. It can read the token's descriptive
 * fields, log in or out, reset the token, set, check or change its password, and set how often a
 * password is asked for. Each method forwards the wrapped address and its arguments to
 * XPCOM.VtblCall at a fixed slot from 3 to 24 and returns the native status code. Getters receive
 * their value through a one-element array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPK11Token extends nsISupports {
	/**
	 * Matches IsFriendly's slot, the highest of the 22 methods declared here, which use slots 3
	 * through 24.
	 */
	static final int LAST_METHOD_ID = 24;
	public static final String NS_IPK11TOKEN_IID_STRING = "51191434-1dd2-11b2-a17c-e49c4e99a4e3"; //$NON-NLS-1$
	public static final nsID NS_IPK11TOKEN_IID = new nsID(NS_IPK11TOKEN_IID_STRING);

	// for SetAskPasswordDefaults
	public static final int ASK_EVERY_TIME = -1;
	/**
	 * The three codes are consecutive, -1 through 1, so any other value matches none of them.
	 */
	public static final int ASK_FIRST_TIME = 0;
	public static final int ASK_EXPIRE_TIME = 1;

public nsIPK11Token(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetTokenName(int /*long*/[] aTokenName) {
	return XPCOM.VtblCall(3, getAddress(), aTokenName);
}

public int /*long*/ GetTokenLabel(int /*long*/[] aTokenLabel) {
	return XPCOM.VtblCall(4, getAddress(), aTokenLabel);
}

public int /*long*/ GetTokenManID(int /*long*/[] aTokenManID) {
	return XPCOM.VtblCall(5, getAddress(), aTokenManID);
}

public int /*long*/ GetTokenHWVersion(int /*long*/[] aTokenHWVersion) {
	return XPCOM.VtblCall(6, getAddress(), aTokenHWVersion);
}

public int /*long*/ GetTokenFWVersion(int /*long*/[] aTokenFWVersion) {
	return XPCOM.VtblCall(7, getAddress(), aTokenFWVersion);
}

public int /*long*/ GetTokenSerialNumber(int /*long*/[] aTokenSerialNumber) {
	return XPCOM.VtblCall(8, getAddress(), aTokenSerialNumber);
}

public int /*long*/ IsLoggedIn(int /*long*/[] aIsLoggedIn) {
	return XPCOM.VtblCall(9, getAddress(), aIsLoggedIn);
}

/**
 * force is passed as a plain integer, not a Java boolean.
 */
public int /*long*/ Login(int /*long*/ force) {
	return XPCOM.VtblCall(10, getAddress(), force);
}

public int /*long*/ LogoutSimple() {
	return XPCOM.VtblCall(11, getAddress());
}

/**
 * Has its own slot, 12, apart from LogoutSimple at 11, so picking one method or the other selects
 * a different native entry.
 */
public int /*long*/ LogoutAndDropAuthenticatedResources() {
	return XPCOM.VtblCall(12, getAddress());
}

public int /*long*/ Reset() {
	return XPCOM.VtblCall(13, getAddress());
}

public int /*long*/ GetMinimumPasswordLength(int /*long*/[] aMinLength) {
	return XPCOM.VtblCall(14, getAddress(), aMinLength);
}

public int /*long*/ GetNeedsUserInit(int /*long*/[] aNeedsUserInit) {
	return XPCOM.VtblCall(15, getAddress(), aNeedsUserInit);
}

/**
 * Passwords are taken as char arrays rather than Strings, so the caller can overwrite the contents
 * after the call returns.
 */
public int /*long*/ CheckPassword(char[] password, int /*long*/[] _retval) {
	return XPCOM.VtblCall(16, getAddress(), password, _retval);
}

public int /*long*/ InitPassword(char[] initialPassword) {
	return XPCOM.VtblCall(17, getAddress(), initialPassword);
}

/**
 * Both passwords go to slot 18 in one call, old first and new second; the native method depends on
 * that order.
 */
public int /*long*/ ChangePassword(char[] oldPassword, char[] newPassword) {
	return XPCOM.VtblCall(18, getAddress(), oldPassword, newPassword);
}

public int /*long*/ GetAskPasswordTimes(int /*long*/[] askPasswordTimes) {
	return XPCOM.VtblCall(19, getAddress(), askPasswordTimes);
}

public int /*long*/ GetAskPasswordTimeout(int /*long*/[] aAskPasswordTimeout) {
	return XPCOM.VtblCall(20, getAddress(), aAskPasswordTimeout);
}

/**
 * Both values are passed as separate integers in this order, with times first.
 */
public int /*long*/ SetAskPasswordDefaults(int /*long*/ times, int /*long*/ timeout) {
	return XPCOM.VtblCall(21, getAddress(), times, timeout);
}

public int /*long*/ IsHardwareToken(int /*long*/[] aIsHardwareToken) {
	return XPCOM.VtblCall(22, getAddress(), aIsHardwareToken);
}

public int /*long*/ NeedsLogin(int /*long*/[] aNeedsLogin) {
	return XPCOM.VtblCall(23, getAddress(), aNeedsLogin);
}

public int /*long*/ IsFriendly(int /*long*/[] aIsFriendly) {
	return XPCOM.VtblCall(24, getAddress(), aIsFriendly);
}

}
