/*
 * Wraps a native interface pointer so Java code can invoke its one method, RecvNextPaint, through
 * a vtable slot counted past the slots inherited from nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBrowserElementNextPaintListener extends nsISupports {
	public static final String NS_IBROWSERELEMENTNEXTPAINTLISTENER_IID_STRING = "00d0e19d-bd67-491f-8e85-b9905224d3bb"; //$NON-NLS-1$
	static final public nsID NS_IBROWSERELEMENTNEXTPAINTLISTENER_IID = new nsID(NS_IBROWSERELEMENTNEXTPAINTLISTENER_IID_STRING);

	static final int LAST_METHOD_ID	= nsISupports.LAST_METHOD_ID + 1;
	
	public nsIBrowserElementNextPaintListener(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ RecvNextPaint() {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
	}
}
