/*
 * Wraps one native XPCOM interface. An instance holds the address of a native object, which is
 * handed to the nsISupports constructor. Each method passes a fixed slot number, that address and
 * its own arguments to XPCOM.VtblCall, and returns the resulting native status code unchanged.
 * Slots run from 3 to 155 in declaration order, because the lower slots belong to the nsISupports
 * base. The int constants are flag and enumeration values that callers pass into the event, query,
 * selection and style-sheet methods; correctness rests on each slot number and argument list
 * matching the native layout.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Extends nsISupports to inherit the address handling reached through super(address) and
 * getAddress(). No Java-side state is added, so two wrappers built on the same address behave
 * identically.
 */
public class nsIDOMWindowUtils extends nsISupports {
	
	/**
	 * Equals the highest slot index used by any method below: SetNextPaintSyncId passes 155. Keep
	 * it in step if a method is appended or slots are renumbered.
	 */
	static final int LAST_METHOD_ID = 155;
	
	
	/**
	* IID for the nsIDOMWindowUtils interface
	*/
	public static final String NS_IDOMWINDOWUTILS_IID_STRING = "3f3f2bf4-d411-44b2-b2f7-dee5948c4763"; //$NON-NLS-1$
	/**
	 * Parsed once, at class initialization, from the string constant above, so the string and the
	 * nsID always describe the same identifier. Callers needing an nsID can reuse this object
	 * instead of parsing the string again.
	 */
	public static final nsID NS_IDOMWINDOWUTILS_IID = new nsID(NS_IDOMWINDOWUTILS_IID_STRING);
	
	/**
	* @see nsIDOMWindowUtils#SendMouseEvent
	* @see nsIDOMWindowUtils#SendKeyEvent
	* @see nsIDOMWindowUtils#SendWheelEvent
	*/
	public static final int MODIFIER_ALT = 0x00000001;
	/**
	 * Together with MODIFIER_ALT above, each modifier constant is a distinct single bit, so
	 * several can be OR-ed into one int for the modifiers argument of the Send*Event methods. For
	 * example, Control plus Shift gives 0x2 | 0x4 = 0x6.
	 */
	public static final int MODIFIER_CONTROL = 0x00000002;
	public static final int MODIFIER_SHIFT = 0x00000004;
	public static final int MODIFIER_META = 0x00000008;
	public static final int MODIFIER_ALTGRAPH = 0x00000010;
	public static final int MODIFIER_CAPSLOCK = 0x00000020;
	public static final int MODIFIER_FN = 0x00000040;
	public static final int MODIFIER_FNLOCK = 0x00000080;
	public static final int MODIFIER_NUMLOCK = 0x00000100;
	public static final int MODIFIER_SCROLLLOCK = 0x00000200;
	public static final int MODIFIER_SYMBOL = 0x00000400;
	public static final int MODIFIER_SYMBOLLOCK = 0x00000800;
	/**
	 * MODIFIER_OS is the highest of the thirteen modifier bits, so setting every modifier at once
	 * yields 0x1FFF.
	 */
	public static final int MODIFIER_OS = 0x00001000;
	
	/**
	* @see nsIDOMWindowUtils#SendWheelEvent
	*/
	public static final int WHEEL_EVENT_CAUSED_BY_NO_LINE_OR_PAGE_DELTA_DEVICE = 0x00000001;
	/**
	 * This has the same value (0x1) as the device flag declared just above. Either name therefore
	 * sets the same bit, and the two cannot be told apart once combined.
	 */
	public static final int WHEEL_EVENT_CAUSED_BY_PIXEL_ONLY_DEVICE = 0x00000001;
	public static final int WHEEL_EVENT_CAUSED_BY_MOMENTUM = 0x00000002;
	public static final int WHEEL_EVENT_CUSTOMIZED_BY_USER_PREFS = 0x00000004;
	/**
	 * The expected-overflow flags occupy 0x10–0x40 for X and 0x100–0x400 for Y, clear of the cause
	 * bits 0x1–0x4. One X choice, one Y choice and any cause bits can therefore be OR-ed into
	 * SendWheelEvent's aOptions: momentum, X zero and Y positive give 0x2 | 0x10 | 0x200 = 0x212.
	 */
	public static final int WHEEL_EVENT_EXPECTED_OVERFLOW_DELTA_X_ZERO = 0x00000010;
	public static final int WHEEL_EVENT_EXPECTED_OVERFLOW_DELTA_X_POSITIVE = 0x00000020;
	public static final int WHEEL_EVENT_EXPECTED_OVERFLOW_DELTA_X_NEGATIVE = 0x00000040;
	public static final int WHEEL_EVENT_EXPECTED_OVERFLOW_DELTA_Y_ZERO = 0x00000100;
	public static final int WHEEL_EVENT_EXPECTED_OVERFLOW_DELTA_Y_POSITIVE = 0x00000200;
	public static final int WHEEL_EVENT_EXPECTED_OVERFLOW_DELTA_Y_NEGATIVE = 0x00000400;
	
	/**
	* @see nsIDOMWindowUtils#SendKeyEvent
	*/
	public static final int KEY_FLAG_PREVENT_DEFAULT = 0x00000001;
	public static final int KEY_FLAG_NOT_SYNTHESIZED_FOR_TESTS = 0x00000002;
	/**
	 * The location flags sit in a separate nibble (0x10–0x80) from the two behavior bits 0x1 and
	 * 0x2, so one location can be combined with either behavior bit. For example,
	 * KEY_FLAG_PREVENT_DEFAULT | KEY_FLAG_LOCATION_NUMPAD = 0x81.
	 */
	public static final int KEY_FLAG_LOCATION_STANDARD = 0x00000010;
	public static final int KEY_FLAG_LOCATION_LEFT = 0x00000020;
	public static final int KEY_FLAG_LOCATION_RIGHT = 0x00000040;
	public static final int KEY_FLAG_LOCATION_NUMPAD = 0x00000080;
	
	/**
	* @see nsIDOMWindowUtils#SendNativeMouseScrollEvent
	*/
	public static final int MOUSESCROLL_PREFER_WIDGET_AT_POINT = 0x00000001;
	public static final int MOUSESCROLL_SCROLL_LINES = 0x00000002;
	/**
	 * This flag lies far above the two low scroll bits, so all three together give 0x10003 in
	 * SendNativeMouseScrollEvent's aAdditionalFlags.
	 */
	public static final int MOUSESCROLL_WIN_SCROLL_LPARAM_NOT_NULL = 0x00010000;
	
	/**
	* @see nsIDOMWindowUtils#SendTouchEvent
	*/
	public static final int TOUCH_HOVER = 0x00000001;
	/**
	 * The touch constants are distinct single bits from 0x1 to 0x8, so a bit test with & tells
	 * them apart even if a value holds more than one.
	 */
	public static final int TOUCH_CONTACT = 0x00000002;
	public static final int TOUCH_REMOVE = 0x00000004;
	public static final int TOUCH_CANCEL = 0x00000008;
	
	/**
	* @see nsIDOMWindowUtils#GetIMEStatus
	*/
	public static final int IME_STATUS_DISABLED = 0x00000000;
	/**
	 * The IME status values are consecutive codes 0 to 3, not bit flags. Compare a value read
	 * through GetIMEStatus with ==, because ENABLED (1) | PASSWORD (2) equals PLUGIN (3) and a
	 * mask test would confuse them.
	 */
	public static final int IME_STATUS_ENABLED = 0x00000001;
	public static final int IME_STATUS_PASSWORD = 0x00000002;
	public static final int IME_STATUS_PLUGIN = 0x00000003;
	
	/**
	* @see nsIDOMWindowUtils#SendQueryContentEvent
	*/
	public static final int QUERY_CONTENT_FLAG_USE_NATIVE_LINE_BREAK = 0x00000000;
	/**
	 * The native line-break choice is 0, meaning the mere absence of the XP bit. It has to be
	 * detected as (flags & QUERY_CONTENT_FLAG_USE_XP_LINE_BREAK) == 0, since any value & 0 is
	 * always 0.
	 */
	public static final int QUERY_CONTENT_FLAG_USE_XP_LINE_BREAK = 0x00000001;
	
	/**
	* @see nsIDOMWindowUtils#SendQueryContentEvent
	*/
	public static final int QUERY_SELECTED_TEXT = 0x00000c80;
	/**
	 * The query codes are chosen one at a time as SendQueryContentEvent's aType and must not be
	 * OR-ed together: 0xc80 | 0xc81 gives 0xc81, which would silently become QUERY_TEXT_CONTENT.
	 */
	public static final int QUERY_TEXT_CONTENT = 0x00000c81;
	public static final int QUERY_CARET_RECT = 0x00000c83;
	public static final int QUERY_TEXT_RECT = 0x00000c84;
	public static final int QUERY_EDITOR_RECT = 0x00000c85;
	public static final int QUERY_CHARACTER_AT_POINT = 0x00000c88;
	
	/**
	* @see nsIDOMWindowUtils#SendSelectionSetEvent
	*/
	public static final int SELECTION_SET_FLAG_USE_NATIVE_LINE_BREAK = 0x00000000;
	public static final int SELECTION_SET_FLAG_USE_XP_LINE_BREAK = 0x00000001;
	/**
	 * REVERSE is a separate bit from the line-break choice, so it combines with either one. XP
	 * line breaks plus reverse give 0x1 | 0x2 = 0x3.
	 */
	public static final int SELECTION_SET_FLAG_REVERSE = 0x00000002;
	
	/**
	* @see nsIDOMWindowUtils#SelectAtPoint
	*/
	public static final int SELECT_CHARACTER = 0x00000000;
	/**
	 * The SELECT values are an enumeration from 0 to 7 for SelectAtPoint's aAdditionalFlags, so
	 * pass exactly one. OR-ing them collides, as in WORD (2) | CLUSTER (1) = LINE (3).
	 */
	public static final int SELECT_CLUSTER = 0x00000001;
	public static final int SELECT_WORD = 0x00000002;
	public static final int SELECT_LINE = 0x00000003;
	public static final int SELECT_BEGINLINE = 0x00000004;
	public static final int SELECT_ENDLINE = 0x00000005;
	public static final int SELECT_PARAGRAPH = 0x00000006;
	public static final int SELECT_WORDNOSPACE = 0x00000007;
	
	/**
	 * @see nsIDOMWindowUtils#LoadSheet
	 * @see nsIDOMWindowUtils#LoadSheetUsingURIString 
	 */
	public static final int AGENT_SHEET = 0x00000000;
	/**
	 * The sheet types 0 to 2 go into the aType argument of LoadSheet, LoadSheetUsingURIString,
	 * AddSheet, RemoveSheet and RemoveSheetUsingURIString.
	 */
	public static final int USER_SHEET = 0x00000001;
	public static final int AUTHOR_SHEET = 0x00000002;

	/**
	 * Keeps nothing itself. The address goes to nsISupports, and every method reads it back
	 * through getAddress on each call, so a wrapper is usable only while the native object at that
	 * address stays alive.
	 */
	public nsIDOMWindowUtils (int /*long*/ address) {
		super(address);
	}
	
	/**
	 * The first slot of this interface is 3 because XPCOM slots 0 to 2 hold the nsISupports
	 * methods. Each following method takes the next number in declaration order, and the short[]
	 * array acts as the out-parameter.
	 */
	public int GetImageAnimationMode (short[] aImageAnimationMode) {
		return XPCOM.VtblCall(3, getAddress(), aImageAnimationMode);
	}
	
	public int SetImageAnimationMode (short aImageAnimationMode) {
		return XPCOM.VtblCall(4, getAddress(), aImageAnimationMode);
	}
	
	/**
	 * Booleans cross the native boundary as ints, so this single-element int[] receives 0 for
	 * false and a nonzero value for true. Callers should check the returned status code before
	 * reading it.
	 */
	public int GetDocCharsetIsForced (int[] aDocCharsetIsForced) {
		return XPCOM.VtblCall(5, getAddress(), aDocCharsetIsForced);
	}
	
	public int GetCursorType (short[] aCursorType) {
		return XPCOM.VtblCall(6, getAddress(), aCursorType);
	}
	
	/**
	 * Both arguments are native string addresses rather than Java strings. The result is written
	 * into the native string at value, not returned to Java.
	 */
	public int GetDocumentMetadata (/* const */int /*long*/ name, int /*long*/ value) {
		return XPCOM.VtblCall(7, getAddress(), name, value);
	}
	
	/**
	 * aCount is unsigned natively but a Java int here, so counts above Integer.MAX_VALUE must be
	 * passed as their bit pattern. For example, 0x80000000 is passed as Integer.MIN_VALUE.
	 */
	public int Redraw (/* unsigned */int aCount, int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), aCount, _retval);
	}
	
	public int UpdateLayerTree () {
		return XPCOM.VtblCall(9, getAddress());
	}
	
	/**
	 * The nine arguments must stay in exactly this order. The seven arrays are out-parameters:
	 * double[] for the zoom values, and int[] for the booleans and the sizes.
	 */
	public int GetViewportInfo (/* unsigned */int aDisplayWidth, /* unsigned */int aDisplayHeight, double[] aDefaultZoom, int[] aAllowZoom, double[] aMinZoom, double[] aMaxZoom, int[] aWidth, int[] aHeight, int[] aAutoSize) {
		return XPCOM.VtblCall(10, getAddress(), aDisplayWidth, aDisplayHeight, aDefaultZoom, aAllowZoom, aMinZoom, aMaxZoom, aWidth, aHeight, aAutoSize);
	}
	
	/**
	 * VtblCall is resolved by Java overload on the argument types. Changing a float here to
	 * double, or an int to long, would select a different overload and change how the value is
	 * laid out for the native call.
	 */
	public int SetDisplayPortForElement (float aXpx, float aYpx, float aWidthpx, float aHeightpx, /* long*/int /*long*/ aElement, int /*long*/ aPriority) {
		return XPCOM.VtblCall(11, getAddress(), aXpx, aYpx, aWidthpx, aHeightpx, aElement, aPriority);
	}
	
	/**
	 * The margins run left, top, right, bottom, followed by the element address and the priority
	 * address.
	 */
	public int SetDisplayPortMarginsForElement (float aMarginLeftpx, float aMarginTopPx, float aMarginRightpx, float aMarginBottompx, /* long*/int /*long*/ aElement, int /*long*/ aPriority) {
		return XPCOM.VtblCall(12, getAddress(), aMarginLeftpx, aMarginTopPx, aMarginRightpx, aMarginBottompx, aElement, aPriority);
	}
	
	public int SetDisplayPortBaseForElement (/* unsigned */int aX, /* unsigned */int aY, /* unsigned */int aWidth, /* unsigned */int aHeight, /* long*/int /*long*/ aElement) {
		return XPCOM.VtblCall(13, getAddress(), aX, aY, aWidth, aHeight, aElement);
	}
	
	/**
	 * SetResolution and SetResolutionAndScaleTo have identical Java signatures and differ only in
	 * slot (14 versus 16). Swapping the numbers would compile and silently call the other native
	 * method.
	 */
	public int SetResolution (float aResolution) {
		return XPCOM.VtblCall(14, getAddress(), aResolution);
	}
	
	public int GetResolution (float[] aResolution) {
		return XPCOM.VtblCall(15, getAddress(), aResolution);
	}
	
	public int SetResolutionAndScaleTo (float aResolution) {
		return XPCOM.VtblCall(16, getAddress(), aResolution);
	}
	
	public int GetIsResolutionSet (int[] aIsResolutionSet) {
		return XPCOM.VtblCall(17, getAddress(), aIsResolutionSet);
	}
	
	public int GetIsFirstPaint (int[] aIsFirstPaint) {
		return XPCOM.VtblCall(18, getAddress(), aIsFirstPaint);
	}
	
	/**
	 * aValue is a boolean carried as an int: 0 clears the flag and any nonzero value sets it.
	 */
	public int SetIsFirstPaint (int aValue) {
		return XPCOM.VtblCall(19, getAddress(), aValue);
	}
	
	public int GetPresShellId (int[] aPresShellId) {
		return XPCOM.VtblCall(20, getAddress(), aPresShellId);
	}
	
	/**
	 * type is the address of a native string naming the event, and modifiers takes MODIFIER_ bits.
	 * inputSourceArg is a short, so the VtblCall overload used must accept a short at that
	 * position.
	 */
	public int SendMouseEvent (int /*long*/ type, float x, float y, int button, int clickCount, int modifiers, int additionalFlags, float pressure, short inputSourceArg, int isDOMEventSynthesized, int[] _retval) {
		return XPCOM.VtblCall(21, getAddress(), type, x, y, button, clickCount, modifiers, additionalFlags, pressure, inputSourceArg, isDOMEventSynthesized, _retval);
	}
	
	/**
	 * The pointer variant extends SendMouseEvent's argument list with pointer id, width, height,
	 * tiltX, tiltY, twist and isPrimary, in that order, before _retval.
	 */
	public int SendPointerEvent (int /*long*/ aType, float aX, float aY, int aButton, int aClickCount, int aModifiers, int aAdditionalFlags, float aPressure, short aInputSourceArg, int aPointerId, int aWidth, int aHeight, int aTiltX, int aTiltY, int aTwist, int aIsPrimary, int[] _retval) {
		return XPCOM.VtblCall(22, getAddress(), aType, aX, aY, aButton, aClickCount, aModifiers, aAdditionalFlags, aPressure, aInputSourceArg, aPointerId, aWidth, aHeight, aTiltX, aTiltY, aTwist, aIsPrimary, _retval);
	}
	
	/**
	 * Unlike the float coordinates of SendMouseEvent, aX, aY, aRx and aRy are native addresses
	 * rather than scalars. aCount is passed alongside them.
	 */
	public int SendTouchEvent (int /*long*/ aType, /* unsigned */int sequenceId, int /*long*/ aX, int /*long*/ aY, int /*long*/ aRx, int /*long*/ aRy, float rotationAngle, float force, /* unsigned */int aCount, int aModifiers, int aIsPrimary, int[] _retval) {
		return XPCOM.VtblCall(23, getAddress(), aType, sequenceId, aX, aY, aRx, aRy, rotationAngle, force, aCount, aModifiers, aIsPrimary, _retval);
	}
	
	/**
	 * Takes the same arguments as SendMouseEvent minus _retval and uses its own slot, 24, so no
	 * result is written back to Java.
	 */
	public int SendMouseEventToWindow (int /*long*/ type, float x, float y, int button, int clickCount, int modifiers, int additionalFlags, float pressure, short inputSourceArg, int isDOMEventSynthesized) {
		return XPCOM.VtblCall(24, getAddress(), type, x, y, button, clickCount, modifiers, additionalFlags, pressure, inputSourceArg, isDOMEventSynthesized);
	}
	
	public int SendPointerEventToWindow (int /*long*/ aType, float aX, float aY, int aButton, int aClickCount, int aModifiers, int aAdditionalFlags, float aPressure, short aInputSourceArg, int aPointerId, int aWidth, int aHeight, int aTiltX, int aTiltY, int aTwist, int aIsPrimary) {
		return XPCOM.VtblCall(25, getAddress(), aType, aX, aY, aButton, aClickCount, aModifiers, aAdditionalFlags, aPressure, aInputSourceArg, aPointerId, aWidth, aHeight, aTiltX, aTiltY, aTwist, aIsPrimary);
	}
	
	/**
	 * Unlike the mouse and pointer ToWindow variants, this touch variant still writes a result
	 * through _retval.
	 */
	public int SendTouchEventToWindow (int /*long*/ aType, /* unsigned */int sequenceId, int /*long*/ aX, int /*long*/ aY, int /*long*/ aRx, int /*long*/ aRy, float rotationAngle, float force, /* unsigned */int aCount, int aModifiers, int aIsPrimary, int[] _retval) {
		return XPCOM.VtblCall(26, getAddress(), aType, sequenceId, aX, aY, aRx, aRy, rotationAngle, force, aCount, aModifiers, aIsPrimary, _retval);
	}
	
	/**
	 * aModifiers takes MODIFIER_ bits and aOptions takes WHEEL_EVENT_ bits. The three deltas are
	 * doubles, while the two line-or-page deltas are ints.
	 */
	public int SendWheelEvent (float x, float y, double deltaX, double deltaY, double deltaZ, /* unsigned */int aDeltaMode, /* unsigned */int aModifiers, int lineOrPageDeltaX, int lineOrPageDeltaY, /* unsigned */int aOptions) {
		return XPCOM.VtblCall(27, getAddress(), x, y, deltaX, deltaY, deltaZ, aDeltaMode, aModifiers, lineOrPageDeltaX, lineOrPageDeltaY, aOptions);
	}
	
	/**
	 * additionalFlags takes KEY_FLAG_ bits, for example 0x81 for prevent-default on the numeric
	 * keypad.
	 */
	public int SendKeyEvent (/* const */int /*long*/ type, /* unsigned*/int keyCode, /* unsigned*/int charCode, int modifiers, /* unsigned */int additionalFlags, int[] _retval) {
		return XPCOM.VtblCall(28, getAddress(), type, keyCode, charCode, modifiers, additionalFlags, _retval);
	}
	
	/**
	 * characters and unmodifiedCharacters are native string addresses, and observer is a native
	 * object address; none of them are Java objects.
	 */
	public int SendNativeKeyEvent (int aNativeKeyboardLayout, /* long */int /*long */aNativeKeyCode, /* long */int /*long */aModifierFlags, /* const */int /*long*/ characters, /* const */int /*long*/ unmodifiedCharacters, int /*long*/ observer) {
		return XPCOM.VtblCall(29, getAddress(), aNativeKeyboardLayout, aNativeKeyCode, aModifierFlags, characters, unmodifiedCharacters, observer);
	}
	
	public int SendNativeMouseEvent (/* long */int /*long */aScreenX, /* long */int /*long */aScreenY, /* long */int /*long */aNativeMessage, /* long */int /*long */aModifierFlags, int /*long*/ aElement, int /*long*/ aObserver) {
		return XPCOM.VtblCall(30, getAddress(), aScreenX, aScreenY, aNativeMessage, aModifierFlags, aElement, aObserver);
	}
	
	/**
	 * aAdditionalFlags takes MOUSESCROLL_ bits, and the three deltas are doubles, unlike the
	 * long-typed screen coordinates.
	 */
	public int SendNativeMouseScrollEvent (/* long */int /*long */aScreenX, /* long */int /*long */aScreenY, /* long */int /*long */aNativeMessage, double aDeltaX, double aDeltaY, double aDeltaZ, /* long */int /*long */aModifierFlags, /* long */int /*long */aAdditionalFlags, int /*long*/ aElement, int /*long*/ aObserver) {
		return XPCOM.VtblCall(31, getAddress(), aScreenX, aScreenY, aNativeMessage, aDeltaX, aDeltaY, aDeltaZ, aModifierFlags, aAdditionalFlags, aElement, aObserver);
	}
	
	/**
	 * aTouchState takes one of the TOUCH_ values.
	 */
	public int SendNativeTouchPoint (/* unsigned */int aPointerId, int aTouchState, /* long*/int /*long */aScreenX, /* long */int /*long */aScreenY, double aPressure, /* unsigned */int aOrientation, int /*long*/ aObserver) {
		return XPCOM.VtblCall(32, getAddress(), aPointerId, aTouchState, aScreenX, aScreenY, aPressure, aOrientation, aObserver);
	}
	
	public int SendNativeTouchTap (/* long */int /*long */aScreenX, /* long */int /*long */aScreenY, int aLongTap, int /*long*/ aObserver) {
		return XPCOM.VtblCall(33, getAddress(), aScreenX, aScreenY, aLongTap, aObserver);
	}
	
	public int ClearNativeTouchSequence (int /*long*/ aObserver) {
		return XPCOM.VtblCall(34, getAddress(), aObserver);
	}
	
	public int ActivateNativeMenuItemAt (/* const */int /*long*/ indexString) {
		return XPCOM.VtblCall(35, getAddress(), indexString);
	}
	
	public int ForceUpdateNativeMenuAt (/* const */int /*long*/ indexString) {
		return XPCOM.VtblCall(36, getAddress(), indexString);
	}
	
	public int Focus (int /*long*/ anObject) {
		return XPCOM.VtblCall(37, getAddress(), anObject);
	}
	
	/**
	 * aShrinkingGC is a boolean carried as an int, and aListener is a native object address.
	 */
	public int GarbageCollect (int /*long*/ aListener, int aShrinkingGC) {
		return XPCOM.VtblCall(38, getAddress(), aListener, aShrinkingGC);
	}
	
	public int CycleCollect (int /*long*/ aListener, int aCollectSlice) {
		return XPCOM.VtblCall(39, getAddress(), aListener, aCollectSlice);
	}
	
	public int RunNextCollectorTimer () {
		return XPCOM.VtblCall(40, getAddress());
	}
	
	public int SendSimpleGestureEvent (/* const */int /*long*/ type, float x, float y, int aDirection, double aDelta, int modifiers, int clickCount) {
		return XPCOM.VtblCall(41, getAddress(), type, x, y, aDirection, aDelta, modifiers, clickCount);
	}
	
	/**
	 * The two ignore arguments are int booleans. _retval receives a native address in its single
	 * element.
	 */
	public int ElementFromPoint (float x, float y, int ignoreRootScrollFrame, int ignoreScrollFrame, int[] _retval) {
		return XPCOM.VtblCall(42, getAddress(), x, y, ignoreRootScrollFrame, ignoreScrollFrame, _retval);
	}
	
	public int NodesFromRect (float x, float y, float top, float right, float bottom, float left, int ignoreRootScrollFrame, int flushLayout, int[] _retval) {
		return XPCOM.VtblCall(43, getAddress(), x, y, top, right, bottom, left, ignoreRootScrollFrame, flushLayout, _retval);
	}
	
	public int GetTranslationNodes (int /*long*/ root, int[] _retval) {
		return XPCOM.VtblCall(44, getAddress(), root, _retval);
	}
	
	public int CompareCanvases (int /*long*/ aCanvas1, int /*long*/ aCanvas2, int[] aMaxDifference, int[] _retval) {
		return XPCOM.VtblCall(45, getAddress(), aCanvas1, aCanvas2, aMaxDifference, _retval);
	}
	
	public int GetIsMozAfterPaintPending (int[] aResult) {
		return XPCOM.VtblCall(46, getAddress(), aResult);
	}
	
	public int SuppressEventHandling (int aSuppress) {
		return XPCOM.VtblCall(47, getAddress(), aSuppress);
	}
	
	public int ClearMozAfterPaintEvents () {
		return XPCOM.VtblCall(48, getAddress());
	}
	
	public int DisableNonTestMouseEvents (int aDisable) {
		return XPCOM.VtblCall(49, getAddress(), aDisable);
	}
	
	/**
	 * Has the same shape as GetScrollXYFloat, but the int[] versus float[] out-arrays select
	 * different VtblCall overloads, and the slots are 50 and 51.
	 */
	public int GetScrollXY (int aFlushLayout, int[] aScrollX, int[] aScrollY) {
		return XPCOM.VtblCall(50, getAddress(), aFlushLayout, aScrollX, aScrollY);
	}
	
	public int GetScrollXYFloat (int aFlushLayout, float[] aScrollX, float[] aScrollY) {
		return XPCOM.VtblCall(51, getAddress(), aFlushLayout, aScrollX, aScrollY);
	}
	
	public int GetScrollbarSize (int aFlushLayout, int[] aWidth, int[] aHeight) {
		return XPCOM.VtblCall(52, getAddress(), aFlushLayout, aWidth, aHeight);
	}
	
	public int GetBoundsWithoutFlushing (int anObject, int[] aResult) {
		return XPCOM.VtblCall(53, getAddress(), anObject, aResult);
	}
	
	public int GetRootBounds (int[] aResult) {
		return XPCOM.VtblCall(54, getAddress(), aResult);
	}
	
	public int GetIMEIsOpen (int[] aState) {
		return XPCOM.VtblCall(55, getAddress(), aState);
	}
	
	/**
	 * Compare the value written here against the IME_STATUS_ codes with ==, not bit masks.
	 */
	public int GetIMEStatus (int[] aState) {
		return XPCOM.VtblCall(56, getAddress(), aState);
	}
	
	public int GetScreenPixelsPerCSSPixel (float[] aPixelsPerCSSPixel) {
		return XPCOM.VtblCall(57, getAddress(), aPixelsPerCSSPixel);
	}
	
	public int GetFullZoom (float[] aFullZoom) {
		return XPCOM.VtblCall(58, getAddress(), aFullZoom);
	}
	
	/**
	 * trusted is an int boolean, and target and event are native object addresses.
	 */
	public int DispatchDOMEventViaPresShell (int /*long*/ target, int /*long*/ event, int trusted, int[] _retval) {
		return XPCOM.VtblCall(59, getAddress(), target, event, trusted, _retval);
	}
	
	public int DispatchEventToChromeOnly (int /*long*/ target, int /*long*/ event, int[] _retval) {
		return XPCOM.VtblCall(60, getAddress(), target, event, _retval);
	}
	
	public int GetClassName (int /*long*/ anObject, int[] aRetval) {
		return XPCOM.VtblCall(61, getAddress(), anObject, aRetval);
	}
	
	public int SendContentCommandEvent (/* const */int /*long*/ type, int /*long*/ aAdditionalArgs) {
		return XPCOM.VtblCall(62, getAddress(), type, aAdditionalArgs);
	}
	
	/**
	 * aType takes one QUERY_ code, and aAdditionalFlags takes a QUERY_CONTENT_FLAG_ value. Offset,
	 * length and coordinates travel as ints.
	 */
	public int SendQueryContentEvent (/* const */int /*long*/ aType, /* long */int /*long */aSelectionOffset, /* long */int /*long */aSelectionLength, /* long */int /*long */aX, /* long */int /*long */aY, /* unsigned */int aAdditionalFlags, int[] aQueryContentResult) {
		return XPCOM.VtblCall(63, getAddress(), aType, aSelectionOffset, aSelectionLength, aX, aY, aAdditionalFlags, aQueryContentResult);
	}
	
	public int RemoteFrameFullscreenChanged (int /*long*/ aFrameElement) {
		return XPCOM.VtblCall(64, getAddress(), aFrameElement);
	}
	
	public int RemoteFrameFullscreenReverted () {
		return XPCOM.VtblCall(65, getAddress());
	}
	
	public int HandleFullscreenRequests (int[] result) {
		return XPCOM.VtblCall(66, getAddress(), result);
	}
	
	public int ExitFullscreen () {
		return XPCOM.VtblCall(67, getAddress());
	}
	
	/**
	 * aOffset and aLength are unsigned natively. aAdditionalFlags takes the SELECTION_SET_FLAG_
	 * bits, for example 0x3 for XP line breaks in reverse.
	 */
	public int SendSelectionSetEvent (/* unsigned */int aOffset, /* unsigned */int aLength, /* unsigned */int aAdditionalFlags, int[] _retval) {
		return XPCOM.VtblCall(68, getAddress(), aOffset, aLength, aAdditionalFlags, _retval);
	}
	
	/**
	 * aAdditionalFlags here takes exactly one SELECT_ value, such as SELECT_WORD (2).
	 */
	public int SelectAtPoint (float aX, float aY, /* unsigned */int aAdditionalFlags, int[] _retval) {
		return XPCOM.VtblCall(69, getAddress(), aX, aY, aAdditionalFlags, _retval);
	}
	
	public int GetVisitedDependentComputedStyle (int /*long*/ element, int /*long*/ pseudoElement, /* const */int /*long*/ property, int /*long*/ result) {
		return XPCOM.VtblCall(70, getAddress(), element, pseudoElement, property, result);
	}
	
	/**
	 * Window IDs are 64-bit, so the out-array is long[] and the long[] VtblCall overload is used.
	 */
	public int GetOuterWindowID (long[] aWindowID) {
		return XPCOM.VtblCall(71, getAddress(), aWindowID);
	}
	
	public int GetCurrentInnerWindowID (long[] aWindowID) {
		return XPCOM.VtblCall(72, getAddress(), aWindowID);
	}
	
	/**
	 * The enter, leave and query calls for modal state sit in consecutive slots 73 to 75. The
	 * wrapper keeps no nesting count, so balancing enter and leave calls is up to the caller.
	 */
	public int EnterModalState () {
		return XPCOM.VtblCall(73, getAddress());
	}
	
	public int LeaveModalState () {
		return XPCOM.VtblCall(74, getAddress());
	}
	
	public int IsInModalState (int[] retval) {
		return XPCOM.VtblCall(75, getAddress(), retval);
	}
	
	public int SetDesktopModeViewport (int aDesktopMode) {
		return XPCOM.VtblCall(76, getAddress(), aDesktopMode);
	}
	
	/**
	 * Suspend and resume are separate calls with no Java-side tracking, so each suspend needs a
	 * matching resume from the caller.
	 */
	public int SuspendTimeouts () {
		return XPCOM.VtblCall(77, getAddress());
	}
	
	public int ResumeTimeouts () {
		return XPCOM.VtblCall(78, getAddress());
	}
	
	public int GetLayerManagerType (int /*long*/ type) {
		return XPCOM.VtblCall(79, getAddress(), type);
	}
	
	public int GetLayerManagerRemote (int[] retval) {
		return XPCOM.VtblCall(80, getAddress(), retval);
	}
	
	public int GetSupportsHardwareH264Decoding (int /*long*/ retval) {
		return XPCOM.VtblCall(81, getAddress(), retval);
	}
	
	/**
	 * The int written through startIndex is the value StopFrameTimeRecording takes as its
	 * startIndex input.
	 */
	public int StartFrameTimeRecording (int[] startIndex) {
		return XPCOM.VtblCall(82, getAddress(), startIndex);
	}
	
	/**
	 * Results come back through two arrays of different types, int[] and float[], both filled
	 * natively.
	 */
	public int StopFrameTimeRecording (int startIndex, int[] frameIntervals, float[] intervals) {
		return XPCOM.VtblCall(83, getAddress(), startIndex, frameIntervals, intervals);
	}
	
	public int BeginTabSwitch () {
		return XPCOM.VtblCall(84, getAddress());
	}
	
	public int GetDisplayDPI (float[] retval) {
		return XPCOM.VtblCall(85, getAddress(), retval);
	}
	
	/**
	 * Takes a 64-bit id, such as one read through GetOuterWindowID, and returns a native address
	 * in aOut.
	 */
	public int GetOuterWindowWithId (long aWindowId, int[] aOut) {
		return XPCOM.VtblCall(86, getAddress(), aWindowId, aOut);
	}
	
	public int GetContainerElement (int[] aContainer) {
		return XPCOM.VtblCall(87, getAddress(), aContainer);
	}
	
	public int RenderDocument (/* long */int /*long */aX, /* long */int /*long */aY, /* unsigned */int aWidth, /* unsigned */int aHeight) {
		return XPCOM.VtblCall(88, getAddress(), aX, aY, aWidth, aHeight);
	}
	
	/**
	 * The parameter is long, so an int argument is widened before the call and always reaches the
	 * long overload of VtblCall.
	 */
	public int AdvanceTimeAndRefresh (long aMilliseconds) {
		return XPCOM.VtblCall(89, getAddress(), aMilliseconds);
	}
	
	public int RestoreNormalRefresh () {
		return XPCOM.VtblCall(90, getAddress());
	}
	
	public int GetIsTestControllingRefreshes (int[] aResult) {
		return XPCOM.VtblCall(91, getAddress(), aResult);
	}
	
	public int GetAsyncPanZoomEnabled (int[] result) {
		return XPCOM.VtblCall(92, getAddress(), result);
	}
	
	public int SetAsyncScrollOffset (int /*long*/ aElement, float aX, float aY) {
		return XPCOM.VtblCall(93, getAddress(), aElement, aX, aY);
	}
	
	public int SetAsyncZoom (int /*long*/ aRootElement, float aValue) {
		return XPCOM.VtblCall(94, getAddress(), aRootElement, aValue);
	}
	
	public int FlushApzRepaints (int[] result) {
		return XPCOM.VtblCall(95, getAddress(), result);
	}
	
	/**
	 * property, value1 and value2 are native string addresses, and the computed distance is
	 * returned through the double[].
	 */
	public int ComputeAnimationDistance (int /*long*/ element, /* const */int /*long*/ property, /* const */int /*long*/ value1, /* const */int /*long*/ value2, double[] distance) {
		return XPCOM.VtblCall(96, getAddress(), element, property, value1, value2, distance);
	}
	
	public int WrapDOMFile (int /*long*/ aFile, int[] aResult) {
		return XPCOM.VtblCall(97, getAddress(), aFile, aResult);
	}
	
	public int GetFocusedInputType (int[] aType) {
		return XPCOM.VtblCall(98, getAddress(), aType);
	}
	
	/**
	 * The id is a 64-bit long, matching the long[] out-parameter of GetViewId.
	 */
	public int FindElementWithViewId (long aViewId, int[] aResult) {
		return XPCOM.VtblCall(99, getAddress(), aViewId, aResult);
	}
	
	public int GetViewId (int aElement, long[] aResult) {
		return XPCOM.VtblCall(100, getAddress(), aElement, aResult);
	}
	
	public int LeafLayersPartitionWindow (int[] result) {
		return XPCOM.VtblCall(101, getAddress(), result);
	}
	
	public int CheckAndClearPaintedState (int aLayer, int[] aResult) {
		return XPCOM.VtblCall(102, getAddress(), aLayer, aResult);
	}
	
	public int IsPartOfOpaqueLayer (int aLayer, int[] aResult) {
		return XPCOM.VtblCall(103, getAddress(), aLayer, aResult);
	}
	
	public int NumberOfAssignedPaintedLayers (int aLayers, int aPaintedLayers, int[] aResult) {
		return XPCOM.VtblCall(104, getAddress(), aLayers, aPaintedLayers, aResult);
	}
	
	public int GetFileId (int aFile, long[] aOut) {
		return XPCOM.VtblCall(105, getAddress(), aFile, aOut);
	}
	
	public int GetFilePath (int aFile, int /*long*/ aPathOut) {
		return XPCOM.VtblCall(106, getAddress(), aFile, aPathOut);
	}
	
	/**
	 * A long (aId1) sits between int arguments, so the argument order decides which VtblCall
	 * overload is chosen. Four int[] arrays receive reference counts.
	 */
	public int GetFileReferences (int aId, long aId1, int /*long*/ aAlreadySeen, int[] aRefCnt, int[] aOutRefCnt, int[] aOutStorageRefCnt, int[] aOutDBRefCnt) {
		return XPCOM.VtblCall(107, getAddress(), aId, aId1, aAlreadySeen, aRefCnt, aOutRefCnt, aOutStorageRefCnt, aOutDBRefCnt);
	}
	
	public int FlushPendingFileDeletions () {
		return XPCOM.VtblCall(108, getAddress());
	}
	
	public int IsIncrementalGCEnabled (int[] _retval) {
		return XPCOM.VtblCall(109, getAddress(), _retval);
	}
	
	/**
	 * The profiling controls occupy slots 110 to 112. The count and per-index summary and contents
	 * getters follow in slots 113 to 115.
	 */
	public int StartPCCountProfiling () {
		return XPCOM.VtblCall(110, getAddress());
	}
	
	public int StopPCCountProfiling () {
		return XPCOM.VtblCall(111, getAddress());
	}
	
	public int PurgePCCounts () {
		return XPCOM.VtblCall(112, getAddress());
	}
	
	public int GetPCCountScriptCount (int[] _retval) {
		return XPCOM.VtblCall(113, getAddress(), _retval);
	}
	
	/**
	 * index is an int position, and _retval is the address of a native string that receives the
	 * summary.
	 */
	public int GetPCCountScriptSummary (/* long */int /*long */index, int /*long*/ _retval) {
		return XPCOM.VtblCall(114, getAddress(), index, _retval);
	}
	
	public int GetPCCountScriptContents (/* long */int /*long */index, int /*long*/ _retval) {
		return XPCOM.VtblCall(115, getAddress(), index, _retval);
	}
	
	public int GetPaintingSuppressed (int[] aPaintingSuppressed) {
		return XPCOM.VtblCall(116, getAddress(), aPaintingSuppressed);
	}
	
	public int GetPlugins (int[] plugins) {
		return XPCOM.VtblCall(117, getAddress(), plugins);
	}
	
	public int SetScrollPositionClampingScrollPortSize (float aWidth, float aHeight) {
		return XPCOM.VtblCall(118, getAddress(), aWidth, aHeight);
	}
	
	/**
	 * DisableDialogs, EnableDialogs and AreDialogsEnabled use slots 119 to 121, with no Java state
	 * shared between them.
	 */
	public int DisableDialogs () {
		return XPCOM.VtblCall(119, getAddress());
	}
	
	public int EnableDialogs () {
		return XPCOM.VtblCall(120, getAddress());
	}
	
	public int AreDialogsEnabled (int[] _retval) {
		return XPCOM.VtblCall(121, getAddress(), _retval);
	}
	
	/**
	 * aType takes AGENT_SHEET, USER_SHEET or AUTHOR_SHEET (0 to 2), and aSheet is a native object
	 * address.
	 */
	public int LoadSheet (int /*long*/ aSheet, int aType) {
		return XPCOM.VtblCall(122, getAddress(), aSheet, aType);
	}
	
	public int LoadSheetUsingURIString (/* const */int /*long*/ aURL, int aType) {
		return XPCOM.VtblCall(123, getAddress(), aURL, aType);
	}
	
	public int AddSheet (int /*long*/ aSheet, int aType) {
		return XPCOM.VtblCall(124, getAddress(), aSheet, aType);
	}
	
	/**
	 * Takes the same sheet-type codes as AddSheet, passed as aType.
	 */
	public int RemoveSheet (int /*long*/ aSheet, int aType) {
		return XPCOM.VtblCall(125, getAddress(), aSheet, aType);
	}
	
	public int RemoveSheetUsingURIString (/* const */int /*long*/ aURL, int aType) {
		return XPCOM.VtblCall(126, getAddress(), aURL, aType);
	}
	
	public int GetIsHandlingUserInput (int[] aIsHandlingUserInput) {
		return XPCOM.VtblCall(127, getAddress(), aIsHandlingUserInput);
	}
	
	public int AllowScriptsToClose () {
		return XPCOM.VtblCall(128, getAddress());
	}
	
	public int GetIsParentWindowMainWidgetVisible (int[] aIsVisible) {
		return XPCOM.VtblCall(129, getAddress(), aIsVisible);
	}
	
	public int IsNodeDisabledForEvents (int /*long*/ aNode, int[] aRetVal) {
		return XPCOM.VtblCall(130, getAddress(), aNode, aRetVal);
	}
	
	public int GetPaintFlashing (int[] aPaintFlashing) {
		return XPCOM.VtblCall(131, getAddress(), aPaintFlashing);
	}
	
	/**
	 * An int boolean: 0 turns paint flashing off and any nonzero value turns it on.
	 */
	public int SetPaintFlashing (int aPaintFlashing) {
		return XPCOM.VtblCall(132, getAddress(), aPaintFlashing);
	}
	
	public int GetOMTAStyle (int /*long*/ aElement, /* const */int /*long*/ aProperty, /* const */int /*long*/ aPseudoType, int /*long*/ aResult) {
		return XPCOM.VtblCall(133, getAddress(), aElement, aProperty, aPseudoType, aResult);
	}
	
	public int RequestCompositorProperty (int /*long*/ aElement, float[] aPropertyValue) {
		return XPCOM.VtblCall(134, getAddress(), aElement, aPropertyValue);
	}
	
	/**
	 * The boolean goes in as an int, and the result comes back through a single-element int[].
	 */
	public int SetHandlingUserInput (int aIsHandlingUserInput, int[] aHandlingInputTimeStamp) {
		return XPCOM.VtblCall(135, getAddress(), aIsHandlingUserInput, aHandlingInputTimeStamp);
	}
	
	public int GetContentAPZTestData (int[] aData) {
		return XPCOM.VtblCall(136, getAddress(), aData);
	}
	
	public int GetCompositorAPZTestData (int[] aData) {
		return XPCOM.VtblCall(137, getAddress(), aData);
	}
	
	public int PostRestyleSelfEvent (int /*long*/ anElement) {
		return XPCOM.VtblCall(138, getAddress(), anElement);
	}
	
	public int GetAudioMuted (int[] aMuted) {
		return XPCOM.VtblCall(139, getAddress(), aMuted);
	}
	
	public int SetAudioMuted (int aMuted) {
		return XPCOM.VtblCall(140, getAddress(), aMuted);
	}
	
	public int GetAudioVolume (float[] aVolume) {
		return XPCOM.VtblCall(141, getAddress(), aVolume);
	}
	
	/**
	 * The volume is a float, so the float overload of VtblCall carries it.
	 */
	public int SetAudioVolume (float aVolume) {
		return XPCOM.VtblCall(142, getAddress(), aVolume);
	}
	
	public int XpconnectArgument (int /*long*/ arg) {
		return XPCOM.VtblCall(143, getAddress(), arg);
	}
	
	public int AskPermission (int /*long*/ principal) {
		return XPCOM.VtblCall(144, getAddress(), principal);
	}
	
	public int GetFramesConstructed (long[] aFramesConstructed) {
		return XPCOM.VtblCall(145, getAddress(), aFramesConstructed);
	}
	
	public int GetFramesReflowed (long[] aFramesReflowed) {
		return XPCOM.VtblCall(146, getAddress(), aFramesReflowed);
	}
	
	/**
	 * The order is top, right, bottom, left, which differs from SetDisplayPortMarginsForElement's
	 * left, top, right, bottom. Mixing them up compiles but shifts every value.
	 */
	public int SetChromeMargin (int aTop, int aRight, int aBottom, int aLeft) {
		return XPCOM.VtblCall(147, getAddress(), aTop, aRight, aBottom, aLeft);
	}
	
	public int GetServiceWorkersTestingEnabled (int[] aEnabled) {
		return XPCOM.VtblCall(148, getAddress(), aEnabled);
	}
	
	public int SetServiceWorkersTestingEnabled (int aEnabled) {
		return XPCOM.VtblCall(149, getAddress(), aEnabled);
	}
	
	public int GetFrameUniformityTestData (int[] array) {
		return XPCOM.VtblCall(150, getAddress(), array);
	}
	
	/**
	 * Enter and leave use adjacent slots 151 and 152, and no Java-side state records which one was
	 * called last.
	 */
	public int EnterChaosMode () {
		return XPCOM.VtblCall(151, getAddress());
	}
	
	public int LeaveChaosMode () {
		return XPCOM.VtblCall(152, getAddress());
	}
	
	public int HasRuleProcessorUsedByMultipleStyleSets (int rawptr, int[] _retval) {
		return XPCOM.VtblCall(153, getAddress(), rawptr, _retval);
	}
	
	public int ForceUseCounterFlush (int /*long*/ doc) {
		return XPCOM.VtblCall(154, getAddress(), doc);
	}
	
	/**
	 * Slot 155 equals LAST_METHOD_ID. Appending a method would take slot 156 and require raising
	 * that constant.
	 */
	public int SetNextPaintSyncId (int nextSyncId) {
		return XPCOM.VtblCall(155, getAddress(), nextSyncId);
	}
	
}
