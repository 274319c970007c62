/*
 * Wraps the Edge (WebView2) SWT browser with extra setup and behaviour. The constructor first
 * applies the system proxy. It then sets Edge options, installs an accelerator-key handler, starts
 * single sign-on for navigations, and refocuses the control after each page load. Key events from
 * WebView2 are replayed as SWT KeyDown and KeyUp events. Modifier state is carried between
 * callbacks in lastMask. SSO setup runs lazily and once per class, guarded by static flags, and
 * reads the proxy helper created by initSystemProxy. setProxy turns BrowserProxyInfo into a host
 * and port, or an auto-config URL, for the Edge widget.
 */
package org.eclipse.swt.browser;

import com.ibm.rcp.dombrowser.edge.sso.BrowserProxySSOEntry;
import com.ibm.rcp.dombrowser.edge.sso.BrowserSSOEntry;
import com.ibm.rcp.dombrowser.edge.sso.BrowserSSOManager;
import com.ibm.rcp.dombrowser.edge.sso.BrowserSSOUtil;

import java.io.File;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.internal.ole.win32.ICoreWebView2AcceleratorKeyPressedEventArgs;
import org.eclipse.swt.internal.ole.win32.ICoreWebView2HttpRequestHeaders;
import org.eclipse.swt.internal.ole.win32.ICoreWebView2SwtCallback;
import org.eclipse.swt.internal.ole.win32.ICoreWebView2WebResourceRequest;
import org.eclipse.swt.internal.ole.win32.ICoreWebView2WebResourceRequestedEventArgs;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class EdgeBrowser extends Browser {
    
    /**
     * Package and class names passed as source identifiers to the Logging calls in this class.
     */
    private static final String _packageName = EdgeBrowser.class.getPackage().getName();
    private static final String _clazzName = EdgeBrowser.class.getName();
    
    /**
     * Read once at class load from the edge.browser.debug system property; when true, the
     * constructor leaves the default context menus and dev tools enabled.
     */
    public static boolean DEBUG_EDGE_EMBEDDED = Boolean.parseBoolean(System.getProperty("edge.browser.debug", "false")); //$NON-NLS-1$
    private static final String ABOUT_BLANK = "about:blank"; //$NON-NLS-1$
    private SystemProxyHelper systemProxyHelper;
    private BrowserProxyInfo sysProxyInfo;
    /**
     * Static, so it applies to every instance; while true, setProxy calls with checkOwnProxy set
     * return without changing the proxy.
     */
    private static boolean hasBrowserOwnProxy = false;
    /**
     * Class-wide SSO state: bSSOInitialized lets initSSOSupport do its setup once, and
     * bSSOSupported holds the outcome for all instances.
     */
    private static boolean bSSOSupported = false;
    private static boolean bSSOInitialized = false;
    /**
     * Per-instance switch checked by ssoURL before any SSO work.
     */
    private boolean bSSOEnabled = true;
    
    /**
     * When true, a key-down with Alt, or tracked Ctrl, plus C, V, A or X is left to the page and
     * no SWT key event is sent.
     */
    private boolean skipAcceleratorForwarding = false;
    
    public void setSkipAccelerator(boolean skip) {
        this.skipAcceleratorForwarding = skip;
    }
    
    public boolean isSSOEnabled() {
        return this.bSSOEnabled;
    }

    public void enableSSO(final boolean enabled) {
        this.bSSOEnabled = enabled;
    }
    
    private boolean SSOCancel = false;
    
    private boolean pageLoaded = false; // page loading status
    
    public boolean isSSOCancel() {
		return SSOCancel;
	}

	public void setSSOCancel(boolean sSOCancel) {
		SSOCancel = sSOCancel;
	}
	
	/**
	 * Keyboard state shared by accelerator callbacks: lastMask gains SWT.ALT, CONTROL or SHIFT
	 * bits on key-down and loses them on key-up, and lastKeyCode is the last translated key.
	 */
	int lastKeyCode, lastCharCode, lastMask;
	
    public EdgeBrowser(Composite parent, int style) {
        super(parent, style | SWT.EDGE);
        
        Logging.logp(Level.FINEST, _packageName, _clazzName, "EdgeBrowser Constructor", "Create a Edge based browser!"); //$NON-NLS-1$ //$NON-NLS-2$
        // Runs before the listeners are added; it creates systemProxyHelper, which initSSOSupport
        // reads later.
        initSystemProxy();
        
        Edge d = (Edge)webBrowser;

        d.settings.put_IsStatusBarEnabled(false);
        
		if (!DEBUG_EDGE_EMBEDDED)
			d.settings.put_AreDefaultContextMenusEnabled(false);

		if (!DEBUG_EDGE_EMBEDDED)
			d.settings.put_AreDevToolsEnabled(false);
        
		// Out-parameter that receives the registration token from add_AcceleratorKeyPressed.
		long[] token = new long[1];

		IUnknown callback = Edge.newCallback(this::handleAcceleratorKeyPressed);
		d.controller.add_AcceleratorKeyPressed(callback, token);
		// Releases the reference obtained from newCallback once the handler has been registered.
		callback.Release();
		
		// URL present at construction, captured so the location listener doesn't start SSO for it.
		String oldurl = getUrl();
		
		addLocationListener(new org.eclipse.swt.browser.LocationListener() {
		    @Override
		    public void changing(LocationEvent event) {
		    	String location = event.location;
		    	// SSO runs for each new location except about:blank and the initial URL; the
		    	// comparison ignores case.
		    	if (location != null && !ABOUT_BLANK.equalsIgnoreCase(location) && !oldurl.equalsIgnoreCase(location)) {
		    		ssoURL(location);
		    	}
		    }

			@Override
			public void changed(LocationEvent event) {
			}
		});
        
        addProgressListener(new ProgressListener() {
			@Override
			public void changed(ProgressEvent event) {
			}
			
            public void completed(ProgressEvent event) {
                Display display = Display.getDefault();
                // Waits 500 ms after load before taking focus; the disposed check covers a widget
                // closed before the timer fires.
                display.timerExec(500, () -> {
                    if (!isDisposed()) {
                        forceFocus();
                    }
                });
            }
        });
        
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Records that focus was gained; read by hasEdgeFocus.
                edgeBrowserHasFocus = true;
            }
            
            public void focusLost(FocusEvent e) {
            }
        });
	}
    
    @Override
	public boolean setUrl(String url) {
		
		if (url == null || url.trim().isEmpty()) {
			return super.setUrl(ABOUT_BLANK);
		}
		
		try {
			if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:/") || url.startsWith("about:")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	            return super.setUrl(url);
			} else {
				File localFile = new File(url);
				if (!localFile.exists()) {
		            return super.setUrl(ABOUT_BLANK);
				}
				
			    url = localFile.toURI().toString();
	            return super.setUrl(url);
			}
		} catch (Exception e) {
			// Any exception while checking the path falls through to loading about:blank.
			e.printStackTrace();
		}
		
        return super.setUrl(ABOUT_BLANK);
	}

	public void renderMail(String email) {
		if (email == null) {
			email = ""; //$NON-NLS-1$
		}
		
		// Reset before the document is replaced, so the flag reflects the new content.
		pageLoaded = false;
		setText(wrapHtml(email));
	}

	/**
	 * Inserts the markup as the body of a fixed page. Its Content-Security-Policy sets script-src
	 * and object-src to none, so scripts and plugin objects in the mail body don't run.
	 */
	private String wrapHtml(String email) {
        return String.join("\n",
                "<!DOCTYPE html>", //$NON-NLS-1$
                "<html>", //$NON-NLS-1$
                "<head>", //$NON-NLS-1$
                "    <meta charset=\"UTF-8\">", //$NON-NLS-1$
                "    <meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'; object-src 'none'\">", //$NON-NLS-1$
                "    <style>", //$NON-NLS-1$
                "        body {", //$NON-NLS-1$
                "            font-family: Segoe UI, Arial, sans-serif;", //$NON-NLS-1$
                "            margin: 12px;", //$NON-NLS-1$
                "            background: white;", //$NON-NLS-1$
                "        }", //$NON-NLS-1$
                "    </style>", //$NON-NLS-1$
                "</head>", //$NON-NLS-1$
                "<body>", //$NON-NLS-1$
                email,
                "</body>", //$NON-NLS-1$
                "</html>" //$NON-NLS-1$
        );		
	}

	public void print() {
    	Edge d = (Edge)webBrowser;	    	
		// Opens the WebView2 print dialog; the key-up handler also calls this for Alt or tracked
		// Ctrl with key 80.
		d.webView_2.ShowPrintUI(0);
    }
	
	public void enableContextMenu(boolean enable) {
    	Edge d = (Edge)webBrowser;	    	
		d.settings.put_AreDefaultContextMenusEnabled(enable);
	}
	
	/**
	 * Makes sure the native WebResourceRequested filter and handler are registered only once,
	 * however many listeners are added.
	 */
	private boolean webResourceRequestedHandlerAdded = false;

	@Override
	public void addWebResourceRequestedListener(WebResourceRequestedListener listener) {
		super.addWebResourceRequestedListener(listener);
		// super stores every listener; only the first call wires the native event, with a "*"
		// filter so each request is reported.
		if (webResourceRequestedHandlerAdded) return;
		webResourceRequestedHandlerAdded = true;
    	Edge d = (Edge)webBrowser;
    	long[] token = new long[1];
    
    	d.webView_2.AddWebResourceRequestedFilter(Edge.stringToWstr("*"), 0);		
    	IUnknown callback = Edge.newCallback(this::handleWebResourceRequested);
    	d.webView_2.add_WebResourceRequested(callback, token);
    	callback.Release();
	}
	
	/**
	 * Passes one native event to each listener in Edge's webResourceRequestedListeners array, in
	 * order, and returns S_OK to WebView2.
	 */
	int handleWebResourceRequested(long sender, long eventArgs) {
		Edge d = (Edge)webBrowser;
		
		WebResourceRequestedListener[] listeners = d.webResourceRequestedListeners;
		for (WebResourceRequestedListener listener : listeners) {
			listener.handleWebResourceRequested (sender, eventArgs);
		}
		
		return OS.S_OK;
	}
	    
	private boolean hasEdgeFocus() {
	    if (edgeBrowserHasFocus && !isDisposed()) 
	        return true;
	    
	    return false;
	}
	    
	/**
	 * volatile, so a write from one thread is seen by reads on another.
	 */
	private volatile boolean edgeBrowserHasFocus = false;
	
	/**
	 * Called by WebView2 for each accelerator key event and branches on the event kind: key-down,
	 * key-up, system-key-down or system-key-up. In each branch the virtual key goes through
	 * Edge.translateKey. When SWT listeners cancel the resulting event, Handled is set so WebView2
	 * doesn't act on the key.
	 */
	int handleAcceleratorKeyPressed(long sender, long eventArgs) {
		
 		Edge d = (Edge)webBrowser;		
 		
 		ICoreWebView2AcceleratorKeyPressedEventArgs args  = new ICoreWebView2AcceleratorKeyPressedEventArgs(eventArgs);

 		final int[] eventKind = new int[1];
 		args.get_KeyEventKind(eventKind);

 		final int[] keyCode = new int[1];
 		args.get_VirtualKey(keyCode);

 		final int[] keyEvent = new int[1];
 		args.get_KeyEventLParam(keyEvent);
  	 	
 		final int lParam = keyEvent[0];
 		final int lParamCopy = keyEvent[0];

 		if (eventKind[0] == ICoreWebView2AcceleratorKeyPressedEventArgs.COREWEBVIEW2_KEY_EVENT_KIND_KEY_DOWN) {
			 
			 int code = d.translateKey(keyCode[0]);
			 // lParam bit 29 is the context code (Alt held); Ctrl is tracked in lastMask
			 final boolean isAltDown = (lParamCopy & 0x20000000) != 0 || (this.lastMask & SWT.CONTROL) != 0;
			 
			 // Stored before the skip check, so the following key-up can compare against it.
			 lastKeyCode = code;

			 // For example, with skipping on and Ctrl already tracked in lastMask, pressing C
			 // returns with Handled false and no SWT event. equalsIgnoreCase accepts both upper-
			 // and lower-case letter codes.
			 if (skipAcceleratorForwarding && isAltDown && code != 0) {
			   
				char keyChar = (char)code;
			   
				// leave clipboard and select-all shortcuts to the page
				if (String.valueOf(keyChar).equalsIgnoreCase("C") ||
					String.valueOf(keyChar).equalsIgnoreCase("V") || 
					String.valueOf(keyChar).equalsIgnoreCase("A") || 
					String.valueOf(keyChar).equalsIgnoreCase("X")) {
		          args.put_Handled(false);
		          return OS.S_OK;
				}
			 }

			 int traverseKey = 0;

			 // Pressing a modifier adds its bit; for example, Ctrl down sets SWT.CONTROL in
			 // lastMask until the matching key-up.
			 if (code == SWT.ALT || code == SWT.CONTROL || code == SWT.SHIFT) {
				 lastMask |= code;
			 }
				
			 Event event = new Event();
			 event.widget = webBrowser.browser;
			 event.type = SWT.KeyDown;
			 event.keyCode = lastKeyCode;
			 event.stateMask = lastMask;
			 // Removes the key's own bit, so a modifier press doesn't list itself: Ctrl down gives
			 // keyCode CONTROL with CONTROL cleared from stateMask.
			 event.stateMask &= ~lastKeyCode;
				
			 boolean ret = d.sendKeyEvent(event);
				
			 // sendKeyEvent returns false when a listener cancelled the event; Handled is then set
			 // true.
			 if (!ret)
				 args.put_Handled(!ret);

 		} else
 		if (eventKind[0] == ICoreWebView2AcceleratorKeyPressedEventArgs.COREWEBVIEW2_KEY_EVENT_KIND_KEY_UP) {
			 
 			int code = d.translateKey(keyCode[0]);
 			
 			final boolean isAltDown = (lParam & 0x20000000) != 0 || (this.lastMask & SWT.CONTROL) != 0;
 			
 			// Checks key 80 both as the translated code and as the raw virtual key. On a match it
 			// prints, marks the key handled and sends no KeyUp.
 			if ((isAltDown && code == 80) || (isAltDown && keyCode[0] == 80)) {
 				this.print();
 				args.put_Handled(true);
 				return OS.S_OK;
 			}
 			
 			if (code == SWT.ALT || code == SWT.CONTROL || code == SWT.SHIFT) {
				// The bit is cleared before the event is built, so a released modifier is absent
				// from its own KeyUp stateMask.
				lastMask &= ~code;
			}
			
			// Keys that translate to 0 reset the tracked codes and produce no SWT event.
			if (code == 0) {
				lastCharCode = 0;				
				lastKeyCode = 0;

				return OS.S_OK;
			} else {
				// A key-up for a different key than the last key-down takes its code and clears
				// lastCharCode.
				if (code != lastKeyCode) {
					lastKeyCode = code;
					lastCharCode = 0;
				}
			}
			
			Event event = new Event ();
			event.widget = webBrowser.browser;
			event.type = SWT.KeyUp;
			event.keyCode = lastKeyCode;
			event.stateMask = lastMask;
			
			webBrowser.browser.notifyListeners (event.type, event);
			
			// A listener setting doit to false marks the key handled.
			if (!event.doit)
				args.put_Handled(true);
 			
 		} else
		if (eventKind[0] == ICoreWebView2AcceleratorKeyPressedEventArgs.COREWEBVIEW2_KEY_EVENT_KIND_SYSTEM_KEY_DOWN) {

 			// Follows the key-down path without the skip check or the lastKeyCode update; keyCode
 			// is the translated code directly.
 			int code = 0;
			code = d.translateKey (keyCode[0]);
     		
 			if (code == SWT.ALT || code == SWT.CONTROL || code == SWT.SHIFT) {
				lastMask |= code;
			}
			
			Event event = new Event ();
			event.widget = d.browser;
			event.type = SWT.KeyDown;
			event.keyCode = code;
			event.stateMask = lastMask;
			event.stateMask &= ~code;
			
			boolean ret = d.sendKeyEvent (event);
			
			if (!ret)
				args.put_Handled(!ret);
 		} else
 		if (eventKind[0] == ICoreWebView2AcceleratorKeyPressedEventArgs.COREWEBVIEW2_KEY_EVENT_KIND_SYSTEM_KEY_UP) {
 			// Mirrors the system key-down: clears the modifier bit, then notifies KeyUp listeners
 			// and honours doit.
 			int code = 0;
 			code = d.translateKey (keyCode[0]);
 			
 			if (code == SWT.ALT || code == SWT.CONTROL || code == SWT.SHIFT) {
				lastMask &= ~code;
			}
 			
			Event event = new Event ();
			event.widget = d.browser;
			event.type = SWT.KeyUp;
			event.keyCode = code;
			event.stateMask = lastMask;
			
			d.browser.notifyListeners (event.type, event);
			
			if (!event.doit)
				args.put_Handled(!event.doit);
 		}
		
	    return OS.S_OK;
	}
	
	/**
	 * Meant for a WebResourceRequested listener. It walks from the event args to the request to
	 * its headers, reusing token as the out-parameter for each pointer. It sets one header,
	 * converting name and value to wide strings, releases headers and request, and returns the
	 * HRESULT from SetHeader.
	 */
	public int setRequestHeader(long sender, long eventArgs, String name, String value) {

		ICoreWebView2WebResourceRequestedEventArgs args = new ICoreWebView2WebResourceRequestedEventArgs (eventArgs);
    	final long[] token = new long[1];
    	
		args.get_Request(token);
    	
    	ICoreWebView2WebResourceRequest request = new ICoreWebView2WebResourceRequest(token[0]);
		request.get_Headers(token);
		
		ICoreWebView2HttpRequestHeaders headers = new ICoreWebView2HttpRequestHeaders(token[0]);
		int result = headers.SetHeader(Edge.stringToWstr(name), Edge.stringToWstr(value));
		headers.Release();
		request.Release();
		return result;
	}

	/**
	 * checkWidget rejects calls off the UI thread or on a disposed widget, and a null listener
	 * raises ERROR_NULL_ARGUMENT. The listener is then wrapped as a WebView2 callback and
	 * registered; addServerCertificateErrorListener and addWebResourceResponseReceivedListener
	 * below follow the same steps.
	 */
	public void addBasicAuthenticationRequestedListener(ICoreWebView2SwtCallback listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);

		final long[] token = new long[1];
		IUnknown callback = Edge.newCallback(listener);
		((Edge)webBrowser).webView_2.add_BasicAuthenticationRequested(callback, token);
		callback.Release();

	}

	public void addServerCertificateErrorListener(ICoreWebView2SwtCallback listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);

		final long[] token = new long[1];
		IUnknown callback = Edge.newCallback(listener);
		((Edge)webBrowser).webView_2.add_ServerCertificateErrorDetected(callback, token);
		callback.Release();
	}

	public void addWebResourceResponseReceivedListener(ICoreWebView2SwtCallback listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);

		final long[] token = new long[1];
		IUnknown callback = Edge.newCallback(listener);
		((Edge)webBrowser).webView_2.add_WebResourceResponseReceived(callback, token);
		callback.Release();
	}
    
    public boolean setCookie2(String url, String value) {
        // Delegates with recheck false.
        return setCookie2Ex(url, value, false);
    }
    
    public boolean setCookie2Ex(String url, String value, boolean recheck) {
        // A null URL or a null or empty value returns false without calling setCookie.
        if (value == null || value.length() == 0 || url == null)
            return false;
        
        return setCookie(url, value);
    }
    
    public String getCookie2(String url, String name) {
        // A null URL or a null or empty name returns null without querying cookies.
        if (name == null || name.length() == 0 || url == null)
             return null;
        
        return getCookie(url, name);
    }

    protected boolean isSSOSupported() {
        return bSSOSupported;
    }
    
    private synchronized void initSSOSupport() {        
    	// The flag is set before the setup work, so later calls return at once even if this run
    	// throws.
    	if (!bSSOInitialized) {    		
    		bSSOInitialized = true;
    		
            // SSO is considered only when the accounts bundle is installed. The SingleSignOn
            // preference (default true) and timeout (default 10000) are then read, and the
            // manager's init result decides support.
            if (Platform.getBundle("com.ibm.rcp.accounts") != null) { //$NON-NLS-1$
                bSSOSupported = Platform.getPreferencesService().getBoolean("com.ibm.rcp.browser.service", "SingleSignOn", true, null); //$NON-NLS-1$ //$NON-NLS-2$
                BrowserSSOUtil.setSsoTimeOutValue(Platform.getPreferencesService().getInt("com.ibm.rcp.browser.service", "SingleSignOnTimeOut", 10000, null)); //$NON-NLS-1$ //$NON-NLS-2$
                if (bSSOSupported) {
                    bSSOSupported = BrowserSSOManager.getInstance().initBrowserSSOManager();
                    
                    // Passes the helper's secured state so proxy SSO matches the current proxy.
                    if (bSSOSupported && systemProxyHelper != null)
                        BrowserSSOManager.getInstance().updateProxySSOState(systemProxyHelper.isSecured());
                }
            } else {
                bSSOSupported = false;
            }
        } 
    }
    
    public void updateSSOStatus(final String l) {
        try {
	        final StatusTextEvent status = new StatusTextEvent(this);
	        status.display = Display.getDefault();
	        status.widget = this;
	        status.text = l;
        } catch (Exception e) {
            Logging.logp(Level.WARNING, _packageName, _clazzName, "DOMBrowser::updateSSOStatus()", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

	public void setTranslateAcceleratorListener(TranslateAcceleratorListener listener) {
		checkWidget();
	}
	
    /**
     * Lazily initializes SSO support. When a manual proxy is secured, the proxy SSO entry runs
     * first, then the entry matching the URL. Any Throwable is logged as a warning so navigation
     * continues, and the result is true on every path.
     */
    private boolean ssoURL(String url) {
        Logging.getLogger(_packageName).entering(_clazzName, "ssoURL", url); //$NON-NLS-1$
        
        if (!ABOUT_BLANK.equalsIgnoreCase(url) && isSSOEnabled()) {
            initSSOSupport();    
            if (isSSOSupported()) {
                try {                    
                    if (systemProxyHelper != null && systemProxyHelper.isManualProxyEnabled()) {
                        if (systemProxyHelper.isSecured()) {
                            BrowserProxySSOEntry proxy = BrowserSSOManager.getInstance().getProxySSOEntry();    
                            if (proxy != null) {
                                proxy.doSSO(this, url, null);  
                            }                                            
                        }
                    }
                    
                    BrowserSSOEntry sso = BrowserSSOManager.getInstance().getBrowserSSOEntry(url);
                    if (sso != null){
                        sso.doSSO(this, url, null);                        
                    }
                } catch (Throwable ex) {
                    Logging.logp(Level.WARNING, _packageName, _clazzName, "DOMBrowser::IE.BeforeNavigate2", "SSO",ex); //$NON-NLS-1$ //$NON-NLS-2$
                    Logging.getLogger(_packageName).exiting(_clazzName,"ssoURL");                       //$NON-NLS-1$
                }                                       
            }
        }

        Logging.getLogger(_packageName).exiting(_clazzName,"ssoURL"); //$NON-NLS-1$
        return true;        	
    }

    /**
     * Reads the current system proxy and applies it with checkOwnProxy true, so a browser-specific
     * proxy takes precedence. It then registers the helper's preference change listener.
     */
    protected void initSystemProxy() {
        systemProxyHelper = new SystemProxyHelper(this);
        systemProxyHelper.initSysProxy();
    
        sysProxyInfo = systemProxyHelper.getProxyInfo();
    
        if (sysProxyInfo != null) {
            Edge d = (Edge)webBrowser;
            setProxy(sysProxyInfo, true);
        }
    
        systemProxyHelper.addSysProxyPreferenceChangeListener();
    }

    /**
     * Proxy type 0 clears the proxy, type 1 sets a manual host and port, and type 2 uses an
     * auto-config URL. Any other type, a null proxyInfo, or checkOwnProxy while hasBrowserOwnProxy
     * is true leaves the Edge settings unchanged.
     */
    void setProxy(BrowserProxyInfo proxyInfo, boolean checkOwnProxy) {
    	if (checkOwnProxy) {
    		if (hasBrowserOwnProxy) {
    			return;
    		}
    	}
    	
    	if (proxyInfo == null) {
    		Logging.logp(Level.FINER, _packageName, 
    					 _clazzName, 
    					 "setProxy", // $NON-NLS-1$ 
    					 "proxyInfo == null"); // $NON-NLS-1$
    		return;
    	}
    	
		String szHTTPProxy = null;
		String szFTPProxy = null;
		String szGopherProxy = null;
		String szSSLProxy = null;
		String szSocksProxy = null;
		
		StringBuilder szProxy = null;
		String szProxyByPass = null;
		int len = 0;
		int proxyType = proxyInfo.getProxyType();
    	Edge d = (Edge)webBrowser;

    	switch (proxyType) {
    		case 0: {
	    		// No proxy is expressed as an empty host with port 0.
	    		d.setNotesProxyArguments("", 0);
	    		Logging.logp(Level.FINER, _packageName, 
	    					 _clazzName, 
	    					 "setProxy", // $NON-NLS-1$ 
	    					 "PROXY_NOPROXY"); // $NON-NLS-1$
	    		break;
    		}
    		
    		case 1: {
    			// Note:
    			//	1. Setting the property "proxy" should enough since the application may not
    			//     set other proxies(e.g. SMTPProxy,FTPProxy ...).
    			String configuredProxy = proxyInfo.getProxy();
    			// A null configured proxy becomes an empty builder, so the per-protocol branch
    			// below runs.
    			szProxy = new StringBuilder(configuredProxy == null ? "" : configuredProxy);
    			len = szProxy.length();
    			
    			// Joins the non-empty HTTP, FTP, Gopher, SSL and Socks entries with ";", in that
    			// order. For example, HTTP h:80 and SSL s:443 give "h:80;s:443".
    			if (szProxy == null || len == 0) {
    				// Other proxies may be set.
					// Prepare strings.
					szHTTPProxy   = proxyInfo.getHTTPProxy();

					if (szHTTPProxy == null) {
						len = 0;
					} else {
						len = szHTTPProxy.length();
					}
					
					if (len > 0)
						szProxy.append(szHTTPProxy);
					
					
					szFTPProxy    = proxyInfo.getFTPProxy();

					if (szFTPProxy == null) {
						len = 0;
					} else {
						len = szFTPProxy.length();
					}
					
					// Add the separator if needed.
					if (len > 0) {
						if (szProxy != null && 0 != szProxy.length()) 
							szProxy.append(";"); //$NON-NLS-1$
						
						
						szProxy.append(szFTPProxy);
					}
					
					
					szGopherProxy = proxyInfo.getGopherProxy();

					if (szGopherProxy == null) {
						len = 0;
					} else {
						len = szGopherProxy.length();
					}
					
					if (len > 0) {
						if (szProxy != null && 0 != szProxy.length()) 
							szProxy.append(";"); //$NON-NLS-1$
						
						
						szProxy.append(szGopherProxy);
					}
					
					
					szSSLProxy    = proxyInfo.getSSLProxy();

					if (szSSLProxy == null) {
						len = 0;
					} else {
						len = szSSLProxy.length();
					}
					
					if (len > 0) {
						if (szProxy != null && 0 != szProxy.length()) 
							szProxy.append(";"); //$NON-NLS-1$
						
						
						szProxy.append(szSSLProxy);
					}
					
					
					szSocksProxy  = proxyInfo.getSocksProxy();

					if (szSocksProxy == null) {
						len = 0;
					} else {
						len = szSocksProxy.length();
					}

					if (len > 0) {
						if (szProxy != null && 0 != szProxy.length()) 
							szProxy.append(";"); //$NON-NLS-1$
						
						
						szProxy.append(szSocksProxy);
					}
		    	}
				
				szProxyByPass = proxyInfo.getProxyByPass();
				// Replace the delimiter "|" with ";" 
				szProxyByPass = getProperProxyByPass(szProxyByPass,
									   				 "|", //$NON-NLS-1$
									   				 ";"); //$NON-NLS-1$
				
				if (szProxyByPass != null && 0 == szProxyByPass.length()) {
					szProxyByPass = null;
				}
				
				String host = null;
				int port = 0;
				
				if (szHTTPProxy != null && !szHTTPProxy.trim().isEmpty()) {
				    String proxy = szHTTPProxy.trim().replace("http://", "").replace("https://", "");
				    int index = proxy.lastIndexOf(':');
				    if (index > 0) {
				        host = proxy.substring(0, index);
				        try {
				            port = Integer.parseInt(proxy.substring(index + 1));
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
				    }
				}

				// Falls back to the combined proxy string only when the HTTP entry gave no host.
				if ((host == null || host.isEmpty()) && szProxy != null && !szProxy.toString().trim().isEmpty()) {
                    String proxy = szProxy.toString().trim().replace("http://", "").replace("https://", "");
                    int index = proxy.lastIndexOf(':');
                    if (index > 0) {
                        host = proxy.substring(0, index);
                        try {
                            port = Integer.parseInt(proxy.substring(index + 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
				}
				
                // host is null and port 0 when neither source could be parsed.
                d.setNotesProxyArguments(host, port);
				
				Logging.logp(Level.FINER, _packageName, 
    					 	 _clazzName, 
    					 	 "setProxy", // $NON-NLS-1$ 
    					 	 "PROXY_MANUAL_SET"); // $NON-NLS-1$
    			break;
    		}
    		   
    		case 2: {
    			String autoConfigURL = proxyInfo.getAutoConfigURL();
    
    			// A null or empty auto-config URL leaves the proxy settings untouched.
    			if (autoConfigURL != null && 0 != autoConfigURL.length()) {
    				String prefix = "file:///"; //$NON-NLS-1$
    
    				if (autoConfigURL.startsWith(prefix)) {
    					autoConfigURL =  "file://" + autoConfigURL.substring(prefix.length()); //$NON-NLS-1$
    				}
    
                    d.setNotesProxyArguments(autoConfigURL, 0);
    			}
    
    			Logging.logp(Level.FINER, _packageName, 
    						 _clazzName, 
    						 "setProxy", // $NON-NLS-1$ 
    						 "PROXY_AUTOCONFIG"); // $NON-NLS-1$
    			break;
    		}
    		default: {
    			// Unknown proxy type. Do nothing.
    			return;
    		}
    	}
    }

    /**
     * Strips one quote from each end, splits on each character of sOldDelimiter, trims every entry
     * and joins them with sNewDelimiter, leaving a trailing delimiter. For example, "\" a | b \""
     * gives "a;b;". Null or empty input is returned as is, and whitespace alone gives "".
     */
    private String getProperProxyByPass(String szProxyByPass,
    									String sOldDelimiter,		
			
    									String sNewDelimiter) {
    	if (szProxyByPass == null || 0 == szProxyByPass.length()) {
    		return szProxyByPass;
    	}
    	
		String szTrim = szProxyByPass.trim();
		
		if (szTrim.startsWith("\"") && szTrim.length() > 1) { //$NON-NLS-1$
			szTrim = szTrim.substring(1);
		}
		
		if (szTrim.endsWith("\"")                   //$NON-NLS-1$
			&& szTrim.length() > 1) {
			szTrim = szTrim.substring(0, szTrim.length() - 1);
		}
		
		szTrim = szTrim.trim();
		StringTokenizer tokens = new StringTokenizer(szTrim, sOldDelimiter);
		
		String sTrim = new String();
		
		while (tokens.hasMoreTokens()) {
			String singleProxyByPass = tokens.nextToken();
			singleProxyByPass = singleProxyByPass.trim();
			sTrim += singleProxyByPass + sNewDelimiter;
		}
		
		return sTrim;
    }
    
	@Override
	public void refresh() {
		// SSO is rerun for the current URL before reloading, unless that URL is empty,
		// about:config or about:blank.
		String url = getUrl();
		if (url != null && url.trim().length() != 0 && !url.equalsIgnoreCase("about:config") && !url.equalsIgnoreCase(ABOUT_BLANK)) {
			ssoURL(url);
		}
		super.refresh();
	}
}
