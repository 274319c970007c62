/*
 * Receives the engine's callbacks for one MozillaBrowser and answers them with SWT actions and
 * listener events. QueryInterface resolves an IID through two index-aligned arrays to one of
 * fourteen vtables, each counted on the shared refCount; QueryReferent and most GetInterface calls
 * go through it, and the final Release disposes them all. Page geometry arrives through
 * SizeBrowserTo and SetDimensions and is held in location and size until SetVisibility passes it
 * to the visibility listeners. OnStartURIOpen keeps the URL of each allowed navigation in
 * lastNavigateURL, which NotifyCertProblem loads again once a certificate override is stored.
 * Tooltip shells are kept in browser.tip so that OnHideTooltip and onDispose can close them.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.WString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedCString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIBadCertListener2;
import com.ibm.rcp.dombrowser.internal.mozilla.nsICategoryManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsICertOverrideService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIContextMenuInfo;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIContextMenuListener;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIContextMenuListener2;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMEventListener;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMouseEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIEmbeddingSiteWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIInterfaceRequestor;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISSLStatus;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupportsWeakReference;
import com.ibm.rcp.dombrowser.internal.mozilla.nsITooltipListener;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIURI;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIURIContentListener;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWeakReference;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowser;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserChrome;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserChromeFocus;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebProgress;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebProgressListener;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIX509Cert;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * The chrome of a browser: the object the engine talks to about one web browser. It implements
 * nsIWebBrowserChrome, nsIEmbeddingSiteWindow, nsIWebProgressListener, nsIURIContentListener and
 * the other site interfaces as vtables (MozillaEmbeddingSite$1 to $14) that share one reference
 * count, and turns their calls into the browser's listener events. Subclasses add interfaces in
 * createCOMInterfaces and QueryInterface.
 */
class MozillaEmbeddingSite {

	/**
	 * Source class name passed to logp when a certificate override cannot be stored.
	 */
	private static final String CLASS_NAME = MozillaEmbeddingSite.class.getName();
	/**
	 * Named after the package, not the class, and protected so subclasses log through it.
	 */
	protected static Logger logger = Logger.getLogger(MozillaEmbeddingSite.class.getPackage().getName());

	/**
	 * Bits tested against aStateFlags: OnStateChange reports completion only when both STATE_STOP
	 * and STATE_IS_DOCUMENT are set, so 0x20010 qualifies while 0x10 or 0x20001 does not.
	 */
	static final int STATE_START = 0x1;
	static final int STATE_STOP = 0x10;
	static final int STATE_IS_DOCUMENT = 0x20000;
	/**
	 * Bits of the flags argument to SetDimensions and GetDimensions, which may combine them; 3
	 * means position plus inner size.
	 */
	static final int DIM_FLAGS_POSITION = 1;
	static final int DIM_FLAGS_SIZE_INNER = 2;
	static final int DIM_FLAGS_SIZE_OUTER = 4;

	/**
	 * The widget whose listener arrays receive every event this site builds.
	 */
	protected MozillaBrowser browser;
	/**
	 * One count for all fourteen vtables, so a reference taken through any interface keeps every
	 * one of them alive.
	 */
	int refCount = 0;

	XPCOMObject supports;
	XPCOMObject weakReference;
	XPCOMObject webProgressListener;
	XPCOMObject webBrowserChrome;
	XPCOMObject webBrowserChromeFocus;
	XPCOMObject embeddingSiteWindow;
	XPCOMObject interfaceRequestor;
	XPCOMObject supportsWeakReference;
	XPCOMObject contextMenuListener;
	XPCOMObject contextMenuListener2;
	XPCOMObject uriContentListener;
	XPCOMObject tooltipListener;
	XPCOMObject domEventListener;
	XPCOMObject badCertListener;

	/**
	 * Stored and returned as given; nothing here interprets the bits.
	 */
	int chromeFlags;
	/**
	 * Set by SetDimensions and SizeBrowserTo, read by the next SetVisibility show and then
	 * cleared; null means the page asked for nothing.
	 */
	Point location;
	Point size;
	/**
	 * All start true and are passed to show as they are.
	 */
	boolean addressBar = true, menuBar = true, statusBar = true, toolBar = true;
	/**
	 * True while ShowAsModal runs; IsWindowModal reports it, and ExitModalEventLoop and onDispose
	 * clear it.
	 */
	boolean isModal;
	/**
	 * Only document-complete listeners of the DOM site read this: with it set, loads of
	 * about:blank are not reported.
	 */
	protected boolean deferCompleted;

	/**
	 * Set by the prompt service when it reloads lastNavigateURL to learn the certificate behind a
	 * certificate error; NotifyCertProblem then hands that certificate to the listeners.
	 */
	boolean isRetrievingBadCert;
	/** The URL of the last navigation the page started. */
	String lastNavigateURL;
	/** Authentication prompts since that navigation started. */
	int authCount;

	MozillaEmbeddingSite(MozillaBrowser browser) {
		this.browser = browser;
		// Builds the vtables up front so their addresses exist before any of them is given to the
		// engine.
		createCOMInterfaces();
	}

	int AddRef() {
		refCount++;
		return refCount;
	}

	/**
	 * At zero every vtable is disposed and its field nulled, after which the address getters
	 * throw.
	 */
	int Release() {
		refCount--;
		if (refCount == 0) disposeCOMInterfaces();
		return refCount;
	}

	/**
	 * Each int array lists the argument count of the method at each vtable slot:
	 * webProgressListener's 6 at slot 4 matches the six arguments of OnProgressChange, and its 3
	 * at slot 7 the three of OnSecurityChange. Any vtable added here must also be added to
	 * QueryInterface and disposeCOMInterfaces to be answered and freed.
	 */
	protected void createCOMInterfaces() {
		supports = new MozillaEmbeddingSite$1(this, new int[] {2, 0, 0});
		weakReference = new MozillaEmbeddingSite$2(this, new int[] {2, 0, 0, 2});
		webProgressListener = new MozillaEmbeddingSite$3(this, new int[] {2, 0, 0, 4, 6, 4, 4, 3});
		webBrowserChrome = new MozillaEmbeddingSite$4(this, new int[] {2, 0, 0, 2, 1, 1, 1, 1, 0, 2, 0, 1, 1});
		webBrowserChromeFocus = new MozillaEmbeddingSite$5(this, new int[] {2, 0, 0, 0, 0});
		embeddingSiteWindow = new MozillaEmbeddingSite$6(this, new int[] {2, 0, 0, 5, 5, 0, 1, 1, 1, 1, 1, 0});
		interfaceRequestor = new MozillaEmbeddingSite$7(this, new int[] {2, 0, 0, 2});
		supportsWeakReference = new MozillaEmbeddingSite$8(this, new int[] {2, 0, 0, 1});
		contextMenuListener = new MozillaEmbeddingSite$9(this, new int[] {2, 0, 0, 3});
		contextMenuListener2 = new MozillaEmbeddingSite$10(this, new int[] {2, 0, 0, 2});
		uriContentListener = new MozillaEmbeddingSite$11(this, new int[] {2, 0, 0, 2, 5, 3, 4, 1, 1, 1, 1});
		tooltipListener = new MozillaEmbeddingSite$12(this, new int[] {2, 0, 0, 3, 0});
		domEventListener = new MozillaEmbeddingSite$13(this, new int[] {2, 0, 0, 1});
		badCertListener = new MozillaEmbeddingSite$14(this, new int[] {2, 0, 0, 4});
	}

	protected void disposeCOMInterfaces() {
		XPCOMObject[] objects = {supports, weakReference, webProgressListener, webBrowserChrome, webBrowserChromeFocus,
			embeddingSiteWindow, interfaceRequestor, supportsWeakReference, contextMenuListener, contextMenuListener2,
			uriContentListener, tooltipListener, domEventListener, badCertListener};
		// Null entries are skipped, so a repeated dispose does nothing more.
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] != null) objects[i].dispose();
		}
		// Fields are cleared so a second call finds nothing to dispose.
		supports = weakReference = webProgressListener = webBrowserChrome = webBrowserChromeFocus = embeddingSiteWindow = null;
		interfaceRequestor = supportsWeakReference = contextMenuListener = contextMenuListener2 = null;
		uriContentListener = tooltipListener = domEventListener = badCertListener = null;
	}

	/**
	 * Address getters for handing parts of the site to the engine; valid until the last Release
	 * disposes the vtables.
	 */
	long getWebBrowserChromeAddress() {
		return webBrowserChrome.getAddress();
	}

	long getWeakReferenceAddress() {
		return weakReference.getAddress();
	}

	long getURIContentListenerAddress() {
		return uriContentListener.getAddress();
	}

	/**
	 * The site hooks no DOM listeners of its own; the DOM event vtable only answers HandleEvent.
	 */
	void unhookDOMListeners() {
	}

	void onDispose() {
		// Closes any open tooltip shell and clears the modal flag when the browser goes away.
		if (browser.tip != null && !browser.tip.isDisposed()) browser.tip.dispose();
		browser.tip = null;
		isModal = false;
	}

	/* nsISupports */

	protected int QueryInterface(long riid, long ppvObject) {
		// Writes nothing when either pointer is 0.
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		nsID guid = new nsID();
		XPCOM.memmove(guid, riid, nsID.sizeof);
		// iids[i] is answered by objects[i], so both arrays must keep the same order and length;
		// e.g. index 2 pairs nsIWebProgressListener with webProgressListener.
		nsID[] iids = {nsISupports.NS_ISUPPORTS_IID, nsIWeakReference.NS_IWEAKREFERENCE_IID,
			nsIWebProgressListener.NS_IWEBPROGRESSLISTENER_IID, nsIWebBrowserChrome.NS_IWEBBROWSERCHROME_IID,
			nsIWebBrowserChromeFocus.NS_IWEBBROWSERCHROMEFOCUS_IID, nsIEmbeddingSiteWindow.NS_IEMBEDDINGSITEWINDOW_IID,
			nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, nsISupportsWeakReference.NS_ISUPPORTSWEAKREFERENCE_IID,
			nsIContextMenuListener.NS_ICONTEXTMENULISTENER_IID, nsIContextMenuListener2.NS_ICONTEXTMENULISTENER2_IID,
			nsIURIContentListener.NS_IURICONTENTLISTENER_IID, nsITooltipListener.NS_ITOOLTIPLISTENER_IID,
			nsIDOMEventListener.NS_IDOMEVENTLISTENER_IID, nsIBadCertListener2.NS_IBADCERTLISTENER2_IID};
		XPCOMObject[] objects = {supports, weakReference, webProgressListener, webBrowserChrome, webBrowserChromeFocus,
			embeddingSiteWindow, interfaceRequestor, supportsWeakReference, contextMenuListener, contextMenuListener2,
			uriContentListener, tooltipListener, domEventListener, badCertListener};
		for (int i = 0; i < iids.length; i++) {
			if (guid.Equals(iids[i])) {
				XPCOM.memmove(ppvObject, new long[] {objects[i].getAddress()}, XPCOM.PTR_SIZEOF);
				// The caller owns the added reference on the shared count and must Release it.
				AddRef();
				return XPCOM.NS_OK;
			}
		}
		// An unknown IID clears the out pointer before NS_ERROR_NO_INTERFACE is returned.
		XPCOM.memmove(ppvObject, new long[1], XPCOM.PTR_SIZEOF);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	/* nsIWeakReference, nsISupportsWeakReference */

	int QueryReferent(long riid, long ppvObject) {
		// The weak reference resolves to this same site and, through QueryInterface, returns a
		// counted reference.
		return QueryInterface(riid, ppvObject);
	}

	int GetWeakReference(long ppvObject) {
		// Hands out the weakReference vtable, counted on the shared refCount.
		XPCOM.memmove(ppvObject, new long[] {weakReference.getAddress()}, XPCOM.PTR_SIZEOF);
		AddRef();
		return XPCOM.NS_OK;
	}

	/* nsIWebProgressListener */

	protected int OnStateChange(long aWebProgress, long aRequest, int aStateFlags, long aStatus) {
		if ((aStateFlags & STATE_STOP) != 0 && (aStateFlags & STATE_IS_DOCUMENT) != 0) {
			// The completed event carries only display and widget.
			ProgressEvent event = new ProgressEvent(browser);
			event.display = browser.getDisplay();
			event.widget = browser;
			ProgressListener[] listeners = browser.progressListeners;
			for (int i = 0; i < listeners.length; i++) listeners[i].completed(event);
		}
		return XPCOM.NS_OK;
	}

	int OnProgressChange(long aWebProgress, long aRequest, long aCurSelfProgress, long aMaxSelfProgress, long aCurTotalProgress, long aMaxTotalProgress) {
		ProgressEvent event = new ProgressEvent(browser);
		event.display = browser.getDisplay();
		event.widget = browser;
		// Totals are cut to int, so values beyond int range keep only their low 32 bits; the
		// self-progress values are not reported.
		event.current = (int) aCurTotalProgress;
		event.total = (int) aMaxTotalProgress;
		ProgressListener[] listeners = browser.progressListeners;
		for (int i = 0; i < listeners.length; i++) listeners[i].changed(event);
		return XPCOM.NS_OK;
	}

	int OnLocationChange(long aWebProgress, long aRequest, long aLocation, long aFlags) {
		// A location change without a URI sends no event.
		if (aLocation == 0) return XPCOM.NS_OK;
		LocationEvent event = new LocationEvent(browser);
		event.display = browser.getDisplay();
		event.widget = browser;
		event.location = getSpec(aLocation);
		event.top = isTop(aWebProgress);
		// Listeners' changed calls cannot stop anything with doit; only changing, sent from
		// OnStartURIOpen, can.
		event.doit = true;
		LocationListener[] listeners = browser.locationListeners;
		for (int i = 0; i < listeners.length; i++) listeners[i].changed(event);
		return XPCOM.NS_OK;
	}

	int OnStatusChange(long aWebProgress, long aRequest, int aStatus, long aMessage) {
		StatusTextEvent event = new StatusTextEvent(browser);
		event.display = browser.getDisplay();
		event.widget = browser;
		event.text = WString.toNotNullString((int) aMessage);
		StatusTextListener[] listeners = browser.statusTextListeners;
		for (int i = 0; i < listeners.length; i++) listeners[i].changed(event);
		return XPCOM.NS_OK;
	}

	int OnSecurityChange(long aWebProgress, long aRequest, int state) {
		return XPCOM.NS_OK;
	}

	/** The spec of a native nsIURI. */
	static String getSpec(long aURI) {
		// Copies the URI's spec out of a temporary native string, which is disposed before
		// returning.
		nsIURI uri = new nsIURI((int) aURI);
		nsEmbedCString spec = new nsEmbedCString();
		uri.GetSpec(spec.getAddress());
		String location = spec.toString();
		spec.dispose();
		return location;
	}

	/** Whether the progress comes from the top window of this browser rather than a frame. */
	boolean isTop(long aWebProgress) {
		// Without a progress object the change is taken to come from the top window.
		if (aWebProgress == 0) return true;
		int[] window = new int[1];
		new nsIWebProgress(aWebProgress).GetDOMWindow(window);
		nsIWebBrowser webBrowser = browser.getWebBrowser();
		int[] top = new int[1];
		if (webBrowser != null) webBrowser.GetContentDOMWindow(top);
		// Both windows come back with a reference that is released here; only their addresses are
		// compared afterwards.
		if (window[0] != 0) new nsISupports(window[0]).Release();
		if (top[0] != 0) new nsISupports(top[0]).Release();
		// Equal addresses mean the top content window; with no web browser top stays 0, so any
		// nonzero window gives false.
		return window[0] == top[0];
	}

	/* nsIWebBrowserChrome */

	int SetStatus(long statusType, long status) {
		// statusType is ignored; every status text reaches the same listeners as OnStatusChange.
		StatusTextEvent event = new StatusTextEvent(browser);
		event.display = browser.getDisplay();
		event.widget = browser;
		event.text = WString.toNotNullString((int) status);
		StatusTextListener[] listeners = browser.statusTextListeners;
		for (int i = 0; i < listeners.length; i++) listeners[i].changed(event);
		return XPCOM.NS_OK;
	}

	int GetWebBrowser(long aWebBrowser) {
		nsIWebBrowser webBrowser = browser.getWebBrowser();
		long address = webBrowser == null ? 0 : webBrowser.getAddress();
		// AddRef before handing the pointer out, since the caller will Release it; without a web
		// browser 0 is written and NS_OK is still returned.
		if (webBrowser != null) webBrowser.AddRef();
		XPCOM.memmove(aWebBrowser, new long[] {address}, XPCOM.PTR_SIZEOF);
		return XPCOM.NS_OK;
	}

	int SetWebBrowser(long aWebBrowser) {
		// The browser's own web browser is always used, so the engine's value is dropped.
		return XPCOM.NS_OK;
	}

	int GetChromeFlags(long aChromeFlags) {
		XPCOM.memmove(aChromeFlags, new int[] {chromeFlags}, 4);
		return XPCOM.NS_OK;
	}

	int SetChromeFlags(long aChromeFlags) {
		chromeFlags = (int) aChromeFlags;
		return XPCOM.NS_OK;
	}

	int DestroyBrowserWindow() {
		WindowEvent event = new WindowEvent(browser);
		event.display = browser.getDisplay();
		event.widget = browser;
		CloseWindowListener[] listeners = browser.closeWindowListeners;
		// Close listeners run before the browser is disposed, so they can still read it.
		for (int i = 0; i < listeners.length; i++) listeners[i].close(event);
		// A listener may already have closed the shell that held the browser.
		if (!browser.isDisposed()) browser.dispose();
		return XPCOM.NS_OK;
	}

	int SizeBrowserTo(long aCX, long aCY) {
		// Only recorded; the size reaches the visibility listeners at the next show, and nothing
		// is resized here.
		size = new Point((int) aCX, (int) aCY);
		return XPCOM.NS_OK;
	}

	/**
	 * The DOM browser shows itself modally and returns when its window is gone.
	 */
	int ShowAsModal() {
		// Only a DOMMozillaBrowser can run a modal loop; any other browser gets
		// NS_ERROR_NOT_IMPLEMENTED and isModal is left alone.
		if (!(browser instanceof DOMMozillaBrowser)) return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
		isModal = true;
		try {
			return ((DOMMozillaBrowser) browser).ShowAsModal();
		} finally {
			isModal = false;
		}
	}

	int IsWindowModal(long _retval) {
		// Engine booleans are 32-bit, 1 for true.
		XPCOM.memmove(_retval, new int[] {isModal ? 1 : 0}, 4);
		return XPCOM.NS_OK;
	}

	int ExitModalEventLoop(long aStatus) {
		// Only clears the flag that IsWindowModal reports; aStatus is ignored.
		isModal = false;
		return XPCOM.NS_OK;
	}

	/* nsIWebBrowserChromeFocus */

	int FocusNextElement() {
		// Tabbing is handed to SWT, which moves focus along the shell's tab order.
		browser.traverse(SWT.TRAVERSE_TAB_NEXT);
		return XPCOM.NS_OK;
	}

	int FocusPrevElement() {
		browser.traverse(SWT.TRAVERSE_TAB_PREVIOUS);
		return XPCOM.NS_OK;
	}

	/* nsIEmbeddingSiteWindow */

	int SetDimensions(int flags, int x, int y, int cx, int cy) {
		// Each bit is handled on its own: flags 5 moves and resizes the shell and leaves size
		// alone, while flags 2 resizes the browser and records size for the next show.
		if ((flags & DIM_FLAGS_POSITION) != 0) {
			location = new Point(x, y);
			// The position applies to the browser's shell, not to the browser control.
			browser.getShell().setLocation(x, y);
		}
		if ((flags & DIM_FLAGS_SIZE_INNER) != 0) {
			size = new Point(cx, cy);
			browser.setSize(cx, cy);
		}
		if ((flags & DIM_FLAGS_SIZE_OUTER) != 0) {
			browser.getShell().setSize(cx, cy);
		}
		return XPCOM.NS_OK;
	}

	int GetDimensions(int flags, long x, long y, long cx, long cy) {
		if ((flags & DIM_FLAGS_POSITION) != 0) {
			Point point = browser.getShell().getLocation();
			// Null out-pointers are skipped, so callers may ask for just x or just cy.
			if (x != 0) XPCOM.memmove(x, new int[] {point.x}, 4);
			if (y != 0) XPCOM.memmove(y, new int[] {point.y}, 4);
		}
		Point extent = null;
		if ((flags & DIM_FLAGS_SIZE_INNER) != 0) extent = browser.getSize();
		// With both size bits set the outer size wins because it is read second; e.g. flags 6
		// reports the shell size.
		if ((flags & DIM_FLAGS_SIZE_OUTER) != 0) extent = browser.getShell().getSize();
		if (extent != null) {
			if (cx != 0) XPCOM.memmove(cx, new int[] {extent.x}, 4);
			if (cy != 0) XPCOM.memmove(cy, new int[] {extent.y}, 4);
		}
		return XPCOM.NS_OK;
	}

	int SetFocus() {
		browser.setFocus();
		return XPCOM.NS_OK;
	}

	int GetVisibility(long aVisibility) {
		// 1 or 0 from the browser control's own visibility.
		XPCOM.memmove(aVisibility, new int[] {browser.isVisible() ? 1 : 0}, 4);
		return XPCOM.NS_OK;
	}

	/**
	 * Tells the visibility listeners to show or hide the window, with the location, size and bars
	 * the page asked for.
	 */
	int SetVisibility(long aVisibility) {
		WindowEvent event = new WindowEvent(browser);
		event.display = browser.getDisplay();
		event.widget = browser;
		VisibilityWindowListener[] listeners = browser.visibilityWindowListeners;
		if (aVisibility != 0) {
			// The geometry the page asked for goes only with show.
			event.location = location;
			event.size = size;
			event.addressBar = addressBar;
			event.menuBar = menuBar;
			event.statusBar = statusBar;
			event.toolBar = toolBar;
			for (int i = 0; i < listeners.length; i++) listeners[i].show(event);
			// Cleared after show so a later show does not reuse an old request.
			location = null;
			size = null;
		} else {
			// hide gets an event with no geometry.
			for (int i = 0; i < listeners.length; i++) listeners[i].hide(event);
		}
		return XPCOM.NS_OK;
	}

	int GetTitle(long aTitle) {
		// The title is only pushed through SetTitle and is never read back.
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	int SetTitle(long aTitle) {
		TitleEvent event = new TitleEvent(browser);
		event.display = browser.getDisplay();
		event.widget = browser;
		event.title = WString.toNotNullString((int) aTitle);
		TitleListener[] listeners = browser.titleListeners;
		for (int i = 0; i < listeners.length; i++) listeners[i].changed(event);
		return XPCOM.NS_OK;
	}

	int GetSiteWindow(long aSiteWindow) {
		// The static flag, shared by every browser, is set around getEmbedHandle and reset in
		// finally, even if the call throws.
		MozillaBrowser.IsGettingSiteWindow = true;
		try {
			XPCOM.memmove(aSiteWindow, new long[] {browser.getEmbedHandle()}, XPCOM.PTR_SIZEOF);
		} finally {
			MozillaBrowser.IsGettingSiteWindow = false;
		}
		return XPCOM.NS_OK;
	}

	/**
	 * Blur requests are refused.
	 */
	int Blur() {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	/* nsIInterfaceRequestor */

	int GetInterface(long riid, long ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		nsID guid = new nsID();
		XPCOM.memmove(guid, riid, nsID.sizeof);
		// DOM window requests go to the content window of the web browser; without one,
		// NS_ERROR_FAILURE is returned and a null pointer is written.
		if (guid.Equals(nsIDOMWindow.NS_IDOMWINDOW_IID)) {
			long[] result = new long[1];
			nsIWebBrowser webBrowser = browser.getWebBrowser();
			int rc = webBrowser == null ? XPCOM.NS_ERROR_FAILURE : webBrowser.GetContentDOMWindow(result);
			XPCOM.memmove(ppvObject, result, XPCOM.PTR_SIZEOF);
			return rc;
		}
		// Every other IID is answered as a QueryInterface on this site.
		return QueryInterface(riid, ppvObject);
	}

	/* nsIContextMenuListener, nsIContextMenuListener2 */

	/**
	 * Sends SWT.MenuDetect at the mouse position and shows the browser's menu unless a listener
	 * cancels it.
	 */
	protected int OnShowContextMenu(long aContextFlags, long aEvent, long aNode) {
		// Fails without a DOM event, since the menu position comes from it.
		if (aEvent == 0) return XPCOM.NS_ERROR_FAILURE;
		int[] result = new int[1];
		// The event must be a mouse event; the extra reference from QueryInterface is released
		// right after the screen coordinates are read.
		int rc = new nsIDOMEvent((int) aEvent).QueryInterface(nsIDOMMouseEvent.NS_IDOMMOUSEEVENT_IID, result);
		if (rc != XPCOM.NS_OK || result[0] == 0) return XPCOM.NS_ERROR_FAILURE;
		nsIDOMMouseEvent mouseEvent = new nsIDOMMouseEvent(result[0]);
		int[] x = new int[1], y = new int[1];
		mouseEvent.GetScreenX(x);
		mouseEvent.GetScreenY(y);
		mouseEvent.Release();
		Event event = new Event();
		event.x = x[0];
		event.y = y[0];
		// MenuDetect listeners may move the point or clear doit to suppress the menu.
		browser.notifyListeners(SWT.MenuDetect, event);
		if (!event.doit) return XPCOM.NS_OK;
		Menu menu = browser.getMenu();
		if (menu != null && !menu.isDisposed()) {
			// The menu is moved only if a listener changed the point; otherwise it keeps its own
			// location.
			if (x[0] != event.x || y[0] != event.y) menu.setLocation(event.x, event.y);
			menu.setVisible(true);
		}
		return XPCOM.NS_OK;
	}

	int OnShowContextMenu2(int aContextFlags, long aUtils) {
		if (aUtils == 0) return XPCOM.NS_ERROR_FAILURE;
		nsIContextMenuInfo info = new nsIContextMenuInfo((int) aUtils);
		int[] event = new int[1], node = new int[1];
		info.GetMouseEvent(event);
		info.GetTargetNode(node);
		// Delegates with the unpacked mouse event and target node, then releases both whatever the
		// result.
		int rc = OnShowContextMenu(aContextFlags, event[0], node[0]);
		if (event[0] != 0) new nsISupports(event[0]).Release();
		if (node[0] != 0) new nsISupports(node[0]).Release();
		return rc;
	}

	/* nsIURIContentListener */

	/**
	 * Sends the changing location event; a listener that clears doit stops the load.
	 */
	int OnStartURIOpen(long aURI, long _retval) {
		// A null URI still sends changing, with a null location.
		String location = aURI == 0 ? null : getSpec(aURI);
		LocationEvent event = new LocationEvent(browser);
		event.display = browser.getDisplay();
		event.widget = browser;
		event.location = location;
		event.top = true;
		event.doit = true;
		LocationListener[] listeners = browser.locationListeners;
		for (int i = 0; i < listeners.length; i++) listeners[i].changing(event);
		// Only an allowed load with a known location updates lastNavigateURL, which
		// NotifyCertProblem loads again after an override.
		if (event.doit && location != null) {
			lastNavigateURL = location;
			// The load that retrieves a bad certificate keeps the authentication count of the
			// navigation it repeats.
			if (!isRetrievingBadCert) authCount = 0;
		}
		// A true result tells the engine to abort the load, so doit false writes 1.
		XPCOM.memmove(_retval, new int[] {event.doit ? 0 : 1}, 4);
		return XPCOM.NS_OK;
	}

	int DoContent(long aContentType, long aIsContentPreferred, long aRequest, long aContentHandler, long _retval) {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	/**
	 * The browser prefers the content types the engine has a viewer for; the rest go to the
	 * download dialog.
	 */
	int IsPreferred(long aContentType, long aDesiredContentType, long _retval) {
		// aContentType is a C string; the extra byte of the array stays 0 as its terminator for
		// GetCategoryEntry.
		int length = XPCOM.strlen(aContentType);
		byte[] contentType = new byte[length + 1];
		XPCOM.memmove(contentType, aContentType, length);
		boolean preferred = false;
		long[] result = new long[1];
		if (XPCOM.NS_GetServiceManager(result) == XPCOM.NS_OK && result[0] != 0) {
			nsIServiceManager serviceManager = new nsIServiceManager(result[0]);
			// Reused as the out slot for the category manager.
			result[0] = 0;
			int rc = serviceManager.GetService(XPCOM.NS_CATEGORYMANAGER_CID, nsICategoryManager.NS_ICATEGORYMANAGER_IID, result);
			// The service manager is released as soon as the category manager has been fetched.
			serviceManager.Release();
			if (rc == XPCOM.NS_OK && result[0] != 0) {
				nsICategoryManager categoryManager = new nsICategoryManager(result[0]);
				long[] entry = new long[1];
				// A category entry for the type means a viewer exists; the entry string itself is
				// not needed and is freed.
				preferred = categoryManager.GetCategoryEntry(MozillaBrowser.mozBytes("Gecko-Content-Viewers"), contentType, entry) == XPCOM.NS_OK; //$NON-NLS-1$
				if (entry[0] != 0) XPCOM.nsfree(entry[0]);
				categoryManager.Release();
			}
		}
		// Without the service manager or category manager the type is reported as not preferred.
		XPCOM.memmove(_retval, new int[] {preferred ? 1 : 0}, 4);
		return XPCOM.NS_OK;
	}

	int CanHandleContent(long aContentType, long aIsContentPreferred, long aDesiredContentType, long _retval) {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	int GetLoadCookie(long aLoadCookie) {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	int SetLoadCookie(long aLoadCookie) {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	int GetParentContentListener(long aParentContentListener) {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	int SetParentContentListener(long aParentContentListener) {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	/* nsITooltipListener */

	int OnShowTooltip(long aXCoords, long aYCoords, long aTipText) {
		String text = WString.toNotNullString((int) aTipText);
		// Only one tip at a time: any tip still shown is closed first.
		if (browser.tip != null && !browser.tip.isDisposed()) browser.tip.dispose();
		Display display = browser.getDisplay();
		// An on-top child of the browser's shell, colored like system tooltips.
		Shell tip = new Shell(browser.getShell(), SWT.ON_TOP);
		tip.setLayout(new FillLayout());
		Label label = new Label(tip, SWT.CENTER);
		label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		label.setText(text);
		// The coordinates are relative to the browser; the tip goes just below the pointer.
		Point point = browser.toDisplay((int) aXCoords, (int) aYCoords + 26);
		tip.setLocation(point);
		tip.pack();
		tip.setVisible(true);
		// Kept so OnHideTooltip and onDispose can close it.
		browser.tip = tip;
		return XPCOM.NS_OK;
	}

	int OnHideTooltip() {
		if (browser.tip != null && !browser.tip.isDisposed()) browser.tip.dispose();
		browser.tip = null;
		return XPCOM.NS_OK;
	}

	/* nsIDOMEventListener */

	int HandleEvent(long event) {
		// Accepts any DOM event without acting on it.
		return XPCOM.NS_OK;
	}

	/* nsIBadCertListener2 */

	/**
	 * While the prompt service retrieves a bad certificate, the certificate error listeners decide
	 * on it: an accepted certificate is remembered as an override and the page loaded again.
	 */
	int NotifyCertProblem(long socketInfo, long status, long targetSite, long _retval) {
		CertificateErrorListener[] listeners = browser.certificateErrorListeners;
		// Outside a certificate retrieval, with no listeners or with no status, false is returned
		// so the engine reports the problem itself.
		if (!isRetrievingBadCert || listeners.length == 0 || status == 0) {
			XPCOM.memmove(_retval, new int[] {0}, 4);
			return XPCOM.NS_OK;
		}
		// Cleared first so one retrieval yields at most one event.
		isRetrievingBadCert = false;
		int length = XPCOM.nsEmbedCString_Length(targetSite);
		byte[] bytes = new byte[length];
		XPCOM.memmove(bytes, XPCOM.nsEmbedCString_get(targetSite), length);
		String site = new String(bytes);
		// targetSite is host:port split at the last colon, e.g. host:8443 gives port 8443 and a
		// site without a colon port 443; text after the colon that is not a number throws
		// NumberFormatException.
		int colon = site.lastIndexOf(':');

		CertificateErrorEvent event = new CertificateErrorEvent(browser);
		event.display = browser.getDisplay();
		event.widget = browser;
		event.host = colon < 0 ? site : site.substring(0, colon);
		event.port = colon < 0 ? 443 : Integer.parseInt(site.substring(colon + 1));
		nsISSLStatus sslStatus = new nsISSLStatus((int) status);
		int[] flag = new int[1];
		// Each flag the SSL status reports adds its error bit; a failed getter leaves its bit
		// clear.
		if (sslStatus.GetIsUntrusted(flag) == XPCOM.NS_OK && flag[0] != 0) event.errorFlags |= CertificateErrorEvent.ERROR_UNTRUSTED;
		if (sslStatus.GetIsDomainMismatch(flag) == XPCOM.NS_OK && flag[0] != 0) event.errorFlags |= CertificateErrorEvent.ERROR_MISMATCH;
		if (sslStatus.GetIsNotValidAtThisTime(flag) == XPCOM.NS_OK && flag[0] != 0) event.errorFlags |= CertificateErrorEvent.ERROR_TIME;
		int[] cert = new int[1];
		sslStatus.GetServerCert(cert);
		// The raw DER is copied only when extended notification is enabled, and the native DER
		// buffer is freed after the copy.
		if (cert[0] != 0 && browser.isExtendedCertErrorNotificationEnabled()) {
			long[] derLength = new long[1], der = new long[1];
			if (new nsIX509Cert(cert[0]).GetRawDER(derLength, der) == XPCOM.NS_OK && der[0] != 0) {
				byte[] raw = new byte[(int) derLength[0]];
				XPCOM.memmove(raw, der[0], raw.length);
				XPCOM.nsfree(der[0]);
				event.rawCertInDERArray = new ArrayList<byte[]>();
				event.rawCertInDERArray.add(raw);
			}
		}
		for (int i = 0; i < listeners.length; i++) listeners[i].handleCertificateError(event);

		// Accepted only if a listener left doit true, a certificate exists and the override was
		// stored.
		boolean accepted = event.doit && cert[0] != 0;
		if (accepted) accepted = rememberOverride(event, targetSite, cert[0]);
		// The server certificate's reference is released after rememberOverride has used it.
		if (cert[0] != 0) new nsISupports(cert[0]).Release();
		if (accepted && lastNavigateURL != null) {
			final String url = lastNavigateURL;
			// A lambda, not an anonymous class: MozillaEmbeddingSite$1 and on are the vtables.
			browser.getDisplay().asyncExec(() -> {
				if (!browser.isDisposed()) browser.setUrl(url);
			});
		}
		// The certificate has been handed to the listeners, so the engine shows no error of its own.
		XPCOM.memmove(_retval, new int[] {1}, 4);
		return XPCOM.NS_OK;
	}

	/**
	 * Stores an exception for this certificate at event.host and event.port covering errorFlags;
	 * the last argument is 1, temporary, unless storeCertPermanently is set. Any failed lookup
	 * returns false, and a failed store is also logged.
	 */
	private boolean rememberOverride(CertificateErrorEvent event, long targetSite, int cert) {
		long[] result = new long[1];
		if (XPCOM.NS_GetServiceManager(result) != XPCOM.NS_OK || result[0] == 0) return false;
		nsIServiceManager serviceManager = new nsIServiceManager(result[0]);
		int[] service = new int[1];
		int rc = serviceManager.GetServiceByContractID(MozillaBrowser.mozBytes("@mozilla.org/security/certoverride;1"), //$NON-NLS-1$
				nsICertOverrideService.NS_ICERTOVERRIDESERVICE_IID, service);
		serviceManager.Release();
		if (rc != XPCOM.NS_OK || service[0] == 0) return false;
		nsICertOverrideService overrideService = new nsICertOverrideService(service[0]);
		nsEmbedCString host = new nsEmbedCString(event.host);
		rc = overrideService.RememberValidityOverride(host.getAddress(), event.port, cert, event.errorFlags,
				event.storeCertPermanently ? 0 : 1);
		host.dispose();
		overrideService.Release();
		if (rc != XPCOM.NS_OK) logger.logp(Level.WARNING, CLASS_NAME, "NotifyCertProblem", "XPCOM error " + rc); //$NON-NLS-1$ //$NON-NLS-2$
		return rc == XPCOM.NS_OK;
	}
}
