package com.ibm.rcp.browser.ie;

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
import com.ibm.rcp.browser.service.StatusTextListener;
import com.ibm.rcp.browser.service.TitleListener;
import com.ibm.rcp.browser.service.VisibilityWindowListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WebHistory;

import java.lang.reflect.Constructor;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.DOMBrowser;
import org.eclipse.swt.browser.ie.dom.events.JEvent;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;

/**
 * Implementation of BrowserService for Internet Explorer
 */
public class IEService implements BrowserService {

	/**
	 * Named after the package, so its level and handlers are shared by every class in
	 * com.ibm.rcp.browser.ie.
	 */
	private static Logger logger = Logger.getLogger(IEService.class.getPackage().getName()); 	

	private static WindowTerminateListener windowListener = null;

	/**
	 * Shared by every instance of this service and set only by the static initializer below.
	 */
	static Constructor constructor;
	static
	{
		// initialize all the static listeners
		// and the browser constructor
		try {
			// getConstructor finds only a public constructor with exactly these parameter types,
			// in this order: Composite, int, String.
			Class[] argTypes = new Class[] { Composite.class, int.class, String.class };
			constructor = DOMBrowser.class.getConstructor(argTypes);

		} catch (Throwable e) {
			// Any failure, including a missing constructor, is only logged. constructor then stays
			// null, and getBrowserConstructor hands that null on to its callers.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		// The window listener is created only when the workbench is running, and at most once per
		// class load. Outside the workbench, windowListener stays null.
		if (PlatformUI.isWorkbenchRunning()) {
			if (windowListener == null) {
				windowListener = new WindowTerminateListener();
			}
		}
	}
	
	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#addCloseWindowListener(com.ibm.rcp.browser.service.CloseWindowListener, org.eclipse.swt.widgets.Composite, com.ibm.rcp.browser.service.WebBrowser, java.util.List)
	 */
	public void addCloseWindowListener(CloseWindowListener listener, 
			Composite swtBrowser, 
			WebBrowser webBrowser, 
			List listeners) {
		// The wrapper ties the client listener to the WebBrowser. The browser sees only the
		// wrapper, and the list entry is the only way remove can find it again from the original
		// listener.
		CloseWindowListenerWrapper wrapper = new CloseWindowListenerWrapper(webBrowser, listener);

		// Every method here assumes the Composite is a DOMBrowser. Any other widget fails with
		// ClassCastException.
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		// The wrapper is registered with the browser before it is recorded. If registration
		// throws, the list is left untouched.
		browser.addCloseWindowListener(wrapper);
		// The list belongs to the caller and may be shared, so additions lock on the list itself.
		// Every remove method takes the same lock for its lookup.
		synchronized (listeners) {
			listeners.add(wrapper);
		}
	}

	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#addContextMenuListener(com.ibm.rcp.browser.service.ContextMenuListener, org.eclipse.swt.widgets.Composite, java.util.List)
	 */
	public void addContextMenuListener(ContextMenuListener listener, Composite swtBrowser, List listeners) {
		//Not implemented in IE browsers
		throw new UnsupportedOperationException();	
	}

	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#addDocumentCompleteListener(com.ibm.rcp.browser.service.DocumentCompleteListener, org.eclipse.swt.widgets.Composite, java.util.List)
	 */
	public void addDocumentCompleteListener(DocumentCompleteListener listener, 
			Composite swtBrowser, List listeners) {
		// Unlike the other wrappers, this one is built without the WebBrowser.
		DocumentCompleteListenerWrapper wrapper = new DocumentCompleteListenerWrapper(listener);
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		browser.addDocumentCompleteListener(wrapper);
		synchronized (listeners) {
			listeners.add(wrapper);
		}
	}

	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#addFileDownloadListener(com.ibm.rcp.browser.service.FileDownloadListener, org.eclipse.swt.widgets.Composite, com.ibm.rcp.browser.service.WebBrowser, java.util.List)
	 */
	public void addFileDownloadListener(FileDownloadListener listener, 
			Composite swtBrowser, 
			WebBrowser webBrowser, 
			List listeners) {
		FileDownloadListenerWrapper wrapper = new FileDownloadListenerWrapper(webBrowser, listener);
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		browser.addFileDownloadListener(wrapper);
		synchronized (listeners) {
			listeners.add(wrapper);
		}

	}

	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#addLocationListener(com.ibm.rcp.browser.service.LocationListener, org.eclipse.swt.widgets.Composite, com.ibm.rcp.browser.service.WebBrowser, java.util.List)
	 */
	public void addLocationListener(LocationListener listener, 
			Composite swtBrowser,
			WebBrowser webBrowser,
			List listeners) {
		
		LocationListenerWrapper wrapper = new LocationListenerWrapper(webBrowser, listener);
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		browser.addLocationListener(wrapper);
		synchronized (listeners) {
			listeners.add(wrapper);
		}

	}

	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#addOpenWindowListener(com.ibm.rcp.browser.service.OpenWindowListener, org.eclipse.swt.widgets.Composite, com.ibm.rcp.browser.service.WebBrowser, java.util.List)
	 */
	public void addOpenWindowListener(OpenWindowListener listener, 
			Composite swtBrowser, 
			WebBrowser webBrowser, 
			List listeners) {
		OpenWindowListenerWrapper wrapper = new OpenWindowListenerWrapper(webBrowser, listener);
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		browser.addOpenWindowListener(wrapper);
		synchronized (listeners) {
			listeners.add(wrapper);
		}

	}

	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#addProgressListener(com.ibm.rcp.browser.service.ProgressListener, org.eclipse.swt.widgets.Composite, com.ibm.rcp.browser.service.WebBrowser, java.util.List)
	 */
	public void addProgressListener(ProgressListener listener, 
			Composite swtBrowser, 
			WebBrowser webBrowser, 
			List listeners) {
		ProgressListenerWrapper wrapper = new ProgressListenerWrapper(webBrowser, listener);
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		browser.addProgressListener(wrapper);
		synchronized (listeners) {
			listeners.add(wrapper);
		}

	}

	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#addStatusTextListener(com.ibm.rcp.browser.service.StatusTextListener, org.eclipse.swt.widgets.Composite, com.ibm.rcp.browser.service.WebBrowser, java.util.List)
	 */
	public void addStatusTextListener(StatusTextListener listener, 
			Composite swtBrowser, 
			WebBrowser webBrowser, 
			List listeners) {
		StatusTextListenerWrapper wrapper = new StatusTextListenerWrapper(webBrowser, listener);
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		browser.addStatusTextListener(wrapper);
		synchronized (listeners) {
			listeners.add(wrapper);
		}
	}


	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#addTitleListener(com.ibm.rcp.browser.service.TitleListener, org.eclipse.swt.widgets.Composite, com.ibm.rcp.browser.service.WebBrowser, java.util.List)
	 */
	public void addTitleListener(TitleListener listener, 
			Composite swtBrowser, 
			WebBrowser webBrowser, 
			List listeners) {
		TitleListenerWrapper wrapper = new TitleListenerWrapper(webBrowser, listener);
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		browser.addTitleListener(wrapper);
		synchronized (listeners) {
			listeners.add(wrapper);
		}
	}


	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#addVisibilityWindowListener(com.ibm.rcp.browser.service.VisibilityWindowListener, org.eclipse.swt.widgets.Composite, com.ibm.rcp.browser.service.WebBrowser, java.util.List)
	 */
	public void addVisibilityWindowListener(VisibilityWindowListener listener, 
			Composite swtBrowser, 
			WebBrowser webBrowser, 
			List listeners) {
		VisibilityWindowListenerWrapper wrapper = 
			new VisibilityWindowListenerWrapper(webBrowser, listener);
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		browser.addVisibilityWindowListener(wrapper);
		synchronized (listeners) {
			listeners.add(wrapper);
		}

	}

	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#back(org.eclipse.swt.widgets.Composite)
	 */
	public boolean back(Composite swtBrowser) {
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		return browser.back();
	}

	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#execute(java.lang.String, org.eclipse.swt.widgets.Composite)
	 */
	public boolean execute(String script, Composite swtBrowser) {
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		return browser.execute(script);
	}
	
	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#execCommand(java.lang.String, boolean, java.lang.String, org.eclipse.swt.widgets.Composite)
	 */
	public boolean execCommand(String command, boolean showUI, String value, Composite swtBrowser){
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		return browser.execCommand(command, showUI, value);
	}

	/**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#forward(org.eclipse.swt.widgets.Composite)
	 */
	public boolean forward(Composite swtBrowser) {
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		return browser.forward();	
	}

	/** 
	 * Returns the constructor of the SWT Browser
	 * 
	 */
	public Constructor getBrowserConstructor(){
		// Null when the reflective lookup in the static initializer failed.
		return constructor;
	}
	/**
	 * Gets the security settings of the given Browser.
	 * 
	 * @param swtBrowser SWT Browser to get the security settings for
	 * 
	 * @return the security settings for the given browser. If the service
	 * 			implementation does not support security settings, null
	 * 			is returned.
	 * 
	 */
	public com.ibm.rcp.browser.service.SecuritySettings getSecuritySettings(final Composite swtBrowser) {
		// The settings object is fetched once. The adapter below holds this one object and
		// delegates every call to it.
		final org.eclipse.swt.browser.SecuritySettings settings = ((DOMBrowser)swtBrowser).getSecuritySettings();
		return new com.ibm.rcp.browser.service.SecuritySettings() {

			// The int policy methods pass values straight through in both directions, with no
			// range check.
			public int getPluginsPolicy() {
				return settings.getAllowPlugins();
			}

			public int getScriptsPolicy() {
				return settings.getAllowScript();
			}

			public int getPopupsPolicy() {
				return settings.getEnablePopups();
			}

			public void setPluginsPolicy(int arg) {
				settings.setAllowPlugins(arg);	
			}

			public void setScriptsPolicy(int arg) {
				settings.setAllowScript(arg);
			}
			
			public void setPopupsPolicy(int arg) {
				settings.setEnablePopups(arg);
			}

			public boolean getAllowPlugins() { 
				// The boolean view is true only for a policy of exactly 1. A policy of 0, or any
				// other value such as 2, reads as false.
				if (settings.getAllowPlugins() == 1) {
					return true;
				}
				return false;
			}

			public boolean getAllowScript() {
				if (settings.getAllowScript() == 1) {
					return true;
				}
				return false;
			}
			
			public boolean getEnablePopups() {
				if (settings.getEnablePopups() == 1) {
					return true;
				}
				return false;
			}
			
			public void setAllowPlugins(boolean arg) {
				// The boolean setters write only 1 or 0, so any other policy value set earlier
				// through the int setters is replaced.
				settings.setAllowPlugins((arg) ? 1 : 0);	
			}

			public void setAllowScript(boolean arg) {
				settings.setAllowScript((arg) ? 1 : 0);
			}
			
			public void setEnablePopups(boolean arg) {
				settings.setEnablePopups((arg) ? 1 : 0);
			}
		};
	}
	/**
	 * Gets the JavaScript allowed classes
	 *
	 * @param browser SWT browser to get the JavaScript allowed classes for
	 * 
	 * @return the JavaScript allowed classes for the given browser.
	 * 
	 * Note: Not supported on Internet Explorer.
	 */
	public String[] getJavaScriptAllowedClasses(Composite browser) {
		//Not supported on IE
		throw new UnsupportedOperationException();
	}

	/**
	 * Gets the URL for the given browser
	 *
	 * @param swtBrowser SWT browser to get the URL for
	 * 
	 * @return the URL for the given browser.
	 */
	public String getUrl(Composite swtBrowser) {
		return ((DOMBrowser)swtBrowser).getUrl();
	}

	/**
	 * Gets the WebHistory for the given browser
	 *
	 * @param swtBrowser SWT browser to get the WebHistory for
	 * 
	 * @return the WebHistory for the given browser.
	 */
	public WebHistory getWebHistory(Composite swtBrowser) {
		// A new IEWebHistory is built on every call, each one wrapping the same browser.
		return new IEWebHistory((DOMBrowser)swtBrowser);
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#home(org.eclipse.swt.widgets.Composite)
	 */
	public boolean home(Composite swtBrowser) {
		// Stays true on every path, so home reports success whatever the invocation returns.
		boolean retVal = true;
		// GoHome is called by name through OLE automation. The name is first resolved to a
		// dispatch id, then that id is invoked with no arguments.
		OleAutomation auto = ((DOMBrowser)swtBrowser).getAutomation();
		int[] rgdispid = auto.getIDsOfNames(new String[] { "GoHome" });
		Variant pVarResult = auto.invoke(rgdispid[0]);
		if (pVarResult != null) {
			// A VT_EMPTY result is a void return. A non-empty result is read with getInt, but that
			// value does not change what this method returns.
			if (pVarResult.getType() != OLE.VT_EMPTY) { 
				pVarResult.getInt();
			} else {
				//void return
				retVal = true;
			}
		}
		return retVal;	
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#makeSWTEvent(org.w3c.dom.events.Event, org.eclipse.swt.widgets.Composite)
	 */
	public  Event makeSWTEvent(org.w3c.dom.events.Event event,
			Composite swtBrowser) {

		int keyCode = 0;
		boolean altKey = false;
		boolean ctrlLeft = false;
		boolean shiftLeft = false;
		// The event must be a JEvent. Any other DOM event implementation fails here with
		// ClassCastException.
		JEvent evt = (JEvent) event;
		int keyCodeDOM = evt.getKeyCode(); 
		altKey = ((JEvent)event).getAltKey();
		ctrlLeft = ((JEvent)event).getCtrlLeft();
		shiftLeft = ((JEvent)event).getShiftLeft();

		int stateMask =  0;
		
		// Codes not matched by the switch pass through unchanged, so for letters, digits and any
		// other unlisted key, keyCode equals the DOM code.
		keyCode = keyCodeDOM;

		switch (keyCodeDOM) {
		// Backspace, tab, delete and escape keep the same numeric value in both schemes. These
		// cases set it explicitly all the same.
		case 0x08 : //DOM_VK_BACK_SPACE
			keyCode = 0x08; // SWT.BS;
			break;

		case 0x09 : //DOM_VK_TAB
			keyCode = 0x09; //SWT.TAB;
			break;

		case 0x7F : //DELETE
			keyCode = 0x7F; //SWT.DEL;
			break;

		case 0x1b : //DOM_VK_ESCAPE
			keyCode = 0x1b;//SWT.ESC;
			break;
			
		case 0x21:		// DOM_VK_PAGE_UP
			keyCode = SWT.PAGE_UP;
			break;
			
		case 0x22:		//DOM_VK_PAGE_DOWN
			keyCode = SWT.PAGE_DOWN;
			break;
			
		case 0x23:		//DOM_VK_END
			keyCode = SWT.END;
			break;
			
		case 0x24:		//DOM_VK_HOME
			keyCode = SWT.HOME;
			break;
			
		case 0x25:		// DOM_VK_LEFT
			keyCode = SWT.ARROW_LEFT;
			break;

		case 0x26:		// DOM_VK_UP
			keyCode = SWT.ARROW_UP;
			break;

		case 0x27:		// DOM_VK_RIGHT
			keyCode = SWT.ARROW_RIGHT;
			break;

		case 0x28:		// DOM_VK_DOWN:
			keyCode = SWT.ARROW_DOWN;
			break;
			
		case 0x70:      // DOM_VK_F1:
			keyCode = SWT.F1;
			break;
			
		case 0x71:      // DOM_VK_F2:
			keyCode = SWT.F2;
			break;

		case 0x72:      // DOM_VK_F3:
			keyCode = SWT.F3;
			break;

		case 0x73:      // DOM_VK_F4:
			keyCode = SWT.F4;
			break;

		case 0x74:      // DOM_VK_F5:
			keyCode = SWT.F5;
			break;

		case 0x75:      // DOM_VK_F6:
			keyCode = SWT.F6;
			break;

		case 0x76:      // DOM_VK_F7:
			keyCode = SWT.F7;
			break;


		case 0x77:      // DOM_VK_F8:
			keyCode = SWT.F8;
			break;


		case 0x78:     // DOM_VK_F9:
			keyCode = SWT.F9;
			break;


		case 0x79:     // DOM_VK_F10:
			keyCode = SWT.F10;
			break;

		case 0x7b:     // DOM_VK_F12
			keyCode = SWT.F12;
			break;
		case 0x7a:     // DOM_VK_F11
			keyCode = SWT.F11;
			break;

		case 0xd: 		// DOM_VK_RETURN:
			keyCode = SWT.CR;
			break;
		case 0x9b:		// INSERT
			keyCode = SWT.INSERT;
			break;
		}


		// Only Alt, left Ctrl and left Shift as reported by JEvent feed the mask. For example, Alt
		// with Shift gives SWT.ALT | SWT.SHIFT, and no modifier gives 0.
		if (altKey) {
			stateMask |= SWT.ALT;
		}
        if (ctrlLeft) {
            stateMask |= SWT.CONTROL;
        }
        if (shiftLeft) {
            stateMask |= SWT.SHIFT;
        }
		//now we'll create the swt event
		Event SWTEvt = new Event();
		SWTEvt.stateMask = stateMask;
		SWTEvt.keyCode = keyCode;
		// character always carries the raw DOM code, not the mapped keyCode. For Enter, 0x0D
		// becomes keyCode SWT.CR and character '\r'.
		SWTEvt.character = (char) keyCodeDOM;
		// text is a fixed string, not the text of the key that was pressed.
		SWTEvt.text = "KeyText";
		// The browser becomes the event's widget, so handlers see it as the source of the key
		// event.
		SWTEvt.widget = (DOMBrowser)swtBrowser;

		return SWTEvt; 
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#navigate(int, org.eclipse.swt.widgets.Composite)
	 */
	public void navigate(int offset, Composite swtBrowser) {
		((DOMBrowser)swtBrowser).initIEHistoryEntry(offset);	
		((DOMBrowser)swtBrowser).navigate();	
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#pageSetup(org.eclipse.swt.widgets.Composite)
	 */
	public void pageSetup(Composite swtBrowser) {
		int IDM_PAGESETUP = 2004;
		((DOMBrowser)swtBrowser).execWB(IDM_PAGESETUP, 0, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#print(org.eclipse.swt.widgets.Composite)
	 */
	public void print(Composite swtBrowser) {
		int IDM_PRINT = 27;
		((DOMBrowser)swtBrowser).execWB(IDM_PRINT, 0, null, null);
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#printPreview(org.eclipse.swt.widgets.Composite)
	 */
	public void printPreview(Composite swtBrowser) {
		// Unlike print and page setup, preview passes 1 as the second execWB argument.
		int IDM_PRINTPREVIEW = 2003;
		((DOMBrowser)swtBrowser).execWB(IDM_PRINTPREVIEW, 1, null, null);
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#refresh(org.eclipse.swt.widgets.Composite)
	 */
	public void refresh(Composite swtBrowser) {
		((DOMBrowser)swtBrowser).refresh();
	}

	/**
	 * Removes the reference from the JavaScript engine to the
	 * given DOM object. This is done to prevent the reference from
	 * preventing the JavaScript engine from collecting the object.
	 * 
	 * @param target the event target for the document.
	 * 
	 * @param swtBrowser The target browser
	 */
	public void releaseDocument(EventTarget target, Composite swtBrowser) {
		((DOMBrowser)swtBrowser).releaseDocument(target);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeCloseWindowListener(com.ibm.rcp.browser.service.CloseWindowListener, java.util.List, org.eclipse.swt.widgets.Composite)
	 */
	public void removeCloseWindowListener(CloseWindowListener listener, List listeners, Composite swtBrowser) {
		CloseWindowListenerWrapper widgetListener = null;
		// The lookup also drops the wrapper from the list, and it runs under the list lock. The
		// browser call below runs after the lock is released, so the wrapper leaves the list
		// before it is detached from the browser.
		synchronized (listeners) {
			widgetListener = (CloseWindowListenerWrapper) findListener(listeners, listener);	
		}
		if (widgetListener != null) {
			((DOMBrowser)swtBrowser).removeCloseWindowListener(widgetListener);
		}	
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeContextMenuListener(org.eclipse.swt.widgets.Composite)
	 */
	public void removeContextMenuListener(Composite swtBrowser) {
		//Not implemented in IE browsers
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeContextMenuListener(com.ibm.rcp.browser.service.ContextMenuListener, java.util.List, org.eclipse.swt.widgets.Composite)
	 */
	public void removeContextMenuListener(ContextMenuListener listener, List listeners, Composite swtBrowser) {
		//Not implemented in IE browsers
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeDocumentCompleteListener(com.ibm.rcp.browser.service.DocumentCompleteListener, java.util.List, org.eclipse.swt.widgets.Composite)
	 */
	public void removeDocumentCompleteListener(DocumentCompleteListener listener, List listeners, Composite swtBrowser) {
		DocumentCompleteListenerWrapper widgetListener = null;
		synchronized (listeners) {
			widgetListener = (DocumentCompleteListenerWrapper) findListener(listeners, listener);	
		}
		if (widgetListener != null) {
			((DOMBrowser)swtBrowser).removeDocumentCompleteListener(widgetListener);
		}	
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeFileDownloadListener(org.eclipse.swt.widgets.Composite)
	 */
	public void removeFileDownloadListener(Composite swtBrowser) {
		((DOMBrowser)swtBrowser).removeFileDownloadListener();		
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeFileDownloadListener(com.ibm.rcp.browser.service.FileDownloadListener, java.util.List, org.eclipse.swt.widgets.Composite)
	 */
	public void removeFileDownloadListener(FileDownloadListener listener, List listeners, Composite swtBrowser) {
		FileDownloadListenerWrapper fdl;	
		synchronized (listeners) {	
			fdl = (FileDownloadListenerWrapper) findListener(listeners, listener);	
		}	

		if (fdl != null) {
			((DOMBrowser)swtBrowser).removeFileDownloadListener(fdl);	
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeLocationListener(com.ibm.rcp.browser.service.LocationListener, java.util.List, org.eclipse.swt.widgets.Composite)
	 */
	public void removeLocationListener(LocationListener listener, List listeners, Composite swtBrowser) {
		LocationListenerWrapper widgetListener = null;
		synchronized (listeners) {
			widgetListener = (LocationListenerWrapper) findListener(listeners, listener);	
		}
		if (widgetListener != null) {
			((DOMBrowser)swtBrowser).removeLocationListener(widgetListener);
		}	
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeOpenWindowListener(com.ibm.rcp.browser.service.OpenWindowListener, java.util.List, org.eclipse.swt.widgets.Composite)
	 */
	public void removeOpenWindowListener(OpenWindowListener listener, List listeners, Composite swtBrowser) {
		OpenWindowListenerWrapper owl;
		synchronized (listeners) {
			owl = (OpenWindowListenerWrapper) findListener(listeners, listener);	
		}
		if (owl != null) {
			((DOMBrowser)swtBrowser).removeOpenWindowListener(owl);	
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeProgressListener(com.ibm.rcp.browser.service.ProgressListener, java.util.List, org.eclipse.swt.widgets.Composite)
	 */
	public void removeProgressListener(ProgressListener listener, List listeners, Composite swtBrowser) {
		ProgressListenerWrapper widgetListener = null;
		synchronized (listeners) {
			widgetListener = (ProgressListenerWrapper) findListener(listeners, listener);	
		}
		if (widgetListener != null) {
			((DOMBrowser)swtBrowser).removeProgressListener(widgetListener);
		}	
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeStatusTextListener(com.ibm.rcp.browser.service.StatusTextListener, java.util.List, org.eclipse.swt.widgets.Composite)
	 */
	public void removeStatusTextListener(com.ibm.rcp.browser.service.StatusTextListener listener, List listeners, Composite swtBrowser) {
		StatusTextListenerWrapper widgetListener = null;
		synchronized (listeners) {
			widgetListener = (StatusTextListenerWrapper) findListener(listeners, listener);	
		}
		if (widgetListener != null) {
			((DOMBrowser)swtBrowser).removeStatusTextListener(widgetListener);
		}	
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeTitleListener(com.ibm.rcp.browser.service.TitleListener, java.util.List, org.eclipse.swt.widgets.Composite)
	 */
	public void removeTitleListener(TitleListener listener, List listeners, Composite swtBrowser) {
		TitleListenerWrapper tl;
		synchronized (listeners) {
			tl = (TitleListenerWrapper) findListener(listeners, listener);	
		}
		if (tl != null) {
			((DOMBrowser)swtBrowser).removeTitleListener(tl);	
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#removeVisibilityWindowListener(com.ibm.rcp.browser.service.VisibilityWindowListener, java.util.List, org.eclipse.swt.widgets.Composite)
	 */	
	public void removeVisibilityWindowListener(VisibilityWindowListener listener, List listeners, Composite swtBrowser) {
		VisibilityWindowListenerWrapper widgetListener = null;
		synchronized (listeners) {
			widgetListener = (VisibilityWindowListenerWrapper) findListener(listeners, listener);	
		}
		if (widgetListener != null) {
			((DOMBrowser)swtBrowser).removeVisibilityWindowListener(widgetListener);
		}	
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#clearSessions()
	 */

	public void clearSessions(){
		// A static call, so it acts on DOMBrowser as a whole rather than on any one browser
		// instance.
		DOMBrowser.clearSessions();
	}
	
    /**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#setCookie2(java.lang.String, java.lang.String, org.eclipse.swt.widgets.Composite)
	 */
	public boolean setCookie2(String url, String cookie, Composite swtBrowser) {
		return ((DOMBrowser)swtBrowser).setCookie2(url, cookie);
	}
	
    /**
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#getCookie2(java.lang.String, java.lang.String, org.eclipse.swt.widgets.Composite)
	 */
	public String getCookie2(String url, String name, Composite swtBrowser) {
		return ((DOMBrowser)swtBrowser).getCookie2(url, name);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#setProxy(com.ibm.rcp.browser.service.BrowserProxyInfo, org.eclipse.swt.widgets.Composite)
	 */
	public boolean setProxy(BrowserProxyInfo proxyInfo,  Composite swtBrowser) {

		//Set the proxy for the current proxy session.

		org.eclipse.swt.browser.BrowserProxyInfo info = new org.eclipse.swt.browser.BrowserProxyInfo();
		// Each field is copied one call at a time from the service object to the SWT one. A field
		// added to BrowserProxyInfo is not carried over unless it gets its own line here.
		info.setProxyType(proxyInfo.getProxyType());
		info.setAutoconfigURL(proxyInfo.getAutoConfigURL());
		info.setFTPProxy(proxyInfo.getFTPProxyServer(), proxyInfo.getFTPProxyPort());
		info.setGopherProxy(proxyInfo.getGopherProxyServer(), proxyInfo.getGopherProxyPort());
		info.setHTTPPorxy(proxyInfo.getHTTPProxyServer(), proxyInfo.getHTTPProxyPort());
		info.setProxy(proxyInfo.getProxyServer(), proxyInfo.getProxyPort());
		info.setProxyByPass(proxyInfo.getProxyByPass());
		info.setSocksProxy(proxyInfo.getSocksProxyServer(), proxyInfo.getSocksProxyPort());
		info.setSSLProxy(proxyInfo.getSSLProxyServer(), proxyInfo.getSSLProxyPort());
		return ((DOMBrowser)swtBrowser).setProxy(info);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#setText(java.lang.String, org.eclipse.swt.widgets.Composite)
	 */
	public boolean setText(String html,Composite swtBrowser) {
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		// Always false, so text set through this service never asks the browser to fire its
		// events.
		boolean fireEvents = false;
		return browser.setText(html, fireEvents );
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#setUrl(java.lang.String, org.eclipse.swt.widgets.Composite)
	 */
	public boolean setUrl(String url, Composite swtBrowser) {
		return ((DOMBrowser)swtBrowser).setUrl(url);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#setUrl(java.lang.String, java.lang.String, java.lang.String[], org.eclipse.swt.widgets.Composite)
	 */
	public boolean setUrl(String url, String postData, String headers[], Composite swtBrowser) {
		return ((DOMBrowser)swtBrowser).setUrl(url, postData, headers);
	}

	/**
	 * Add the java bean class name to the white list of JavaScript can see
	 * 
	 * @param className the java bean class name
	 * @param browser target browser
	 * 
	 * @return true if the className has been added successfully
	 * 
	 * Note: Not supported on Internet Explorer.
	 */
	public boolean addJavaScriptAllowedClass(String className,
			Composite browser) {
		//Not supported on IE
		throw new UnsupportedOperationException();
	}

	/**
	 * Remove the java bean class name from the white list of JavaScript can see
	 * 
	 * @param className  the java bean class name
	 * @param browser target browser
	 * 
	 * @return true if the className has been removed successfully
	 * 
	 * Note: Not supported on Internet Explorer.
	 */
	public boolean removeJavaScriptAllowedClass(String className,
			Composite browser) {
		//Not supported on IE
		throw new UnsupportedOperationException();

	}
	
	/**
	 * Sets the class loader that loads the creator of the browser
	 * 
	 * @param classLoader
	 * @param browser
	 * 
	 * Note: Not supported on Internet Explorer.
	 */
	public void setCreatorClassLoader(ClassLoader classLoader, Composite browser) {
		//Not supported on IE
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Gets the class loader that loads the creator of the browser
	 * 
	 * @param browser
	 * 
	 * Note: Not supported on Internet Explorer.
	 */
	public ClassLoader getCreatorClassLoader(Composite browser) { 
		//Not supported on IE
		throw new UnsupportedOperationException();			
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#stop(org.eclipse.swt.widgets.Composite)
	 */
	public void stop(Composite swtBrowser) {
		((DOMBrowser)swtBrowser).setSSOCancel(true);		
		((DOMBrowser)swtBrowser).stop();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#stopEvent(org.w3c.dom.events.Event)
	 */
	public void stopEvent(org.w3c.dom.events.Event evt) {
		// Same JEvent requirement as makeSWTEvent.
		JEvent event = (JEvent) evt;
		// Clears the key code, stops bubbling to parent elements and cancels the default action,
		// all on the same event.
		event.setKeyCode(0);
		event.setCancelBubble(true);
		event.preventDefault();
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#whichBrowser()
	 */
	public String whichBrowser() {
		// This identifier is how callers tell this engine apart from the others.
		return "ie";
	}




	/**
	 * Identifies the appropriate Browser specific listener for the specified
	 * swt or dom listener and removes it from the list
	 * 
	 * @param listeners  list contains listener wrappers
	 * @param target the swt or dom listener we are looking for
	 * 
	 * @return ListenerWrapper to install on the appropriate swt browser
	 */
	private ListenerWrapper findListener(List listeners, EventListener target) {
		// Matches by identity, not equals, so the caller must pass the same listener instance it
		// registered. The first matching wrapper is taken out of the list before it is returned,
		// so lookup and removal from the bookkeeping list are one step.
		for (Iterator it = listeners.iterator(); it.hasNext(); ) {
			ListenerWrapper w = (ListenerWrapper) it.next();
			if (w.getListener() == target) {
				// Removing through the list rather than the iterator is tolerated here only
				// because the method returns at once and the iterator is never advanced again.
				listeners.remove(w);
				return w;
			}
		}

		// An unknown listener, including one already removed, ends in this exception rather than a
		// null result, so a second remove of the same listener throws.
		throw new RuntimeException("No such listener");
	}

	/**
	 * Gets a valid Document object for a document, if one exists.
	 * 
	 * @see com.ibm.rcp.browser.service.BrowserService#getDocument(org.eclipse.swt.widgets.Composite)
	 */
	public HTMLDocument getDocument(Composite swtBrowser) {
		return ((DOMBrowser)swtBrowser).getDocument();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#onBeforeUnload(org.eclipse.swt.widgets.Composite)
	 */
	public boolean onBeforeUnload(Composite swtBrowser) {
		return ((DOMBrowser)swtBrowser).onBeforeUnload();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#queryCommandEnabled(java.lang.String, org.eclipse.swt.widgets.Composite)
	 */
	public boolean queryCommandEnabled(String cmd, Composite swtBrowser) {
		return ((DOMBrowser)swtBrowser).queryCommandEnabled(cmd);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#setBasicAuth(java.lang.String, int, java.lang.String, boolean, java.lang.String, char[], org.eclipse.swt.widgets.Composite)
	 */
	public boolean setBasicAuth(String scheme, int port, String realm,
			boolean forProxy, String user, char[] password, Composite swtBrowser) {
		return ((DOMBrowser)swtBrowser).setBasicAuth(scheme, port, realm, forProxy, user, password);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.browser.service.BrowserService#setBasicAuth(java.lang.String, int, java.lang.String, boolean, java.lang.String, java.lang.String, org.eclipse.swt.widgets.Composite)
	 */
	public boolean setBasicAuth(String scheme, int port, String realm,
			boolean forProxy, String user, String password, Composite swtBrowser) {
		// The String overload converts the password to a char array and delegates. A null password
		// throws NullPointerException here, before the browser is reached.
		return setBasicAuth(scheme, port, realm, forProxy, user, password.toCharArray(), swtBrowser);
	}

	/**
	 * @see com.ibm.rcp.browser.service.BrowserService#addAuthenticationListener(com.ibm.rcp.browser.service.AuthenticationListener, org.eclipse.swt.widgets.Composite, com.ibm.rcp.browser.service.WebBrowser, java.util.List) 
	 */
	public void addAuthenticationListener(AuthenticationListener listener,
			Composite swtBrowser, WebBrowser webBrowser, List listeners) {
		// Same order as the other add methods: register with the browser first, then record the
		// wrapper under the list lock.
		AuthenticationListenerWrapper wrapper = 
			new AuthenticationListenerWrapper(webBrowser, listener);
		DOMBrowser browser = (DOMBrowser) swtBrowser;
		browser.addAuthenticationListener(wrapper);
		
		synchronized (listeners) {			
			listeners.add(wrapper);
		}

	}

	/**
	 * @see com.ibm.rcp.browser.service.BrowserService#removeAuthenticationListener(com.ibm.rcp.browser.service.AuthenticationListener, java.util.List, org.eclipse.swt.widgets.Composite) 
	 */
	public void removeAuthenticationListener(AuthenticationListener listener,
			List listeners, Composite swtBrowser) {
		AuthenticationListenerWrapper l;
		synchronized (listeners) {
			l = (AuthenticationListenerWrapper) findListener(listeners, listener);			
		}

		if (l != null) {
			((DOMBrowser)swtBrowser).removeAuthenticationListener(l);
		}

	}

	/**
	 * @see com.ibm.rcp.browser.service.BrowserService#enableContextMenu(boolean, org.eclipse.swt.widgets.Composite) 
	 */
	public void enableContextMenu(boolean enable, Composite swtBrowser){
		((DOMBrowser)swtBrowser).enableContextMenu(enable);
	}
	/**
	 * @see com.ibm.rcp.browser.service.BrowserService#getText(org.eclipse.swt.widgets.Composite)
	 */
	public String getText(Composite swtBrowser) {
		return ((DOMBrowser)swtBrowser).getText();
	}

	/**
	 * This and the other engine-specific features below throw UnsupportedOperationException on
	 * every call. Code shared across engines must be ready for that exception.
	 */
	public void addCertificateErrorListener(
			CertificateErrorListener listener, Composite browser,
			WebBrowser webBrowser, List listeners) {
		//Not supported by IE
		throw new UnsupportedOperationException();
	}

	public void removeCertificateErrorListener(
			CertificateErrorListener listener, List listeners,
			Composite swtBrowser) {
		//Not supported by IE
		throw new UnsupportedOperationException();
	}
	public void addAlertListener(AlertListener listener,
			Composite swtBrowser, WebBrowser webBrowser, List listeners) {
		//Not supported by IE
		throw new UnsupportedOperationException();
	}

	public void removeAlertListener(AlertListener listener,
			List listeners, Composite swtBrowser) {
		//Not supported by IE
		throw new UnsupportedOperationException();
	}

	public void addConfirmListener(ConfirmListener listener,
			Composite swtBrowser, WebBrowser webBrowser, List listeners) {
		//Not supported by IE
		throw new UnsupportedOperationException();
	}
	
	public void removeConfirmListener(ConfirmListener listener,
			List listeners, Composite swtBrowser) {
		//Not supported by IE
		throw new UnsupportedOperationException();
	}

	public void createFunction(BrowserFunction function, Composite browser) {
		// Not supported by IE
		throw new UnsupportedOperationException();
	}

	public void destroyFunction(BrowserFunction function, Composite browser) {
		// Not supported by IE
		throw new UnsupportedOperationException();
	}


	public Object evaluate(String script, Composite swtBrowser) {
		//Not supported by IE
		throw new UnsupportedOperationException();
	}

	public String getSelectedText(Composite browser) {
		return ((DOMBrowser)browser).getSelectedText();
	}

	public boolean doesSelectionExist(Composite browser) {
		return ((DOMBrowser)browser).doesSelectionExist();
	}

	public MozillaMemoryReporterService getMozillaMemoryReporterService() {
		// Unsupported on this engine
		throw new UnsupportedOperationException();		
	}

	public MozillaPrefService getMozillaPrefService(Composite browser) {
		// Unsupported on this engine
		throw new UnsupportedOperationException();
	}

	public void enableSSO(Composite browser, boolean enable) {
		((DOMBrowser)browser).enableSSO(enable);
	}
	
	public boolean isSSOEnabled(Composite browser) {
		return ((DOMBrowser)browser).isSSOEnabled();
	} 

	public boolean isBackEnabled(Composite browser) {
		return ((DOMBrowser)browser).isBackEnabled();
	}

	public boolean isForwardEnabled(Composite browser) {
		return ((DOMBrowser)browser).isForwardEnabled();
	}

	public void enableExtendedCertErrorNotification(Composite browser, boolean enable) {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Reports false instead of throwing, unlike its setter, so callers can query it on any engine.
	 */
	public boolean isExtendedCertErrorNotificationEnabled(Composite browser) {
		return false;
	}

	public void addPromptListener(PromptListener listener, Composite swtBrowser,
			WebBrowser webBrowser, List listeners) {
		throw new UnsupportedOperationException();
		
	}

	public void removePromptListener(PromptListener listener, List listeners,
			Composite swtBrowser) {
		throw new UnsupportedOperationException();
		
	}
	
	public String getIEOOPProcessGroupID(Composite browser) {
		throw new UnsupportedOperationException();
	}

}
