/*
 * Native nsISupports view of a PromptFactory. The three slots pass their raw arguments to its
 * queryInterface, AddRef and Release, so both views share one count.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class PromptFactory$1 extends XPCOMObject {
	final PromptFactory factory;
	PromptFactory$1(PromptFactory _slf, int[] dwParamCounts) {
		super(dwParamCounts);
		this.factory = _slf;
	}
	public int method0(int[] args) {
		return factory.queryInterface(args[0], args[1]);
	}
	public int method1(int[] args) {
		return factory.AddRef();
	}
	public int method2(int[] args) {
		return factory.Release();
	}
}
