/*
 * Wraps a native profile interface pointer; six methods forward their arguments to XPCOM.VtblCall
 * at slots 3 to 8, in declaration order, and return the int that call yields.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIToolkitProfile extends nsISupports {
	static final int LAST_METHOD_ID = 8;
	public static final String NS_ITOOLKITPROFILE_IID_STRING = "7422b090-4a86-4407-972e-75468a625388"; //$NON-NLS-1$
	public static final nsID NS_ITOOLKITPROFILE_IID = new nsID(
			NS_ITOOLKITPROFILE_IID_STRING);

	public nsIToolkitProfile(int address) {
		super(address);
	}

	public int GetRootDir(int[] aRootDir) {
		return XPCOM.VtblCall(3, getAddress(), aRootDir);
	}

	public int GetLocalDir(int[] aLocalDir) {
		return XPCOM.VtblCall(4, getAddress(), aLocalDir);
	}

	public int GetName(int aName) {
		return XPCOM.VtblCall(5, getAddress(), aName);
	}

	public int SetName(int aName) {
		return XPCOM.VtblCall(6, getAddress(), aName);
	}

	public int Remove(int removeFiles) {
		return XPCOM.VtblCall(7, getAddress(), removeFiles);
	}

	/**
	 * The only call here with two arrays: both are passed in order, aResult before aLock, at slot
	 * 8.
	 */
	public int Lock(int[] aResult, int[] aLock) {
		return XPCOM.VtblCall(8, getAddress(), aResult, aLock);
	}

}
