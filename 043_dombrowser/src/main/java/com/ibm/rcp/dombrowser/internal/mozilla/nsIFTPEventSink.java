/*
 * Wraps a native object address and forwards OnFTPControlLog to slot 3 through XPCOM.VtblCall,
 * passing the server value and the msg byte array unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFTPEventSink extends nsISupports {
	
static final int LAST_METHOD_ID = 3;
static public final String NS_IFTPEVENTSINK_IID_STRING = "455d4234-0330-43d2-bbfb-99afbecbfeb0"; //$NON-NLS-1$
static public final nsID NS_IFTPEVENTSINK_IID = new nsID(NS_IFTPEVENTSINK_IID_STRING);
	
public nsIFTPEventSink(int /*long*/ address) {
	super(address);
}

public int /*long*/ OnFTPControlLog(int /*long*/ server, byte[] msg) {
	return XPCOM.VtblCall(3, getAddress(), server, msg);
}

}
