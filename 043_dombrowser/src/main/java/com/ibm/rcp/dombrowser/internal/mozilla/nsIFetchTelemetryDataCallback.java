/*
 * Exposes one callback with no arguments, Complete, which sends only the wrapped address to slot 3
 * through XPCOM.VtblCall and returns that call's result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFetchTelemetryDataCallback extends nsISupports {
	
static final int LAST_METHOD_ID = 3;
static public final String NS_IFETCHTELEMETRYDATACALLBACK_IID_STRING = "3d3b9075-5549-4244-9c08-b64fefa1dd60"; //$NON-NLS-1$
static public final nsID NS_IFETCHTELEMETRYDATACALLBACK_IID = new nsID(NS_IFETCHTELEMETRYDATACALLBACK_IID_STRING);

public nsIFetchTelemetryDataCallback(int /*long*/ address) {
	super(address);
}

public int /*long*/ Complete() {
	return XPCOM.VtblCall(3, getAddress());
}

}
