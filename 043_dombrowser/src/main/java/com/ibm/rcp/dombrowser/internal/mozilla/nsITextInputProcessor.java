/*
 * Wraps a native text input processor pointer so Java code can drive composition and key events;
 * each method forwards to a vtable slot through XPCOM.VtblCall on getAddress() and returns the
 * native status, with flag and state results carried in int[] arguments. The constant groups
 * supply clause attributes for AppendClauseToPendingComposition and flag values for the methods
 * taking aKeyFlags or aFlags.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITextInputProcessor extends nsISupports{

	/**
	 * Fifteen methods follow the base interface: GetHasComposition sits at LAST_METHOD_ID - 14 and
	 * ShareModifierStateOf at LAST_METHOD_ID - 0, in declaration order.
	 */
	static final int LAST_METHOD_ID								= nsISupports.LAST_METHOD_ID + 15;
	public static final String NS_ITEXTINPUTPROCESSOR_IID_STRING         = "581f6619-76ed-478c-905d-b8e6553a714a"; //$NON-NLS-1$
	public static final nsID NS_ITEXTINPUTPROCESSOR_IID                  = new nsID(NS_ITEXTINPUTPROCESSOR_IID_STRING);
	
	/**
	 * Clause attributes start at 2; no attribute is defined here for 0 or 1.
	 */
	public static final int ATTR_RAW_CLAUSE = 2;
	public static final int ATTR_SELECTED_RAW_CLAUSE = 3;
	public static final int ATTR_CONVERTED_CLAUSE = 4;
	public static final int ATTR_SELECTED_CLAUSE = 5;
	
	/**
	 * Key flags are distinct powers of two meant to be ORed together, e.g. KEY_NON_PRINTABLE_KEY |
	 * KEY_KEEP_KEYCODE_ZERO = 2 | 16 = 18 in a single aKeyFlags argument.
	 */
	public static final int KEY_DEFAULT_PREVENTED = 1;
	public static final int KEY_NON_PRINTABLE_KEY = 2;
	public static final int KEY_FORCE_PRINTABLE_KEY = 4;
	public static final int KEY_KEEP_KEY_LOCATION_STANDARD = 8;
	public static final int KEY_KEEP_KEYCODE_ZERO = 16;
	public static final int KEY_DONT_DISPATCH_MODIFIER_KEY_EVENT = 32;
	
	//consumed states of key event
	public static final int KEYEVENT_NOT_CONSUMED = 0;
	/**
	 * The two consumed values are separate bits, so keydown and keypress both consumed is 1 | 2 =
	 * 3, and 0 means neither.
	 */
	public static final int KEYDOWN_IS_CONSUMED = 1;
	public static final int KEYPRESS_IS_CONSUMED = 2;
	
	public nsITextInputProcessor(int /*long*/ aAddress) {
		super(aAddress);
	}
	
	public int GetHasComposition(int[] aResult){
		return XPCOM.VtblCall(LAST_METHOD_ID - 14, getAddress(), aResult);
	}
	
	public int BeginInputTransaction(int /*long*/ aWindow, int /*long*/ aCallback, int[] aResult){
		return XPCOM.VtblCall(LAST_METHOD_ID - 13, getAddress(), aWindow, aCallback, aResult);
	}
	
	public int BeginInputTransactionForTests(int /*long*/ aWindow, int /*long*/ aCallback, int[] aResult){
		return XPCOM.VtblCall(LAST_METHOD_ID - 12, getAddress(), aWindow, aCallback, aResult);
	}
	
	public int StartComposition(int /*long*/ aKeyboardEvent, int aFlags,int[] aResult){
		return XPCOM.VtblCall(LAST_METHOD_ID - 11, getAddress(), aKeyboardEvent, aFlags, aResult);
	}
	
	public int SetPendingCompositionString(int /*long*/ aString){
		return XPCOM.VtblCall(LAST_METHOD_ID - 10, getAddress(), aString);
	}
	
	/**
	 * aAttribute takes one of the ATTR_ constants above; both arguments go across as plain ints.
	 */
	public int AppendClauseToPendingComposition(int aLength, int aAttribute){
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), aLength, aAttribute);
	}
	
	public int SetCaretInPendingComposition(int aOffset){
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), aOffset);
	}
	
	public int FlushPendingComposition(int /*long*/ aCallback, int aKeyFlags,int aResult[]){
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aCallback, aKeyFlags, aResult);
	}
	
	public int CommitComposition(int /*long*/ aCallback, int aKeyFlags){
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aCallback, aKeyFlags);
	}
	
	public int CommitCompositionWith(int /*long*/ aCallback, int aKeyFlags, int /*long*/ aCommitString, int[] aResult){
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aCallback, aKeyFlags, aCommitString, aResult);
	}
	
	public int CancelComposition(int /*long*/ aCallback, int aKeyFlags){
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aCallback, aKeyFlags);
	}
	
	public int Keydown(int /*long*/ aKeyboardEvent, int aKeyFlags,int[] aResult){
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aKeyboardEvent, aKeyFlags, aResult);
	}
	
	public int Keyup(int /*long*/ aKeyboardEvent, int aKeyFlags,int[] aResult){
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aKeyboardEvent, aKeyFlags, aResult);
	}
	
	public int GetModifierState(int /*long*/ aModifier, int[] aState){
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aModifier, aState);
	}
	
	public int ShareModifierStateOf(int /*long*/ otherTIP){
		return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), otherTIP);
	}
}
