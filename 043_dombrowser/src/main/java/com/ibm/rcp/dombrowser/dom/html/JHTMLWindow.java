package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.JEventTargetHelper;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindowInternal;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDocShell;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIInterfaceRequestor;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISelection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventException;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * This is the internal java counterpart of HTMLWindow 
 * the class provides a set of methods related to the HTMLWindow interface
 * <p>
 * Unsupported methods throw a <code>JDOMException</code> with the code
 * -2147467263 (NS_ERROR_NOT_IMPLEMENTED).
 */
public final class JHTMLWindow extends JDOMBase implements EventTarget {

	/*
	 * Delegate event handling to the event target helper
	 */	
	private JEventTargetHelper eventTargetHelper;
	
	/**
	 * Creates the JDOM object wrapping a mozilla <code>nsiSuppports</code> representing an <code>IDOMWindow</code> 
	 * @param dom The wrapper encapsulating the mozilla implementation
	 */
	public JHTMLWindow(nsISupportsWrapper dom) {
		super(dom);
		// Event handling is delegated to a helper built on the same wrapper as this window. The
		// helper lives until the wrapper is disposed.
		this.eventTargetHelper = new JEventTargetHelper(dom);
		// On dispose, the helper is disposed once and the field is cleared. After that, listener
		// calls are ignored and dispatchEvent returns false. The null check stops a second dispose
		// from reaching a helper that is already disposed.
		this.wrapper.RunOnDispose = new Runnable() {
			public void run() {
				if (eventTargetHelper != null) {
					eventTargetHelper.dispose();
					eventTargetHelper = null;
				}
			}
		};
	}
	
	/**
	 * The wrapper must hold an nsIDOMWindow. Any other object fails this cast with a
	 * ClassCastException.
	 */
	private nsIDOMWindow getDOMWindow() {
		return (nsIDOMWindow) this.wrapper.getnsISupports();
	}
	
	/**
	 * Returns null when there is no native window or when the query gives no pointer. A nonzero
	 * status becomes a JDOMException.
	 */
	private nsIDOMWindowInternal getDOMWindowInternal() {
		if (getDOMWindow() == null) {
			return null;
		}
		int[] aResult = new int[1];
		int result = getDOMWindow().QueryInterface(nsIDOMWindowInternal.NS_IDOMWINDOWINTERNAL_IID, aResult);
		if (result != 0) throw new JDOMException(result);
		if (aResult[0] == 0) return null;
		nsISupports nsISupports = new nsISupports(aResult[0]);
		return new nsIDOMWindowInternal(nsISupports.getAddress());
	}	
	
	/*
	 * (non Javadoc)
	 * @interface HTMLWindow
	 * 
	 * Historical/mozilla methods
	 */
	public HTMLDocument getDocument() {
		// Walks window, interface requestor, doc shell, interface requestor, DOM document, then
		// HTML document. At each step a nonzero status throws and a zero pointer returns null.
		// aResult is reused as the out slot for every call.
		checkThreadAccess();		
		int[] aResult = new int[1];
		int result = getDOMWindow().QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		if (result != 0) throw new JDOMException(result);
		if (aResult[0] == 0) return null;

		nsIInterfaceRequestor nsIInterfaceRequestor = new nsIInterfaceRequestor(aResult[0]);
		result = nsIInterfaceRequestor.GetInterface(nsIDocShell.NS_IDOCSHELL_IID, aResult);
		// Each intermediate reference is released right after its call and before the status
		// check. It is therefore dropped when the call fails as well.
		nsIInterfaceRequestor.Release();
		if (result != 0) throw new JDOMException(result);
		if (aResult[0] == 0) return null;

		nsIDocShell nsIDocShell = new nsIDocShell(aResult[0]);
		result = nsIDocShell.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		nsIDocShell.Release();
		if (result != 0) throw new JDOMException(result);
		if (aResult[0] == 0) return null;			

		nsIInterfaceRequestor = new nsIInterfaceRequestor(aResult[0]);
		result = nsIInterfaceRequestor.GetInterface(nsIDOMDocument.NS_IDOMDOCUMENT_IID, aResult);
		nsIInterfaceRequestor.Release();
		if (result != 0) throw new JDOMException(result);
		if (aResult[0] == 0) return null;		

		nsIDOMDocument nsIDOMDocument = new nsIDOMDocument(aResult[0]);
		result = nsIDOMDocument.QueryInterface(nsIDOMHTMLDocument.NS_IDOMHTMLDOCUMENT_IID, aResult);
		nsIDOMDocument.Release();
		// the document is not an HTML document
		if (result == XPCOM.NS_ERROR_NO_INTERFACE || aResult[0] == 0) return null;		
		// This check comes after the NO_INTERFACE test, so a non-HTML document gives null rather
		// than an exception. Any other failure status still throws.
		if (result != 0) throw new JDOMException(result);		

		nsIDOMHTMLDocument nsIDOMHTMLDocument = new nsIDOMHTMLDocument(aResult[0]);
		// The document wrapper is chained to this window's wrapper. The raw reference is released
		// only after the wrapper has been built from it.
		JHTMLDocument document = new JHTMLDocument(new nsISupportsWrapper(this.wrapper, nsIDOMHTMLDocument));
		nsIDOMHTMLDocument.Release();
		return document;				
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */	
	public JHTMLWindow getParent() {
		// The thread check runs before the not-implemented error, so any failure it raises takes
		// precedence over that error.
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JHTMLWindow getTop() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JBarProp getScrollbars() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JHTMLWindowCollection getFrames() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public String getName() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void setName(String name) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public int getScrollX() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public int getScrollY() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void scrollTo(int xScroll, int yScroll) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void scrollBy(int xScrollByPixels, int yScrollByPixels) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JSelection getSelection() {
		checkThreadAccess();
		int[] aResult = new int[1];
        // The selection is read from the window's HTML document, not from the window itself. The
        // casts rely on getDocument returning a JHTMLDocument whose DOM node is an
        // nsIDOMHTMLDocument.
        HTMLDocument document = getDocument();
        if (document == null) return null;
        int result = ((nsIDOMHTMLDocument) ((JHTMLDocument) document).getDOMNode()).GetSelection(aResult);
		if (result != 0) throw new JDOMException(result);
		if (aResult[0] == 0) return null;
		
		nsISelection nsISelection = new nsISelection(aResult[0]);
		JSelection selection = new JSelection(new nsISupportsWrapper(this.wrapper, nsISelection));
		// As in getDocument, the raw reference is released only after the wrapper chained to this
		// window has been built.
		nsISelection.Release();
		return selection;
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void scrollByLines(int xScrollByLines) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void scrollByPages(int xScrollByLines) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void sizeToContent() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JHTMLWindow getWindow() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JHTMLWindow getSelf() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JNavigator getNavigator() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JHTMLScreen getScreen() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JHistory getHistory() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JHTMLWindow getContent() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public boolean getClosed() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public boolean isClosed() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JCrypto getCrypto() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JPkcs11 getPkcs11() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JHTMLWindow getOpener() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public String getStatus() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void setStatus(String status) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public String getDefaultStatus() {
		System.out.println("complier error from commented Xul methods");

		/**
		 * Not supported; an error is returned to be handled by the caller
		 */
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void setDefaultStatus(String status) {
		System.out.println("complier error from commented Xul methods");
		
		/**
		 * Not supported; an error is returned to be handled by the caller
		 */
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public JHTMLLocation getLocation() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public int getInnerWidth() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void setInnerWidth(int width) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public int getInnerHeight() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void setInnerHeight(int height) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public int getOuterWidth() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void setOuterWidth(int width) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public int getOuterHeight() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void setOuterHeight(int height) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public int getScreenX() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void setScreenX(int x) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public int getScreenY() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void setScreenY(int y) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public int getPageXOffset() {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public int getPageYOffset() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/**
	 * @return Length
	 */
	public int getLength() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	public boolean getFullScreen() {		
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	public void setFullScreen(boolean fullScreen) {
		checkThreadAccess();		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * Methods with an identical signature to a one in HTMLWindow
	 */
	/**
	 * @see HTMLWindow
	 */
	public void alert(String message) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * @see HTMLWindow
	 */
	public boolean confirm(String message) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * @see HTMLWindow
	 */
	public String prompt(String message, String defaultMessage, String value, int xMoreArgs) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * @see HTMLWindow
	 */
	public void focus() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * @see HTMLWindow
	 */
	public void blur() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void back() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void forward() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void home() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);		
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void stop() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);		
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void print() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void moveTo(int xPos, int yPos) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void moveBy(int xMoveByPixels, int yMoveByPixels) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void resizeTo(int width, int height) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public void scroll(int xScroll, int yScroll) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/**
	 * 
	 * @param url The URL to load into the new window, or an empty string 
	 * @param name text string specifying the name of the new window.
	 * @param features e comma seperated list of features of the new window
	 * @see HTMLWindow
	 */
	public void open(String url, String name, String features) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * @see HTMLWindow
	 */
	public void close() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * @param command XUL command such as Undo, etc
	 * @see HTMLWindow
	 */
	public void updateCommands(String command) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public String atob(String atobArg) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/*
	 * (non Javadoc)
	 * @see HTMLWindow
	 */
	public String btoa(String btoaArg){
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	public HTMLElement getFrameElement(){
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/*
	 * (non Javadoc)
	 * @see  org.w3c.dom.events.EventTarget#addEventListener(String, org.w3c.dom.events.EventListener, boolean)
	 */
	public void addEventListener(String type, EventListener listener, boolean useCapture) {
		// Once the wrapper has been disposed the helper is null, and the registration is dropped
		// without an error.
		if (eventTargetHelper != null) {
			eventTargetHelper.addEventListener(type, listener, useCapture);
		}
	}

	/*
	 * (non Javadoc)
	 * @see org.w3c.dom.events.EventTarget#removeEventListener(String, org.w3c.dom.events.EventListener, boolean)
	 */	
	public void removeEventListener(String type, EventListener listener, boolean useCapture) {
		// Removal is likewise a no-op once the wrapper has been disposed.
		if (eventTargetHelper != null) {
			eventTargetHelper.removeEventListener(type, listener, useCapture);
		}
	}

	/*
	 * (non Javadoc)
	 * @see  org.w3c.dom.events.EventTarget#dispatchEvent(org.w3c.dom.events.Event)
	 */
	public boolean dispatchEvent(Event event) throws EventException {
		// After dispose no event is dispatched, and false is reported to the caller.
		if (eventTargetHelper == null) {
			return false;
		}
		return eventTargetHelper.dispatchEvent(event);
	}
}
