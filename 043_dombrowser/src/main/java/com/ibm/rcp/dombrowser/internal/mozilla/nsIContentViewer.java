/*
 * Java proxy for a native content-viewer object reached through a raw address. The constructor
 * only stores that pointer through nsISupports. Each method forwards to XPCOM.VtblCall with a
 * fixed slot index, getAddress() and its own arguments, and returns the native status code
 * unchanged. Getters take one-element arrays for the native call to fill, while setters pass
 * values or pointers directly. The indices run from 3 to 60 and must stay aligned with the native
 * table, because a shifted index silently calls a different native function.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIContentViewer extends nsISupports {
	/**
	 * Highest slot index this class uses. It must stay equal to the last VtblCall index below (60,
	 * in StopEmulatingMedium) whenever methods are added or removed.
	 */
	static final int LAST_METHOD_ID = 60;

	/**
	 * Interface id in text form, parsed into NS_ICONTENTVIEWER_IID when the class loads, so both
	 * fields always describe the same id.
	 */
	public static final String NS_ICONTENTVIEWER_IID_STRING =
		"fe074f0d-5004-4240-97a2-200275b4678c";

	public static final nsID NS_ICONTENTVIEWER_IID =
		new nsID(NS_ICONTENTVIEWER_IID_STRING);

	/**
	 * Integer constant 1 exposed for callers; no method in this class reads it.
	 */
	public static final int eDelayResize = 1;
		
	/**
	 * Wraps a native pointer obtained elsewhere and does nothing but hand it to the superclass, so
	 * a zero or stale address is not checked here.
	 */
	public nsIContentViewer (int address) {
		super (address);
	}
	/**
	 * Slot 3 is the first index used by this class. aParentWidget and aBounds are native pointers
	 * carried in plain ints.
	 */
	public int Init(int /*long*/ aParentWidget, int /*long*/ aBounds) {
		return XPCOM.VtblCall(3, getAddress(), aParentWidget, aBounds);
	}
	/**
	 * Out-parameter pattern used throughout: aContainer needs at least one element, and element 0
	 * holds the pointer written by the native call. Check the returned status (0 means success in
	 * XPCOM) before reading that element.
	 */
	public int GetContainer(int /*long*/[] aContainer) {
		return XPCOM.VtblCall(4, getAddress(), aContainer);
	}
	public int SetContainer(int /*long*/ aContainer) {
		return XPCOM.VtblCall(5, getAddress(), aContainer);
	}
	/**
	 * Unlike most methods here, this one returns nothing, because the status from VtblCall is not
	 * passed on to the caller.
	 */
	public void LoadStart(int /*long*/ aDoc) {
		XPCOM.VtblCall(6, getAddress(), aDoc);
	}
	public int LoadComplete(int /*long*/ aStatus) {
		return XPCOM.VtblCall(7, getAddress(), aStatus);
	}
	public int PermitUnload(int /*long*/[] aPermitUnload) {
		return XPCOM.VtblCall(8, getAddress(), aPermitUnload);
	}
	public int GetInPermitUnload(int /*long*/[] aInPermitUnload) {
		return XPCOM.VtblCall(9, getAddress(), aInPermitUnload);
	}
	/**
	 * Two out arrays, each filled at element 0 by the same native call.
	 */
	public int PermitUnloadInternal(int /*long*/[] aPermitUnload, int /*long*/[] aCalledFromJS) {
		return XPCOM.VtblCall(10, getAddress(), aPermitUnload, aCalledFromJS);
	}
	public int GetBeforeUnloadFiring(int /*long*/[] aInFiring) {
		return XPCOM.VtblCall(11, getAddress(), aInFiring);
	}
	public int PageHide(int /*long*/ aIsUnload) {
		return XPCOM.VtblCall(12, getAddress(), aIsUnload);
	}
	public int Close(int /*long*/ aNewDoc) {
		return XPCOM.VtblCall(13, getAddress(), aNewDoc);
	}
	public int Destroy() {
		return XPCOM.VtblCall(14, getAddress());
	}
	public int Stop() {
		return XPCOM.VtblCall(15, getAddress());
	}
	public int GetDOMDocument(int /*long*/[] aDocument) {
		return XPCOM.VtblCall(16, getAddress(), aDocument);
	}
	public int SetDOMDocument(int /*long*/ aDocument) {
		return XPCOM.VtblCall(17, getAddress(), aDocument);
	}
	/**
	 * No out parameter here: the native slot's return value comes back directly as the int result
	 * rather than through an array.
	 */
	public int GetDocument() {
		return XPCOM.VtblCall(18, getAddress());
	}
	public int GetBounds(int /*long*/ aBounds) {
		return XPCOM.VtblCall(19, getAddress(), aBounds);
	}
	public int SetBounds(int /*long*/ aBounds) {
		return XPCOM.VtblCall(20, getAddress(), aBounds);
	}
	/**
	 * Same call shape as SetBounds, plus an int aFlags passed through unchanged.
	 */
	public int SetBoundsWithFlags(int /*long*/ aBounds, int aFlags) {
		return XPCOM.VtblCall(21, getAddress(), aBounds, aFlags);
	}
	public int GetPreviousViewer(int /*long*/[] aPrevViewer) {
		return XPCOM.VtblCall(22, getAddress(), aPrevViewer);
	}
	public int SetPreviousViewer(int /*long*/ aPrevViewer) {
		return XPCOM.VtblCall(23, getAddress(), aPrevViewer);
	}
	/**
	 * aX and aY are plain int coordinates, not pointers.
	 */
	public int Move(int aX, int aY) {
		return XPCOM.VtblCall(24, getAddress(), aX, aY);
	}
	public int Show() {
		return XPCOM.VtblCall(25, getAddress());
	}
	public int Hide() {
		return XPCOM.VtblCall(26, getAddress());
	}
	public int GetSticky(int /*long*/[] aSticky) {
		return XPCOM.VtblCall(27, getAddress(), aSticky);
	}
	public int SetSticky(int /*long*/ aSticky) {
		return XPCOM.VtblCall(28, getAddress(), aSticky);
	}
	public int RequestWindowClose(int /*long*/[] aCloseAllowed) {
		return XPCOM.VtblCall(29, getAddress(), aCloseAllowed);
	}
	public int Open(int /*long*/ aState, int /*long*/ aSHEntry) {
		return XPCOM.VtblCall(30, getAddress(), aState, aSHEntry);
	}
	public int ClearHistoryEntry() {
		return XPCOM.VtblCall(31, getAddress());
	}
	public int SetPageMode(int /*long*/ aIsPrintPreview, int /*long*/ aPrintSettings) {
		return XPCOM.VtblCall(32, getAddress(), aIsPrintPreview, aPrintSettings);
	}
	public int GetHistoryEntry(int /*long*/[] aHistoryEntry) {
		return XPCOM.VtblCall(33, getAddress(), aHistoryEntry);
	}
	public int GetIsTabModalPromptAllowed(int /*long*/[] aAllowTabModalPrompt) {
		return XPCOM.VtblCall(34, getAddress(), aAllowTabModalPrompt);
	}
	public int GetIsHidden(int /*long*/[] aIsHidden) {
		return XPCOM.VtblCall(35, getAddress(), aIsHidden);
	}
	public int SetIsHidden(int /*long*/ aIsHidden) {
		return XPCOM.VtblCall(36, getAddress(), aIsHidden);
	}
	public int GetPresShell(int /*long*/[] aPresShell) {
		return XPCOM.VtblCall(37, getAddress(), aPresShell);
	}
	public int GetPresContext(int /*long*/[] aPresContext) {
		return XPCOM.VtblCall(38, getAddress(), aPresContext);
	}
	public int SetDocumentInternal(int /*long*/ aDocument, int /*long*/ aForceReuseInnerWindow) {
		return XPCOM.VtblCall(39, getAddress(), aDocument, aForceReuseInnerWindow);
	}
	public int FindContainerView(int /*long*/[] aView) {
		return XPCOM.VtblCall(40, getAddress(), aView);
	}
	/**
	 * Returns nothing; the native status is dropped, as in LoadStart.
	 */
	public void SetNavigationTiming(int /*long*/ timing) {
		XPCOM.VtblCall(41, getAddress(), timing);
	}
	public int ScrollToNode(int /*long*/ node) {
		return XPCOM.VtblCall(42, getAddress(), node);
	}
	/**
	 * A float array rather than an int array, so VtblCall's float-array overload is the one
	 * called. Element 0 receives the zoom value.
	 */
	public int GetTextZoom(float[] aTextZoom) {
		return XPCOM.VtblCall(43, getAddress(), aTextZoom);
	}
	/**
	 * The zoom travels by value as a float, unlike the pointer-sized ints used elsewhere.
	 */
	public int SetTextZoom(float aTextZoom) {
		return XPCOM.VtblCall(44, getAddress(), aTextZoom);
	}
	public int GetFullZoom(float[] aFullZoom) {
		return XPCOM.VtblCall(45, getAddress(), aFullZoom);
	}
	public int SetFullZoom(float aFullZoom) {
		return XPCOM.VtblCall(46, getAddress(), aFullZoom);
	}
	public int GetAuthorStyleDisabled(int /*long*/[] aStyleDisabled) {
		return XPCOM.VtblCall(47, getAddress(), aStyleDisabled);
	}
	public int SetAuthorStyleDisabled(int /*long*/ aStyleDisabled) {
		return XPCOM.VtblCall(48, getAddress(), aStyleDisabled);
	}
	/**
	 * Unlike most getters here, this takes a plain pointer instead of an out array. The caller
	 * must pass the address of a native object able to receive the result, and the same holds for
	 * GetHintCharacterSet.
	 */
	public int GetForceCharacterSet(int /*long*/ aForceCharacterSet) {
		return XPCOM.VtblCall(49, getAddress(), aForceCharacterSet);
	}
	public int SetForceCharacterSet(int /*long*/ aForceCharacterSet) {
		return XPCOM.VtblCall(50, getAddress(), aForceCharacterSet);
	}
	public int GetHintCharacterSet(int /*long*/ aHintCharacterSet) {
		return XPCOM.VtblCall(51, getAddress(), aHintCharacterSet);
	}
	public int SetHintCharacterSet(int /*long*/ aHintCharacterSet) {
		return XPCOM.VtblCall(52, getAddress(), aHintCharacterSet);
	}
	public int GetHintCharacterSetSource(int /*long*/[] aHintCharacterSetSource) {
		return XPCOM.VtblCall(53, getAddress(), aHintCharacterSetSource);
	}
	public int SetHintCharacterSetSource(int /*long*/ aHintCharacterSetSource) {
		return XPCOM.VtblCall(54, getAddress(), aHintCharacterSetSource);
	}
	/**
	 * Width and height come back through two separate one-element arrays, read at index 0 each.
	 */
	public int GetContentSize(int /*long*/[] aWidth, int /*long*/[] aHeight) {
		return XPCOM.VtblCall(55, getAddress(), aWidth, aHeight);
	}
	public int GetMinFontSize(int /*long*/[] aMinFontSize) {
		return XPCOM.VtblCall(56, getAddress(), aMinFontSize);
	}
	public int SetMinFontSize(int /*long*/ aMinFontSize) {
		return XPCOM.VtblCall(57, getAddress(), aMinFontSize);
	}
	public int AppendSubtree(int /*long*/ aNode) {
		return XPCOM.VtblCall(58, getAddress(), aNode);
	}
	public int EmulateMedium(int /*long*/ aMediaType) {
		return XPCOM.VtblCall(59, getAddress(), aMediaType);
	}
	/**
	 * Slot 60, the last one, which matches LAST_METHOD_ID.
	 */
	public int StopEmulatingMedium() {
		return XPCOM.VtblCall(60, getAddress());
	}
}
