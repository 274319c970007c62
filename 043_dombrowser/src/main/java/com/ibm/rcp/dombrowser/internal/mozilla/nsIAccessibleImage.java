package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleImage extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	/** IID string for interface nsIAccessibleImage. */
	public static final String NS_IACCESSIBLEIMAGE_IID_STRING = "09086623-0f09-4310-ac56-c2cda7c29648";

	/** {@link nsID} for interface nsIAccessibleImage. */
	public static final nsID NS_IACCESSIBLEIMAGE_IID = new nsID (NS_IACCESSIBLEIMAGE_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleImage (int address) {
		super(address);
	}

	/**
	 * coordType is forwarded unchecked. The position comes back in x[0] and y[0].
	 */
	public int GetImagePosition (int coordType, int [] x, int [] y) {
		return XPCOM.VtblCall(3, getAddress(), coordType, x, y);
	}

	/**
	 * Height comes before width, so swapping the two arrays swaps the results.
	 */
	public int GetImageSize (int [] height, int [] width) {
		return XPCOM.VtblCall(4, getAddress(), height, width);
	}

}
