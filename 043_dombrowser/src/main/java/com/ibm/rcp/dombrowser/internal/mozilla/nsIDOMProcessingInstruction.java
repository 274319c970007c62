/*
 * Adds one call to the character data wrapper: GetTarget fills a native string at the slot one
 * past nsIDOMCharacterData. The instruction's data is read and written through the inherited
 * methods.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A processing instruction: its target; the data is the character data.
 */
public class nsIDOMProcessingInstruction extends nsIDOMCharacterData {

	public static final String NS_IDOMPROCESSINGINSTRUCTION_IID_STRING = "00000000-0000-0000-0000-000000000009";
	public static final nsID NS_IDOMPROCESSINGINSTRUCTION_IID = new nsID(NS_IDOMPROCESSINGINSTRUCTION_IID_STRING);

	static final int LAST_METHOD_ID = nsIDOMCharacterData.LAST_METHOD_ID + 1;

	public nsIDOMProcessingInstruction(long address) {
		super(address);
	}

	public int GetTarget(long aTarget) {
		return XPCOM.VtblCall(nsIDOMCharacterData.LAST_METHOD_ID + 1, getAddress(), aTarget);
	}
}
