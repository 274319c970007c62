/*
 * Proxy for a native edit interface on a content viewer. Each method forwards to XPCOM.VtblCall at
 * slots 3 to 13 with this object's address and returns the native status, and out arrays are
 * filled at element 0. The COPY_IMAGE constants form a bit set for CopyImage.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIContentViewerEdit extends nsISupports {
	static final int LAST_METHOD_ID = 13;

	public static final String NS_ICONTENTVIEWEREDIT_IID_STRING =
		"35BE2D7E-F29B-48EC-BF7E-80A30A724DE3";

	public static final nsID NS_ICONTENTVIEWEREDIT_IID =
		new nsID(NS_ICONTENTVIEWEREDIT_IID_STRING);
		
	/* Image Copy Flags */
	public static final int COPY_IMAGE_TEXT        = 0x01;
	public static final int COPY_IMAGE_HTML        = 0x02;
	public static final int COPY_IMAGE_DATA        = 0x04;
	/**
	 * -1 has every bit set, so it covers TEXT, HTML and DATA together (0x01|0x02|0x04 = 0x07)
	 * along with any other bit.
	 */
	public static final int COPY_IMAGE_ALL         = -1;
	
	public nsIContentViewerEdit (int /*long*/ address) {
		super (address);
	}
	public int ClearSelection() {
		return XPCOM.VtblCall(3, getAddress());
	}
	public int SelectAll() {
		return XPCOM.VtblCall(4, getAddress());
	}
	public int CopySelection() {
		return XPCOM.VtblCall(5, getAddress());
	}
	public int GetCopyable(int /*long*/[] aCopyable) {
		return XPCOM.VtblCall(6, getAddress(), aCopyable);
	}
	public int CopyLinkLocation() {
		return XPCOM.VtblCall(7, getAddress());
	}
	public int GetInLink(int /*long*/[] aInLink) {
		return XPCOM.VtblCall(8, getAddress(), aInLink);
	}
	/**
	 * whichImage is an int bit mask built from the COPY_IMAGE flags, for example COPY_IMAGE_HTML |
	 * COPY_IMAGE_DATA = 0x06.
	 */
	public int CopyImage(int whichImage) {
		return XPCOM.VtblCall(9, getAddress(), whichImage);
	}
	public int GetInImage(int /*long*/[] aInImage) {
		return XPCOM.VtblCall(10, getAddress(), aInImage);
	}
	/**
	 * aMimeType travels as raw bytes and aSelectionOnly as a plain int. aOutDoc is a pointer
	 * passed by value, not an out array.
	 */
	public int GetContents(byte[] aMimeType, int aSelectionOnly, int /*long*/ aOutDoc) {
		return XPCOM.VtblCall(11, getAddress(), aMimeType, aSelectionOnly, aOutDoc);
	}
	public int GetCanGetContents(int /*long*/[] aCanGet) {
		return XPCOM.VtblCall(12, getAddress(), aCanGet);
	}
	public int SetCommandNode(int /*long*/ aCommandNode) {
		return XPCOM.VtblCall(13, getAddress(), aCommandNode);
	}
}
