/*
 * Native vtable for the printing prompt interface of a PrintPromptService. Slots 0 to 2 go to the
 * shared reference counting, and slots 3 to 6 unpack the int argument array into the matching Show
 * call.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class PrintPromptService$2 extends XPCOMObject {
	final PrintPromptService service;
	PrintPromptService$2(PrintPromptService _slf, int[] dwParamCounts) {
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
	public int method3(int[] args) {
		return service.ShowPrintDialog(args[0], args[1], args[2]);
	}
	/**
	 * Takes eight arguments, matching the count 8 given for this slot in createCOMInterfaces.
	 */
	public int method4(int[] args) {
		return service.ShowProgress(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);
	}
	public int method5(int[] args) {
		return service.ShowPageSetup(args[0], args[1], args[2]);
	}
	public int method6(int[] args) {
		return service.ShowPrinterProperties(args[0], args[1], args[2]);
	}
}
