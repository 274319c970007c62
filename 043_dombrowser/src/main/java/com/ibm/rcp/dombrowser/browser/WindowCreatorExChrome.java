package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

/**
 * nsIWindowCreator2 vtable. The first four slots match nsIWindowCreator, slot 4 forwards
 * CreateChromeWindow2, and slot 5 forwards SetScreenId.
 */
class WindowCreatorExChrome extends XPCOMObject {
	final WindowCreatorEx owner;
	
	
	WindowCreatorExChrome(WindowCreatorEx owner, int[] methodInfo) {
		super(methodInfo);
		this.owner = owner;
	}
	
	
	public long method0(long[] args) {
		return owner.queryInterface(args[0], args[1]);
	}
	public long method1(long[] args) {
		return owner.AddRef();
	}
	public long method2(long[] args) {
		return owner.Release();
	}
	public long method3(long[] args) {
		return owner.CreateChromeWindow(args[0], args[1], args[2]);
	}
	public long method4(long[] args) {
		// Every argument, pointers included, is narrowed to int, the only types
		// CreateChromeWindow2 takes, so only their low 32 bits reach it.
		return owner.CreateChromeWindow2((int) args[0], (int)args[1], (int)args[2], (int) args[3], (int) args[4], (int) args[5], (int) args[6]);
	}
	public long method5(long[] args) {
		return owner.SetScreenId((int) args[0]);
	}
	
}
