/*
 * Wraps a native interface pointer held by the superclass and exposes six calls. Each call passes
 * getAddress() and its own arguments to XPCOM.VtblCall with a fixed slot index from 4 to 9, and
 * returns that call's int result unchanged. Array parameters are handed to the native call as
 * places for its output, and their length is not checked here.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPConnectWrappedNative extends nsIXPConnectJSObjectHolder {

	/**
	 * Slot used by DebugDump, one past the literal 8 that HasNativeMember uses.
	 */
	static final int LAST_METHOD_ID = 9;

	public static final String NS_IXPCONNECTWRAPPEDNATIVE_IID_STRING = "e787be29-db5d-4a45-a3d6-1de1d6b85c30";
	public static final nsID NS_IXPCONNECTWRAPPEDNATIVE_IID =
		new nsID(NS_IXPCONNECTWRAPPEDNATIVE_IID_STRING);

	public nsIXPConnectWrappedNative(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ GetNative(int /*long*/[] aNative) {
		return XPCOM.VtblCall(4, getAddress(), aNative);
	}
	
	public int /*long*/ GetJSObjectPrototype(int /*long*/[] aJSObjectPrototype) {
		return XPCOM.VtblCall(5, getAddress(), aJSObjectPrototype);
	}
	
	public int /*long*/ FindInterfaceWithMember(int /*long*/ idArg, int /*long*/[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), idArg, _retval);
	}
	
	public int /*long*/ FindInterfaceWithName(int /*long*/ idArg, int /*long*/[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), idArg, _retval);
	}
	
	public int /*long*/ HasNativeMember(int /*long*/ idArg) {
		return XPCOM.VtblCall(8, getAddress(), idArg);
	}

	/* [noscript, notxpcom] void DebugDump (in short depth); */
	public int /*long*/ DebugDump (short depth) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), depth);
	}
}
