/*
 * Wraps a native session-history entry object, identified by its address, as Java methods. Each
 * method passes a fixed vtable slot number, the address from getAddress() and its own arguments to
 * XPCOM.VtblCall, and returns the int that call yields. Most getters pass a one-element array for
 * the native side to write into, and setters pass the value itself. A slot number here must match
 * the position of the method in the native interface, so reordering or renumbering breaks every
 * call from that slot on. Subclasses can reroute single methods to other slots by overriding them.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISHEntry extends nsISupports {

	/**
	 * Highest vtable slot this class calls, the one SetBaseURI uses; a method added at a higher
	 * slot means raising this to that slot.
	 */
	static final int LAST_METHOD_ID = 76;
	/**
	 * Slot numbering starts at 3 because slots 0 to 2 hold the three nsISupports methods; aURI is
	 * a one-element out-array that the native call writes the URI reference into.
	 */
	public int GetURI(int[] aURI) {
		return XPCOM.VtblCall(3, getAddress(), aURI);
	}
	/**
	 * Slot 4; nsISHEntry_ESR38 overrides this method and the next three to use slots 77 to 80
	 * instead, so the slots 4 to 7 apply only to this base class.
	 */
	public int GetOriginalURI(int[] aOriginalURI) {
		return XPCOM.VtblCall(4, getAddress(), aOriginalURI);
	}
	public int SetOriginalURI(int aOriginalURI) {
		return XPCOM.VtblCall(5, getAddress(), aOriginalURI);
	}
	public int GetLoadReplace(int[] aLoadReplace) {
		return XPCOM.VtblCall(6, getAddress(), aLoadReplace);
	}
	public int SetLoadReplace(int aLoadReplace) {
		return XPCOM.VtblCall(7, getAddress(), aLoadReplace);
	}
	public int GetTitle(int[] aTitle) {
		return XPCOM.VtblCall(8, getAddress(), aTitle);
	}
	public int GetIsSubFrame(int[] aIsSubFrame) {
		return XPCOM.VtblCall(9, getAddress(), aIsSubFrame);
	}
	public int SetURI(int aURI) {
		return XPCOM.VtblCall(10, getAddress(), aURI);
	}
	public int GetReferrerURI(int[] aReferrerURI) {
		return XPCOM.VtblCall(11, getAddress(), aReferrerURI);
	}
	public int SetReferrerURI(int aReferrerURI) {
		return XPCOM.VtblCall(12, getAddress(), aReferrerURI);
	}
	public int GetReferrerPolicy(int[] aReferrerPolicy) {
		return XPCOM.VtblCall(13, getAddress(), aReferrerPolicy);
	}
	public int SetReferrerPolicy(int aReferrerPolicy) {
		return XPCOM.VtblCall(14, getAddress(), aReferrerPolicy);
	}
	public int GetContentViewer(int[] aContentViewer) {
		return XPCOM.VtblCall(15, getAddress(), aContentViewer);
	}
	public int SetContentViewer(int aContentViewer) {
		return XPCOM.VtblCall(16, getAddress(), aContentViewer);
	}
	public int GetSticky(int[] aSticky) {
		return XPCOM.VtblCall(17, getAddress(), aSticky);
	}
	public int SetSticky(int aSticky) {
		return XPCOM.VtblCall(18, getAddress(), aSticky);
	}
	public int GetWindowState(int[] aWindowState) {
		return XPCOM.VtblCall(19, getAddress(), aWindowState);
	}
	public int SetWindowState(int aWindowState) {
		return XPCOM.VtblCall(20, getAddress(), aWindowState);
	}
	/**
	 * Unlike the getters around it, this takes a plain int rather than an array and passes it
	 * unchanged as the call's argument; SetViewerBounds has the same shape.
	 */
	public int GetViewerBounds(int bounds) {
		return XPCOM.VtblCall(21, getAddress(), bounds);
	}
	public int SetViewerBounds(int bounds) {
		return XPCOM.VtblCall(22, getAddress(), bounds);
	}
	public int AddChildShell(int shell) {
		return XPCOM.VtblCall(23, getAddress(), shell);
	}
	/**
	 * index picks the child shell, and the reference at that position is written into result; the
	 * index goes first, matching the native parameter order.
	 */
	public int ChildShellAt(int index, int[] result) {
		return XPCOM.VtblCall(24, getAddress(), index, result);
	}
	/**
	 * Passes no argument besides the address, as do SyncPresentationState, HasDetachedEditor and
	 * AbandonBFCacheEntry.
	 */
	public int ClearChildShells() {
		return XPCOM.VtblCall(25, getAddress());
	}
	public int GetRefreshURIList(int[] aRefreshURIList) {
		return XPCOM.VtblCall(26, getAddress(), aRefreshURIList);
	}
	public int SetRefreshURIList(int aRefreshURIList) {
		return XPCOM.VtblCall(27, getAddress(), aRefreshURIList);
	}
	public int SyncPresentationState() {
		return XPCOM.VtblCall(28, getAddress());
	}
	public int SetTitle(int aTitle) {
		return XPCOM.VtblCall(29, getAddress(), aTitle);
	}
	public int GetPostData(int[] aPostData) {
		return XPCOM.VtblCall(30, getAddress(), aPostData);
	}
	public int SetPostData(int aPostData) {
		return XPCOM.VtblCall(31, getAddress(), aPostData);
	}
	public int GetLayoutHistoryState(int[] aLayoutHistoryState) {
		return XPCOM.VtblCall(32, getAddress(), aLayoutHistoryState);
	}
	public int SetLayoutHistoryState(int aLayoutHistoryState) {
		return XPCOM.VtblCall(33, getAddress(), aLayoutHistoryState);
	}
	public int GetParent(int[] aParent) {
		return XPCOM.VtblCall(34, getAddress(), aParent);
	}
	public int SetParent(int aParent) {
		return XPCOM.VtblCall(35, getAddress(), aParent);
	}
	public int GetLoadType(int[] aLoadType) {
		return XPCOM.VtblCall(36, getAddress(), aLoadType);
	}
	public int SetLoadType(int aLoadType) {
		return XPCOM.VtblCall(37, getAddress(), aLoadType);
	}
	public int GetID(int[] aID) {
		return XPCOM.VtblCall(38, getAddress(), aID);
	}
	public int SetID(int aID) {
		return XPCOM.VtblCall(39, getAddress(), aID);
	}
	public int GetCacheKey(int[] aCacheKey) {
		return XPCOM.VtblCall(40, getAddress(), aCacheKey);
	}
	public int SetCacheKey(int aCacheKey) {
		return XPCOM.VtblCall(41, getAddress(), aCacheKey);
	}
	public int GetSaveLayoutStateFlag(int[] aSaveLayoutStateFlag) {
		return XPCOM.VtblCall(42, getAddress(), aSaveLayoutStateFlag);
	}
	public int SetSaveLayoutStateFlag(int aSaveLayoutStateFlag) {
		return XPCOM.VtblCall(43, getAddress(), aSaveLayoutStateFlag);
	}
	public int GetExpirationStatus(int[] aExpirationStatus) {
		return XPCOM.VtblCall(44, getAddress(), aExpirationStatus);
	}
	public int SetExpirationStatus(int aExpirationStatus) {
		return XPCOM.VtblCall(45, getAddress(), aExpirationStatus);
	}
	/**
	 * Takes an int, not an array, like GetSrcdocData, and forwards it as is.
	 */
	public int GetContentType(int aContentType) {
		return XPCOM.VtblCall(46, getAddress(), aContentType);
	}
	public int SetContentType(int aContentType) {
		return XPCOM.VtblCall(47, getAddress(), aContentType);
	}
	public int GetURIWasModified(int[] aURIWasModified) {
		return XPCOM.VtblCall(48, getAddress(), aURIWasModified);
	}
	public int SetURIWasModified(int aURIWasModified) {
		return XPCOM.VtblCall(49, getAddress(), aURIWasModified);
	}
	/**
	 * x and y go as two separate arguments; GetScrollPosition takes two one-element arrays in the
	 * same x-then-y order.
	 */
	public int SetScrollPosition(int x, int y) {
		return XPCOM.VtblCall(50, getAddress(), x, y);
	}
	public int GetScrollPosition(int[] x, int[] y) {
		return XPCOM.VtblCall(51, getAddress(), x, y);
	}
	/**
	 * Fills an entry with nine values in one call; docshellID is a long passed in its place among
	 * the int arguments, the same 64-bit type GetDocshellID and SetDocshellID use. VtblCall
	 * forwards the arguments by position only, so their order must follow the native method's
	 * parameters exactly.
	 */
	public int Create(int uri, int title, int inputStream, int layoutHistoryState, int cacheKey, int contentType, int owner, long docshellID, int dynamicCreation) {
		return XPCOM.VtblCall(52, getAddress(), uri, title, inputStream, layoutHistoryState, cacheKey, contentType, owner, docshellID, dynamicCreation);
	}
	/**
	 * The copied entry comes back through result as a native reference.
	 */
	public int Clone(int[] result) {
		return XPCOM.VtblCall(53, getAddress(), result);
	}
	public int SetIsSubFrame(int flag) {
		return XPCOM.VtblCall(54, getAddress(), flag);
	}
	public int GetAnyContentViewer(int[] ownerEntry, int[] result) {
		return XPCOM.VtblCall(55, getAddress(), ownerEntry, result);
	}
	public int GetOwner(int[] aOwner) {
		return XPCOM.VtblCall(56, getAddress(), aOwner);
	}
	public int SetOwner(int aOwner) {
		return XPCOM.VtblCall(57, getAddress(), aOwner);
	}
	public int GetStateData(int[] aStateData) {
		return XPCOM.VtblCall(58, getAddress(), aStateData);
	}
	public int SetStateData(int aStateData) {
		return XPCOM.VtblCall(59, getAddress(), aStateData);
	}
	public int ForgetEditorData(int[] result) {
		return XPCOM.VtblCall(60, getAddress(), result);
	}
	/**
	 * The only method in this class that drops the int VtblCall returns, so callers get no status
	 * from it.
	 */
	public void SetEditorData(int data) {
		XPCOM.VtblCall(61, getAddress(), data);
	}
	/**
	 * Returns VtblCall's result directly; no out-parameter is involved, so the answer is the int
	 * itself.
	 */
	public int HasDetachedEditor() {
		return XPCOM.VtblCall(62, getAddress());
	}
	public int IsDynamicallyAdded(int[] result) {
		return XPCOM.VtblCall(63, getAddress(), result);
	}
	public int HasDynamicallyAddedChild(int[] result) {
		return XPCOM.VtblCall(64, getAddress(), result);
	}
	/**
	 * Uses a long[] out-array because the id is 64-bit, unlike the int[] used by the other
	 * getters.
	 */
	public int GetDocshellID(long[] aDocshellID) {
		return XPCOM.VtblCall(65, getAddress(), aDocshellID);
	}
	public int SetDocshellID(long aDocshellID) {
		return XPCOM.VtblCall(66, getAddress(), aDocshellID);
	}
	public int GetBFCacheEntry(int[] aBFCacheEntry) {
		return XPCOM.VtblCall(67, getAddress(), aBFCacheEntry);
	}
	/**
	 * entry is passed by value and no array is given, so any answer is carried only in the
	 * returned int.
	 */
	public int HasBFCacheEntry(int entry) {
		return XPCOM.VtblCall(68, getAddress(), entry);
	}
	public int AdoptBFCacheEntry(int entry) {
		return XPCOM.VtblCall(69, getAddress(), entry);
	}
	public int AbandonBFCacheEntry() {
		return XPCOM.VtblCall(70, getAddress());
	}
	/**
	 * entry goes in by value and the answer comes back in result, in that argument order.
	 */
	public int SharesDocumentWith(int entry, int[] result) {
		return XPCOM.VtblCall(71, getAddress(), entry, result);
	}
	public int GetIsSrcdocEntry(int[] aIsSrcdocEntry) {
		return XPCOM.VtblCall(72, getAddress(), aIsSrcdocEntry);
	}
	public int GetSrcdocData(int aSrcdocData) {
		return XPCOM.VtblCall(73, getAddress(), aSrcdocData);
	}
	public int SetSrcdocData(int aSrcdocData) {
		return XPCOM.VtblCall(74, getAddress(), aSrcdocData);
	}
	public int GetBaseURI(int[] aBaseURI) {
		return XPCOM.VtblCall(75, getAddress(), aBaseURI);
	}
	public int SetBaseURI(int aBaseURI) {
		return XPCOM.VtblCall(76, getAddress(), aBaseURI);
	}
	
	/**
	 * Interface identifier in text form; as a compile-time constant it is already set when
	 * NS_ISHENTRY_IID is built from it during class initialization.
	 */
	public static final String NS_ISHENTRY_IID_STRING = "3a5e5fa0-5364-4fbb-a87a-3f12a6b51903"; //$NON-NLS-1$
	public static final nsID NS_ISHENTRY_IID = new nsID(NS_ISHENTRY_IID_STRING);
	
	/**
	 * Hands the native object address to nsISupports; every method uses getAddress() as the target
	 * of its call, so the address has to stay valid while this wrapper is in use.
	 */
	public nsISHEntry(int address) {
		super(address);
	}
}
