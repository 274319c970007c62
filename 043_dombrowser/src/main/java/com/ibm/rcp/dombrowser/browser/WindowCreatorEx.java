/*
 * Extends the base window creator with a second native interface table so XPCOM can ask it to open
 * windows through the newer seven-argument call. queryInterface first lets the base class answer
 * and only then answers for the extra interface. It hands out the table built in
 * createCOMInterfaces, which disposeCOMInterfaces releases. CreateChromeWindow2 finds the SWT
 * widget behind the opener, then does one of three things: delegates to MozillaBrowser.openWindow,
 * asks the opener's open-window listeners for a browser, or builds its own shell and DOMBrowser
 * for chrome windows. It then returns that browser's web browser chrome to the caller.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIBaseWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIURI;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowser;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserChrome;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWindowCreator2;
import com.ibm.rcp.dombrowser.support.NativeBrowser;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * Window creator which additionally implements nsIWindowCreator2.
 */
class WindowCreatorEx extends WindowCreator {
	/**
	 * Browsers registered through addBrowser and dropped through removeBrowser; as a HashSet it
	 * keeps one entry per equal browser, so adding the same browser twice has no further effect.
	 */
	private Set browsers = new HashSet();
	private XPCOMObject windowCreator2;

	public WindowCreatorEx() {
		super();
	}

	void addBrowser(DOMMozillaBrowser browser) {
		browsers.add(browser);
	}

	void removeBrowser(DOMMozillaBrowser browser) {
		browsers.remove(browser);
	}

	int queryInterface(int riid, int ppv) {
		// The base interfaces win; the extra interface is considered only when the base class
		// refuses the query.
		int rc = super.queryInterface(riid, ppv);
		if (rc == XPCOM.NS_OK) {
			return rc;
		}
		// A null IID or out pointer cannot be read or written, so the query is refused before any
		// memmove touches them.
		if (riid == 0 || ppv == 0) {
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}

		nsID guid = new nsID();
		// The IID is a 16-byte struct copied out of native memory so it can be compared.
		XPCOM.memmove(guid, riid, 16);
		if (guid.Equals(nsIWindowCreator2.NS_IWINDOWCREATOR2_IID)) {
			// The table pointer is written as a 4-byte value, and AddRef follows because the
			// caller now holds a reference it must release.
			XPCOM.memmove(ppv, new int[] { (int) windowCreator2.getAddress() }, 4);
			AddRef();
			return XPCOM.NS_OK;
		}

		// When nothing matches, the out pointer is zeroed so the caller never sees a stale value.
		XPCOM.memmove(ppv, new int[1], 4);
		return XPCOM.NS_NOINTERFACE;
	}

	void disposeCOMInterfaces() {
		// The base tables are released first; nulling the field makes a repeat call skip this
		// block.
		super.disposeCOMInterfaces();

		if (windowCreator2 != null) {
			windowCreator2.dispose();
			windowCreator2 = null;
		}
	}

	protected void createCOMInterfaces() {
		super.createCOMInterfaces();

		// Create each of the interfaces that this object implements
		windowCreator2 = new XPCOMObject(new int[] { 2, 0, 0, 3, 7, 1 }) {
			public int method0(int[] args) {
				return queryInterface(args[0], args[1]);
			}

			public int method1(int[] args) {
				return AddRef();
			}

			public int method2(int[] args) {
				return Release();
			}

			public int method3(int[] args) {
				return (int) CreateChromeWindow(args[0], args[1], args[2]);
			}

			public int method4(int[] args) {
				return CreateChromeWindow2(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
			}

			public int method5(int[] args) {
				return SetScreenId(args[0]);
			}
		};
	}

	/**
	 * Returns NS_OK without recording the screen id.
	 */
	int SetScreenId(int aScreenId) {
		return XPCOM.NS_OK;
	}

	int CreateChromeWindow2(int parent, int chromeFlags, int contextFlags, int uri, int cancel, int _retval,
			int aScreenId) {
		// Only a request with an opener, or one flagged to open as chrome, is handled here;
		// anything else falls through to NS_ERROR_NOT_IMPLEMENTED at the end.
		if (parent != 0 || (chromeFlags & nsIWebBrowserChrome.CHROME_OPENAS_CHROME) != 0) {
			Composite parentWidget = null;
			long[] sizeX = new long[1];
			int[] sizeY = new int[1];
			if (parent != 0) {
				// Get the size of the window being opened
				nsIWebBrowserChrome webBrowserChrome = new nsIWebBrowserChrome(parent);
				int[] webBrowser = new int[1];
				// Each native call that fails or yields a null pointer goes to
				// MozillaBrowser.error before the next step uses its result.
				int rc = webBrowserChrome.GetWebBrowser(webBrowser);
				if (rc != XPCOM.NS_OK)
					MozillaBrowser.error(rc);
				if (webBrowser[0] == 0)
					MozillaBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
				nsIWebBrowser webBrowserIFace = new nsIWebBrowser(webBrowser[0]);
				long[] result = new long[1];
				rc = webBrowserIFace.QueryInterface(nsIBaseWindow.NS_IBASEWINDOW_IID, result);
				if (rc != XPCOM.NS_OK)
					MozillaBrowser.error(rc);
				if (result[0] == 0)
					MozillaBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
				// The web browser reference is released once its base window is obtained; the base
				// window is released after its parent handle is read.
				webBrowserIFace.Release();
				nsIBaseWindow baseWindow = new nsIBaseWindow(result[0]);
				baseWindow.GetSize(sizeX, sizeY);

				// Get the control in which the browser is parented
				result[0] = 0;
				rc = baseWindow.GetParentNativeWindow(result);
				if (rc != XPCOM.NS_OK)
					MozillaBrowser.error(rc);
				if (result[0] == 0)
					MozillaBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
				baseWindow.Release();
				// Maps the native parent handle back to an SWT widget; an opener that is an SWT
				// Browser is handed to the generic openWindow path, which then handles the whole
				// request.
				parentWidget = NativeBrowser.findBrowser(result[0]);
				if (parentWidget instanceof Browser) {
					return MozillaBrowser.openWindow(parent, chromeFlags, contextFlags, uri, cancel, _retval);
				}
			}

			int status = 0;
			MozillaBrowser browser;
			boolean createWindow = true;
			// For content windows the opener is cast to DOMBrowser, and its listeners may supply
			// the target in event.browser; since each listener can overwrite it, the value left
			// after the loop is used.
			if ((chromeFlags & nsIWebBrowserChrome.CHROME_OPENAS_CHROME) == 0) {
				// Send out open window event
				WindowEvent event = new WindowEvent(parentWidget);
				event.display = parentWidget.getDisplay();
				event.widget = parentWidget;
				event.required = true;
				for (int i = 0; i < ((DOMBrowser) parentWidget).openWindowListeners.length; i++) {
					((DOMBrowser) parentWidget).openWindowListeners[i].open(event);
				}
				browser = event.browser;
				// No one will provide a Browser for this request
				if (browser == null || browser.isDisposed()) {
					createWindow = false;
				} else {
					// Widget is not disposed, so use it
					browser.mozillaEmbeddingSite.addressBar = (chromeFlags & nsIWebBrowserChrome.CHROME_LOCATION_BAR) != 0;
					browser.mozillaEmbeddingSite.menuBar = (chromeFlags & nsIWebBrowserChrome.CHROME_MENU_BAR) != 0;
					browser.mozillaEmbeddingSite.statusBar = (chromeFlags & nsIWebBrowserChrome.CHROME_STATUS_BAR) != 0;
					browser.mozillaEmbeddingSite.toolBar = (chromeFlags & nsIWebBrowserChrome.CHROME_TOOL_BAR) != 0;
				}
			} else {
				/* Open the new window */
				int style = SWT.SHELL_TRIM | SWT.BORDER;

				// configure for system modal
				if ((chromeFlags & nsIWebBrowserChrome.CHROME_MODAL) != 0) {
					// The modal flag adds application modality to the trimmed, bordered shell.
					style |= + SWT.APPLICATION_MODAL;
				}

				// Without a resolved opener widget the shell is top level; otherwise it is owned
				// by the opener's shell.
				final Shell shell = parentWidget == null ? new Shell(style) : new Shell(parentWidget.getShell(), style);
				shell.setLayout(new FillLayout());

				final MozillaBrowser browserTemp = new DOMBrowser(shell, SWT.NONE);
				browserTemp.addVisibilityWindowListener(new VisibilityWindowListener() {
					public void hide(WindowEvent event) {
					}

					// An explicit size from the page wins; otherwise the stored chromeUrl picks a
					// share of the monitor. On a 1920x1080 monitor a certViewer.xul window gets
					// 1280x810, and any other window gets 640x360.
					public void show(WindowEvent event) {
						if (event.location != null)
							shell.setLocation(event.location);
						if (event.size != null) {
							Point size = event.size;
							// computeSize turns the requested client size into the outer shell
							// size, including trim.
							shell.setSize(shell.computeSize(size.x, size.y));
						} else {
							final String CERTVIEW_FLAG = "certViewer.xul";
							String flag = (String) browserTemp.getData("chromeUrl");
							if (flag != null && flag.indexOf(CERTVIEW_FLAG) != -1) {
								Monitor primary = shell.getMonitor();
								int w = 2 * primary.getBounds().width / 3;
								int h = 3 * primary.getBounds().height / 4;
								shell.setSize(w, h);
								shell.setData("isAllowBrowserShellResize", "true");
							} else {
								Monitor primary = shell.getMonitor();
								int w = primary.getBounds().width / 3;
								int h = primary.getBounds().height / 3;
								shell.setSize(w, h);
								shell.setData("isAllowBrowserShellResize", "true");
							}
						}

						shell.open();
					}
				});
				browserTemp.addCloseWindowListener(new CloseWindowListener() {
					public void close(WindowEvent event) {
						shell.close();
					}
				});
				browserTemp.addTitleListener(new TitleListener() {
					public void changed(TitleEvent event) {
						if (!shell.isDisposed() && event != null) {
							shell.setText(event.title);
						}
					}
				});
				browser = browserTemp;

				if (uri != 0) {
					nsIURI URI = new nsIURI(uri);
					// The URI spec is copied through a native nsCString into Java bytes and
					// decoded with the platform default charset.
					int /* long */pathPtr = XPCOM.nsCString_new();
					if (URI.GetSpec(pathPtr) == XPCOM.NS_OK) {
						int /* long */psz = XPCOM.nsCString_Length(pathPtr);
						// An empty spec leaves the browser without a URL and with no chromeUrl
						// stored.
						if (psz > 0) {
							int /* long */buffer = XPCOM.nsCString_get(pathPtr);
							byte[] bytes = new byte[psz];
							XPCOM.memmove(bytes, buffer, psz);
							String url = new String(bytes);

							// cert error
							if (url.equalsIgnoreCase("chrome://pippki/content/certerror.xul")) {
								createWindow = false;
								shell.dispose();
							} else {
								browserTemp.setUrl(url);
								// Stored so the show listener can choose the certificate viewer
								// size.
								browserTemp.setData("chromeUrl", url);
							}
						}
					}
					// The native string is deleted whether or not GetSpec succeeded.
					XPCOM.nsCString_delete(pathPtr);
				}
			}

			/* Register and return webBrowserChrome */
			if (createWindow) {
				// Prepare callback
				int /* long */webBrowserChrome = (int) browser.mozillaEmbeddingSite.getWebBrowserChromeAddress();
				nsIWebBrowserChrome webBrowserChromeAdapter = new nsIWebBrowserChrome(webBrowserChrome);
				webBrowserChromeAdapter.SetChromeFlags(chromeFlags);
				// AddRef gives the caller its own reference, which it receives through _retval.
				webBrowserChromeAdapter.AddRef();
				// cancel is a one-byte boolean cleared to false, and the chrome pointer is then
				// written as a 4-byte value.
				XPCOM.memmove(cancel, new int[] { 0 /* false */}, 1);
				XPCOM.memmove(_retval, new int[] { webBrowserChrome }, 4);
				status = XPCOM.NS_OK;
			} else {
				// Reached when no listener supplied a live browser or the certificate error page
				// was requested.
				status = XPCOM.NS_ERROR_NOT_IMPLEMENTED;
			}
			return status;
		}
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}
}
