package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Ten read-only flags at slots +1 through +10. Each writes its boolean into element 0 of the given
 * array.
 */
public class nsIDOMValidityState extends nsISupports {

	static final int LAST_METHOD_ID = 12;

	public nsIDOMValidityState(int /*long*/ address) {
		super(address);
	}
	
	//readonly attribute boolean valueMissing;
	public int /*long*/ GetValueMissing(int /*long*/[] aValueMissing) {
		// The flags are independent, so several can be set at once.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aValueMissing);
	}
	
	//readonly attribute boolean typeMismatch;
	public int /*long*/ GetTypeMismatch(int /*long*/[] aTypeMismatch) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aTypeMismatch);
	}
	
	//readonly attribute boolean patternMismatch;
	public int /*long*/ GetPatternMismatch(int /*long*/[] aPatternMismatch) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aPatternMismatch);
	}
	
	//readonly attribute boolean tooLong;
	public int /*long*/ GetTooLong(int /*long*/[] aTooLong) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aTooLong);
	}
	
	//readonly attribute boolean rangeUnderflow;
	public int /*long*/ GetRangeUnderflow(int /*long*/[] aRangeUnderflow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aRangeUnderflow);
	}
	
	//readonly attribute boolean rangeOverflow;
	public int /*long*/ GetRangeOverflow(int /*long*/[] aRangeOverflow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aRangeOverflow);
	}
	
	//readonly attribute boolean stepMismatch;
	public int /*long*/ GetStepMismatch(int /*long*/[] aStepMismatch) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aStepMismatch);
	}
	
	//readonly attribute boolean badInput;
	public int /*long*/ GetBadInput(int /*long*/[] aBadInput) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aBadInput);
	}
	
	//readonly attribute boolean customError;
	public int /*long*/ GetCustomError(int /*long*/[] aCustomError) {
		// Set only by a custom validity message, not by the element's own constraints.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aCustomError);
	}
	
	//readonly attribute boolean valid;
	public int /*long*/ GetValid(int /*long*/[] aValid) {
		// valid is true only when every other flag here is false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aValid);
	}
	
	/**
	 * Must stay equal to the nsID literal below.
	 */
	public static final String NS_IDOMVALIDITYSTATE_IID_STRING = "00bed276-f1f7-492f-a039-dbd9b9efc10b";

	public static final nsID NS_IDOMVALIDITYSTATE_IID = new nsID("00bed276-f1f7-492f-a039-dbd9b9efc10b");
}
