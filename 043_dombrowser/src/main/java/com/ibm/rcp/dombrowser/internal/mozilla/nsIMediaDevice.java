package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Four read-only attributes have only getters, so each takes one slot.
 */
public class nsIMediaDevice extends nsISupports {
	public static final String NS_IMEDIADEVICE_IID_STRING = "cebcefca-2de1-460d-b253-d0582c50b40f";
	public static final nsID NS_IMEDIADEVICE_IID = new nsID(NS_IMEDIADEVICE_IID_STRING);
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;
	
	public nsIMediaDevice(int/*long*/ address) {
		super(address);
	}
	
	// readonly attribute AString type;
	public int GetType(int/*long*/ aType) {
		// aType is the address of a native string that receives the value.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aType);
	}
	
	// readonly attribute AString name;
	public int GetName(int/*long*/ aName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aName);
	}
	
	// readonly attribute AString id;
	public int GetId(int/*long*/ aId) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aId);
	}
	
	// readonly attribute AString mediaSource;
	public int GetMediaSource(int/*long*/ aMediaSource) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aMediaSource);
	}
}
