/*
 * Wraps a feed result service with a preview flag getter and setter at slots 3 and 4, and add,
 * lookup and removal of feed results at 6 to 8, where the lookup and removal take a spec argument.
 * AddToClientReader at 5 takes four values. Each method returns XPCOM.VtblCall's result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedResultService extends nsISupports {

	static final int LAST_METHOD_ID = 8;
	static public final String NS_IFEEDRESULTSERVICE_IID_STRING = "950a829e-c20e-4dc3-b447-f8b753ae54da"; //$NON-NLS-1$
	static public final nsID NS_IFEEDRESULTSERVICE_IID = new nsID(NS_IFEEDRESULTSERVICE_IID_STRING);

	public nsIFeedResultService(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetForcePreviewPage(int /*long*/[] forcePreviewPage) {
		return XPCOM.VtblCall(3, getAddress(), forcePreviewPage);
	}
	public int /*long*/ SetForcePreviewPage(int /*long*/ forcePreviewPage) {
		return XPCOM.VtblCall(4, getAddress(), forcePreviewPage);
	}
	public int /*long*/ AddToClientReader(int /*long*/ result, int /*long*/ spec, int /*long*/ docType, int /*long*/ sandbox) {
		return XPCOM.VtblCall(5, getAddress(), result, spec, docType, sandbox);
	}
	public int /*long*/ AddFeedResult(int /*long*/ aFeedReuslt) {
		return XPCOM.VtblCall(6, getAddress(), aFeedReuslt);
	}
	/**
	 * Passes both the spec value and an array to slot 7.
	 */
	public int /*long*/ GetFeedResult(int /*long*/ spec, int /*long*/[] aFeedResult) {
		return XPCOM.VtblCall(7, getAddress(), spec, aFeedResult);
	}
	public int /*long*/ RemoveFeedResult(int /*long*/ spec) {
		return XPCOM.VtblCall(8, getAddress(), spec);
	}
}
