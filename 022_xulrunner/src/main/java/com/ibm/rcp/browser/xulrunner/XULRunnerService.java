/*
 * Adapts the BrowserService interface to the DOMBrowser widget. Most methods cast the passed
 * Composite to DOMBrowser and forward the call, so any other Composite fails with
 * ClassCastException. Listeners work in three steps. Each service listener is wrapped in a
 * matching wrapper, registered on the widget, and recorded in a caller-owned list. Removal finds
 * that wrapper again by identity through findListener, drops it from the list, and unregisters it
 * from the widget only while the widget is alive. State shared by all instances lives in static
 * fields: a DOMBrowser constructor looked up once at class load, and a table of
 * BrowserFunctionWrapper objects keyed by a counter that createFunction prunes and fills and
 * destroyFunction empties and resets. The class also turns DOM key events into SWT key events and
 * exposes the widget's security settings as 1/0 policy ints.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.AlertListener;
import com.ibm.rcp.browser.service.AuthenticationListener;
import com.ibm.rcp.browser.service.BrowserFunction;
import com.ibm.rcp.browser.service.BrowserProxyInfo;
import com.ibm.rcp.browser.service.BrowserService;
import com.ibm.rcp.browser.service.CertificateErrorListener;
import com.ibm.rcp.browser.service.CloseWindowListener;
import com.ibm.rcp.browser.service.ConfirmListener;
import com.ibm.rcp.browser.service.ContextMenuListener;
import com.ibm.rcp.browser.service.DocumentCompleteListener;
import com.ibm.rcp.browser.service.FileDownloadListener;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.MozillaMemoryReporterService;
import com.ibm.rcp.browser.service.MozillaPrefService;
import com.ibm.rcp.browser.service.OpenWindowListener;
import com.ibm.rcp.browser.service.ProgressListener;
import com.ibm.rcp.browser.service.PromptListener;
import com.ibm.rcp.browser.service.SecuritySettings;
import com.ibm.rcp.browser.service.StatusTextListener;
import com.ibm.rcp.browser.service.TitleListener;
import com.ibm.rcp.browser.service.VisibilityWindowListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WebHistory;
import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.dom.events.JKeyEvent;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;

public class XULRunnerService implements BrowserService {
    /**
     * Named after this class's package, so logging can be tuned for the whole package; it carries
     * the static lookup failure and the FINEST traces of the function table.
     */
    private static Logger logger = Logger.getLogger(XULRunnerService.class.getPackage().getName());
    /**
     * Reflective constructor DOMBrowser(Composite, int), set once by the static block below; it
     * stays null if that lookup threw.
     */
    static Constructor constructor;

    // Browser function wrappers by key; nextWrapperFunction supplies the next unused key.
    static Hashtable WrapperFunctions = new Hashtable();
    static int nextWrapperFunction = 0;
    /**
     * Only read by getMozillaMemoryReporterService; nothing in this class assigns it, so it stays
     * null unless other code in the package sets it.
     */
    static MozillaMemoryReporterService mozillaMemoryReporterService = null;
   
    static {
        // Catches Throwable so a failed lookup cannot abort loading of this class; the error is
        // logged at SEVERE and constructor keeps its null value.
        try {
            Class[] types = {Composite.class, Integer.TYPE};
            constructor = DOMBrowser.class.getConstructor(types);
           
        }
        catch (Throwable t) {
            logger.log(Level.SEVERE, t.getMessage(), t);
        }
    }    
    /**
     * Hands out the reflectively found constructor, which takes a parent Composite and an int;
     * returns null when the static lookup failed.
     */
    public Constructor getBrowserConstructor() {
        return constructor;
    }

    /**
     * Wraps the listener together with browserObj, registers the wrapper on the widget, then
     * records it in the caller-owned list under that list's lock. The list is what later lets
     * removeCloseWindowListener map the original listener back to this wrapper; without that
     * record the listener could not be removed. The other add methods follow the same three steps.
     */
    public void addCloseWindowListener(CloseWindowListener listener, Composite browser, WebBrowser browserObj, List listeners) {
        CloseWindowListenerWrapper rcpListener = new CloseWindowListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addCloseWindowListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
    }

    /**
     * Same pattern, except the wrapper gets only the listener and no WebBrowser;
     * addDocumentCompleteListener below does the same.
     */
    public void addContextMenuListener(ContextMenuListener listener, Composite browser, List listeners) {
        ContextMenuListenerWrapper rcpListener = new ContextMenuListenerWrapper(listener);
        ((DOMBrowser)browser).addContextMenuListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
    }

    public void addDocumentCompleteListener(DocumentCompleteListener listener, Composite browser, List listeners) {
        DocumentCompleteListenerWrapper rcpListener = new DocumentCompleteListenerWrapper(listener);
        ((DOMBrowser)browser).addDocumentCompleteListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
    }

    public void addFileDownloadListener(FileDownloadListener listener, Composite browser, WebBrowser browserObj, List listeners) {
        FileDownloadListenerWrapper rcpListener = new FileDownloadListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addFileDownloadListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
    }

    public void addLocationListener(LocationListener listener, Composite browser, WebBrowser browserObj, List listeners) {
        LocationListenerWrapper rcpListener = new LocationListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addLocationListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
    }

    public void addAuthenticationListener(AuthenticationListener listener, Composite browser, WebBrowser browserObj, List listeners) {
        AuthenticationListenerWrapper rcpListener = new AuthenticationListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addAuthenticationListener(rcpListener);
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
    }

	public void addCertificateErrorListener(CertificateErrorListener listener, Composite browser,  WebBrowser browserObj, List listeners) {
        CertificateErrorListenerWrapper rcpListener = new CertificateErrorListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addCertificateErrorListener(rcpListener);  
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
	}

	public void addAlertListener(AlertListener listener, Composite browser, WebBrowser browserObj, List listeners) {
        AlertListenerWrapper rcpListener = new AlertListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addAlertListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
	}

	public void addConfirmListener(ConfirmListener listener, Composite browser, WebBrowser browserObj, List listeners) {
        ConfirmListenerWrapper rcpListener = new ConfirmListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addConfirmListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
	}

	public void addOpenWindowListener(OpenWindowListener listener, Composite browser,  WebBrowser browserObj, List listeners) {
        OpenWindowListenerWrapper rcpListener = new OpenWindowListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addOpenWindowListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }		
	}

	public void addProgressListener(ProgressListener listener, Composite browser, WebBrowser browserObj, List listeners) {
        ProgressListenerWrapper rcpListener = new ProgressListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addProgressListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
	}

	public void addStatusTextListener(StatusTextListener listener, Composite browser, WebBrowser browserObj, List listeners) {
        StatusTextListenerWrapper rcpListener = new StatusTextListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addStatusTextListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
	}

	public void addTitleListener(TitleListener listener, Composite browser, WebBrowser browserObj, List listeners) {
        TitleListenerWrapper rcpListener = new TitleListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addTitleListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
	}

	public void addVisibilityWindowListener(VisibilityWindowListener listener, Composite browser, WebBrowser browserObj, List listeners) {
        VisibilityWindowListenerWrapper rcpListener = new VisibilityWindowListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addVisibilityWindowListener(rcpListener); 
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
	}

	public boolean back(Composite browser) {
		return ((DOMBrowser)browser).back();
	}

	public boolean execute(String script, Composite browser) {
		return ((DOMBrowser)browser).execute(script);
	}

	public boolean forward(Composite browser) {
		return ((DOMBrowser)browser).forward();
	}

	/**
	 * Returns an adapter over the settings object obtained from the widget; every getter and
	 * setter reads or writes that object directly, and the adapter caches nothing.
	 */
	public SecuritySettings getSecuritySettings(Composite browser) {
	    final com.ibm.rcp.dombrowser.browser.SecuritySettings setting = ((DOMBrowser)browser).getSecuritySettings();
	    // Policies: 1 allows, 0 denies, -1 keeps the current setting.
	    return new SecuritySettings() {
			// Policy getters only ever return 1 or 0, never -1, because they are derived from a
			// boolean.
			public int getPluginsPolicy() {
				return setting.getAllowPlugins()? 1 : 0;
			}
			public int getScriptsPolicy() {
				return setting.getAllowScript()? 1 : 0;
			}
			public int getPopupsPolicy() {
				return setting.getEnablePopups()? 1 : 0;
			}
			// Any value other than -1 and 1 counts as deny: both setPluginsPolicy(0) and
			// setPluginsPolicy(2) call setAllowPlugins(false), while -1 leaves the setting
			// unchanged. The scripts and popups setters behave the same way.
			public void setPluginsPolicy(int policy) {
				if (policy != -1)
					setting.setAllowPlugins(policy == 1);				
			}
			public void setScriptsPolicy(int policy) {
				if (policy != -1)
					setting.setAllowScript(policy == 1);
			}
			public void setPopupsPolicy(int policy) {
				if (policy != -1)
					setting.setEnablePopups(policy == 1);				
			}
			// These boolean accessors bypass the int policy encoding and pass values straight
			// through.
			public boolean getAllowPlugins() {
				return setting.getAllowPlugins();
			}
			public boolean getAllowScript() {
				return setting.getAllowScript();
			}
			public boolean getEnablePopups() {
				return setting.getEnablePopups();
			}
			public void setAllowPlugins(boolean allowPlugins) {
				setting.setAllowPlugins(allowPlugins);
			}
			public void setAllowScript(boolean allowScript) {
				setting.setAllowScript(allowScript);
			}
			public void setEnablePopups(boolean enablePopups) {
				setting.setEnablePopups(enablePopups);
			}   	
	    };
	}

	public String getUrl(Composite browser) {
		return ((DOMBrowser)browser).getUrl();
	}

    /**
     * Builds a new MozillaWebHistory around the widget on every call.
     */
    public WebHistory getWebHistory(Composite browser) {
        return new MozillaWebHistory((DOMBrowser) browser);
    }
	
	public boolean home(Composite browser) {
		return ((DOMBrowser)browser).home();
	}

	public void navigate(int action, Composite browser) {
		((DOMBrowser)browser).navigate(action);
	}

	public void pageSetup(Composite browser) {
		((DOMBrowser)browser).showPageSetupDialog();
	}

	public void print(Composite browser) {
		((DOMBrowser)browser).print();
	}

	public void printPreview(Composite browser) {
		((DOMBrowser)browser).printPreview();
	}

	public void refresh(Composite browser) {
		((DOMBrowser)browser).refresh();
	}

	public void releaseDocument(EventTarget doc, Composite browser) {
	}

	/**
	 * Lookup and removal from listeners happen under the list's lock. The widget is told to
	 * unregister only if the wrapper was found and the widget is not disposed, but a wrapper for a
	 * disposed widget is still dropped from the list. If the listener was never added,
	 * findListener throws before the widget is touched. Every other remove method that takes a
	 * listener argument works the same way.
	 */
	public void removeCloseWindowListener(CloseWindowListener listener,
			List listeners, Composite browser) {
		CloseWindowListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (CloseWindowListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeCloseWindowListener(rcpListener);
	}

	/**
	 * Calls the widget's no-argument removal and leaves any caller-held listener list untouched;
	 * isDisposed is checked before the cast, so a disposed widget is left alone.
	 */
	public void removeContextMenuListener(Composite browser) {
        if (!browser.isDisposed())
			((DOMBrowser)browser).removeContextMenuListener();
	}
	
    public void removeContextMenuListener(ContextMenuListener listener, List listeners, Composite browser) {
    	ContextMenuListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (ContextMenuListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeContextMenuListener(rcpListener);
    }

    public void removeDocumentCompleteListener(DocumentCompleteListener listener,
            List listeners, Composite browser) {
    	DocumentCompleteListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (DocumentCompleteListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeDocumentCompleteListener(rcpListener);
    }

	/**
	 * Same as the no-argument removeContextMenuListener: no list bookkeeping, guarded by
	 * isDisposed.
	 */
	public void removeFileDownloadListener(Composite browser) {
        if (!browser.isDisposed())
			((DOMBrowser)browser).removeFileDownloadListener();
	}
	
    public void removeFileDownloadListener(FileDownloadListener listener, List listeners, Composite browser) {
    	FileDownloadListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (FileDownloadListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeFileDownloadListener(rcpListener);
    }

    public void removeLocationListener (LocationListener listener, List listeners, Composite browser) {
        LocationListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (LocationListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeLocationListener(rcpListener);
    }

    public void removeAuthenticationListener(AuthenticationListener listener, List listeners, Composite browser) {
    	AuthenticationListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (AuthenticationListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeAuthenticationListener(rcpListener);
    }

	public void removeCertificateErrorListener(CertificateErrorListener listener, List listeners, Composite browser) {
    	CertificateErrorListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (CertificateErrorListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeCertificateErrorListener(rcpListener);
	}

	public void removeAlertListener(AlertListener listener, List listeners, Composite browser) {
    	AlertListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (AlertListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeAlertListener(rcpListener);
	}

	public void removeConfirmListener(ConfirmListener listener, List listeners, Composite browser) {
    	ConfirmListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (ConfirmListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeConfirmListener(rcpListener);
	}

	public void removeOpenWindowListener(OpenWindowListener listener, List listeners, Composite browser) {
    	OpenWindowListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (OpenWindowListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeOpenWindowListener(rcpListener);
	}

	public void removeProgressListener(ProgressListener listener, List listeners, Composite browser) {
    	ProgressListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (ProgressListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeProgressListener(rcpListener);
	}

	public void removeStatusTextListener(StatusTextListener listener, List listeners, Composite browser) {
    	StatusTextListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (StatusTextListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeStatusTextListener(rcpListener);
	}

	public void removeTitleListener(TitleListener listener, List listeners, Composite browser) {
    	TitleListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (TitleListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeTitleListener(rcpListener);
	}

	public void removeVisibilityWindowListener(VisibilityWindowListener listener, List listeners, Composite browser) {
    	VisibilityWindowListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (VisibilityWindowListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removeVisibilityWindowListener(rcpListener);
	}

	public boolean setCookie2(String url, String cookie, Composite browser) {
		return ((DOMBrowser)browser).setCookie2(url, cookie);
	}
	public String getCookie2(String domain, String name, Composite browser) {
		return ((DOMBrowser)browser).getCookie2(domain, name);
	}
	
	/**
	 * Copies each field of the service-level proxy description into the widget's own
	 * BrowserProxyInfo type, one setter per proxy kind. It then applies everything in a single
	 * setProxy call and returns that call's result. A null proxyInfo throws NullPointerException
	 * on the first getter.
	 */
	public boolean setProxy(BrowserProxyInfo proxyInfo, Composite browser) {
		com.ibm.rcp.dombrowser.browser.BrowserProxyInfo dombrowserProxyInfo = new com.ibm.rcp.dombrowser.browser.BrowserProxyInfo();
		dombrowserProxyInfo.setProxyType(proxyInfo.getProxyType());
		dombrowserProxyInfo.setAutoconfigURL(proxyInfo.getAutoConfigURL());
		dombrowserProxyInfo.setFTPProxy(proxyInfo.getFTPProxyServer(), proxyInfo.getFTPProxyPort());
		dombrowserProxyInfo.setGopherProxy(proxyInfo.getGopherProxyServer(), proxyInfo.getGopherProxyPort());
		dombrowserProxyInfo.setHTTPPorxy(proxyInfo.getHTTPProxyServer(), proxyInfo.getHTTPProxyPort());
		dombrowserProxyInfo.setProxy(proxyInfo.getProxyServer(), proxyInfo.getProxyPort());
		dombrowserProxyInfo.setProxyByPass(proxyInfo.getProxyByPass());
		dombrowserProxyInfo.setSocksProxy(proxyInfo.getSocksProxyServer(), proxyInfo.getSocksProxyPort());
		dombrowserProxyInfo.setSSLProxy(proxyInfo.getSSLProxyServer(), proxyInfo.getSSLProxyPort());		
		return ((DOMBrowser)browser).setProxy(dombrowserProxyInfo);
	}
	
	public boolean setText(String html, Composite browser) {
		return ((DOMBrowser)browser).setText(html);
	}
	
	
	public boolean setUrl(String url, Composite browser) {
		return ((DOMBrowser)browser).setUrl(url);
	}

	public boolean setUrl(String url, String postData, String[] headers, Composite browser) {
		return ((DOMBrowser)browser).setUrl(url, postData, headers);
	}

	/**
	 * Sets the widget's SSO cancel flag first, so the flag is already in place when stop runs.
	 */
	public void stop(Composite browser) {
		((DOMBrowser)browser).setSSOCancel(true);
		((DOMBrowser)browser).stop();
	}

	/**
	 * DOM events cannot be stopped through this service; callers always get
	 * UnsupportedOperationException.
	 */
	public void stopEvent(Event domEvent) {
		throw new UnsupportedOperationException();		
	}

	/**
	 * Fixed identifier that callers can compare to tell which engine backs this service.
	 */
	public String whichBrowser() {
		return "xulrunner";
	}

	/**
	 * Builds an SWT key Event from a DOM key event. Modifier flags become stateMask bits, and the
	 * raw code becomes an SWT key constant where the switch lists one. The event's widget is set
	 * to the browser. The event must be a JKeyEvent, or the cast below throws ClassCastException.
	 */
	public org.eclipse.swt.widgets.Event makeSWTEvent(
			org.w3c.dom.events.Event event, Composite browser) {
		boolean altKey = false, ctrlKey = false, shiftKey = false, metaKey = false;
		int keyCode = -1;
		JKeyEvent jKeyEvent = (JKeyEvent)event;
		keyCode = jKeyEvent.getKeyCode();			
		altKey = jKeyEvent.getAltKey();
		ctrlKey = jKeyEvent.getCtrlKey();
		shiftKey = jKeyEvent.getShiftKey();
		metaKey = jKeyEvent.getMetaKey();
		
		// Starts as the raw code so that codes without a case pass through unchanged; for example,
		// raw 65 ends up as keyCode 65 in the SWT event.
		int character = keyCode;
		// Each held modifier ORs in one SWT bit; with Ctrl and Shift held, stateMask becomes
		// SWT.CTRL | SWT.SHIFT. Meta maps to SWT.COMMAND.
		int stateMask = 0;
		if (altKey)
			stateMask |= SWT.ALT;
		if (ctrlKey)
			stateMask |= SWT.CTRL;
		if (shiftKey)
			stateMask |= SWT.SHIFT;
		if (metaKey)
			stateMask |= SWT.COMMAND;		
		// Maps the raw key codes reported by JKeyEvent to SWT key codes.
		switch(keyCode) {				
			case 13:
 				character = SWT.CR;
 				break;				
			case 27:
				character = SWT.ESC; 
 				break;				
			case 127:
				character = SWT.DEL;
				break;
			case 8:
				character = SWT.BS;  
 				break;				
			case 9:
				character = SWT.TAB;
 				break;				
			case 112:
				character = SWT.F1;
 				break;				
			case 113:
				character = SWT.F2;
 				break;
			case 114:
				character = SWT.F3;
 				break;				
			case 115:
				character = SWT.F4;
 				break;				
			case 116:
				character = SWT.F5;
 				break;				
			case 117:
				character = SWT.F6;
 				break;			
			case 118:
				character = SWT.F7;
 				break;				
			case 119:
				character = SWT.F8;
 				break;			
			case 120:
				character = SWT.F9;
 				break;				
			case 121:
				character = SWT.F10;
 				break;				
			case 122:
				character = SWT.F11; 
 				break;
			case 123:
				character = SWT.F12;
 				break;				
			case 38:
				character = SWT.ARROW_UP;
 				break;				
			case 37:
				character = SWT.ARROW_LEFT;
 				break;				
			case 40:
				character = SWT.ARROW_DOWN;
 				break;				
			case 39:
				character = SWT.ARROW_RIGHT;
 				break;				
			case 33:
				character = SWT.PAGE_UP;
 				break;				
			case 34:
				character = SWT.PAGE_DOWN;
 				break;				
			case 36:
				character = SWT.HOME;
 				break;				
			case 35:
				character = SWT.END; 
 				break;
			case 155:
				character = SWT.INSERT;
 				break;            			
		}

		// keyCode carries the mapped value, while character keeps the raw code cast to char. For
		// raw 112 with no modifiers, keyCode is SWT.F1, character is (char)112 and stateMask is 0.
		// The text is the same fixed string for every key.
		org.eclipse.swt.widgets.Event systemEvent = new org.eclipse.swt.widgets.Event();
		systemEvent.stateMask = stateMask;
		systemEvent.keyCode = character;
		systemEvent.character = (char)keyCode;
		systemEvent.text = "KeyText";
		systemEvent.widget = (DOMBrowser)browser;
		return systemEvent;
	}

	
	/**
	 * Finds the wrapper whose getListener() is the very same object as listener (identity, not
	 * equals), removes it from the list and returns it; only the first match is removed. The
	 * caller must hold the list's lock. Returning right after remove means the iterator is never
	 * advanced over the changed list. With no match it throws RuntimeException, so it never
	 * returns null; an element that is not a ListenerWrapper throws ClassCastException.
	 */
	private ListenerWrapper findListener(List listeners, EventListener listener) {
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			ListenerWrapper listenerWrapper =  (ListenerWrapper)it.next();
			if (listenerWrapper.getListener() == listener) {
				listeners.remove(listenerWrapper);
				return listenerWrapper;
			}
		}
		throw new RuntimeException("No such listener");
	}

	
	public boolean addJavaScriptAllowedClass(String className, Composite browser) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Clears all sessions.
	 */
	public void clearSessions() {
		// A static DOMBrowser call, so it does not depend on any one browser widget.
		DOMBrowser.clearSessions();
	}
	
	public ClassLoader getCreatorClassLoader(Composite browser) {
		throw new UnsupportedOperationException();
	}

	public String[] getJavaScriptAllowedClasses(Composite browser) {
		throw new UnsupportedOperationException();
	}

    /**
     * Return <code>true</code> if it is possible to navigate to a previous session 
     * history item and <code>false</code> otherwise.  
     */
	public boolean isBackEnabled(Composite browser) {
		return ((DOMBrowser)browser).isBackEnabled();
	}

    /**
     * Return <code>true</code> if it is possible to navigate to the next session 
     * history item and <code>false</code> otherwise.  
     */
	public boolean isForwardEnabled(Composite browser) {
		return ((DOMBrowser)browser).isForwardEnabled();
	}

	public boolean removeJavaScriptAllowedClass(String className, Composite browser) {
		throw new UnsupportedOperationException();
	}

	public void setCreatorClassLoader(ClassLoader loader, Composite browser) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns Document loaded into browser
	 *
	 */
	public HTMLDocument getDocument(Composite browser) {
		return ((DOMBrowser)browser).getDocument();
	}

	/**
	 * Returns if the command is enabled on a selected object.
	 *
	 */
	public boolean queryCommandEnabled(String command, Composite browser) {
		return ((DOMBrowser)browser).queryCommandEnabled(command);
	}

	/**
	 * Executes a command on current document, current selection, or the given range.
	 *
	 */

	public boolean execCommand(String command, boolean showUI,
			String value, Composite browser) {
		return ((DOMBrowser)browser).execCommand(command, showUI, value);
	}


	/**
	 * Turns the password into a char array and delegates to the char[] overload, so the result is
	 * always that overload's; a null password throws NullPointerException here.
	 */
	public boolean setBasicAuth(String realm, int authFlags, String userName, boolean autoScheme, String domain, String password, Composite browser) {
		return setBasicAuth(realm, authFlags, userName, autoScheme, domain, password.toCharArray(), browser);
	}

	public boolean setBasicAuth(String realm, int authFlags, String userName, boolean autoScheme, String domain, char[] password, Composite browser) {
		return false;
	}
	
	public void enableContextMenu(boolean enable, Composite browser) {
		throw new UnsupportedOperationException();
	}
	
	/**
     * Returns the HTML text displayed in the browser.
	 */
	public String getText(Composite browser) {
		return ((DOMBrowser)browser).getText();
	}
	
	/**
	 * Before adding, sweeps the shared table and probes each wrapper with getBrowser(). A wrapper
	 * whose probe throws SWTException with ERROR_FUNCTION_DISPOSED or ERROR_WIDGET_DISPOSED is
	 * removed. An SWTException with any other code leaves the entry in place, and exceptions of
	 * other types propagate out of this method. The new wrapper is then stored under the current
	 * counter value.
	 */
	public void createFunction(BrowserFunction function, Composite browser) {
		Enumeration WrapperFunctionKeys = WrapperFunctions.keys();
		while(WrapperFunctionKeys.hasMoreElements()) {
			Object key =  WrapperFunctionKeys.nextElement();
			BrowserFunctionWrapper bfw = (BrowserFunctionWrapper)WrapperFunctions.get(key);
			try {
                     bfw.getBrowser();
                 } catch 
                 (SWTException e) {
                     if (SWT.ERROR_FUNCTION_DISPOSED == e.code || SWT.ERROR_WIDGET_DISPOSED == e.code){
                    	 logger.log(Level.FINEST,"[createFunction]Remove obsolete BrowserFunctionWrapper object");
                    	 WrapperFunctions.remove(key);
                    	 bfw= null;
                     }
                 	 continue;
             }			
		}		
		BrowserFunctionWrapper functionWrapper = new BrowserFunctionWrapper(function);
		// Post-increment: with nextWrapperFunction at 3, the wrapper is stored under key 3 and the
		// counter becomes 4. Keys freed by removals are not reused until destroyFunction resets
		// the counter.
		WrapperFunctions.put(new Integer(nextWrapperFunction++), functionWrapper);
		logger.log(Level.FINEST,"[createFuntion]The nextWrapperFunction is:" + nextWrapperFunction);

	}
	
	/**
	 * Matches by equals on the wrapped BrowserFunction, then disposes and removes only the first
	 * match; if nothing matches, no entry is removed.
	 */
	public void destroyFunction(BrowserFunction function, Composite browser) {
		 Enumeration WrapperFunctionKeys = WrapperFunctions.keys();
		 BrowserFunctionWrapper bfw = null;
		 while(WrapperFunctionKeys.hasMoreElements()) {
			Object key =  WrapperFunctionKeys.nextElement();
			bfw = (BrowserFunctionWrapper)WrapperFunctions.get(key);
			if(bfw.rcpBrowserFunction.equals(function)){
			  logger.log(Level.FINEST,"[destroyFunction]browserFunction = " + 
                      bfw.rcpBrowserFunction.getName());
			  bfw.dispose();
			  WrapperFunctions.remove(key);
			  bfw =null;			 	              
			  break;
			}
		}
		// The counter restarts only when the table is empty. With keys 0 and 1 present, destroying
		// both resets it to 0. Destroying only one leaves it at 2, so the next createFunction uses
		// key 2.
		if(WrapperFunctions.isEmpty()){
			nextWrapperFunction = 0;
			logger.log(Level.FINEST,"[destroyFunction]Reset nextWrapperFunction to zero. ");
		}

	}

	public Object evaluate(String script, Composite browser) {
		return ((DOMBrowser)browser).evaluate(script);
	}

	public boolean onBeforeUnload(Composite browser) {
		return ((DOMBrowser)browser).onBeforeUnload();
	}
	
	public boolean doesSelectionExist(Composite browser) {
	    return ((DOMBrowser)browser).doesSelectionExist();
	}
	
	public String getSelectedText(Composite browser) {
	    return ((DOMBrowser)browser).getSelectedText();
	}
	
	/**
	 * While the static field is null, every call returns a newly built
	 * MozillaMemoryReporterServiceImpl without storing it, so two calls yield two different
	 * objects.
	 */
	public MozillaMemoryReporterService getMozillaMemoryReporterService() {
	    if (null == mozillaMemoryReporterService)
	        return new MozillaMemoryReporterServiceImpl();
	    else
	        return mozillaMemoryReporterService;
	}
	
	/**
	 * Delegates to MozillaPrefServiceImpl's static getService, so the result does not depend on
	 * which widget is passed.
	 */
	public MozillaPrefService getMozillaPrefService(Composite browser) {
	    return MozillaPrefServiceImpl.getService();
	}
	
	public void enableSSO(Composite browser, boolean enable) {
		((DOMBrowser) browser).enableSSO(enable);		
	}

	public boolean isSSOEnabled(Composite browser) {
		return ((DOMBrowser) browser).isSSOEnabled();	
	}
	
	public void enableExtendedCertErrorNotification(Composite browser, boolean enable) {
		((DOMBrowser) browser).enableExtendedCertErrorNotification(enable);		
	}	
	
	public boolean isExtendedCertErrorNotificationEnabled(Composite browser) {
		return ((DOMBrowser) browser).isExtendedCertErrorNotificationEnabled();		
	}	

	/**
	 * Same add pattern: a wrapper with browserObj is registered on the widget, then recorded in
	 * listeners under its lock so removePromptListener can find it.
	 */
	public void addPromptListener(PromptListener listener, Composite browser,
			WebBrowser browserObj, List listeners) {
        PromptListenerWrapper rcpListener = new PromptListenerWrapper(browserObj, listener);
        ((DOMBrowser)browser).addPromptListener(rcpListener);
        synchronized(listeners) {
        	listeners.add(rcpListener);
        }
	}

	public void removePromptListener(PromptListener listener, List listeners,
			Composite browser) {
    	PromptListenerWrapper rcpListener = null;
        synchronized(listeners) {
            rcpListener = (PromptListenerWrapper)findListener(listeners, listener);
        }
        if (rcpListener != null && !browser.isDisposed())
    		((DOMBrowser)browser).removePromptListener(rcpListener);

	}
    
    public String getIEOOPProcessGroupID(Composite browser) {
        throw new UnsupportedOperationException();    
    }

	
}
