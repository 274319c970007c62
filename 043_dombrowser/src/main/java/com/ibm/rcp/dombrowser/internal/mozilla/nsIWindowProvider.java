/*
 * Wraps one native slot, ProvideWindow, which forwards ten arguments after the object address to
 * XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWindowProvider extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IWINDOWPROVIDER_IID_STRING = "f607bd66-08e5-4d2e-ad83-9f9f3ca17658"; //$NON-NLS-1$
	public static final nsID NS_IWINDOWPROVIDER_IID = new nsID(NS_IWINDOWPROVIDER_IID_STRING);
		
	public nsIWindowProvider(int address) {
		super(address);
	}

	/**
	 * Only aCancel and _retval are arrays that can be written back; the other eight are plain ints
	 * passed unchanged, so aURI, aName and aFeatures travel as ints, not as Java objects.
	 */
	public int ProvideWindow(int aParent, int aChromeFlags, int aCalledFromJS, int aPositionSpecified, int aSizeSpecified, int aURI, int aName, int aFeatures, int[] aCancel, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aParent, aChromeFlags, aCalledFromJS, aPositionSpecified, aSizeSpecified, aURI, aName, aFeatures, aCancel, _retval);
	}

}
