/*
 * Window-creator vtable whose four slots forward queryInterface, AddRef, Release and
 * CreateChromeWindow to the owning WindowCreator, passing the native arguments through unchanged
 * in order.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class WindowCreatorChrome extends XPCOMObject {
	final WindowCreator owner;
	
	
	WindowCreatorChrome(WindowCreator owner, int[] methodInfo) {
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
	
}
