/*
 * Base supports vtable whose three slots forward queryInterface, AddRef and Release to the owning
 * WindowCreator, so both vtables share one reference count.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class WindowCreatorSupports extends XPCOMObject {
	final WindowCreator owner;
	
	
	WindowCreatorSupports(WindowCreator owner, int[] methodInfo) {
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
	
}
