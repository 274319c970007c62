/*
 * Wraps a native download object reached through a raw int address, exposing each of its
 * operations as a call into a fixed vtable slot via XPCOM.VtblCall. Getters hand the native side
 * an array or address to write into and return the native status code, not the value itself.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The minimal implementation of the <code>nsIDownload</code> interface.
 */
public class nsIDownload extends nsITransfer {
	
	public nsIDownload(int address) {
		super(address);
	}
	
	public static final String NS_IDOWNLOAD_IID_STRING = "2258f465-656e-4566-87cb-f791dbaf0322"; //$NON-NLS-1$
	public static final nsID NS_IDOWNLOAD_IID = new nsID(NS_IDOWNLOAD_IID_STRING);
	
	/**
	 * Equals the highest vtable slot this class calls, 35; the slots here run contiguously from
	 * 14, following those of the inherited interface.
	 */
	static final int LAST_METHOD_ID = 35;
	
	public int GetTargetFile(int[] aTargetFile) {
		return XPCOM.VtblCall(14, getAddress(), aTargetFile);
	}
	public int GetPercentComplete(int[] aPercentComplete) {
		return XPCOM.VtblCall(15, getAddress(), aPercentComplete);
	}
	public int GetAmountTransferred(long[] aAmountTransferred) {
		return XPCOM.VtblCall(16, getAddress(), aAmountTransferred);
	}
	public int GetSize(long[] aSize) {
		return XPCOM.VtblCall(17, getAddress(), aSize);
	}
	public int GetSource(int[] aSource) {
		return XPCOM.VtblCall(18, getAddress(), aSource);
	}
	public int GetTarget(int[] aTarget) {
		return XPCOM.VtblCall(19, getAddress(), aTarget);
	}
	public int GetCancelable(int[] aCancelable) {
		return XPCOM.VtblCall(20, getAddress(), aCancelable);
	}
	/**
	 * Unlike most getters here, this passes a plain int address rather than an array, so the
	 * caller supplies the native storage that receives the name.
	 */
	public int GetDisplayName(int aDisplayName) {
		return XPCOM.VtblCall(21, getAddress(), aDisplayName);
	}
	public int GetStartTime(long[] aStartTime) {
		return XPCOM.VtblCall(22, getAddress(), aStartTime);
	}
	/**
	 * Speed comes back through a double array, while sizes and the start time use long arrays.
	 */
	public int GetSpeed(double[] aSpeed) {
		return XPCOM.VtblCall(23, getAddress(), aSpeed);
	}
	public int GetMIMEInfo(int[] aMIMEInfo) {
		return XPCOM.VtblCall(24, getAddress(), aMIMEInfo);
	}
	public int GetId(int[] aDownloadId) {
		return XPCOM.VtblCall(25, getAddress(), aDownloadId);
	}
	public int GetGuid(int aGuid) {
		return XPCOM.VtblCall(26, getAddress(), aGuid);
	}
	public int GetState(short[] aState) {
		return XPCOM.VtblCall(27, getAddress(), aState);
	}
	public int GetReferrer(int[] aReferrer) {
		return XPCOM.VtblCall(28, getAddress(), aReferrer);
	}
	public int GetResumable(int[] aResumable) {
		return XPCOM.VtblCall(29, getAddress(), aResumable);
	}
	public int GetIsPrivate(int[] aIsPrivate) {
		return XPCOM.VtblCall(30, getAddress(), aIsPrivate);
	}
	/**
	 * The five control calls in slots 31 to 35 take no arguments beyond the object address and
	 * return only the status code.
	 */
	public int Cancel() {
		return XPCOM.VtblCall(31, getAddress());
	}
	public int Pause() {
		return XPCOM.VtblCall(32, getAddress());
	}
	public int Resume() {
		return XPCOM.VtblCall(33, getAddress());
	}
	public int Remove() {
		return XPCOM.VtblCall(34, getAddress());
	}
	public int Retry() {
		return XPCOM.VtblCall(35, getAddress());
	}
}
