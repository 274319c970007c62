package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPlaintextEditor extends nsISupports {
	static final int LAST_METHOD_ID = 12;
	public static final String NS_IPLAINTEXTEDITOR_IID_STRING = "b74fb158-1265-4102-91eb-edd0136b49f8";
	public static final nsID NS_IPLAINTEXTEDITOR_IID = new nsID(NS_IPLAINTEXTEDITOR_IID_STRING);

	/**
	 * Single-bit masks combined with OR. For example, eEditorSingleLineMask | eEditorPasswordMask
	 * = 0x2 | 0x4 = 0x6. eEditorRightToLeft and eEditorLeftToRight are separate bits, so nothing
	 * here stops both from being set.
	 */
	public static final int eEditorPlaintextMask = 0x00000001,
	eEditorSingleLineMask = 0x00000002,
	eEditorPasswordMask = 0x00000004,
	eEditorReadonlyMask = 0x00000008,
	eEditorDisabledMask = 0x00000010,
	eEditorFilterInputMask = 0x00000020,
	eEditorMailMask = 0x00000040,
	eEditorEnableWrapHackMask = 0x00000080,
	eEditorWidgetMask = 0x00000100,
	eEditorNoCSSMask = 0x00000200,
	eEditorAllowInteraction = 0x00000400, /* Allow selection and caret to work */
	eEditorDontEchoPassword = 0x00000800, /* Don't echo password */
	eEditorRightToLeft = 0x00001000, /* We are editing a RIGHT_TO_LEFT document */
	eEditorLeftToRight = 0x00002000, /* We are editing a LEFT_TO_RIGHT document */
	eEditorSkipSpellCheck = 0x00004000; /* Don't initialize spell check */

	/**
	 * Newline modes for SetNewlineHandling. These are plain values 0 to 5, not flags, so they must
	 * not be ORed.
	 */
	public static final int eNewlinesPasteIntact = 0, eNewlinesPasteToFirst = 1, eNewlinesReplaceWithSpaces = 2,
			eNewlinesStrip = 3, eNewlinesReplaceWithCommas = 4, eNewlinesStripSurroundingWhitespace = 5;

	public nsIPlaintextEditor(int /*long*/ address) {
		super(address);
	}

	/* readonly attribute long textLength; */
	public int GetTextLength(int[] aTextLength) {
		return XPCOM.VtblCall(3, getAddress(), aTextLength);
	}

	/* attribute long maxTextLength; */
	public int GetMaxTextLength(int[] aMaxTextLength) {
		return XPCOM.VtblCall(4, getAddress(), aMaxTextLength);
	}

	/**
	 * Each setter sits in the slot right after its getter: maxTextLength uses 4 and 5, wrapWidth 6
	 * and 7, and newlineHandling 9 and 10.
	 */
	public int SetMaxTextLength(int aMaxTextLength) {
		return XPCOM.VtblCall(5, getAddress(), aMaxTextLength);
	}

	/* attribute long wrapWidth; */
	public int GetWrapWidth(int[] aWrapWidth) {
		return XPCOM.VtblCall(6, getAddress(), aWrapWidth);
	}

	public int SetWrapWidth(int aWrapWidth) {
		return XPCOM.VtblCall(7, getAddress(), aWrapWidth);
	}

	/* void setWrapColumn (in long wrapColumn); */
	public int SetWrapColumn(int wrapColumn) {
		// SetWrapColumn has its own slot, 8, separate from SetWrapWidth in slot 7.
		return XPCOM.VtblCall(8, getAddress(), wrapColumn);
	}

	/* attribute long newlineHandling; */
	public int GetNewlineHandling(int[] aNewlineHandling) {
		return XPCOM.VtblCall(9, getAddress(), aNewlineHandling);
	}

	public int SetNewlineHandling(int aNewlineHandling) {
		return XPCOM.VtblCall(10, getAddress(), aNewlineHandling);
	}

	/* void insertText (in AString aStringToInsert); */
	public int InsertText(int /*long*/ aStringToInsert) {
		return XPCOM.VtblCall(11, getAddress(), aStringToInsert);
	}

	/* void insertLineBreak (); */
	public int InsertLineBreak() {
		return XPCOM.VtblCall(12, getAddress());
	}
}
