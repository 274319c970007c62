/*
 * Wraps a PromptFactory as an XPCOM object whose four native entry points forward their arguments
 * to it: the three nsISupports calls and GetPrompt, each narrowing the pointer-sized arguments to
 * int.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class PromptFactoryImpl extends XPCOMObject {
	final PromptFactory factory;

	PromptFactoryImpl(PromptFactory factory, int[] metadata) {
		super(metadata);
		
		this.factory = factory;
	}

	// nsISupports
	public long method0(long[] args) {
		return factory.queryInterface((int) args[0], (int) args[1]);
	}

	public long method1(long[] args) {
		return factory.AddRef();
	}	

	public long method2(long[] args) {
		return factory.Release();
	}

	// nsIPromptFactory
	public long method3(long[] args) {
		return factory.GetPrompt((int) args[0], (int) args[1], (int) args[2]);
	}
}
