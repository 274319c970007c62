/*
 * Wraps a native hash completer whose one method sends a partial hash and table name to
 * XPCOM.VtblCall slot 3, with results going to a callback object.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlClassifierHashCompleter extends nsISupports {
	static final int LAST_METHOD_ID = 3;


	public static final String NS_IURLCLASSIFIERHASHCOMPLETER_IID_STRING = "231fb2ad-ea8a-4e63-a331-eafc3b434811"; //$NON-NLS-1$

	public static final nsID NS_IURLCLASSIFIERHASHCOMPLETER_IID = 
		new nsID(NS_IURLCLASSIFIERHASHCOMPLETER_IID_STRING);

	public nsIUrlClassifierHashCompleter(int /*long*/ address) {
		super(address);
	}

	/**
	 * The argument order on the native side is partial hash, callback, then table name, and it
	 * differs from the order of the two string arguments alone.
	 */
	public int Complete(/*ACString*/ int /*long*/ aPartialHash, /*nsIUrlClassifierHashCompleterCallback*/ int /*long*/ aCb, /*ACString*/ int /*long*/ aTableName) {
		
		
		return XPCOM.VtblCall(3, getAddress(), aPartialHash, aCb, aTableName);
	}

}
