/*
 * Exposes only the nsISupports part of a PromptFactory as an XPCOM object; its three entry points
 * forward query, add-reference and release calls to the factory it was built with.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class PromptFactorySupportsImpl extends XPCOMObject {
	final PromptFactory factory;

	PromptFactorySupportsImpl(PromptFactory factory, int[] metadata) {
		super(metadata);
		this.factory = factory;
	}

	public long method0(long[] args) {
		return factory.queryInterface((int) args[0], (int) args[1]);
	}

	public long method1(long[] args) {
		return factory.AddRef();
	}	

	public long method2(long[] args) {
		return factory.Release();
	}
}
