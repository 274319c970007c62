package com.ibm.rcp.browser.service;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLInputElement;

/**
 * The platform's embedded web browser. It shows pages in the SWT browser of this machine's
 * engine and passes the engine's events to the platform's listeners. The engine named at
 * creation ("xulrunner", "ie") is what {@link #whichBrowser()} reports; certificate-error,
 * confirm, alert and prompt events, file downloads and the Mozilla preferences exist only where
 * that engine itself is embedded, so here those listeners are kept but not called, and the
 * preference service is the registered engine service's once the Mozilla runtime runs.
 */
public class WebBrowser extends Composite {

	private final Browser browser;

	private final String engine;

	private boolean ssoEnabled = true;

	private final Map<VisibilityWindowListener, org.eclipse.swt.browser.VisibilityWindowListener> visibilityListeners = new HashMap<VisibilityWindowListener, org.eclipse.swt.browser.VisibilityWindowListener>();

	private final List<Object> engineListeners = new ArrayList<Object>();

	/**
	 * The engine's listeners made for the platform's, by listener type and listener, so that they
	 * can be removed again.
	 */
	private final Map<List<Object>, Object> adapters = new HashMap<List<Object>, Object>();

	private final History history = new History();

	private HTMLDocument document;

	public WebBrowser(Composite parent, int style, String engine) {
		super(parent, style);
		this.engine = engine;
		setLayout(new FillLayout());
		try {
			browser = new Browser(this, SWT.NONE);
		} catch (SWTError e) {
			// No engine on this machine: the caller shows the error in place of the browser.
			dispose();
			throw e;
		}
		setData(WebBrowser.class.getName(), this);
		browser.setData(WebBrowser.class.getName(), this);
		history.track();
	}

	/**
	 * A browser of the out-of-process Internet Explorer ("ieoop") joins the given browser session.
	 * The engines here run in the program's process, so there is no session to join.
	 */
	public WebBrowser(Composite parent, int style, String engine, String sessionID) {
		this(parent, style, engine);
	}

	/**
	 * @return the engine's widget that shows the pages
	 */
	public Composite getBrowserComposite() {
		return browser;
	}

	public String whichBrowser() {
		return engine;
	}

	/**
	 * Sets whether the platform's single sign-on credentials go along with the browser's requests.
	 */
	public void enableSSO(boolean enable) {
		ssoEnabled = enable;
	}

	public boolean isSSOEnabled() {
		return ssoEnabled;
	}

	public static void clearSessions() {
		Browser.clearSessions();
	}

	public boolean setUrl(String url) {
		return browser.setUrl(url);
	}

	public boolean setUrl(String url, String postData, String[] headers) {
		return browser.setUrl(url, postData, headers);
	}

	public String getUrl() {
		return browser.getUrl();
	}

	public boolean setText(String html) {
		return browser.setText(html);
	}

	public boolean back() {
		return browser.back();
	}

	public boolean forward() {
		return browser.forward();
	}

	public boolean isBackEnabled() {
		return browser.isBackEnabled();
	}

	public boolean isForwardEnabled() {
		return browser.isForwardEnabled();
	}

	public void refresh() {
		browser.refresh();
	}

	/**
	 * Goes to the engine's home page. The SWT engine has none of its own, so it shows a blank page.
	 */
	public boolean home() {
		return browser.setUrl("about:blank"); //$NON-NLS-1$
	}

	public boolean execute(String script) {
		return browser.execute(script);
	}

	/**
	 * Opens the engine's print dialog for the page.
	 */
	public void print() {
		browser.execute("window.print();"); //$NON-NLS-1$
	}

	/**
	 * The engine has no print preview; its print dialog shows how the page will print.
	 */
	public void printPreview() {
		print();
	}

	/**
	 * The engine has no page setup of its own; its print dialog holds the page settings.
	 */
	public void pageSetup() {
		print();
	}

	/**
	 * @return the page's document. The SWT engine gives no DOM access: the document answers its
	 * title and URL and its elements by id, as input elements that answer their value (from the
	 * engine); it takes event listeners, but the engine passes no DOM events; any other DOM call
	 * throws an UnsupportedOperationException.
	 */
	public HTMLDocument getDocument() {
		if (document == null) {
			document = (HTMLDocument) Proxy.newProxyInstance(HTMLDocument.class.getClassLoader(),
					new Class[] { HTMLDocument.class, EventTarget.class }, (proxy, method, args) -> {
						switch (method.getName()) {
						case "getTitle": //$NON-NLS-1$
							return browser.evaluate("return document.title;"); //$NON-NLS-1$
						case "getURL": //$NON-NLS-1$
						case "getDocumentURI": //$NON-NLS-1$
							return browser.getUrl();
						case "getElementById": //$NON-NLS-1$
							String id = quote((String) args[0]);
							return Boolean.TRUE.equals(browser.evaluate("return document.getElementById(" + id + ") != null;")) ? (HTMLInputElement) Proxy.newProxyInstance( //$NON-NLS-1$ //$NON-NLS-2$
									HTMLInputElement.class.getClassLoader(), new Class[] { HTMLInputElement.class }, (element, member, none) -> {
										if (member.getName().equals("getValue")) { //$NON-NLS-1$
											return browser.evaluate("return document.getElementById(" + id + ").value;"); //$NON-NLS-1$ //$NON-NLS-2$
										}
										throw new UnsupportedOperationException(member.getName());
									}) : null;
						case "addEventListener": //$NON-NLS-1$
						case "removeEventListener": //$NON-NLS-1$
							return null;
						case "equals": //$NON-NLS-1$
							return proxy == args[0];
						case "hashCode": //$NON-NLS-1$
							return System.identityHashCode(proxy);
						case "toString": //$NON-NLS-1$
							return "HTMLDocument " + browser.getUrl(); //$NON-NLS-1$
						default:
							throw new UnsupportedOperationException(method.getName());
						}
					});
		}
		return document;
	}

	/**
	 * @return whether the page's editing command (such as "Copy" or "SelectAll") can run now
	 */
	public boolean queryCommandEnabled(String command) {
		try {
			return Boolean.TRUE.equals(browser.evaluate("return document.queryCommandEnabled(" + quote(command) + ");")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SWTException e) {
			return false;
		}
	}

	/**
	 * Runs an editing command of the page on its selection.
	 * 
	 * @return whether the page ran the command
	 */
	public boolean execCommand(String command, boolean showUI, String value) {
		try {
			return Boolean.TRUE.equals(browser.evaluate("return document.execCommand(" + quote(command) + ", " + showUI + ", " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (value == null ? "null" : quote(value)) + ");")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SWTException e) {
			return false;
		}
	}

	private static String quote(String s) {
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
	}

	/**
	 * Runs the page's onbeforeunload handler; when it returns a message, the user is asked whether
	 * to leave the page.
	 * 
	 * @return whether the page may be unloaded
	 */
	public boolean onBeforeUnload() {
		Object message;
		try {
			message = browser.evaluate("return window.onbeforeunload ? window.onbeforeunload() : null;"); //$NON-NLS-1$
		} catch (SWTException e) {
			return true;
		}
		if (!(message instanceof String))
			return true;
		MessageBox box = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
		box.setMessage((String) message);
		return box.open() == SWT.OK;
	}

	/**
	 * Sets a cookie, such as "name=value;path=/", for the pages of the given URL.
	 */
	public boolean setCookie2(String cookie, String url) {
		return Browser.setCookie(cookie, url);
	}

	public String getCookie2(String url, String name) {
		return Browser.getCookie(name, url);
	}

	/**
	 * The engine takes no credentials in advance; it asks the authentication listeners instead.
	 */
	public boolean setBasicAuth(String host, int port, String kind, boolean encrypted, String userName, char[] password) {
		return false;
	}

	/**
	 * The SWT engine goes through the system's proxy settings and takes none of its own.
	 */
	public boolean setProxy(BrowserProxyInfo proxyInfo) {
		return false;
	}

	/**
	 * Scripts are the only policy of the SWT engine; plug-ins follow the engine's own settings.
	 */
	public SecuritySettings getSecuritySettings() {
		return new SecuritySettings() {
			public int getScriptsPolicy() {
				return browser.getJavascriptEnabled() ? 1 : 0;
			}

			public void setScriptsPolicy(int policy) {
				if (policy != -1)
					browser.setJavascriptEnabled(policy == 1);
			}

			public int getPluginsPolicy() {
				return -1;
			}

			public void setPluginsPolicy(int policy) {
			}
		};
	}

	/**
	 * Shows no context menu in the page when disabled.
	 */
	public void enableContextMenu(boolean enable) {
		Listener veto = (Listener) unadapt(Boolean.class, null);
		if (veto != null)
			browser.removeListener(SWT.MenuDetect, veto);
		if (!enable)
			browser.addListener(SWT.MenuDetect, adapt(Boolean.class, null, (Listener) e -> e.doit = false));
	}

	/**
	 * Makes an SWT event of a DOM event of the page, with the state of its modifier keys.
	 */
	public Event makeSWTEvent(org.w3c.dom.events.Event event) {
		Event swtEvent = new Event();
		swtEvent.widget = this;
		if (event instanceof MouseEvent) {
			MouseEvent mouseEvent = (MouseEvent) event;
			swtEvent.stateMask = (mouseEvent.getAltKey() ? SWT.ALT : 0) | (mouseEvent.getCtrlKey() ? SWT.CTRL : 0)
					| (mouseEvent.getShiftKey() ? SWT.SHIFT : 0) | (mouseEvent.getMetaKey() ? SWT.COMMAND : 0);
			swtEvent.button = mouseEvent.getButton() + 1;
		}
		return swtEvent;
	}

	/**
	 * Keeps a DOM event of the page from going on to the page's handlers and its default action.
	 */
	public void stopEvent(org.w3c.dom.events.Event event) {
		event.stopPropagation();
		event.preventDefault();
	}

	/**
	 * @return the pages the browser went through, before and after the current one
	 */
	public WebHistory getWebHistory() {
		return history;
	}

	private <T> T adapt(Class<?> type, EventListener listener, T adapter) {
		adapters.put(Arrays.asList(type, listener), adapter);
		return adapter;
	}

	private Object unadapt(Class<?> type, EventListener listener) {
		return adapters.remove(Arrays.asList(type, listener));
	}

	public String getText() {
		return browser.getText();
	}

	public void stop() {
		browser.stop();
	}

	/**
	 * @return the Mozilla preference service of the engine service registered for this browser's
	 *         engine, once the Mozilla runtime runs in this process; otherwise <code>null</code>
	 */
	public MozillaPrefService getMozillaPrefService() {
		if (!"true".equals(System.getProperty("org.eclipse.swt.browser.XULRunnerInitialized"))) //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		BundleContext context = FrameworkUtil.getBundle(WebBrowser.class).getBundleContext();
		try {
			for (ServiceReference<BrowserService> ref : context.getServiceReferences(BrowserService.class, null)) {
				BrowserService service = context.getService(ref);
				try {
					if (service != null && engine.equals(service.whichBrowser()))
						return service.getMozillaPrefService(this);
				} finally {
					if (service != null)
						context.ungetService(ref);
				}
			}
		} catch (InvalidSyntaxException e) {
			// no filter is given
		}
		return null;
	}

	public void addLocationListener(final LocationListener listener) {
		browser.addLocationListener(adapt(LocationListener.class, listener, new org.eclipse.swt.browser.LocationListener() {
			public void changing(org.eclipse.swt.browser.LocationEvent e) {
				LocationEvent event = locationEvent(e);
				listener.changing(event);
				e.doit = event.getDoit();
			}

			public void changed(org.eclipse.swt.browser.LocationEvent e) {
				listener.changed(locationEvent(e));
			}
		}));
	}

	public void removeLocationListener(LocationListener listener) {
		org.eclipse.swt.browser.LocationListener adapter = (org.eclipse.swt.browser.LocationListener) unadapt(LocationListener.class, listener);
		if (adapter != null && !browser.isDisposed())
			browser.removeLocationListener(adapter);
	}

	private LocationEvent locationEvent(org.eclipse.swt.browser.LocationEvent e) {
		LocationEvent event = new LocationEvent(this);
		event.setLocation(e.location);
		event.setDoit(e.doit);
		event.setTop(e.top);
		event.widget = WebBrowser.this;
		return event;
	}

	public void addAuthenticationListener(final AuthenticationListener listener) {
		browser.addAuthenticationListener(new org.eclipse.swt.browser.AuthenticationListener() {
			public void authenticate(org.eclipse.swt.browser.AuthenticationEvent e) {
				AuthenticationEvent event = new AuthenticationEvent(WebBrowser.this);
				event.setLocation(e.location);
				listener.authenticate(event);
				e.user = event.getUser();
				e.password = event.getPassword();
				e.doit = event.getDoit();
			}
		});
	}

	public void addOpenWindowListener(final OpenWindowListener listener) {
		browser.addOpenWindowListener(adapt(OpenWindowListener.class, listener, new org.eclipse.swt.browser.OpenWindowListener() {
			public void open(org.eclipse.swt.browser.WindowEvent e) {
				WindowEvent event = windowEvent(e);
				listener.open(event);
				if (event.getBrowser() != null)
					e.browser = event.getBrowser().browser;
			}
		}));
	}

	public void removeOpenWindowListener(OpenWindowListener listener) {
		org.eclipse.swt.browser.OpenWindowListener adapter = (org.eclipse.swt.browser.OpenWindowListener) unadapt(OpenWindowListener.class, listener);
		if (adapter != null && !browser.isDisposed())
			browser.removeOpenWindowListener(adapter);
	}

	public void addCloseWindowListener(final CloseWindowListener listener) {
		browser.addCloseWindowListener(adapt(CloseWindowListener.class, listener, new org.eclipse.swt.browser.CloseWindowListener() {
			public void close(org.eclipse.swt.browser.WindowEvent e) {
				listener.close(windowEvent(e));
			}
		}));
	}

	public void removeCloseWindowListener(CloseWindowListener listener) {
		org.eclipse.swt.browser.CloseWindowListener adapter = (org.eclipse.swt.browser.CloseWindowListener) unadapt(CloseWindowListener.class, listener);
		if (adapter != null && !browser.isDisposed())
			browser.removeCloseWindowListener(adapter);
	}

	public void addVisibilityWindowListener(final VisibilityWindowListener listener) {
		org.eclipse.swt.browser.VisibilityWindowListener adapter = new org.eclipse.swt.browser.VisibilityWindowListener() {
			public void hide(org.eclipse.swt.browser.WindowEvent e) {
				listener.hide(windowEvent(e));
			}

			public void show(org.eclipse.swt.browser.WindowEvent e) {
				listener.show(windowEvent(e));
			}
		};
		visibilityListeners.put(listener, adapter);
		browser.addVisibilityWindowListener(adapter);
	}

	public void removeVisibilityWindowListener(VisibilityWindowListener listener) {
		org.eclipse.swt.browser.VisibilityWindowListener adapter = visibilityListeners.remove(listener);
		if (adapter != null && !browser.isDisposed())
			browser.removeVisibilityWindowListener(adapter);
	}

	private WindowEvent windowEvent(org.eclipse.swt.browser.WindowEvent e) {
		WindowEvent event = new WindowEvent(this);
		event.display = e.display;
		event.setRequired(e.required);
		event.setLocation(e.location);
		event.setSize(e.size);
		event.setAddressBar(e.addressBar);
		event.setMenuBar(e.menuBar);
		event.setStatusBar(e.statusBar);
		event.setToolBar(e.toolBar);
		event.setBrowser(this);
		event.widget = WebBrowser.this;
		event.data = e.data;
		return event;
	}

	/**
	 * Told when the page has loaded; the event holds the page's {@link #getDocument() document}.
	 */
	public void addDocumentCompleteListener(final DocumentCompleteListener listener) {
		browser.addProgressListener(adapt(DocumentCompleteListener.class, listener, new ProgressAdapter() {
			int loads;

			public void completed(ProgressEvent e) {
				documentComplete(++loads, 50);
			}

			/*
			 * The engine may tell of a load's end while the page before it still shows: the event
			 * waits (up to five seconds) for the new page's document.
			 */
			void documentComplete(final int load, final int tries) {
				if (browser.isDisposed() || load != loads || adapters.get(Arrays.asList(DocumentCompleteListener.class, listener)) != this)
					return;
				if (tries > 0 && !browser.getUrl().equals(browser.evaluate("return document.URL;"))) { //$NON-NLS-1$
					getDisplay().timerExec(100, () -> documentComplete(load, tries - 1));
					return;
				}
				DocumentCompleteEvent event = new DocumentCompleteEvent(WebBrowser.this);
				event.setFinalComplete(true);
				event.setDocument(getDocument());
				event.widget = WebBrowser.this;
				listener.changed(event);
			}
		}));
	}

	public void removeDocumentCompleteListener(DocumentCompleteListener listener) {
		ProgressAdapter adapter = (ProgressAdapter) unadapt(DocumentCompleteListener.class, listener);
		if (adapter != null && !browser.isDisposed())
			browser.removeProgressListener(adapter);
	}

	public void addProgressListener(final ProgressListener listener) {
		browser.addProgressListener(adapt(ProgressListener.class, listener, new org.eclipse.swt.browser.ProgressListener() {
			public void changed(ProgressEvent e) {
				listener.changed(progressEvent(e));
			}

			public void completed(ProgressEvent e) {
				listener.completed(progressEvent(e));
			}
		}));
	}

	private com.ibm.rcp.browser.service.ProgressEvent progressEvent(ProgressEvent e) {
		com.ibm.rcp.browser.service.ProgressEvent event = new com.ibm.rcp.browser.service.ProgressEvent(this);
		event.setCurrent(e.current);
		event.setTotal(e.total);
		event.widget = WebBrowser.this;
		return event;
	}

	public void removeProgressListener(ProgressListener listener) {
		org.eclipse.swt.browser.ProgressListener adapter = (org.eclipse.swt.browser.ProgressListener) unadapt(ProgressListener.class, listener);
		if (adapter != null && !browser.isDisposed())
			browser.removeProgressListener(adapter);
	}

	public void addStatusTextListener(final StatusTextListener listener) {
		browser.addStatusTextListener(adapt(StatusTextListener.class, listener, new org.eclipse.swt.browser.StatusTextListener() {
			public void changed(org.eclipse.swt.browser.StatusTextEvent e) {
				StatusTextEvent event = new StatusTextEvent(WebBrowser.this);
				event.setText(e.text);
				event.widget = WebBrowser.this;
				listener.changed(event);
			}
		}));
	}

	public void removeStatusTextListener(StatusTextListener listener) {
		org.eclipse.swt.browser.StatusTextListener adapter = (org.eclipse.swt.browser.StatusTextListener) unadapt(StatusTextListener.class, listener);
		if (adapter != null && !browser.isDisposed())
			browser.removeStatusTextListener(adapter);
	}

	public void addTitleListener(final TitleListener listener) {
		browser.addTitleListener(adapt(TitleListener.class, listener, new org.eclipse.swt.browser.TitleListener() {
			public void changed(org.eclipse.swt.browser.TitleEvent e) {
				TitleEvent event = new TitleEvent(WebBrowser.this);
				event.setTitle(e.title);
				event.widget = WebBrowser.this;
				listener.changed(event);
			}
		}));
	}

	public void removeTitleListener(TitleListener listener) {
		org.eclipse.swt.browser.TitleListener adapter = (org.eclipse.swt.browser.TitleListener) unadapt(TitleListener.class, listener);
		if (adapter != null && !browser.isDisposed())
			browser.removeTitleListener(adapter);
	}

	/**
	 * Asks the listener for the menu to show where the user opens the context menu of the page.
	 * The SWT engine does not tell what in the page was clicked, so the event is for the page.
	 */
	public void addContextMenuListener(final ContextMenuListener listener) {
		browser.addListener(SWT.MenuDetect, adapt(ContextMenuListener.class, listener, (Listener) e -> {
			ContextMenuEvent event = new ContextMenuEvent(WebBrowser.this);
			event.widget = WebBrowser.this;
			event.setContextFlag(4);
			event.setX(e.x);
			event.setY(e.y);
			listener.show(event);
			e.doit = false;
			if (event.isDoit() && event.getMenu() != null) {
				event.getMenu().setLocation(e.x, e.y);
				event.getMenu().setVisible(true);
			}
		}));
	}

	public void removeContextMenuListener(ContextMenuListener listener) {
		Listener adapter = (Listener) unadapt(ContextMenuListener.class, listener);
		if (adapter != null && !browser.isDisposed())
			browser.removeListener(SWT.MenuDetect, adapter);
	}

	/**
	 * The SWT engine downloads files itself and tells no listener of it.
	 */
	public void addFileDownloadListener(FileDownloadListener listener) {
		engineListeners.add(listener);
	}

	public void removeFileDownloadListener(FileDownloadListener listener) {
		engineListeners.remove(listener);
	}

	public void removeFileDownloadListener() {
		engineListeners.removeIf(l -> l instanceof FileDownloadListener);
	}

	public void addCertificateErrorListener(CertificateErrorListener listener) {
		engineListeners.add(listener);
	}

	public void addConfirmListener(ConfirmListener listener) {
		engineListeners.add(listener);
	}

	public void addAlertListener(AlertListener listener) {
		engineListeners.add(listener);
	}

	public void removeAlertListener(AlertListener listener) {
		engineListeners.remove(listener);
	}

	public void removeConfirmListener(ConfirmListener listener) {
		engineListeners.remove(listener);
	}

	public void addPromptListener(PromptListener listener) {
		engineListeners.add(listener);
	}

	public void removePromptListener(PromptListener listener) {
		engineListeners.remove(listener);
	}

	/**
	 * Sets whether certificate errors are told with the details of the certificate. The SWT engine
	 * tells no certificate errors (see above), so there is nothing to extend.
	 */
	public void enableExtendedCertErrorNotification(boolean enable) {
	}

	public boolean doesSelectionExist() {
		String text = getSelectedText();
		return text != null && text.length() > 0;
	}

	/**
	 * @return the text selected in the page, or null when the page does not tell it
	 */
	public String getSelectedText() {
		try {
			Object text = browser.evaluate("return window.getSelection().toString();"); //$NON-NLS-1$
			return text instanceof String ? (String) text : null;
		} catch (SWTException e) {
			return null;
		}
	}

	/**
	 * The session history as the browser went through it: a page it goes to anew drops the pages
	 * after the current one; going back or forward moves in the list.
	 */
	private class History extends WebHistory {

		private final List<String[]> pages = new ArrayList<String[]>();

		private int current = -1;

		private int pending = -1;

		void track() {
			browser.addLocationListener(new org.eclipse.swt.browser.LocationAdapter() {
				public void changed(org.eclipse.swt.browser.LocationEvent e) {
					if (!e.top)
						return;
					int target = pending;
					pending = -1;
					if (target >= 0 && target < pages.size() && pages.get(target)[0].equals(e.location))
						current = target;
					else if (current > 0 && pages.get(current - 1)[0].equals(e.location))
						current--;
					else if (current + 1 < pages.size() && pages.get(current + 1)[0].equals(e.location))
						current++;
					else if (current < 0 || !pages.get(current)[0].equals(e.location)) {
						pages.subList(current + 1, pages.size()).clear();
						pages.add(new String[] { e.location, e.location });
						current++;
					}
				}
			});
			// the engine clears the title as it leaves a page, before the next page's location
			browser.addTitleListener(e -> {
				if (current >= 0 && e.title != null && e.title.length() > 0)
					pages.get(current)[1] = e.title;
			});
		}

		public WebHistoryEntry[] getBackList() {
			WebHistoryEntry[] entries = new WebHistoryEntry[getBackListCount()];
			for (int i = 0; i < entries.length; i++)
				entries[i] = entry(-i - 1);
			return entries;
		}

		public WebHistoryEntry[] getForwardList() {
			WebHistoryEntry[] entries = new WebHistoryEntry[getForwardListCount()];
			for (int i = 0; i < entries.length; i++)
				entries[i] = entry(i + 1);
			return entries;
		}

		public int getBackListCount() {
			return Math.max(current, 0);
		}

		public int getForwardListCount() {
			return pages.size() - current - 1;
		}

		public boolean navigate(int relativeLocation) {
			if (!super.navigate(relativeLocation))
				return false;
			pending = current + relativeLocation;
			return browser.execute("history.go(" + relativeLocation + ");"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		private WebHistoryEntry entry(final int offset) {
			final String[] page = pages.get(current + offset);
			return new WebHistoryEntry() {
				public String getURL() {
					return page[0];
				}

				public String getTitle() {
					return page[1];
				}

				public void navigate() {
					History.this.navigate(offset);
				}
			};
		}
	}
}
