/*
 * Extends nsIWindowCreator with one more native slot, reached through XPCOM.VtblCall using the
 * parent's slot count as the base.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWindowCreator2 extends nsIWindowCreator {
	/**
	 * Equals nsIWindowCreator.LAST_METHOD_ID + 2, the slot SetScreenId calls, so a further
	 * subclass would count on from 5.
	 */
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IWINDOWCREATOR2_IID_STRING = "b6c44689-f97e-4f32-a723-29eeddfbdc53"; //$NON-NLS-1$
	public static final nsID NS_IWINDOWCREATOR2_IID = new nsID(NS_IWINDOWCREATOR2_IID_STRING);

	public static final int PARENT_IS_LOADING_OR_RUNNING_TIMEOUT = 1;
		
	public nsIWindowCreator2(int address) {
		super(address);
	}
	

	public int SetScreenId(int aScreenId) {
		return XPCOM.VtblCall(nsIWindowCreator.LAST_METHOD_ID + 2, getAddress(), aScreenId);
	}
}
