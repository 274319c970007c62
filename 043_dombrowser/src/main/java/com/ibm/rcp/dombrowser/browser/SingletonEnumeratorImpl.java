/*
 * Presents a SingletonEnumerator as an XPCOM nsISimpleEnumerator: its five entry points pass the
 * native arguments unchanged to the enumerator's reference-counting, query and enumeration
 * methods.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class SingletonEnumeratorImpl extends XPCOMObject {
	final SingletonEnumerator enumerator;

	SingletonEnumeratorImpl(SingletonEnumerator enumerator, int[] metadata) {
		super(metadata);
		
		this.enumerator = enumerator;
	}

	// nsISupports
	public long method0(long[] args) {
		return enumerator.queryInterface(args[0], args[1]);
	}

	public long method1(long[] args) {
		return enumerator.AddRef();
	}	

	public long method2(long[] args) {
		return enumerator.Release();
	}

	// nsISimpleEnumerator
	public long method3(long[] args) {
		// args[0] is the address of the out value the enumerator writes its result into.
		return enumerator.HasMoreElements(args[0]);
	}

	public long method4(long[] args) {
		return enumerator.GetNext(args[0]);
	}
}
