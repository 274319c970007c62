/*
 * Typed wrapper over a native comment node that adds no methods, inheriting every call from
 * nsIDOMCharacterData while carrying its own interface ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMComment extends nsIDOMCharacterData {

	static final int LAST_METHOD_ID = 45;

	public static final String NS_IDOMCOMMENT_IID_STRING = "e7866ff8-b7fc-494f-87c0-fb017d8a4d30"; //$NON-NLS-1$
	public static final nsID NS_IDOMCOMMENT_IID = new nsID(NS_IDOMCOMMENT_IID_STRING);

	public nsIDOMComment(int /*long*/ address) {
		super(address);
	}

}
