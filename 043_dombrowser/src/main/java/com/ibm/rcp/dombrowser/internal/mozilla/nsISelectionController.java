/*
 * Proxy for a native selection-controller interface that extends the display-flag interface. Slots
 * 3 and 4 come from nsISelectionDisplay; this class adds slots 5 through 31. Each method forwards
 * to XPCOM.VtblCall with the wrapped pointer and returns the native status. The constants are
 * declared short to match the short type, region, flag and direction parameters. GetSelection
 * hands back a pointer that can be wrapped in nsISelection to read the anchor, the focus and the
 * ranges.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISelectionController extends nsISelectionDisplay {

	/**
	 * Last slot of this interface. The first method uses slot 5, right after nsISelectionDisplay's
	 * LAST_METHOD_ID of 4.
	 */
	static final int LAST_METHOD_ID = 31;

	public static final String NS_ISELECTIONCONTROLLER_IID_STRING = "3801c9d4-8e69-4bfc-9edb-b58278621f8f"; //$NON-NLS-1$
	public static final nsID NS_ISELECTIONCONTROLLER_IID = new nsID(NS_ISELECTIONCONTROLLER_IID_STRING);

	/**
	 * Apart from SELECTION_NONE, the selection types are single bits from 1 to 512.
	 * NUM_SELECTIONTYPES counts 11 values: 0 plus ten powers of two.
	 */
	public static final short SELECTION_NONE = 0;
	public static final short SELECTION_NORMAL = 1;
	public static final short SELECTION_SPELLCHECK = 2;
	public static final short SELECTION_IME_RAWINPUT = 4;
	public static final short SELECTION_IME_SELECTEDRAWTEXT = 8;
	public static final short SELECTION_IME_CONVERTEDTEXT = 16;
	public static final short SELECTION_IME_SELECTEDCONVERTEDTEXT = 32;
	public static final short SELECTION_ACCESSIBILITY = 64;
	public static final short SELECTION_FIND = 128;
	public static final short SELECTION_URLSECONDARY = 256;
	public static final short SELECTION_URLSTRIKEOUT = 512;
	public static final short NUM_SELECTIONTYPES = 11;
	/**
	 * Regions are plain indices 0 to 2, not a bit mask, and NUM_SELECTION_REGIONS gives their
	 * count of 3.
	 */
	public static final short SELECTION_ANCHOR_REGION = 0;
	public static final short SELECTION_FOCUS_REGION = 1;
	public static final short SELECTION_WHOLE_SELECTION = 2;
	public static final short NUM_SELECTION_REGIONS = 3;
	public static final short SELECTION_OFF = 0;
	public static final short SELECTION_HIDDEN = 1;
	public static final short SELECTION_ON = 2;
	public static final short SELECTION_DISABLED = 3;
	public static final short SELECTION_ATTENTION = 4;
	/**
	 * Scroll options are separate bits that can be ORed, e.g. SCROLL_SYNCHRONOUS |
	 * SCROLL_CENTER_VERTICALLY gives 18.
	 */
	public static final short SCROLL_SYNCHRONOUS = 2;
	public static final short SCROLL_FIRST_ANCESTOR_ONLY = 4;
	public static final short SCROLL_CENTER_VERTICALLY = 16;
	public static final short SCROLL_OVERFLOW_HIDDEN = 32;
	/**
	 * Directions are plain values 0 to 3, one per call, with names matching the direction
	 * parameter of PhysicalMove.
	 */
	public static final short MOVE_LEFT = 0;
	public static final short MOVE_RIGHT = 1;
	public static final short MOVE_UP = 2;
	public static final short MOVE_DOWN = 3;

	public nsISelectionController(int address) {
		super(address);
	}

	public int SetDisplaySelection(short toggle) {
		return XPCOM.VtblCall(5, getAddress(), toggle);
	}

	/**
	 * toggle[0] receives the current display state set through SetDisplaySelection.
	 */
	public int GetDisplaySelection(short[] toggle) {
		return XPCOM.VtblCall(6, getAddress(), toggle);
	}

	/**
	 * type takes one SELECTION_* value; selection[0] receives the native selection pointer.
	 */
	public int GetSelection(short type, int[] selection) { // nsISelection
		return XPCOM.VtblCall(7, getAddress(), type, selection);
	}

	/**
	 * type is a single SELECTION_* value, region is one of the three region indices, and flags is
	 * an OR of SCROLL_* bits.
	 */
	public int ScrollSelectionIntoView(short type, short region, short flags) {
		return XPCOM.VtblCall(8, getAddress(), type, region, flags);
	}

	public int RepaintSelection(short type) {
		return XPCOM.VtblCall(9, getAddress(), type);
	}

	public int SetCaretEnabled(int enabled) {
		return XPCOM.VtblCall(10, getAddress(), enabled);
	}

	public int SetCaretReadOnly(int readOnly) {
		return XPCOM.VtblCall(11, getAddress(), readOnly);
	}

	public int GetCaretEnabled(int[] enabled) {
		return XPCOM.VtblCall(12, getAddress(), enabled);
	}

	public int GetCaretVisible(int[] visible) {
		return XPCOM.VtblCall(13, getAddress(), visible);
	}

	public int SetCaretVisibilityDuringSelection(int visibility) {
		return XPCOM.VtblCall(14, getAddress(), visibility);
	}

	/**
	 * forward and extend are int booleans; the other *Move methods below take the same pair.
	 */
	public int CharacterMove(int forward, int extend) {
		return XPCOM.VtblCall(15, getAddress(), forward, extend);
	}

	public int PhysicalMove(short direction, short amount, int extend) {
		return XPCOM.VtblCall(16, getAddress(), direction, amount, extend);
	}

	public int CharacterExtendForDelete() {
		return XPCOM.VtblCall(17, getAddress());
	}

	public int CharacterExtendForBackspace() {
		return XPCOM.VtblCall(18, getAddress());
	}

	public int WordMove(int forward, int extend) {
		return XPCOM.VtblCall(19, getAddress(), forward, extend);
	}

	public int WordExtendForDelete(int forward) {
		return XPCOM.VtblCall(20, getAddress(), forward);
	}

	public int LineMove(int forward, int extend) {
		return XPCOM.VtblCall(21, getAddress(), forward, extend);
	}

	public int IntraLineMove(int forward, int extend) {
		return XPCOM.VtblCall(22, getAddress(), forward, extend);
	}

	public int PageMove(int forward, int extend) {
		return XPCOM.VtblCall(23, getAddress(), forward, extend);
	}

	public int CompleteScroll(int forward) {
		return XPCOM.VtblCall(24, getAddress(), forward);
	}

	public int CompleteMove(int forward, int extend) {
		return XPCOM.VtblCall(25, getAddress(), forward, extend);
	}

	public int ScrollPage(int forward) {
		return XPCOM.VtblCall(26, getAddress(), forward);
	}

	public int ScrollLine(int forward) {
		return XPCOM.VtblCall(27, getAddress(), forward);
	}

	public int ScrollCharacter(int right) {
		return XPCOM.VtblCall(28, getAddress(), right);
	}

	public int SelectAll() {
		return XPCOM.VtblCall(29, getAddress());
	}

	/**
	 * node is a native node pointer and the offsets are Java shorts, so no offset above 32767 can
	 * be passed; result[0] receives the answer.
	 */
	public int CheckVisibility(int node, short startOffset, short endOffset, int[] result) { // nsIDOMNode
		return XPCOM.VtblCall(30, getAddress(), node, startOffset, endOffset, result);
	}

	public int CheckVisibilityContent(int node, short startOffset, short endOffset, int[] result) { // nsIDOMNode
		return XPCOM.VtblCall(31, getAddress(), node, startOffset, endOffset, result);
	}
}
