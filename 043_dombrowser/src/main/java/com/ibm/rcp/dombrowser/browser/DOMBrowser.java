package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.EclipseManager;
import com.ibm.rcp.dombrowser.dom.html.JHTMLWindow;
import com.ibm.rcp.dombrowser.internal.MozillaWebHistory;
import com.ibm.rcp.dombrowser.internal.WeakReferenceManager;
import com.ibm.rcp.dombrowser.internal.WeakReferenceManagerex;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIEmbeddingSiteWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserChrome;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWindowWatcher;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.html.HTMLDocument;

/**
 * The DOMBrowser class is the public browser component class that embeds the native web browser for a
 * specific platform.
 * It provides operations that allow applications to work on that web page, including handling listeners and
 * navigation.
 * Only the primary interfaces are exposed from the web browser, such as a DOM Document or Window object.
 * Other standard functions are exposed on these objects.
 * 
 */
public class DOMBrowser extends DOMMozillaBrowser {

	protected EclipseManager eclipseManager;;
	// Web history
	private IWebHistory webHistory = null;
	/** While set, the prompt services show no alerts or confirmations for this browser. */
	boolean ignoreAllMessages;
	/** Set when a running single sign-on is to stop waiting. */
	private volatile boolean ssoCancel;

	public boolean isSSOCancel() {
		return ssoCancel;
	}

	public void setSSOCancel(boolean ssoCancel) {
		this.ssoCancel = ssoCancel;
	}

	/**
	 * Shows the progress of a single sign-on as the status text of the browser. It may be called
	 * from the sign-on thread.
	 */
	public void updateSSOStatus(final String status) {
		if (isDisposed()) return;
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (isDisposed()) return;
				StatusTextEvent event = new StatusTextEvent(DOMBrowser.this);
				event.display = getDisplay();
				event.widget = DOMBrowser.this;
				event.text = status;
				for (int i = 0; i < statusTextListeners.length; i++) statusTextListeners[i].changed(event);
			}
		});
	}

	public DOMBrowser(Composite parent, int style) {
		super(parent, style);

		// Each browser owns its own manager, so allowed classes and the creator class loader are
		// not shared between browsers.
		eclipseManager = new EclipseManager();
	}

	/**
	 * <p>
	 * Returns the manager holding the creator class loader and the classes allowed from JavaScript code.
	 */
	public EclipseManager getEclipseManager() {
		return eclipseManager;
	}

	@Override
	protected MozillaEmbeddingSite createEmbeddingSite() {
		return new DOMEmbeddingSite(this);
	}

	@Override
	protected WeakReferenceManager createWeakReferenceManager() {
		return new WeakReferenceManagerex();
	}

	/**
	 * Set the class loader in charge of creating this DOMBrowser.
	 */
	public void setCreatorClassLoader(ClassLoader loader) {
		eclipseManager.setCreatorClassLoader(loader);
	}

	/**
	 * Get the class loader in charge of creating this DOMBrowser.
	 */
	public ClassLoader getCreatorClassLoader() {
		return eclipseManager.getCreatorClassLoader();
	}

	/**
	 * The manager reference is dropped before the superclass dispose runs. After that, the methods
	 * that delegate to it cannot be used on this browser.
	 */
	protected void onDispose(Display display) {
		eclipseManager = null;
		super.onDispose(display);
	}
	
	/**
	 * <p>
	 * This method retrieves the classes allowed to be accessed from JavaScript code.
	 * 
	 * @return list of class names
	 */
	public String[] getJavaScriptAllowedClasses() {
		return eclipseManager.getJavaScriptAllowedClasses();
	}

	/**
	 * <p>
	 * This method adds a class name to the list of accessible classes from JavaScript code.
	 * 
	 * @param className name of class to allow
	 */
	public boolean addJavaScriptAllowedClass(String className) {
		return eclipseManager.addJavaScriptAllowedClass(className);
	}

	/**
	 * <p>
	 * This method removes a class name from the list of accessible classes from JavaScript code.
	 * 
	 * @param className name of class to remove
	 */
	public boolean removeJavaScriptAllowedClass(String className) {
		return eclipseManager.removeJavaScriptAllowedClass(className);
	}

	/**
	 * Finds the browser hosting the given native DOM window and stores it in <code>composite[0]</code>.
	 * Returns 0 on success or an XPCOM error code.
	 */
	public static int getBrowser(int pDOMWindow, Composite[] composite) {
		// Cleared first so every error return leaves composite[0] null. The caller must pass an
		// array of length at least one.
		composite[0] = null;

		// Nothing has been acquired yet, so this return needs no release.
		if (pDOMWindow == 0) {
			return XPCOM.NS_ERROR_NULL_POINTER;
		}

		nsIDOMWindow iDOMWindow = new nsIDOMWindow(pDOMWindow);

		int[] pTopWindow = new int[1];
		// The search starts from the top-level window, so a window inside a frame resolves through
		// its outermost window.
		int result = iDOMWindow.GetTop(pTopWindow);

		if (result != 0) {
			return result;
		}

		if (pTopWindow[0] == 0) {
			// NS_NOINTERFACE
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}

		// From here the top window reference is held and must be released on every exit until the
		// window watcher has used it.
		iDOMWindow = new nsIDOMWindow(pTopWindow[0]);

		int[] pServiceManager = new int[1];
		result = XPCOM.NS_GetServiceManager(pServiceManager);

		if (result != 0) {
			iDOMWindow.Release();
			return result;
		}

		// A success code with a null pointer is reported as the same NS_NOINTERFACE code used
		// above.
		if (pServiceManager[0] == 0) {
			iDOMWindow.Release();
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}

		nsIServiceManager serviceManager = new nsIServiceManager(pServiceManager[0]);

		// Reset so that a failed call cannot leave the service manager's address looking like the
		// watcher's.
		pServiceManager[0] = 0;

		// The native call expects a C string. The extra byte stays 0 from array creation and
		// terminates it.
		byte[] contractID = "@mozilla.org/embedcomp/window-watcher;1".getBytes();
		byte[] contractIDZeroTerminated = new byte[contractID.length + 1];
		System.arraycopy(contractID, 0, contractIDZeroTerminated, 0, contractID.length);

		result = serviceManager.GetServiceByContractID(contractIDZeroTerminated, nsIWindowWatcher.NS_IWINDOWWATCHER_IID,
				pServiceManager);

		// The service manager is only needed for this one lookup, so it is released whether or not
		// the lookup succeeded.
		serviceManager.Release();

		if (result != 0) {
			iDOMWindow.Release();
			return result;
		}

		// Same null-pointer-on-success handling as above, returning NS_NOINTERFACE.
		if (pServiceManager[0] == 0) {
			iDOMWindow.Release();
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}

		nsIWindowWatcher windowWatcher = new nsIWindowWatcher(pServiceManager[0]);

		pServiceManager[0] = 0;
		// The window is released only after this call, since the address passed must still refer
		// to a live object.
		result = windowWatcher.GetChromeForWindow(iDOMWindow.getAddress(), pServiceManager);

		// Both references are released before the result is checked, so no failure path below
		// holds them.
		iDOMWindow.Release();
		windowWatcher.Release();

		if (result != 0) {
			return result;
		}

		if (pServiceManager[0] == 0) {
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}

		nsIWebBrowserChrome webBrowserChrome = new nsIWebBrowserChrome(pServiceManager[0]);

		pServiceManager[0] = 0;
		// The site window is not taken from the chrome directly; it is reached through the
		// embedding-site-window interface.
		result = webBrowserChrome.QueryInterface(nsIEmbeddingSiteWindow.NS_IEMBEDDINGSITEWINDOW_IID, pServiceManager);

		webBrowserChrome.Release();

		if (result != 0) {
			return result;
		}

		if (pServiceManager[0] == 0) {
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}

		nsIEmbeddingSiteWindow embeddingSiteWindow = new nsIEmbeddingSiteWindow(pServiceManager[0]);

		// Cleared again so a failed call cannot hand back the earlier chrome address.
		pServiceManager[0] = 0;
		result = embeddingSiteWindow.GetSiteWindow(pServiceManager);

		embeddingSiteWindow.Release();

		if (result != 0) {
			return result;
		}

		if (pServiceManager[0] == 0) {
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}

		// findBrowser is given the native site-window handle. The result is 0 on this path.
		composite[0] = findBrowser(pServiceManager[0]);

		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addDocumentCompleteListener(DocumentCompleteListener listener) {
		super.addDocumentCompleteListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HTMLDocument getDocument() {
		return super.getDocument();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JHTMLWindow getHTMLWindow() {
		return super.getHTMLWindow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeDocumentCompleteListener(DocumentCompleteListener listener) {
		super.removeDocumentCompleteListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addCloseWindowListener(CloseWindowListener listener) {
		super.addCloseWindowListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addLocationListener(LocationListener listener) {
		super.addLocationListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addOpenWindowListener(OpenWindowListener listener) {
		super.addOpenWindowListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addProgressListener(ProgressListener listener) {
		super.addProgressListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addStatusTextListener(StatusTextListener listener) {
		super.addStatusTextListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addTitleListener(TitleListener listener) {
		super.addTitleListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addVisibilityWindowListener(VisibilityWindowListener listener) {
		super.addVisibilityWindowListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean back() {
		return super.back();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute(String script) {
		return super.execute(script);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean forward() {
		return super.forward();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUrl() {
		return super.getUrl();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeCloseWindowListener(CloseWindowListener listener) {
		super.removeCloseWindowListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeLocationListener(LocationListener listener) {
		super.removeLocationListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeOpenWindowListener(OpenWindowListener listener) {
		super.removeOpenWindowListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeProgressListener(ProgressListener listener) {
		super.removeProgressListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeStatusTextListener(StatusTextListener listener) {
		super.removeStatusTextListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeTitleListener(TitleListener listener) {
		super.removeTitleListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeVisibilityWindowListener(VisibilityWindowListener listener) {
		super.removeVisibilityWindowListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setText(String data) {
		return super.setText(data);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setUrl(String url) {
		return super.setUrl(url);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop() {
		super.stop();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public SecuritySettings getSecuritySettings() {
		return super.getSecuritySettings();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IWebHistory getWebHistory() {
		// Created on first request and then reused for the life of this browser.
		if (this.webHistory == null) {
			this.webHistory = new MozillaWebHistory(this);
		}

		return this.webHistory;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addContextMenuListener(ContextMenuListener listener) {
		super.addContextMenuListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeContextMenuListener() {
		super.removeContextMenuListener();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addFileDownloadListener(FileDownloadListener listener) {
		super.addFileDownloadListener(listener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeFileDownloadListener() {
		super.removeFileDownloadListener();
	}
}
