/*
 * Proxy with two native methods at slots 3 and 4, each taking a document address; BlockOnload and
 * UnblockOnload forward it unchanged and return the native result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class imgIOnloadBlocker extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;

	public final static String IMGIONLOADBLOCKER_IID_STRING = "dc126d90-0ee0-4683-b942-2fa66e443abc"; //$NON-NLS-1$
	public final static nsID IMGIONLOADBLOCKER_IID = new nsID(IMGIONLOADBLOCKER_IID_STRING);
	
	public imgIOnloadBlocker(int /*long*/ address) {
		super(address);
	}
	
	public int BlockOnload(int /*nsIDocument * */ document) {
		return XPCOM.VtblCall(3, getAddress(), document);
	}
	
	public int UnblockOnload(int /*nsIDocument * */ document) {
		return XPCOM.VtblCall(4, getAddress(), document);
	}
}
