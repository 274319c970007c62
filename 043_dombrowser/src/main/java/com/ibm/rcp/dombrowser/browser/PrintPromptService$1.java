/*
 * Exposes a PrintPromptService as a plain nsISupports object. Each of the three slots passes its
 * raw arguments to QueryInterface, AddRef or Release on that service.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class PrintPromptService$1 extends XPCOMObject {
	final PrintPromptService service;
	PrintPromptService$1(PrintPromptService _slf, int[] dwParamCounts) {
		super(dwParamCounts);
		this.service = _slf;
	}
	public int method0(int[] args) {
		return service.QueryInterface(args[0], args[1]);
	}
	public int method1(int[] args) {
		return service.AddRef();
	}
	public int method2(int[] args) {
		return service.Release();
	}
}
