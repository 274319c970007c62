/*
 * Exposes a native HTML editor object's operations by forwarding each Java method to
 * XPCOM.VtblCall with its vtable slot, the object's address and the caller's arguments. These
 * operations cover inline style, lists, alignment, HTML insertion and selection queries. Slots 3
 * through 56 follow declaration order. The int each method returns is the native status code, not
 * a result value. Results come back through the array arguments, which callers must allocate
 * before the call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHTMLEditor extends nsISupports {
	/**
	 * Highest slot called, that of GetActiveEditingHost at 56.
	 */
	static final int LAST_METHOD_ID = 56;
	
	public static final String NS_IHTMLEDITOR_IID_STRING = "87ee993e-985f-4a43-a974-0d9512da2fb0"; //$NON-NLS-1$
	public static final nsID NS_IHTMLEDITOR_IID = new nsID (NS_IHTMLEDITOR_IID_STRING);

	/**
	 * Alignment codes are typed short, the same type GetAlignment stores into its short array, so
	 * a stored 2 compares equal to eRight.
	 */
	public static final short eLeft = 0;
	public static final short eCenter = 1;
	public static final short eRight = 2;
	public static final short eJustify = 3;
	
public nsIHTMLEditor (int /*long*/ address) {
	super (address);
}

public int AddDefaultProperty (int /*long*/ aProp, int /*long*/ aAttr, int /*long*/ aValue) {
	return XPCOM.VtblCall (3, getAddress(), aProp, aAttr, aValue);
}

public int RemoveDefaultProperty (int /*long*/ aProp, int /*long*/ aAttr, int /*long*/ aValue) {
	return XPCOM.VtblCall (4, getAddress(), aProp, aAttr, aValue);
}

public int RemoveAllDefaultProperties() {
	return XPCOM.VtblCall (5, getAddress());
}

public int SetInlineProperty (int /*long*/ aProp, int /*long*/ aAttribute, int /*long*/ aValue) {
	return XPCOM.VtblCall (6, getAddress(), aProp, aAttribute, aValue);
}

/**
 * aFirst, aAny and aAll are three separate output arrays, each filled by the native call.
 */
public int GetInlineProperty (int /*long*/ aProp, int /*long*/ aAttribute, int /*long*/ aValue, int /*long*/[] aFirst, int[] aAny, int[] aAll) {
	return XPCOM.VtblCall (7, getAddress(), aProp, aAttribute, aValue, aFirst, aAny, aAll);
}

/**
 * Takes the same arguments as GetInlineProperty plus useCSS, which goes by value as the last
 * argument.
 */
public int GetInlinePropertyWithAttrValue (int /*long*/ aProp, int /*long*/ aAttribute, int /*long*/ aValue, int /*long*/[] aFirst, int[] aAny, int[] aAll, int useCSS) {
	return XPCOM.VtblCall (8, getAddress(), aProp, aAttribute, aValue, aFirst, aAny, aAll, useCSS);
}

public int RemoveAllInlineProperties() {
	return XPCOM.VtblCall (9, getAddress());
}

public int RemoveInlineProperty (int /*long*/ aProp, int /*long*/ aAttribute) {
	return XPCOM.VtblCall (10, getAddress(), aProp, aAttribute);
}

public int IncreaseFontSize() {
	return XPCOM.VtblCall (11, getAddress());
}

public int DecreaseFontSize() {
	return XPCOM.VtblCall (12, getAddress());
}

public int NodeIsBlock (int /*long*/ aNode, int[] aIsBlock) {
	return XPCOM.VtblCall (13, getAddress(), aNode, aIsBlock);
}

public int InsertHTML (int /*long*/ aInputString) {
	return XPCOM.VtblCall (14, getAddress(), aInputString);
}

public int PasteNoFormatting (int /*long*/ aSelectionType) {
	return XPCOM.VtblCall (15, getAddress(), aSelectionType);
}

public int RebuildDocumentFromSource (int /*long*/ aSourceString) {
	return XPCOM.VtblCall (16, getAddress(), aSourceString);
}

/**
 * Eight values go to the native side in exactly this order. They all share the int type, so the
 * compiler cannot catch two of them being swapped.
 */
public int InsertHTMLWithContext (int /*long*/ aInputString, int /*long*/ aContextStr, int /*long*/ aInfoStr, int /*long*/ aFlavor, int /*long*/ aFlags, int /*long*/ aSelectionType, int /*long*/ aDoDeleteSelection, int /*long*/ aDesiredTrustLevel) {
	return XPCOM.VtblCall (17, getAddress(), aInputString, aContextStr, aInfoStr, aFlavor, aFlags, aSelectionType, aDoDeleteSelection, aDesiredTrustLevel);
}

public int InsertElementAtSelection (int /*long*/ aElement, int /*long*/ aDeleteSelection) {
	return XPCOM.VtblCall (18, getAddress(), aElement, aDeleteSelection);
}

public int SetDocumentTitle (int /*long*/ aTitle) {
	return XPCOM.VtblCall (19, getAddress(), aTitle);
}

public int UpdateBaseURL() {
	return XPCOM.VtblCall (20, getAddress());
}

public int SelectElement (int /*long*/ aElement) {
	return XPCOM.VtblCall (21, getAddress(), aElement);
}

public int SetCaretAfterElement (int /*long*/ aElement) {
	return XPCOM.VtblCall (22, getAddress(), aElement);
}

public int SetParagraphFormat (int /*long*/ aParagraphFormat) {
	return XPCOM.VtblCall (23, getAddress(), aParagraphFormat);
}

/**
 * aMixed is an output array, while aOutStateString is passed as a bare address, so the caller
 * provides whatever it points at.
 */
public int GetParagraphState (int /*long*/[] aMixed, int /*long*/ aOutStateString) {
	return XPCOM.VtblCall (24, getAddress(), aMixed, aOutStateString);
}

/**
 * Shares the layout of GetParagraphState: the aMixed array first, then a caller-provided address.
 * Slots 25 through 28 repeat this pattern for face, font color, background color and highlight
 * color.
 */
public int GetFontFaceState (int /*long*/[] aMixed, int /*long*/ aOutFace) {
	return XPCOM.VtblCall (25, getAddress(), aMixed, aOutFace);
}

public int GetFontColorState (int /*long*/[] aMixed, int /*long*/ aOutColor) {
	return XPCOM.VtblCall (26, getAddress(), aMixed, aOutColor);
}

public int GetBackgroundColorState (int /*long*/[] aMixed, int /*long*/ aOutColor) {
	return XPCOM.VtblCall (27, getAddress(), aMixed, aOutColor);
}

public int GetHighlightColorState (int /*long*/[] aMixed, int /*long*/ aOutColor) {
	return XPCOM.VtblCall (28, getAddress(), aMixed, aOutColor);
}

/**
 * Four arrays, one per output, passed in the order aMixed, aOL, aUL, aDL.
 */
public int GetListState (int /*long*/[] aMixed, int /*long*/[] aOL, int /*long*/[] aUL, int /*long*/[] aDL) {
	return XPCOM.VtblCall (29, getAddress(), aMixed, aOL, aUL, aDL);
}

public int GetListItemState (int /*long*/[] aMixed, int /*long*/[] aLI, int /*long*/[] aDT, int /*long*/[] aDD) {
	return XPCOM.VtblCall (30, getAddress(), aMixed, aLI, aDT, aDD);
}

/**
 * aAlign is a short array to match the eLeft to eJustify constants declared above.
 */
public int GetAlignment (int /*long*/[] aMixed, short[] aAlign) {
	return XPCOM.VtblCall (31, getAddress(), aMixed, aAlign);
}

public int GetIndentState (int /*long*/[] aCanIndent, int /*long*/[] aCanOutdent) {
	return XPCOM.VtblCall (32, getAddress(), aCanIndent, aCanOutdent);
}

public int MakeOrChangeList (int /*long*/ aListType, int /*long*/ aEntireList, int /*long*/ aBulletType) {
	return XPCOM.VtblCall (33, getAddress(), aListType, aEntireList, aBulletType);
}

public int RemoveList (int /*long*/ aListType) {
	return XPCOM.VtblCall (34, getAddress(), aListType);
}

public int Indent (int /*long*/ aIndent) {
	return XPCOM.VtblCall (35, getAddress(), aIndent);
}

public int Align (int /*long*/ aAlignType) {
	return XPCOM.VtblCall (36, getAddress(), aAlignType);
}

/**
 * aNode is the starting node passed by address, and aReturn is filled by the native call.
 */
public int GetElementOrParentByTagName (int /*long*/ aTagName, int /*long*/ aNode, int /*long*/[] aReturn) {
	return XPCOM.VtblCall (37, getAddress(), aTagName, aNode, aReturn);
}

public int GetSelectedElement (int /*long*/ aTagName, int /*long*/[] aReturn) {
	return XPCOM.VtblCall (38, getAddress(), aTagName, aReturn);
}

public int GetHeadContentsAsHTML (int /*long*/ aOutputHeadContents) {
	return XPCOM.VtblCall (39, getAddress(), aOutputHeadContents);
}

public int ReplaceHeadContentsWithHTML (int /*long*/ aSourceToInsert) {
	return XPCOM.VtblCall (40, getAddress(), aSourceToInsert);
}

public int CreateElementWithDefaults (int /*long*/ aTagName, int /*long*/[] aReturn) {
	return XPCOM.VtblCall (41, getAddress(), aTagName, aReturn);
}

public int InsertLinkAroundSelection (int /*long*/ aAnchorElement) {
	return XPCOM.VtblCall (42, getAddress(), aAnchorElement);
}

public int SetBackgroundColor (int /*long*/ aColor) {
	return XPCOM.VtblCall (43, getAddress(), aColor);
}

public int SetBodyAttribute (int /*long*/ aAttr, int /*long*/ aValue) {
	return XPCOM.VtblCall (44, getAddress(), aAttr, aValue);
}

public int GetLinkedObjects (int /*long*/[] aNodeList) {
	return XPCOM.VtblCall (45, getAddress(), aNodeList);
}

public int GetIsCSSEnabled (int /*long*/[] aIsCSSEnabled) {
	return XPCOM.VtblCall (46, getAddress(), aIsCSSEnabled);
}

public int SetIsCSSEnabled (int /*long*/ aIsCSSEnabled) {
	return XPCOM.VtblCall (47, getAddress(), aIsCSSEnabled);
}

public int AddInsertionListener (int /*long*/ aListener) {
	return XPCOM.VtblCall (48, getAddress(), aListener);
}

public int RemoveInsertionListener (int /*long*/ aListener) {
	return XPCOM.VtblCall (49, getAddress(), aListener);
}

/**
 * Five arguments at slot 50, with the output array aReturn last.
 */
public int CreateAnonymousElement (int /*long*/ aTag, int /*long*/ aParentNode, int /*long*/ aAnonClass, int /*long*/ aIsCreatedHidden, int /*long*/[] aReturn) {
	return XPCOM.VtblCall (50, getAddress(), aTag, aParentNode, aAnonClass, aIsCreatedHidden, aReturn);
}

public int GetSelectionContainer (int /*long*/[] aReturn) {
	return XPCOM.VtblCall (51, getAddress(), aReturn);
}

public int CheckSelectionStateForAnonymousButtons (int /*long*/ aSelection) {
	return XPCOM.VtblCall (52, getAddress(), aSelection);
}

public int IsAnonymousElement (int /*long*/ aElement, int[] aReturn) {
	return XPCOM.VtblCall (53, getAddress(), aElement, aReturn);
}

public int GetReturnInParagraphCreatesNewParagraph (int[] aReturnInParagraphCreatesNewParagraph) {
	return XPCOM.VtblCall (54, getAddress(), aReturnInParagraphCreatesNewParagraph);
}

/**
 * The setter for the flag read at slot 54, taking the new value by value.
 */
public int SetReturnInParagraphCreatesNewParagraph (int /*long*/ aReturnInParagraphCreatesNewParagraph) {
	return XPCOM.VtblCall (55, getAddress(), aReturnInParagraphCreatesNewParagraph);
}

public int GetActiveEditingHost (int /*long*/[] aEditingHost) {
	return XPCOM.VtblCall (56, getAddress(), aEditingHost);
}

}
