package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Slots continue after nsIDOMCharacterData's last slot, so this class depends on the parent's
 * count staying correct.
 */
public class nsIDOMText extends nsIDOMCharacterData {

	static final int LAST_METHOD_ID = 47;

	public nsIDOMText(int /*long*/ address) {
		super(address);
	}
	
	//nsIDOMText splitText(in unsigned long offset);
	public int /*long*/ SplitText(int /*long*/ offset, int /*long*/[] _retval) {
		// offset must not exceed the text length. Splitting "hello" at 2 leaves "he" here and
		// returns a new node holding "llo".
		return XPCOM.VtblCall(nsIDOMCharacterData.LAST_METHOD_ID + 1, getAddress(), offset, _retval);
	}
	
	//readonly attribute DOMString wholeText;
	public int /*long*/ GetWholeText(int /*long*/ aWholeText) {
		// The text is written into a caller-owned string object at aWholeText.
		return XPCOM.VtblCall(nsIDOMCharacterData.LAST_METHOD_ID + 2, getAddress(), aWholeText);
	}
	
	public static final String NS_IDOMTEXT_IID_STRING = "67273994-6aff-4091-9de9-b788a249f783";

	public static final nsID NS_IDOMTEXT_IID = new nsID("67273994-6aff-4091-9de9-b788a249f783");
}
