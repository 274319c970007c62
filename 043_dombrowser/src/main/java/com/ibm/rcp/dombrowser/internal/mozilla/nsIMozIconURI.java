/*
 * Extends nsIURI with the icon-specific methods at vtable slots 36 to 45, so inherited URI calls
 * keep the lower slots. Getters and setters come in pairs for the icon URL, image size and content
 * type, each forwarding one value, while the remaining getters only read.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

public class nsIMozIconURI extends nsIURI {

	/**
	 * Ties to GetFileExtension's slot, the highest used here.
	 */
	static final int LAST_METHOD_ID = 45;

	public static final String NS_IMOZICONURI_IID_STRING = "f8fe5ef2-5f2b-43f3-857d-5b64d192c427";
	public static final nsID NS_IMOZICONURI_IID = new nsID(NS_IMOZICONURI_IID_STRING);

	public nsIMozIconURI(int address) {
		super(address);
	}

	// From nsIMozIconURI
	// @Reflected("int GetIconURL(int*)")
	public int GetIconURL(int[] result) {
		return XPCOM.VtblCall(36, getAddress(), result);
	}

	// @Reflected("int SetIconURL(int)")
	public int SetIconURL(int iconSpec) {
		return XPCOM.VtblCall(37, getAddress(), iconSpec);
	}

	// @Reflected("int GetImageSize(int*)")
	public int GetImageSize(int[] result) {
		return XPCOM.VtblCall(38, getAddress(), result);
	}

	// @Reflected("int SetImageSize(int)")
	public int SetImageSize(int imageSize) {
		return XPCOM.VtblCall(39, getAddress(), imageSize);
	}

	// @Reflected("int GetStockIcon(int*)")
	public int GetStockIcon(int result) {
		// From here on the getters take a plain int out address instead of an int array, so the
		// caller manages the native storage it points to and reads the result from there.
		return XPCOM.VtblCall(40, getAddress(), result);
	}

	// @Reflected("int GetIconSize(int*)")
	public int GetIconSize(int result) {
		return XPCOM.VtblCall(41, getAddress(), result);
	}

	// @Reflected("int GetIconState(int*)")
	public int GetIconState(int result) {
		return XPCOM.VtblCall(42, getAddress(), result);
	}

	// @Reflected("int GetContentType(int*)")
	public int GetContentType(int result) {
		return XPCOM.VtblCall(43, getAddress(), result);
	}

	// @Reflected("int SetContentType(int)")
	public int SetContentType(int contentType) {
		return XPCOM.VtblCall(44, getAddress(), contentType);
	}

	// @Reflected("int GetFileExtension(int*)")
	public int GetFileExtension(int result) {
		return XPCOM.VtblCall(45, getAddress(), result);
	}
}
