/*
 * Implements a native window-creator callback object. Two XPCOMObject vtables, a base supports one
 * and a window-creator one, forward their calls to a single WindowCreator. That object keeps one
 * shared reference count and disposes both vtables when the count drops to zero. When the native
 * side asks for a new chrome window, CreateChromeWindow follows the parent chrome down to its
 * native parent handle and finds the matching DOMBrowser. It then either builds a modal dialog
 * shell with its own browser or asks the parent's open-window listeners for one, and returns that
 * browser's chrome pointer with an added reference.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIBaseWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowser;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserChrome;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWindowCreator;
import com.ibm.rcp.dombrowser.support.NativeBrowser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class WindowCreator {
	/**
	 * Shared by both vtables; it starts at 0, so the first AddRef made by a successful
	 * queryInterface brings it to 1.
	 */
	int refCount = 0;
	XPCOMObject supports;
	XPCOMObject windowCreator;
	
	
	
	public WindowCreator() {
		createCOMInterfaces();
	}
	
	
	int	AddRef() {
		refCount++;
		return refCount;
	}
	
	/**
	 * Each method-info array gives the argument count of each slot: 2 for queryInterface, 0 for
	 * AddRef and 0 for Release, plus 3 for CreateChromeWindow on the window-creator vtable.
	 */
	void createCOMInterfaces() {
		// Create each of the interfaces that this object implements
		supports = new WindowCreatorSupports(this, new int[] {2, 0, 0});
		windowCreator = new WindowCreatorChrome(this, new int[] {2, 0, 0, 3});
	}

	
	void disposeCOMInterfaces() {
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		if (windowCreator != null) {
			windowCreator.dispose();
			windowCreator = null;
		}
	}

	
	/**
	 * Native callers receive the window-creator vtable, not the supports one.
	 */
	long getAddress() {
		return windowCreator.getAddress();
	}
	
	
	int queryInterface(long riid, long ppvObject) {
		if (riid == 0 || ppvObject == 0) {
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}
		
		nsID guid = new nsID();
		// An interface ID is 16 bytes; it is copied into a Java nsID so it can be compared against
		// the known IDs.
		XPCOM.memmove(guid, riid, 16);

		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove(ppvObject, new long[] {supports.getAddress()}, 8);
			AddRef();
			return XPCOM.NS_OK;
		}
		if (guid.Equals(nsIWindowCreator.NS_IWINDOWCREATOR_IID)) {
			XPCOM.memmove(ppvObject, new long[] {windowCreator.getAddress()}, 8);
			AddRef();
			return XPCOM.NS_OK;
		}
		
		// On a miss the out pointer is set to zero and no reference is added.
		XPCOM.memmove(ppvObject, new long[1], 8);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	
	int Release() {
		refCount--;
		// Reaching zero frees both native vtables, so no address from getAddress may be used after
		// the last Release.
		if (refCount == 0) {
			disposeCOMInterfaces();
		}
		return refCount;
	}

	
	long CreateChromeWindow(long parentChrome, long chromeFlags, long _retval) {
		if (parentChrome == 0) {
			return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
		}
		// Goes from the parent chrome to its web browser, then its base window, then its native
		// parent handle; each intermediate interface is released once the next pointer has been
		// read from it.
		nsIWebBrowserChrome parentWebBrowserChrome = new nsIWebBrowserChrome(parentChrome);
		long[] result = new long[1];
		int rc = parentWebBrowserChrome.GetWebBrowser(result);
		if (rc != XPCOM.NS_OK) {
			MozillaBrowser.error(rc);
		}
		if (result[0] == 0) {
			MozillaBrowser.error(XPCOM.NS_NOINTERFACE);
		}

		nsIWebBrowser parentWebBrowser = new nsIWebBrowser(result[0]);
		rc = parentWebBrowser.QueryInterface(nsIBaseWindow.NS_IBASEWINDOW_IID, result);
		if (rc != XPCOM.NS_OK) {
			MozillaBrowser.error(rc);
		}
		if (result[0] == 0) {
			MozillaBrowser.error(XPCOM.NS_NOINTERFACE);
		}
		parentWebBrowser.Release();

		nsIBaseWindow parentBaseWindow = new nsIBaseWindow(result[0]);
		// Cleared so that a call which succeeds without writing cannot leave the base-window
		// pointer in place and pass the zero check.
		result[0] = 0;
		rc = parentBaseWindow.GetParentNativeWindow(result);
		if (rc != XPCOM.NS_OK) {
			MozillaBrowser.error(rc);
		}
		if (result[0] == 0) {
			MozillaBrowser.error(XPCOM.NS_NOINTERFACE);
		}
		parentBaseWindow.Release();

		Display display = Display.getCurrent();

		// The native parent handle identifies which existing DOMBrowser asked for the new window.
		DOMBrowser parent = (DOMBrowser)NativeBrowser.findBrowser(result[0]);
		MozillaBrowser newBrowser = null;
		boolean created = false;
		// 0x20000000: modal window requested
		if ((chromeFlags & 0x20000000L) != 0) {
			Shell parentShell = parent.getShell();
			final Shell shell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			shell.setLayout(new FillLayout());
			newBrowser = new DOMBrowser(shell, SWT.NONE);
			newBrowser.addVisibilityWindowListener(new VisibilityWindowListener() {
				public void hide(WindowEvent event) {
				}
				public void show(WindowEvent event) {
					if (event.location != null)
						shell.setLocation(event.location);
					if (event.size != null) {
						Point size = event.size;
						// the requested size is the client area, so add the shell trim
						shell.setSize(shell.computeSize(size.x, size.y));
					}
					shell.open();
				}
			});
			newBrowser.addCloseWindowListener(new CloseWindowListener() {
				public void close(WindowEvent event) {
					shell.close();
				}
			});
			created = true;
		} else {
			// required tells listeners that a browser must be supplied in event.browser; if none
			// is set, or the one set is disposed, creation fails.
			WindowEvent newEvent = new WindowEvent(parent);
			newEvent.display = display;
			newEvent.widget = parent;
			newEvent.required = true;
			for (int i = 0; i < parent.openWindowListeners.length; i++)
				parent.openWindowListeners[i].open(newEvent);
			newBrowser = newEvent.browser;
			created = newBrowser != null && !newBrowser.isDisposed();
			if (created) {
				// Other chrome flags map to UI bars; for example 0x60 gives an address bar (0x40)
				// and a toolbar (0x20) but no menu bar or status bar.
				newBrowser.mozillaEmbeddingSite.addressBar = (chromeFlags & 0x40L) != 0;
				newBrowser.mozillaEmbeddingSite.menuBar = (chromeFlags & 0x10L) != 0;
				newBrowser.mozillaEmbeddingSite.statusBar = (chromeFlags & 0x80L) != 0;
				newBrowser.mozillaEmbeddingSite.toolBar = (chromeFlags & 0x20L) != 0;
			}
		}
		if (created) {
			long webBrowserChrome = newBrowser.mozillaEmbeddingSite.getWebBrowserChromeAddress();
			// The extra reference belongs to the native caller that receives the pointer through
			// _retval.
			new nsIWebBrowserChrome(webBrowserChrome).AddRef();
			XPCOM.memmove(_retval, new long[] {webBrowserChrome}, 8);
		}
		return (created) ? XPCOM.NS_OK : XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}
	
}
