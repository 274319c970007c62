/*
 * Wraps a native accessible text range and forwards each method to XPCOM.VtblCall, with a fixed
 * slot from 3 to 22 and the object's address. The int constants are arguments for those calls:
 * endpoint selectors for CompareEndPoints, unit codes for Move, MoveStart, MoveEnd and Normalize,
 * attribute ids for FindAttr, and alignment values for ScrollIntoView. Outputs are written to
 * element 0 of int arrays, and every call returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleTextRange extends nsISupports {

/**
 * Equals slot 22, the slot of ScrollIntoView, which is the last method.
 */
static final int LAST_METHOD_ID = 22;
public static final String NS_IACCESSIBLETEXTRANGE_IID_STRING = "525b3401-8a67-4822-b35d-661065767cd8";
public static final nsID NS_IACCESSIBLETEXTRANGE_IID = new nsID(NS_IACCESSIBLETEXTRANGE_IID_STRING);

/**
 * Constants for compareEndPoints.
 */
public static final int EndPoint_Start = 1;
/**
 * The endpoint values start at 1, unlike the other constant groups here, which start at 0.
 */
public static final int EndPoint_End = 2;

/**
 * Constants for moving and expanding text range object
 */
public static final int FormatUnit = 0;
/**
 * Unit codes run consecutively from FormatUnit (0) to DocumentUnit (5), and one of them is passed
 * as aUnit.
 */
public static final int WordUnit = 1; // word
public static final int LineUnit = 2; // line
public static final int ParagraphUnit = 3; // paragraph
public static final int PageUnit = 4; // page
public static final int DocumentUnit = 5; // document

/**
 * Constants for find attribute operation.
 */
public static final int AnimationStyleAttr = 0;
/**
 * Attribute ids run consecutively from 0 to 39 in alphabetical order of name. These numbers are
 * what FindAttr passes on, so renumbering one changes which attribute is searched.
 */
public static final int AnnotationObjectsAttr = 1;
public static final int AnnotationTypesAttr = 2;
public static final int BackgroundColorAttr = 3;
public static final int BulletStyleAttr = 4;
public static final int CapStyleAttr = 5;
public static final int CaretBidiModeAttr = 6;
public static final int CaretPositionAttr = 7;
public static final int CultureAttr = 8;
public static final int FontNameAttr = 9;
public static final int FontSizeAttr = 10;
public static final int FontWeightAttr = 11;
public static final int ForegroundColorAttr = 12;
public static final int HorizontalTextAlignmentAttr = 13;
public static final int IndentationFirstLineAttr = 14;
public static final int IndentationLeadingAttr = 15;
public static final int IndentationTrailingAttr = 16;
public static final int IsActiveAttr = 17;
public static final int IsHiddenAttr = 18;
public static final int IsItalicAttr = 19;
public static final int IsReadOnlyAttr = 20;
public static final int IsSubscriptAttr = 21;
public static final int IsSuperscriptAttr = 22;
public static final int LinkAttr = 23;
public static final int MarginBottomAttr = 24;
public static final int MarginLeadingAttr = 25;
public static final int MarginTopAttr = 26;
public static final int MarginTrailingAttr = 27;
public static final int OutlineStylesAttr = 28;
public static final int OverlineColorAttr = 29;
public static final int OverlineStyleAttr = 30;
public static final int SelectionActiveEndAttr = 31;
public static final int StrikethroughColorAttr = 32;
public static final int StrikethroughStyleAttr = 33;
public static final int StyleIdAttr = 34;
public static final int StyleNameAttr = 35;
public static final int TabsAttr = 36;
public static final int TextFlowDirectionsAttr = 37;
public static final int UnderlineColorAttr = 38;
public static final int UnderlineStyleAttr = 39;

/**
 * Constants for scrollInToView operation.
 */
public static final int AlignToTop = 0; // align top of text range to the top of visible window
/**
 * ScrollIntoView passes its argument straight to native code, where AlignToTop is 0 and
 * AlignToBottom is 1.
 */
public static final int AlignToBottom = 1; // align bottom of text range to the bottom of visible window

public nsIAccessibleTextRange(int address) {
	super(address);
}

/**
 * aStartContainer[0] receives a native address, and GetStartOffset gives the offset that pairs
 * with it. The end pair below works the same way.
 */
public int GetStartContainer (int[] aStartContainer) {
	return XPCOM.VtblCall(3, getAddress(), aStartContainer);
}

public int GetStartOffset (int[] aStartOffset) {
	return XPCOM.VtblCall(4, getAddress(), aStartOffset);
}

public int GetEndContainer (int[] aEndContainer) {
	return XPCOM.VtblCall(5, getAddress(), aEndContainer);
}

public int GetEndOffset (int[] aEndOffset) {
	return XPCOM.VtblCall(6, getAddress(), aEndOffset);
}

public int GetContainer (int[] aContainer) {
	return XPCOM.VtblCall(7, getAddress(), aContainer);
}

public int GetEmbeddedChildren (int[] aChildren) {
	return XPCOM.VtblCall(8, getAddress(), aChildren);
}

/**
 * aOther is passed as a raw native address, so a wrapped range must be reduced to its address
 * first. aResult[0] receives the outcome.
 */
public int Compare (int aOther, int[] aResult) {
	return XPCOM.VtblCall(9, getAddress(), aOther, aResult);
}

/**
 * aEndPoint picks this range's endpoint and aOtherEndPoint picks the other range's, each being
 * EndPoint_Start or EndPoint_End. For example, (EndPoint_End, EndPoint_Start, other) compares this
 * range's end with the other range's start, and the outcome goes into aResult[0].
 */
public int CompareEndPoints (int aEndPoint, int aOtherEndPoint, int aOther, int[] aResult) {
	return XPCOM.VtblCall(10, getAddress(), aEndPoint, aOtherEndPoint, aOther, aResult);
}

public int GetText (int aMaxChars) {
	return XPCOM.VtblCall(11, getAddress(), aMaxChars);
}

public int GetBounds (int[] aBounds) {
	return XPCOM.VtblCall(12, getAddress(), aBounds);
}

/**
 * aUnit is one of the unit codes above and aCount is a count of those units. No output array is
 * passed, so only the status comes back. MoveStart and MoveEnd take the same pair of arguments.
 */
public int Move (int aUnit, int aCount) {
	return XPCOM.VtblCall(13, getAddress(), aUnit, aCount);
}

public int MoveStart (int aUnit, int aCount) {
	return XPCOM.VtblCall(14, getAddress(), aUnit, aCount);
}

public int MoveEnd (int aUnit, int aCount) {
	return XPCOM.VtblCall(15, getAddress(), aUnit, aCount);
}

public int Normalize (int aUnit) {
	return XPCOM.VtblCall(16, getAddress(), aUnit);
}

/**
 * aText is a native address rather than a Java String, and aBwdSearch and aCaseSensitive are
 * passed on as plain ints. aResult[0] receives the native result.
 */
public int FindText (int aText, int aBwdSearch, int aCaseSensitive, int[] aResult) {
	return XPCOM.VtblCall(17, getAddress(), aText, aBwdSearch, aCaseSensitive, aResult);
}

public int FindAttr (int aAttributeId, int aVal, int aBwdSearch, int[] aResult) {
	return XPCOM.VtblCall(18, getAddress(), aAttributeId, aVal, aBwdSearch, aResult);
}

/**
 * These three calls pass nothing beyond the object's own address, and they return only the status
 * code.
 */
public int AddToSelection () {
	return XPCOM.VtblCall(19, getAddress());
}

public int RemoveFromSelection () {
	return XPCOM.VtblCall(20, getAddress());
}

public int Select () {
	return XPCOM.VtblCall(21, getAddress());
}

public int ScrollIntoView (int aAlignTopLeft) {
	return XPCOM.VtblCall(22, getAddress(), aAlignTopLeft);
}

}
