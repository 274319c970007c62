/*
 * Holds a native object address and forwards Start, Stop and Snapshot to XPCOM.VtblCall, returning
 * VtblCall's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIVisualEventTracer extends nsISupports {

	/**
	 * Start uses 5 - 2 = 3, Stop uses 4 and Snapshot uses 5. Stop passes no argument beyond the
	 * address.
	 */
	static final int LAST_METHOD_ID = 5;

	public static final String NS_IVISUALEVENTTRACER_IID_STRING =
			"713ee3ca-95e0-4085-8616-f6d64a9508ad"; //$NON-NLS-1$
	public static final nsID NS_IVISUALEVENTTRACER_IID = new nsID(NS_IVISUALEVENTTRACER_IID_STRING);

	public nsIVisualEventTracer(final int pe) {
		super(pe);
	}

	public int Start(final int aSize) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, this.getAddress(), aSize);
	}

	public int Stop() {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress());
	}

	public int Snapshot(final int[] aResult) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aResult);
	}

}
