/*
 * Exposes one native extension object through eight getters, each forwarding to one of the
 * consecutive vtable slots 3 to 10 on the stored address. Plain int arguments are passed as raw
 * native values, while each int[] argument is an out-parameter that the native side writes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extIExtension extends nsISupports {
	/**
	 * Matches the highest vtable slot used in this class, 10.
	 */
	static final int LAST_METHOD_ID = 10;

	public final static String EXTIEXTENSION_IID_STRING = "10cee02c-f6e0-4d61-ab27-c16572b18c46"; //$NON-NLS-1$
	public final static nsID EXTIEXTENSION_IID = new nsID(EXTIEXTENSION_IID_STRING);

	public extIExtension(int /*long*/ address) {
		super(address);
	}

    public int GetId(int id) {
    	return XPCOM.VtblCall(3, getAddress(), id);
    }

    public int GetName(int name) {
    	return XPCOM.VtblCall(4, getAddress(), name);
    }

    public int GetEnabled(int[] enabled) {
    	return XPCOM.VtblCall(5, getAddress(), enabled);
    }

    public int GetVersion(int version) {
    	return XPCOM.VtblCall(6, getAddress(), version);
    }

    public int GetFirstRun(int[] firstRun) {
    	return XPCOM.VtblCall(7, getAddress(), firstRun);
    }

    public int GetPrefs(int[] prefs) {
    	return XPCOM.VtblCall(8, getAddress(), prefs);
    }

    public int GetStorage(int[] storage) {
    	return XPCOM.VtblCall(9, getAddress(), storage);
    }

    public int GetEvents(int[] events) {
    	return XPCOM.VtblCall(10, getAddress(), events);
    }
}
