/*
 * Exposes a service-level BrowserFunction to the DOM browser under the same name, on the composite
 * cast to DOMBrowser, forwarding every call's arguments and returning its result unchanged.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.dombrowser.browser.BrowserFunction;
import com.ibm.rcp.dombrowser.browser.DOMBrowser;

public class BrowserFunctionWrapper extends BrowserFunction {
	com.ibm.rcp.browser.service.BrowserFunction rcpBrowserFunction;
	@Override
	public Object function(Object[] arguments) {
		return rcpBrowserFunction.function(arguments);
	}
	public BrowserFunctionWrapper(com.ibm.rcp.browser.service.BrowserFunction rcpBrowserFunc) {
		super((DOMBrowser)rcpBrowserFunc.getBrowser().getBrowserComposite(), rcpBrowserFunc.getName());
		rcpBrowserFunction = rcpBrowserFunc;
	}
}
