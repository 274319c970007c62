/*
 * Wraps a native edit listener whose sixteen methods come in Will/Did pairs, one pair per edit
 * kind: creating, inserting, deleting and splitting nodes, joining nodes, inserting and deleting
 * text, and deleting a selection. Each pair takes adjacent vtable slots, Will before Did, from 3
 * to 18. Every Did call except DidDeleteSelection repeats the Will arguments and adds aResult, and
 * the create and split pairs also add the node produced.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIEditActionListener
 */
public class nsIEditActionListener extends nsISupports {

	static final int LAST_METHOD_ID = 18;

	public static final String NS_IEDITACTIONLISTENER_IID_STRING = "b22907b1-ee93-11d2-8d50-000064657374"; //$NON-NLS-1$
	public static final nsID NS_IEDITACTIONLISTENER_IID = new nsID(NS_IEDITACTIONLISTENER_IID_STRING);

	public nsIEditActionListener(int address) {
		super(address);
	}

	public int WillCreateNode(int aTag, int aParent, int aPosition) {
		return XPCOM.VtblCall(3, getAddress(), aTag, aParent, aPosition);
	}

	/**
	 * aNode sits between aTag and aParent, so the argument order differs from WillCreateNode even
	 * though the shared values are the same.
	 */
	public int DidCreateNode(int aTag, int aNode, int aParent, int aPosition, int aResult) {
		return XPCOM.VtblCall(4, getAddress(), aTag, aNode, aParent, aPosition, aResult);
	}

	public int WillInsertNode(int aNode, int aParent, int aPosition) {
		return XPCOM.VtblCall(5, getAddress(), aNode, aParent, aPosition);
	}

	public int DidInsertNode(int aNode, int aParent, int aPosition, int aResult) {
		return XPCOM.VtblCall(6, getAddress(), aNode, aParent, aPosition, aResult);
	}

	public int WillDeleteNode(int aChild) {
		return XPCOM.VtblCall(7, getAddress(), aChild);
	}

	public int DidDeleteNode(int aChild, int aResult) {
		return XPCOM.VtblCall(8, getAddress(), aChild, aResult);
	}

	public int WillSplitNode(int aExistingRightNode, int aOffset) {
		return XPCOM.VtblCall(9, getAddress(), aExistingRightNode, aOffset);
	}

	/**
	 * aNewLeftNode is the only argument absent from WillSplitNode apart from aResult, and it comes
	 * before aResult.
	 */
	public int DidSplitNode(int aExistingRightNode, int aOffset, int aNewLeftNode, int aResult) {
		return XPCOM.VtblCall(10, getAddress(), aExistingRightNode, aOffset, aNewLeftNode, aResult);
	}

	public int WillJoinNodes(int aLeftNode, int aRightNode, int aParent) {
		return XPCOM.VtblCall(11, getAddress(), aLeftNode, aRightNode, aParent);
	}

	public int DidJoinNodes(int aLeftNode, int aRightNode, int aParent, int aResult) {
		return XPCOM.VtblCall(12, getAddress(), aLeftNode, aRightNode, aParent, aResult);
	}

	public int WillInsertText(int aTextNode, int aOffset, int aString) {
		return XPCOM.VtblCall(13, getAddress(), aTextNode, aOffset, aString);
	}

	public int DidInsertText(int aTextNode, int aOffset, int aString, int aResult) {
		return XPCOM.VtblCall(14, getAddress(), aTextNode, aOffset, aString, aResult);
	}

	public int WillDeleteText(int aTextNode, int aOffset, int aLength) {
		return XPCOM.VtblCall(15, getAddress(), aTextNode, aOffset, aLength);
	}

	public int DidDeleteText(int aTextNode, int aOffset, int aLength, int aResult) {
		return XPCOM.VtblCall(16, getAddress(), aTextNode, aOffset, aLength, aResult);
	}

	public int WillDeleteSelection(int aSelection) {
		return XPCOM.VtblCall(17, getAddress(), aSelection);
	}

	/**
	 * Unlike the other Did calls, this one passes no result argument, only the selection.
	 */
	public int DidDeleteSelection(int aSelection) {
		return XPCOM.VtblCall(18, getAddress(), aSelection);
	}
}
