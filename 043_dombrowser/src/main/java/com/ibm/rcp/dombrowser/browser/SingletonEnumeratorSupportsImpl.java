/*
 * Presents a SingletonEnumerator through plain nsISupports; its three entry points forward query,
 * add-reference and release to the same enumerator, so counts taken through either wrapper share
 * one refCount field.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class SingletonEnumeratorSupportsImpl extends XPCOMObject {
	final SingletonEnumerator enumerator;

	SingletonEnumeratorSupportsImpl(SingletonEnumerator enumerator, int[] metadata) {
		super(metadata);
		this.enumerator = enumerator;
	}

	public long method0(long[] args) {
		return enumerator.queryInterface(args[0], args[1]);
	}

	public long method1(long[] args) {
		return enumerator.AddRef();
	}	

	public long method2(long[] args) {
		return enumerator.Release();
	}
}
