/*
 * Forwards the two listener callbacks, each taking one builder address, to XPCOM.VtblCall on the
 * wrapped native pointer, in the two slots after the inherited ones.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULBuilderListener extends nsISupports {

	/**
	 * Equals nsISupports.LAST_METHOD_ID + 2, the slot DidRebuild spells out directly.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_IXULBUILDERLISTENER_IID_STRING = "ac46be8f-c863-4c23-84a2-d0fcc8dfa9f4";
	public static final nsID NS_IXULBUILDERLISTENER_IID =
		new nsID(NS_IXULBUILDERLISTENER_IID_STRING);

	public nsIXULBuilderListener(int /*long*/ address) {
		super(address);
	}

	/* void willRebuild (in nsIXULTemplateBuilder aBuilder);*/
	public int /*long*/ WillRebuild (int /*long*/ aBuilder) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aBuilder);
	}

	/* void didRebuild (in nsIXULTemplateBuilder aBuilder);*/
	public int /*long*/ DidRebuild (int /*long*/ aBuilder) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aBuilder);
	}
}
