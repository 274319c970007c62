/*
 * Wraps a native DOM event object, held by a raw address through nsISupports. Every method
 * forwards to XPCOM.VtblCall with a fixed vtable slot from 3 up to 28, the wrapped address and its
 * own arguments, and returns the native int result unchanged. Getters write into arrays the caller
 * supplies. Slots 0 to 2 belong to nsISupports, so the numbering here must stay in step with the
 * native interface layout, or a call lands on the wrong method.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMEvent extends nsISupports {

	/**
	 * Highest slot used below, so a wrapper for a derived interface would number its own methods
	 * from 29.
	 */
	static final int LAST_METHOD_ID = 28;
	
	public static final String NS_IDOMEVENT_IID_STRING = "f58daacf-4d1a-4002-8fd7-06b614dfbcf6"; //$NON-NLS-1$
	public static final nsID NS_IDOMEVENT_IID = new nsID(NS_IDOMEVENT_IID_STRING);

	/**
	 * Event phase values that GetEventPhase writes into its short array.
	 */
	public static final short NONE              = 0;
	public static final short CAPTURING_PHASE   = 1;
	public static final short AT_TARGET         = 2;
	public static final short BUBBLING_PHASE    = 3;
	
	/**
	 * One modifier bit per key, combined by OR: ALT_MASK is 1, CONTROL_MASK 2, SHIFT_MASK 4 and
	 * META_MASK 8, so Alt plus Shift gives 5.
	 */
	public static final int ALT_MASK     = 1<<0;
	public static final int CONTROL_MASK = 1<<1;
	public static final int SHIFT_MASK   = 1<<2;
	public static final int META_MASK    = 1<<3;
	
	public nsIDOMEvent(long /*int*/ address) {
		super(address);
	}
	
	/**
	 * Unlike the array-taking getters, aType is passed as a single value, and the type is written
	 * into the native object it addresses.
	 */
	public int GetType(int /*long*/ aType) {
		return XPCOM.VtblCall(3, getAddress(), aType);
	}

	/**
	 * The target comes back as a native pointer in aTarget[0].
	 */
	public int GetTarget(int /*long*/[] aTarget) {
		return XPCOM.VtblCall(4, getAddress(), aTarget);
	}

	public int GetCurrentTarget(int /*long*/[] aCurrentTarget) {
		return XPCOM.VtblCall(5, getAddress(), aCurrentTarget);
	}

	public int GetEventPhase(short[] aEventPhase) {
		return XPCOM.VtblCall(6, getAddress(), aEventPhase);
	}

	public int GetBubbles(int[] aBubbles) {
		return XPCOM.VtblCall(7, getAddress(), aBubbles);
	}

	public int GetCancelable(int[] aCancelable) {
		return XPCOM.VtblCall(8, getAddress(), aCancelable);
	}

	public int GetTimeStamp(int /*long*/[] aTimeStamp) {
		return XPCOM.VtblCall(9, getAddress(), aTimeStamp);
	}

	/**
	 * Calls with no arguments pass only the address, so the int result is their only sign of
	 * failure.
	 */
	public int StopPropagation() {
		return XPCOM.VtblCall(10, getAddress());
	}

	public int PreventDefault() {
		return XPCOM.VtblCall(11, getAddress());
	}

	/**
	 * eventTypeArg, canBubbleArg and cancelableArg reach the native side in this order, and
	 * swapping them would hand the slot the wrong meanings.
	 */
	public int InitEvent(int /*long*/ eventTypeArg, int canBubbleArg, int cancelableArg) {
		return XPCOM.VtblCall(12, getAddress(), eventTypeArg, canBubbleArg, cancelableArg);
	}

	public int GetDefaultPrevented(int[] aDefaultPrevented) {
		return XPCOM.VtblCall(13, getAddress(), aDefaultPrevented);
	}

	public int StopImmediatePropagation() {
		return XPCOM.VtblCall(14, getAddress());
	}

	public int GetOriginalTarget(int /*long*/[] aOriginalTarget) {
		return XPCOM.VtblCall(15, getAddress(), aOriginalTarget);
	}

	public int GetExplicitOriginalTarget(int /*long*/[] aExplicitOriginalTarget) {
		return XPCOM.VtblCall(16, getAddress(), aExplicitOriginalTarget);
	}

	public int GetPreventDefault(int /*long*/[] aPreventDefault) {
		return XPCOM.VtblCall(17, getAddress(), aPreventDefault);
	}

	public int GetIsTrusted(int[] aIsTrusted) {
		return XPCOM.VtblCall(18, getAddress(), aIsTrusted);
	}

	public int DuplicatePrivateData() {
		return XPCOM.VtblCall(19, getAddress());
	}

	public int SetTarget(int /*long*/ aTarget) {
		return XPCOM.VtblCall(20, getAddress(), aTarget);
	}

	public int IsDispatchStopped() {
		return XPCOM.VtblCall(21, getAddress());
	}

	public int GetInternalNSEvent(int /*long*/[] aInternalNSEvent) {
		return XPCOM.VtblCall(22, getAddress(), aInternalNSEvent);
	}

	/**
	 * SetTrusted, Serialize and SetOwner drop the native result, so callers cannot see whether
	 * these calls failed.
	 */
	public void SetTrusted(int aTrusted) {
		XPCOM.VtblCall(23, getAddress(), aTrusted);
	}

	public void Serialize(int /*long*/ aStream, int /*boolean*/ aSerializeInterfaceType) {
		XPCOM.VtblCall(24, getAddress(), aStream, aSerializeInterfaceType);
	}

	public int Deserialize(int /*long*/ aStream, int /*long*/[] aRetval) {
		return XPCOM.VtblCall(25, getAddress(), aStream, aRetval);
	}

	public void SetOwner(int /*long*/ aOwner) {
		XPCOM.VtblCall(26, getAddress(), aOwner);
	}

	public int InternalDOMEvent(int /*long*/[] aDOMEvent) {
		return XPCOM.VtblCall(27, getAddress(), aDOMEvent);
	}
	
	/**
	 * Slot 28 matches LAST_METHOD_ID, so a method added after it means raising that constant too.
	 */
	public int StopCrossProcessForwarding() {
		return XPCOM.VtblCall(28, getAddress());
	}
}
