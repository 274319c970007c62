/*
 * Holds a native object address and forwards OnUsageResult to XPCOM.VtblCall at slot 3 with the
 * address and five arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUsageCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IUSAGECALLBACK_IID_STRING =
			"54b9f44f-533f-41ee-8fa8-86cc978125f0"; //$NON-NLS-1$
	public static final nsID NS_IUSAGECALLBACK_IID = new nsID(NS_IUSAGECALLBACK_IID_STRING);

	public nsIUsageCallback(final int pe) {
		super(pe);
	}

	/**
	 * aUsage and aFileUsage are Java longs mixed with int arguments; they go to VtblCall in this
	 * exact order.
	 */
	public int OnUsageResult(final int aUri, final long aUsage, final long aFileUsage, final int aQuota, final int aCookieBehavior) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aUri, aUsage, aFileUsage, aQuota, aCookieBehavior);
	}

}
