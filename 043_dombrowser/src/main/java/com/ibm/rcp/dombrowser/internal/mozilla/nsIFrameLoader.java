package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Thirty-one methods use slots nsISupports.LAST_METHOD_ID + 1 through + 31 in declaration order.
 * LAST_METHOD_ID must equal the highest, any added method takes the next number, and removing or
 * reordering one shifts every later slot.
 */
public class nsIFrameLoader extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 31;

	public static final String NS_IFRAMELOADER_IID_STRING = "1645af04-1bc7-4363-8f2c-eb9679220ab1"; //$NON-NLS-1$

	public static final nsID NS_IFRAMELOADER_IID = new nsID(NS_IFRAMELOADER_IID_STRING);

	/**
	 * The normal dispatching.
	 *
	 * Events are first dispatched to the locally targeted element/document
	 * non-cancelable events must not be forwarded to child remote frames.
	 * Cancelable events may be forwarded to child remote frames, and if even one
	 * remote target is found, then local element/document isn't targeted.
	 *
	 * Cancelable events mustn't be forwarded to browsers whose
	 * tabParent is marked as the skippable if TabParent::MoveFocus() is called
	 * by the event listener.
	 */
	public static final int EVENT_MODE_NORMAL_DISPATCH = 0;

	/**
	 * No events will be forwarded to child remote frames.
	 * If TabParent::MoveFocus() is called, it's no problem but if
	 * it's not called and preventDefault() is called for cancelable
	 * event, this works as if the event is fired but none listens to it.
	 *
	 * DEFAULT CHARACTER EVENT MUST BE DISPATCHED IF NOT CANCELED AND
	 * NOT FORWARDED ONLY BY THIS FUNCTION.
	 */
	public static final int EVENT_MODE_DONT_FORWARD_TO_CHILD = 1;

	/**
	 * The address is a Java int, so only 32-bit native pointers fit.
	 */
	public nsIFrameLoader(final int address) {
		super(address);
	}

	/**
	 * Getters here take a one-element-style int[] so a value can come back; the int return is the
	 * status of the native call.
	 */
	public int GetDocShell(int[] aDocShell) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aDocShell);
	}

	public int GetTabParent(int[] aTabParent) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aTabParent);
	}

	public int GetLoadContext(int[] aLoadContext) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aLoadContext);

	}

	public int LoadFrame() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress());

	}

	public int LoadURI(int aURI) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aURI);

	}

	/**
	 * aReserved is passed straight through to native code as an int.
	 */
	public int SwitchProcessAndLoadURI(int aURI, int aReserved) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aURI, aReserved);

	}

	public int SetIsPrerendered() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress());
	}

	/**
	 * Destroy the frame loader and its docshell if it has one.
	 */
	public int Destroy() {
		// After this succeeds the native object is torn down, so later calls through this wrapper
		// go to a destroyed loader.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress());
	}

	/**
	 * Returns true when this frameloader's frame has reached the maximum
	 * allowed depth in the frame tree.
	 */
	public int GetDepthTooGreat(int[] aDepthTooGreat) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(),aDepthTooGreat);

	}

	/**
	 * Updates frame position/size. aPosSize is evaluated as style:
	 * { top: y; left: x; width: cx; height: cy}
	 */
	public int UpdatePositionAndSize(int aSize) {
		// aSize is a native address passed as int, not a Java object.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aSize);

	}

	/**
	 * Activate event forwarding from client to child.  Events will be
	 * captured by the client document and retargeted at our frame element.
	 */
	public int ActivateRemoteFrame() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress());

	}

	/**
	 * Deactivate remote-frame event forwarding.
	 */
	public int DeactivateRemoteFrame() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress());

	}

	/**
	 * aX and aY are float, unlike the other int arguments, so the native call receives them as
	 * floating-point values. aIgnoreRootScrollFrame is a boolean passed as int.
	 */
	public int SendCrossProcessMouseEvent(int aType, float aX, float aY, int aButton,
			int aClickCount, int aModifiers, int aIgnoreRootScrollFrame) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aType, aX, aY,
				aButton, aClickCount, aModifiers, aIgnoreRootScrollFrame);

	}

	public int ActivateFrameEvent(int aType, int aCapture) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aType, aCapture);

	}

	public int GetMessageManager(int[] aMessageManager) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aMessageManager);

	}

	/**
	 * aPreventDefault is a boolean passed as int, and key and character codes go in unchanged.
	 */
	public int SendCrossProcessKeyEvent(int aType, int aKeyCode, int aCharCode, int aModifiers,
			int aPreventDefault) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aType, aKeyCode,
				aCharCode, aModifiers, aPreventDefault);

	}

	public int RequestNotifyAfterRemotePaint() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress());

	}

	public int RequestNotifyLayerTreeReady() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress());

	}

	public int RequestNotifyLayerTreeCleared() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress());

	}

	/**
	 * Accessor pairs sit in adjacent slots, getter first: 20/21, 22/23, 24/25 and 28/29. Swapping
	 * one pair's order would send each call to the other's native method.
	 */
	public int GetEventMode(int[] aEventMode) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), aEventMode);

	}

	/**
	 * aEventMode takes EVENT_MODE_NORMAL_DISPATCH (0) or EVENT_MODE_DONT_FORWARD_TO_CHILD (1).
	 */
	public int SetEventMode(int aEventMode) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), aEventMode);

	}

	/**
	 * When subdoc is false:
	 * When the CSS 'clip' property is set on this OOP document, that property
	 * has no effect (it's ignored) unless the child requests that it be
	 * applied.  This function can be used to make that request.  This
	 * setting affects the return value for GetRootScrollFrameParentRect.
	 * When subdoc is true:
	 * When the CSS 'clip' property is set on a subdocument inside this
	 * document, that property has no effect (it's ignored) unless this document
	 * requests that it be applied.  This function can be used to make that request.
	 * This setting affects the return value for GetSubdocumentRects.
	 */
	public int GetClipSubdocument(int[] aClipSubdocument) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), aClipSubdocument);

	}

	/**
	 * aClipSubdocument is a boolean passed as int, 0 for false.
	 */
	public int SetClipSubdocument(int aClipSubdocument) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress(), aClipSubdocument);

	}

	/**
	 * When this method is called with shouldClamp = true, it means that
	 * clamping the scroll position inside of the frame is handled by the
	 * calling content.  That is, this class should do nothing to clamp
	 * the position it sends to the child.  Otherwise, the position we get
	 * from the root scroll frame will be clamped to the scrollport size,
	 * which includes scrollbars (even if those scrollbars are set to not
	 * be visible).
	 *
	 * An example of when this is needed is when the parent is zoomed out,
	 * so the clamping is to a size larger than the parent viewport, but
	 * the position is smaller than both.  We want the position within the
	 * child to be unclamped during scrolling.  Otherwise scrolling it to
	 * the bottom of the frame, then zooming in the parent, and then asking
	 * the frame to scroll to the top would not cause the frame to scroll
	 * to the top.
	 *
	 * Note that scroll positions out of the frame's layout scroll range
	 * (e.g. because the frame has made itself smaller) will still get
	 * clamped to that range, since there's extra handling for that to make
	 * things work.
	 */
	public int GetClampScrollPosition(int[] aClampScrollPosition) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 24, getAddress(),
				aClampScrollPosition);

	}

	public int SetClampScrollPosition(int aClampScrollPosition) {
		// aClampScrollPosition is a boolean passed as int, 0 for false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 25, getAddress(), aClampScrollPosition);

	}

	public int GetOwnerElement(int[] aOwnerElement) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 26, getAddress(), aOwnerElement);

	}

	/**
	 * Get the current child ID for the managed frame.
	 *
	 * If the frame loader's message manager is remote, this child ID will
	 * point at another process.
	 */
	public int GetChildID(long[] aChildID) {
		// aChildID is a long[] because the ID is 64-bit; an int[] would receive only part of it.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 27, getAddress(), aChildID);

	}

	public int GetVisible(int[] aVisible) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 28, getAddress(), aVisible);

	}

	public int SetVisible(int aVisible) {
		// aVisible is a boolean passed as int, 0 for false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 29, getAddress(), aVisible);

	}

	/**
	 * @return true if the owner is an in-process app or browser frame.
	 * This roughly means it has the attribute mozbrowser or mozapp.
	 */
	public int GetOwnerIsBrowserOrAppFrame(final int[] aOwnerIsBrowserOrAppFrame ) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 30, getAddress(),
				aOwnerIsBrowserOrAppFrame );
	}

	/**
	 * Last slot, + 31, which LAST_METHOD_ID must equal.
	 */
	public int GetOwnerIsWidget(final int[] aOwnerIsWidget ) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 31, getAddress(), aOwnerIsWidget );
	}

}
