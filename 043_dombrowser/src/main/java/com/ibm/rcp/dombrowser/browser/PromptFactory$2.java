/*
 * Native prompt factory interface of a PromptFactory. Slots 0 to 2 share the factory's reference
 * counting, and slot 3 passes its three arguments to GetPrompt.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class PromptFactory$2 extends XPCOMObject {
	final PromptFactory factory;
	PromptFactory$2(PromptFactory _slf, int[] dwParamCounts) {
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
	public int method3(int[] args) {
		return factory.GetPrompt(args[0], args[1], args[2]);
	}
}
