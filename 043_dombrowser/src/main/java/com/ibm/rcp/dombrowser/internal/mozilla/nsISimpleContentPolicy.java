package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISimpleContentPolicy extends nsIContentPolicyBase {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_ISIMPLECONTENTPOLICY_IID_STRING = "b9df71e3-a9b3-4706-b2d5-e6c0d3d68ec7";
	public static final nsID NS_ISIMPLECONTENTPOLICY_IID = new nsID(NS_ISIMPLECONTENTPOLICY_IID_STRING);

public nsISimpleContentPolicy(int /*long*/ address){
	super(address);
}

/**
 * The decision array is short rather than int, so the native side writes a 16-bit value into it.
 * The two principal handles follow extra in this fixed order.
 */
public int ShouldLoad(int contentType, int contentLocation, int requestOrigin, int context, int mimeType, int extra, int requestPrincipal, int requestingPrincipal, short[] decision){
	return XPCOM.VtblCall(3, getAddress(), contentType, contentLocation, requestOrigin, context, mimeType, extra, requestPrincipal, requestingPrincipal, decision);
}
public int ShouldProcess(int contentType, int contentLocation, int requestOrigin, int context, int mimeType, int extra, int requestPrincipal, int requestingPrincipal, short[] decision){
	return XPCOM.VtblCall(4, getAddress(), contentType, contentLocation, requestOrigin, context, mimeType, extra, requestPrincipal, requestingPrincipal, decision);
}

}
