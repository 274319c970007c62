package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Uses vtable slots 3 to 27 in declaration order. LAST_METHOD_ID must match the last one, 27.
 */
public class nsIAccessibleText extends nsISupports {

static final int LAST_METHOD_ID = 27;
public static final String NS_IACCESSIBLETEXT_IID_STRING = "93ad2ca1-f12b-4ab9-a793-95d9fa9d1774";
public static final nsID NS_IACCESSIBLETEXT_IID = new nsID(NS_IACCESSIBLETEXT_IID_STRING);

/**
 * Passed as aOffset when the application requires the offset at end of text.
 */
public static final int TEXT_OFFSET_END_OF_TEXT	= -1;

/**
 * Passed as aOffset when the application requires the offset at the caret.
 */
public static final int TEXT_OFFSET_CARET = -2;

/**
 * Return the single character at the given offset.
 */
public static final int BOUNDARY_CHAR = 0;

/**
 * Return from the beginning of the current or previous word to the beginning of the next word.
 */
public static final int BOUNDARY_WORD_START = 1;

/**
 * Return from the end of the current or previous word to the end of the next word.
 */
public static final int BOUNDARY_WORD_END = 2;

/**
 * Return from the beginning of the current or previous sentence to the beginning of the next sentence.
 */
public static final int BOUNDARY_SENTENCE_START = 3;

/**
 * Return from the end of the current or previous sentence to the end of the next sentence.
 */
public static final int BOUNDARY_SENTENCE_END = 4;

/**
 * Return from the beginning of the current or previous line to the beginning of the next line boundary.
 */
public static final int BOUNDARY_LINE_START = 5;

/**
 * Return from the end of the current or previous line to the end of the next line boundary
 */
public static final int BOUNDARY_LINE_END = 6;

public nsIAccessibleText(int address) {
	super(address);
}

public int GetCaretOffset (int[] aCaretOffset) {
	return XPCOM.VtblCall(3, getAddress(), aCaretOffset);
}

public int SetCaretOffset (int aCaretOffset) {
	return XPCOM.VtblCall(4, getAddress(), aCaretOffset);
}

public int GetCharacterCount (int[] aCharacterCount) {
	return XPCOM.VtblCall(5, getAddress(), aCharacterCount);
}

public int GetSelectionCount (int[] aCount) {
	return XPCOM.VtblCall(6, getAddress(), aCount);
}

/**
 * Offsets may be given as TEXT_OFFSET_END_OF_TEXT (-1) or TEXT_OFFSET_CARET (-2). Being negative,
 * they cannot collide with a real offset. aText is the address of caller-owned string storage that
 * receives the text.
 */
public int GetText (int aStartOffset, int aEndOffset, int aText) {
	return XPCOM.VtblCall(7, getAddress(), aStartOffset, aEndOffset, aText);
}

/**
 * aBoundaryType takes one of the BOUNDARY_ constants, 0 to 6. The bounds of the returned text are
 * written to aStartOffset[0] and aEndOffset[0].
 */
public int GetTextAfterOffset (int aOffset, int aBoundaryType, int[] aStartOffset, int[] aEndOffset, int aText) {
	return XPCOM.VtblCall(8, getAddress(), aOffset, aBoundaryType, aStartOffset, aEndOffset, aText);
}

public int GetTextAtOffset (int aOffset, int aBoundaryType, int[] aStartOffset, int[] aEndOffset, int aText) {
	return XPCOM.VtblCall(9, getAddress(), aOffset, aBoundaryType, aStartOffset, aEndOffset, aText);
}

public int GetTextBeforeOffset (int aOffset, int aBoundaryType, int[] aStartOffset, int[] aEndOffset, int aText) {
	return XPCOM.VtblCall(10, getAddress(), aOffset, aBoundaryType, aStartOffset, aEndOffset, aText);
}

/**
 * One UTF-16 code unit is written to aCharacter[0].
 */
public int GetCharacterAtOffset (int aOffset, char[] aCharacter) {
	return XPCOM.VtblCall(11, getAddress(), aOffset, aCharacter);
}

/**
 * aIncludeDefAttrs is a boolean passed as an int, nonzero meaning true.
 */
public int GetTextAttributes (int aIncludeDefAttrs, int aOffset, int[] aStartOffset, int[] aEndOffset, int[] aAttributes) {
	return XPCOM.VtblCall(12, getAddress(), aIncludeDefAttrs, aOffset, aStartOffset, aEndOffset, aAttributes);
}

public int GetDefaultTextAttributes (int[] aNames) {
	return XPCOM.VtblCall(13, getAddress(), aNames);
}

/**
 * aCoordType comes last, after the four out arrays, matching the native parameter order. Arguments
 * are forwarded positionally, so moving it passes it in the wrong place.
 */
public int GetCharacterExtents (int aOffset, int[] aX, int[] aY, int[] aWidth, int[] aHeight, int aCoordType) {
	return XPCOM.VtblCall(14, getAddress(), aOffset, aX, aY, aWidth, aHeight, aCoordType);
}

public int GetRangeExtents (int aStartOffset, int aEndOffset, int[] aX, int[] aY, int[] aWidth, int[] aHeight, int aCoordType) {
	return XPCOM.VtblCall(15, getAddress(), aStartOffset, aEndOffset, aX, aY, aWidth, aHeight, aCoordType);
}

/**
 * Here the coordinate type comes before the out argument, unlike in GetCharacterExtents.
 */
public int GetOffsetAtPoint(int aX, int aY, int aCoordType, int[] aOffset) {
	return XPCOM.VtblCall(16, getAddress(), aX, aY, aCoordType, aOffset);
}

public int GetSelectionBounds (int aSelectionNum, int[] aStartOffset, int[] aEndOffset) {
	return XPCOM.VtblCall(17, getAddress(), aSelectionNum, aStartOffset, aEndOffset);
}

public int SetSelectionBounds (int aSelectionNum, int aStartOffset, int aEndOffset) {
	return XPCOM.VtblCall(18, getAddress(), aSelectionNum, aStartOffset, aEndOffset);
}

public int AddSelection (int aStartOffset, int aEndOffset) {
	return XPCOM.VtblCall(19, getAddress(), aStartOffset, aEndOffset);
}

public int RemoveSelection (int aSelectionNum) {
	return XPCOM.VtblCall(20, getAddress(), aSelectionNum);
}

public int ScrollSubstringTo (int aStartIndex, int aEndIndex, int aScrollType) {
	return XPCOM.VtblCall(21, getAddress(), aStartIndex, aEndIndex, aScrollType);
}

/**
 * aCoordinateType comes before aX and aY in this call.
 */
public int ScrollSubstringToPoint (int aStartIndex, int aEndIndex, int aCoordinateType, int aX, int aY) {
	return XPCOM.VtblCall(22, getAddress(), aStartIndex, aEndIndex, aCoordinateType, aX, aY);
}

public int GetEnclosingRange (int[] aEnclosingRange) {
	return XPCOM.VtblCall(23, getAddress(), aEnclosingRange);
}

public int GetSelectionRanges (int[] aRanges) {
	return XPCOM.VtblCall(24, getAddress(), aRanges);
}

public int GetVisibleRanges (int[] aRanges) {
	return XPCOM.VtblCall(25, getAddress(), aRanges);
}

public int GetRangeByChild (int aChild, int[] aPeer2) {
	return XPCOM.VtblCall(26, getAddress(), aChild, aPeer2);
}

public int GetRangeAtPoint (int aX, int aY, int[] aPeer2) {
	return XPCOM.VtblCall(27, getAddress(), aX, aY, aPeer2);
}

}
