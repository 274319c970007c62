/*
 * Implements Mozilla's prompt callbacks in Java. Five XPCOM vtables (nsISupports, nsIPrompt,
 * nsIPromptService, nsIPromptService2 and nsIAuthPrompt2) share one reference count, and native
 * calls through them reach the Java methods here. Those methods read wide strings from native
 * pointers, either show JFace dialogs or hand the request to listeners registered on the browser,
 * then write answers back through out pointers. Entries without a window argument use the handle
 * stored by setParentWindow. HTTP authentication is answered from SSO, from authentication
 * listeners, or from a dialog that is prefilled from the login manager and may save back to it.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.LoginHelper;
import com.ibm.rcp.dombrowser.internal.StringBundleHelper;
import com.ibm.rcp.dombrowser.internal.mozilla.WString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIAuthInformation;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIAuthPrompt2;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIChannel;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsILoginInfo;
import com.ibm.rcp.dombrowser.internal.mozilla.nsILoginManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrompt;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPromptService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPromptService2;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIStringBundle;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIStringBundleService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIURI;
import com.ibm.rcp.dombrowser.internal.ui.ComfirmExDialog;
import com.ibm.rcp.dombrowser.internal.ui.PromptDialogEx;
import com.ibm.rcp.dombrowser.internal.ui.PromptUsernameAndPasswordDialog;
import com.ibm.rcp.dombrowser.mozilla.sso.AccountInfo;
import com.ibm.rcp.dombrowser.mozilla.sso.BrowserSSOManager;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Compatibility;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class PromptService
{
	/**
	 * Each XPCOMObject is a native vtable whose slots call into this instance; queryInterface
	 * picks one of them by IID.
	 */
	XPCOMObject supports;
	XPCOMObject prompt;
	XPCOMObject promptService;
	XPCOMObject promptService2;
	XPCOMObject authPrompt2;
	/**
	 * One counter covers all five vtables, so AddRef through any interface keeps every one of them
	 * alive. It starts at 0 because the constructor takes no reference of its own.
	 */
	int refCount = 0;
	/**
	 * DOM window handle used by the entries that carry no window argument; it stays 0 until
	 * setParentWindow is called.
	 */
	int parentWindow = 0;
	/**
	 * getCheckLabel uses this bundle URL and key to fetch the localized label for the "remember"
	 * checkbox in PromptAuth.
	 */
	private static final String pwdManagerPropertyFile = "chrome://passwordmgr/locale/passwordmgr.properties"; //$NON-NLS-1$
	private static final String rememberPwdKey = "rememberPassword"; //$NON-NLS-1$
	// Alert texts containing one of these codes trigger a reload of the last URL.
	static final String[]  certErrorCodes = {"ssl_error_bad_cert_domain","sec_error_ca_cert_invalid", //$NON-NLS-1$ //$NON-NLS-2$
		"sec_error_expired_certificate","sec_error_expired_issuer_certificate", //$NON-NLS-1$ //$NON-NLS-2$		
		"sec_error_inadequate_key_usage","sec_error_unknown_issuer", //$NON-NLS-1$ //$NON-NLS-2$		
		"sec_error_untrusted_cert","sec_error_untrusted_issuer"}; //$NON-NLS-1$ //$NON-NLS-2$
	
    /**
     * The logger is named after the package, and CLZ_Name is passed as the source class in logp
     * calls.
     */
    private static String PKG_Name = PromptService.class.getPackage().getName();
	private static String CLZ_Name = PromptService.class.getName();
	private static Logger logger = Logger.getLogger(PKG_Name); 
	
	public PromptService()
	{
		// The vtables are built here, so getAddress and queryInterface work as soon as the object
		// exists.
		createCOMInterfaces();	
	}

	int AddRef()
	{
		refCount++;
		return refCount;
	}

	void createCOMInterfaces()
	{
		// Each array gives the argument count for each vtable slot in order. The first three slots
		// are the nsISupports methods: queryInterface takes 2 arguments, AddRef and Release take
		// none.
		supports = new XPCOMObject(new int[] {2, 0, 0}) {
			public int /*long*/ method0(int /*long*/[] args) {return queryInterface(args[0], args[1]);}
			public int /*long*/ method1(int /*long*/[] args) {return AddRef();}
			public int /*long*/ method2(int /*long*/[] args) {return Release();}
		};
		
		// nsIPrompt slots 3 to 11 take no window argument; the Java overloads they call add
		// getParentWindow() themselves.
		prompt = new XPCOMObject(new int[] {2, 0, 0, 2, 4, 3, 5, 9, 6, 6, 7, 6}) {
			public int /*long*/ method0(int /*long*/[] args) {return queryInterface(args[0], args[1]);}
			public int /*long*/ method1(int /*long*/[] args) {return AddRef();}
			public int /*long*/ method2(int /*long*/[] args) {return Release();}
			public int /*long*/ method3(int /*long*/[] args) {return Alert((int)/*64*/args[0], (int)/*64*/args[1]);}
			public int /*long*/ method4(int /*long*/[] args) {return AlertCheck((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3]);}
			public int /*long*/ method5(int /*long*/[] args) {return Confirm((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2]);}
			public int /*long*/ method6(int /*long*/[] args) {return ConfirmCheck((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4]);}
			public int /*long*/ method7(int /*long*/[] args) {return ConfirmEx((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6], (int)/*64*/args[7], (int)/*64*/args[8]);}
			public int /*long*/ method8(int /*long*/[] args) {return Prompt((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5]);}
			public int /*long*/ method9(int /*long*/[] args) {return PromptPassword((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5]);}
			public int /*long*/ method10(int /*long*/[] args) {return PromptUsernameAndPassword((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6]);}
			public int /*long*/ method11(int /*long*/[] args) {return Select((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5]);}		
		};
		
		// Each service slot takes the DOM window first, so every count is one higher than the
		// matching nsIPrompt slot (Alert takes 3 here, 2 there). Slots 9 and 10 are in the other
		// order: here 9 is PromptUsernameAndPassword and 10 is PromptPassword.
		promptService = new XPCOMObject(new int[] {2, 0, 0, 3, 5, 4, 6, 10, 7, 8, 7, 7}) {
			public int /*long*/ method0(int /*long*/[] args) {return queryInterface(args[0], args[1]);}
			public int /*long*/ method1(int /*long*/[] args) {return AddRef();}
			public int /*long*/ method2(int /*long*/[] args) {return Release();}
			public int /*long*/ method3(int /*long*/[] args) {return Alert((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2]);}
			public int /*long*/ method4(int /*long*/[] args) {return AlertCheck((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4]);}
			public int /*long*/ method5(int /*long*/[] args) {return Confirm((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3]);}
			public int /*long*/ method6(int /*long*/[] args) {return ConfirmCheck((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5]);}
			public int /*long*/ method7(int /*long*/[] args) {return ConfirmEx((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6], (int)/*64*/args[7], (int)/*64*/args[8], (int)/*64*/args[9]);}
			public int /*long*/ method8(int /*long*/[] args) {return Prompt((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6]);}
			public int /*long*/ method9(int /*long*/[] args) {return PromptUsernameAndPassword((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6], (int)/*64*/args[7]);}
			public int /*long*/ method10(int /*long*/[] args) {return PromptPassword((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6]);}
			public int /*long*/ method11(int /*long*/[] args) {return Select((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6]);}		
		};
		
		// Repeats promptService's twelve slots and appends PromptAuth (7 arguments) and
		// AsyncPromptAuth (9 arguments).
		promptService2 = new XPCOMObject(new int[] {2, 0, 0, 3, 5, 4, 6, 10, 7, 8, 7, 7, 7, 9}) {
			public int /*long*/ method0(int /*long*/[] args) {return queryInterface(args[0], args[1]);}
			public int /*long*/ method1(int /*long*/[] args) {return AddRef();}
			public int /*long*/ method2(int /*long*/[] args) {return Release();}
			public int /*long*/ method3(int /*long*/[] args) {return Alert((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2]);}
			public int /*long*/ method4(int /*long*/[] args) {return AlertCheck((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4]);}
			public int /*long*/ method5(int /*long*/[] args) {return Confirm((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3]);}
			public int /*long*/ method6(int /*long*/[] args) {return ConfirmCheck((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5]);}
			public int /*long*/ method7(int /*long*/[] args) {return ConfirmEx((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6], (int)/*64*/args[7], (int)/*64*/args[8], (int)/*64*/args[9]);}
			public int /*long*/ method8(int /*long*/[] args) {return Prompt((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6]);}
			public int /*long*/ method9(int /*long*/[] args) {return PromptUsernameAndPassword((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6], (int)/*64*/args[7]);}
			public int /*long*/ method10(int /*long*/[] args) {return PromptPassword((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6]);}
			public int /*long*/ method11(int /*long*/[] args) {return Select((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6]);}		
			public int /*long*/ method12(int /*long*/[] args) {return PromptAuth((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6]);}		
			public int /*long*/ method13(int /*long*/[] args) {return AsyncPromptAuth((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5], (int)/*64*/args[6], (int)/*64*/args[7], (int)/*64*/args[8]);}		
		};
		
		// PromptAuth takes 4 arguments and AsyncPromptAuth 6; the Java overloads supply the parent
		// window and fill the remaining arguments with zeros.
		authPrompt2 = new XPCOMObject(new int[] {2, 0, 0, 4, 6}) {
			public int /*long*/ method0(int /*long*/[] args) {return queryInterface(args[0], args[1]);}
			public int /*long*/ method1(int /*long*/[] args) {return AddRef();}
			public int /*long*/ method2(int /*long*/[] args) {return Release();}
			public int /*long*/ method3(int /*long*/[] args) {return PromptAuth((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3]);}
			public int /*long*/ method4(int /*long*/[] args) {return AsyncPromptAuth((int)/*64*/args[0], (int)/*64*/args[1], (int)/*64*/args[2], (int)/*64*/args[3], (int)/*64*/args[4], (int)/*64*/args[5]);}
		};
	}
	
	/**
	 * Each vtable is disposed and then nulled, so a second call does nothing. Release calls this
	 * once the shared count reaches zero.
	 */
	void disposeCOMInterfaces()
	{
		if (supports != null) {
			supports.dispose ();
			supports = null;
		}
		if (prompt != null) {
			prompt.dispose ();
			prompt = null;
		}
		if (promptService != null) {
			promptService.dispose ();
			promptService = null;
		}
		if (promptService2 != null) {
			promptService2.dispose ();
			promptService2 = null;
		}
		if (authPrompt2 != null) {
			authPrompt2.dispose ();
			authPrompt2 = null;
		}
	}

	int getAddress() {
		// The nsIPromptService vtable is handed out first; callers reach the other interfaces
		// through its queryInterface.
		return (int) promptService.getAddress ();
	}

	/**
	 * Copies the requested IID out of native memory and compares it with the five supported IIDs.
	 * On a match it writes that vtable's address as 4 bytes into ppvObject and takes a reference.
	 * A null riid or ppvObject returns NS_ERROR_NO_INTERFACE without writing anything.
	 */
	int queryInterface(int /*long*/ riid, int /*long*/ ppvObject)
	{
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		nsID guid = new nsID ();
		XPCOM.memmove (guid, riid, nsID.sizeof);
		if (guid.Equals (nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove (ppvObject, new int[] {(int) supports.getAddress()}, 4);
			AddRef ();
			return XPCOM.NS_OK;
		}
		if (guid.Equals (nsIPrompt.NS_IPROMPT_IID)) {
			XPCOM.memmove (ppvObject, new int[] {(int) prompt.getAddress()}, 4);
			AddRef ();
			return XPCOM.NS_OK;
		}
		if (guid.Equals (nsIPromptService.NS_IPROMPTSERVICE_IID)) {
			XPCOM.memmove (ppvObject, new int[] {(int) promptService.getAddress()}, 4);
			AddRef ();
			return XPCOM.NS_OK;
		}
		if (guid.Equals (nsIPromptService2.NS_IPROMPTSERVICE2_IID)) { 
			XPCOM.memmove (ppvObject, new int[] {(int) promptService2.getAddress()}, 4);
			AddRef ();
			return XPCOM.NS_OK;
		}
		if (guid.Equals (nsIAuthPrompt2.NS_IAUTHPROMPT2_IID)) {
			XPCOM.memmove (ppvObject, new int[] {(int) authPrompt2.getAddress()}, 4);
			AddRef ();
			return XPCOM.NS_OK;
		}
		// For an unknown IID the out pointer is set to 0, so the caller does not read a stale
		// interface pointer.
		XPCOM.memmove (ppvObject, new int[1], 4);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	int Release() {
		// The count is shared, so reaching zero from any interface disposes all five vtables
		// together.
		refCount--;
		if (refCount == 0) disposeCOMInterfaces();
		return refCount;
	}
	
	/**
	 * Maps a DOM window to its browser Composite. A nonzero result from DOMBrowser.getBrowser is
	 * logged and null is returned, and callers then fall back to a new or active Shell.
	 */
	protected static Composite getBrowser(int domWindow){
		Composite[] browserRet = new Composite[1];
		int result = DOMBrowser.getBrowser(domWindow, browserRet);
		if (result != 0) {
			logger.logp(Level.SEVERE, CLZ_Name, "getBrowser", new Integer(result).toString()); //$NON-NLS-1$
			return null;
		}
		return browserRet[0];
	}
	
	String getLabel(int flags, int t, int strPtr){
		String result = null;
		// Each button's title flag occupies one byte, t selects the button position.
		switch ((flags & (255 * t)) / t) {
			case 1: result = SWT.getMessage ("SWT_OK"); break; //$NON-NLS-1$
			case 2: result = SWT.getMessage ("SWT_Cancel"); break; //$NON-NLS-1$
			case 3: result = SWT.getMessage ("SWT_Yes"); break; //$NON-NLS-1$
			case 4: result = SWT.getMessage ("SWT_No"); break; //$NON-NLS-1$
			case 5: result = SWT.getMessage ("SWT_Save"); break; //$NON-NLS-1$
			// Title byte 127 means a custom title, read from the caller's own string pointer.
			case 127: result = WString.toNotNullString(strPtr); break;
		}
		return result;
	}

	public int Alert(int aDialogTitle, int aText) {
		// The window-less entries forward to the overloads with the stored parent window, so
		// setParentWindow must come first for dialogs to attach to the right browser.
		return Alert(getParentWindow(), aDialogTitle, aText);
	}

	public int AlertCheck(int aDialogTitle, int aText, int aCheckMsg,
			int aCheckState) {
		return AlertCheck(getParentWindow(), aDialogTitle, aText, aCheckMsg,
				aCheckState);
	}

	public int Confirm(int aDialogTitle, int aText, int retval) {
		return Confirm(getParentWindow(), aDialogTitle, aText, retval);
	}

	public int ConfirmCheck(int aDialogTitle, int aText, int aCheckMsg,
			int aCheckState, int retval) {
		return ConfirmCheck(getParentWindow(), aDialogTitle, aText, aCheckMsg,
				aCheckState, retval);
	}

	public int ConfirmEx(int aDialogTitle, int aText,
			int aButtonFlags, int aButton0Title, int aButton1Title,
			int aButton2Title, int aCheckMsg, int aCheckState, int retval) {
		return ConfirmEx(getParentWindow(), aDialogTitle, aText,
				aButtonFlags, aButton0Title, aButton1Title,
				aButton2Title, aCheckMsg, aCheckState, retval);
	}

	public int Prompt(int aDialogTitle,
			int aText, int aValue, int aCheckMsg, int aCheckState, int retval) {
		return Prompt(getParentWindow(), aDialogTitle,
				aText, aValue, aCheckMsg, aCheckState, retval);
	}

	public int PromptUsernameAndPassword(int aDialogTitle,
			int aText, int aUsername, int aPassword, int aCheckMsg,
			int aCheckState, int retval) {
		return PromptUsernameAndPassword(getParentWindow(), aDialogTitle,
				aText, aUsername, aPassword, aCheckMsg, aCheckState, retval);
	}

	public int PromptPassword(int aDialogTitle,
			int aText, int aPassword, int aCheckMsg, int aCheckState,
			int retval) {
		return PromptPassword(getParentWindow(), aDialogTitle,
				aText, aPassword, aCheckMsg, aCheckState,
				retval);
	}

	public int Select(int aDialogTitle,
			int aText, int aCount, int aSelectList, int aOutSelection,
			int retval) {
		return Select(getParentWindow(), aDialogTitle,
				aText, aCount, aSelectList, aOutSelection,
				retval);
	}

	public void setParentWindow(int parentWindow) {
		this.parentWindow = parentWindow;
	}

	public int getParentWindow() {
		return this.parentWindow;
	}

	/**
	 * The parent shell is chosen in order: the browser's shell when the window is nonzero and a
	 * browser is found, then the active shell of the current or default display, then a new Shell.
	 * Only that new Shell is kept in ownShell and disposed at the end.
	 */
	public int Alert(int oDomWindow, int aDialogTitle, int aText) {
		Composite browser = getBrowser(oDomWindow);
		Shell shell = null, ownShell = null;
		if ((oDomWindow != 0) && (browser != null)) {
			shell = browser.getShell();
		}
		if (shell == null) {
			Display display = Display.getCurrent();
			if (display == null)
				display = Display.getDefault();
			if (display != null) {
				shell = display.getActiveShell();
				if (shell == null)
					shell = ownShell = new Shell(display);
			}
		}
		if (shell == null)
			return XPCOM.NS_ERROR_FAILURE;
		
        String head = WString.toNotNullString(aDialogTitle);
        String content = WString.toNotNullString(aText);
        
		// On a handshake failure the browser is sent to about:blank. Processing then goes on to
		// the certificate checks and the alert itself.
		if(browser!=null&&content.indexOf("ssl_error_handshake_failure_alert")!=-1) { //$NON-NLS-1$
			((DOMBrowser)browser).setUrl("about:blank"); //$NON-NLS-1$
		}
		
		// Certificate errors: reload the last URL while retrieving the bad certificate.
		if(browser!=null){
			// The first matching code marks the site as retrieving a bad certificate and reloads
			// lastNavigateURL. NS_OK is returned without showing any dialog.
			for(int i=0;i<certErrorCodes.length;i++){
				if(content.indexOf(certErrorCodes[i])!=-1){
					DOMBrowser theBrowser = (DOMBrowser)browser;
					MozillaEmbeddingSite site = theBrowser.mozillaEmbeddingSite;
					site.isRetrievingBadCert = true;
					theBrowser.setUrl(site.lastNavigateURL);
					return XPCOM.NS_OK;
				}
			}
		}
        
		// Every listener receives the same event and may change its title, text or
		// useDefaultDialog. The default dialog then shows whatever values the event holds after
		// the last listener has run.
		if (browser instanceof MozillaBrowser && ((MozillaBrowser) browser).alertListeners.length > 0) {
			AlertEvent alertEvent = new AlertEvent(browser);
			alertEvent.alertText = content;
			alertEvent.alertTitle = head;

			try {		
				for (int i = 0; i < ((MozillaBrowser) browser).alertListeners.length; i++) {
					logger.logp(Level.FINEST, CLZ_Name, "Alert", "AlertListeners invoked!"); //$NON-NLS-1$ //$NON-NLS-2$
					((MozillaBrowser) browser).alertListeners[i].handleAlertDialog(alertEvent);
				}
				if (alertEvent.useDefaultDialog) {
					MessageDialog.openInformation(shell, alertEvent.alertTitle, alertEvent.alertText);
				}
				// This return inside the try ends the call before the ownShell cleanup below. The
				// cleanup runs only after the plain dialog or after a listener exception.
				return XPCOM.NS_OK;
            }  catch (Throwable e) {
            	// A throwing listener is logged, the default dialog is skipped, and execution
            	// falls through to the shell cleanup.
            	logger.log(Level.SEVERE, "AlertListener handleAlertDialog exception", e); //$NON-NLS-1$
            }
		} else {
			MessageDialog.openInformation(shell, head, content);
		}
		if (ownShell != null) ownShell.dispose();
		return XPCOM.NS_OK;
	}

	public int AlertCheck(int oDomWindow, int aDialogTitle, int aText, int aCheckMsg,
			int aCheckState) {
		// Checkbox alerts are not handled; the native caller receives NS_ERROR_NOT_IMPLEMENTED.
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	public int Confirm(int oDomWindow, int aDialogTitle, int aText, int retval) {
		// Get Browser implementation to provide parent shell for the dialog.
		Composite browser = getBrowser(oDomWindow);
		
		// No dialog is shown while the browser ignores all messages.
		if(browser instanceof DOMBrowser){
			DOMBrowser dombrowser = ((DOMBrowser)browser);
			if((dombrowser != null) && (dombrowser.ignoreAllMessages)) {
				// A single byte is written, the width of a boolean out parameter. 1 reports the
				// confirmation as accepted, as if the user had pressed OK.
				XPCOM.memmove(retval, new int[] { 1 }, 1);
				return XPCOM.NS_OK;
			}			
		}	
		
		String dialogTitle = WString.toNotNullString(aDialogTitle);
		String text = WString.toNotNullString(aText);
		boolean confirmResult = true;
		// Without a browser, the dialog gets a new top-level Shell, disposed once it closes.
		Shell shell = browser == null ? new Shell() : browser.getShell();
		confirmResult = MessageDialog.openConfirm(shell, dialogTitle, text);
		if (browser == null) shell.dispose();
		// 1 means OK and 0 means Cancel.
		XPCOM.memmove(retval, new int[] { confirmResult ? 1 : 0 }, 1);
		return XPCOM.NS_OK;
	}

	public int ConfirmCheck(int oDomWindow, int aDialogTitle, int aText, int aCheckMsg,
			int aCheckState, int retval) {
		// Not handled; the caller receives NS_ERROR_NOT_IMPLEMENTED.
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	/**
	 * Reads the text and button titles, lets confirm listeners answer or adjust the dialog, then
	 * writes the chosen button index to retval and the checkbox state to aCheckState when that
	 * pointer is nonzero.
	 */
	public int ConfirmEx(int oDomWindow, int aDialogTitle, int aText, int aButtonFlags,
			int aButton0Title, int aButton1Title, int aButton2Title, int aCheckMsg,
			/* [optional] optional */int aCheckState, int retval) {
		// Get Browser implementation to provide parent shell for the dialog.
		Composite browser = getBrowser(oDomWindow);
		
		// No dialog is shown while the browser ignores all messages.
		if (browser instanceof DOMBrowser) {
			DOMBrowser dombrowser = ((DOMBrowser) browser);
			if ((dombrowser != null) && (dombrowser.ignoreAllMessages)) {
				XPCOM.memmove(retval, new int[] { 1 }, 1);
				return XPCOM.NS_OK;
			}
		}
		
		// Usage of strings from JS.
		String dialogTitle = WString.toNotNullString(aDialogTitle);
		String text = WString.toNotNullString(aText);
		String checkMsg = WString.toNotNullString(aCheckMsg);
		
		// Positions 1, 256 and 65536 pick bytes 0, 1 and 2 of aButtonFlags for buttons 0, 1 and 2.
		String button0Title = getLabel(aButtonFlags,
				1,
				aButton0Title);
		String button1Title = getLabel(aButtonFlags,
				256,
				aButton1Title);
		String button2Title = getLabel(aButtonFlags,
				65536,
				aButton2Title);
		
		/*results*/
		int[] checkValue = new int[]{0};
		// These defaults survive if a listener throws before assigning them; retval then reports
		// button 1 and the checkbox stays as read.
		int[] result = new int[]{1};
		
		// The checkbox is optional, so its state is read only when the pointer is nonzero. One
		// byte goes into the low byte of checkValue on little-endian hosts.
		if(aCheckState != 0) {
			XPCOM.memmove(checkValue, aCheckState, 1);
		}
		
		Shell shell = browser == null ? new Shell() : browser.getShell();

		// Three paths: a MozillaBrowser with confirm listeners goes through the event, while a
		// MozillaBrowser without listeners and any other browser get the plain dialog.
		if (browser instanceof MozillaBrowser) {
			if (((MozillaBrowser) browser).confirmListeners.length > 0) {
				ConfirmEvent confirmEvent = new ConfirmEvent(browser, dialogTitle, text, button0Title, button1Title, button2Title, checkMsg, checkValue);
				
				try {
					for (int i = 0; i < ((MozillaBrowser) browser).confirmListeners.length; i++) {
						logger.logp(Level.FINEST, CLZ_Name, "ConfirmEx", "ConfirmListeners invoked!"); //$NON-NLS-1$ //$NON-NLS-2$
						((MozillaBrowser) browser).confirmListeners[i].handleConfirmDialog(confirmEvent);
					}

					if (confirmEvent.useDefaultDialog) {

						ComfirmExDialog confirmDlg = new ComfirmExDialog(shell,
								confirmEvent.dialogTitle,
								confirmEvent.dialogText,
								confirmEvent.checkMsg,
								confirmEvent.buttonTitle[0],
								confirmEvent.buttonTitle[1],
								confirmEvent.buttonTitle[2], 
								confirmEvent.checkValue);
						confirmDlg.open();
						result = confirmDlg.getResult();
						checkValue = confirmDlg.getCheckValue();
					} else {

						// With the default dialog turned off, the listener's optionValue and
						// checkValue become the answer.
						result = confirmEvent.optionValue;
						checkValue = confirmEvent.checkValue;

					}

				} catch (Throwable e) {
					logger.logp(Level.SEVERE, CLZ_Name, "ConfirmEx", "ConfirmListener handleConfirmDialog exception", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}else{
				ComfirmExDialog confirmDlg = new ComfirmExDialog(shell, dialogTitle, text, checkMsg, button0Title, 
						button1Title, button2Title, checkValue);
				confirmDlg.open();
				result = confirmDlg.getResult();
				checkValue = confirmDlg.getCheckValue();
			}
		}else{
			ComfirmExDialog confirmDlg = new ComfirmExDialog(shell, dialogTitle, text, checkMsg, button0Title, 
					button1Title, button2Title, checkValue);
			confirmDlg.open();
			result = confirmDlg.getResult();
			checkValue = confirmDlg.getCheckValue();
		}	
		
		// Only a Shell created in this call is disposed; the browser's own shell is left alone.
		if (browser == null) shell.dispose();
		if(aCheckState != 0) 
			XPCOM.memmove(aCheckState, checkValue, 1);
		// The button index is written as 4 bytes, while the checkbox state above takes only 1.
		XPCOM.memmove(retval, result, 4);
		return XPCOM.NS_OK;
	}

	/**
	 * Shows a single-line text prompt. The answer flag goes to retval, and when the user accepts,
	 * the new string replaces the one aValue points to.
	 */
	public int Prompt(int oDomWindow, int aDialogTitle, int aText, int aValue,
			int aCheckMsg, int aCheckState, int retval) {
		Composite browser = getBrowser(oDomWindow);
		
		String text = WString.toNotNullString(aText);
		String title = WString.toNotNullString(aDialogTitle);
		String checkMsg = WString.toNotNullString(aCheckMsg);
        
		int[] tempValue = new int[1];
		// aValue is a pointer to a string pointer; this reads the inner pointer, whose text
		// becomes the dialog's initial value.
		XPCOM.memmove(tempValue, aValue, 4);
		
		String[] value = new String[] { WString.toString(tempValue[0]) };
		int[] dialogResult =new int[1];
		String newValue = null;
		int[] checkValue =new int[1];
		int[] newCheckValue = new int[1];
		
		// The checkbox is optional, so its state is read only when the pointer is nonzero.
		if(aCheckState != 0) {
			XPCOM.memmove(checkValue, aCheckState, 1);
		}
		
		Shell shell = browser == null ? new Shell() : browser.getShell();
		if (browser instanceof MozillaBrowser) {
			if (((MozillaBrowser) browser).promptListeners.length > 0) {
				PromptEvent promptEvent = new PromptEvent(browser, title, text, value[0], checkMsg, checkValue);

				try {
					for (int i = 0; i < ((MozillaBrowser) browser).promptListeners.length; i++) {
						logger.logp(Level.FINEST, CLZ_Name, "Prompt", "PromptListeners invoked!"); //$NON-NLS-1$ //$NON-NLS-2$
						((MozillaBrowser) browser).promptListeners[i].handlePromptDialog(promptEvent);
					}

					if (promptEvent.useDefaultDialog) {

						PromptDialogEx confirmDlg = new PromptDialogEx(shell, promptEvent.promptTitle,
								promptEvent.promptText, promptEvent.checkMessage,
								new String[] { promptEvent.promptValue }, promptEvent.checkValue);
						confirmDlg.open();
						dialogResult = confirmDlg.getResult();
						newValue = confirmDlg.getValue();
						newCheckValue = confirmDlg.getCheckValue();
					} else {

						// A listener that turns off the default dialog supplies the result, value
						// and checkbox state itself.
						dialogResult = promptEvent.dialogResult;
						newValue = promptEvent.promptValue;
						newCheckValue = promptEvent.checkValue;

					}

				} catch (Throwable e) {
					logger.log(Level.SEVERE, "PromptListener handlePromptDialog exception", e); //$NON-NLS-1$
				}
			}else{
				PromptDialogEx confirmDlg = new PromptDialogEx(shell, title, text, checkMsg, value, checkValue);
				confirmDlg.open();
				dialogResult = confirmDlg.getResult();
				newValue = confirmDlg.getValue();
				newCheckValue = confirmDlg.getCheckValue();
			}
		}else{
			PromptDialogEx confirmDlg = new PromptDialogEx(shell, title, text, checkMsg, value, checkValue);
			confirmDlg.open();
			dialogResult = confirmDlg.getResult();
			newValue = confirmDlg.getValue();
			newCheckValue = confirmDlg.getCheckValue();
		}
		if (browser == null) shell.dispose();
		
		// A one-byte boolean: 1 means accepted.
		XPCOM.memmove(retval, dialogResult, 1);

		if (dialogResult[0] == 1) {

			int[] buffer = new int[1];
			// The value is replaced only when the dialog was accepted and a new value exists.
			// The copy carries one extra zero char as its terminator, so "abc" becomes 4 chars
			// and 8 bytes from nsIMemory_Alloc. The old string, if any, is freed only after
			// aValue points at the new one.
			if (newValue != null) {
				int length = newValue.length ();
				char[] chars = new char[length+1];
				newValue.getChars (0, length, chars, 0);
				int byteCount = chars.length * 2;
				int ptr = XPCOM.nsIMemory_Alloc(0, byteCount);
				XPCOM.memmove(ptr, chars, byteCount);
				XPCOM.memmove (aValue, new int[] {ptr}, 4);
				if (tempValue[0] != 0) XPCOM.nsfree (tempValue[0]);
			}
		}
		// The checkbox state is written back even when the prompt was cancelled.
		if(aCheckState != 0) {
			XPCOM.memmove(aCheckState, newCheckValue, 1);
		}
		return XPCOM.NS_OK;
	}

	/**
	 * Authentication listeners are tried first. If none supplies a username, a dialog asks for
	 * one. The accepted username and password then replace the strings that aUsername and
	 * aPassword point to.
	 */
	public int PromptUsernameAndPassword(int oDomWindow, int aDialogTitle,
			int aText, int aUsername, int aPassword, int aCheckMsg,
			int aCheckState, int retval) {
		
		Composite browser = getBrowser(oDomWindow);
		
		String  username = null;
		char[] passwordChars = null;
		
		if(browser!=null&&browser instanceof DOMBrowser){
			DOMBrowser theBrowser = (DOMBrowser)browser;
			MozillaEmbeddingSite site = theBrowser.mozillaEmbeddingSite;
			// The check uses the value before the increment. A count of 0, 1 or 2 lets listeners
			// run; at 3 the check fails, the count becomes 4, and only the dialog remains.
			// PromptAuth increments the same counter.
			if(site.authCount++<3){
				try{
					for (int i = 0; i < theBrowser.authenticationListeners.length; i++) {
						AuthenticationEvent event = new AuthenticationEvent(browser);
						event.location = site.lastNavigateURL;
						theBrowser.authenticationListeners[i].authenticate(event);
						// The first listener that sets doit to false cancels with retval 0. The
						// first that supplies both user and password wins. Listeners that supply
						// neither are passed over.
						if(event.doit==false){
							XPCOM.memmove(retval, new int[] { 0 }, 1);
							return XPCOM.NS_OK;
						}else if(event.user!=null&&event.password!=null){
							username = event.user;
							passwordChars = event.password.toCharArray();
							XPCOM.memmove(retval, new int[] { 1 }, 1);
							break;
						}
					}
				}catch(Throwable e){
		        	logger.log(Level.SEVERE, "PromptUsernameAndPassword.authenticationListeners.authenticate", e); //$NON-NLS-1$
			    }
			}
		}
		
		// Reached when no listener supplied a username, including when a listener threw.
		if(username == null){
		
			String text = WString.toNotNullString(aText);
			String title = WString.toNotNullString(aDialogTitle);
			String checkMsg = WString.toNotNullString(aCheckMsg);
			
			int[] tempValue = new int[1];
			// Both arguments are double pointers; the current username and password are read as
			// the dialog's initial values.
			XPCOM.memmove(tempValue, aUsername, 4);
			
			String[] value = new String[] { WString.toString(tempValue[0]) };
			XPCOM.memmove(tempValue, aPassword, 4);
			
			char[] pwdChars = WString.toCharArray(tempValue[0]);
			int[] checkValue =new int[1];
			int[] newCheckValue = new int[1];
			int[] result = new int[1];
			
			if(aCheckState != 0) {
				XPCOM.memmove(checkValue, aCheckState, 1);
			}
			
			Shell shell = browser == null ? new Shell() : browser.getShell();
			
			PromptUsernameAndPasswordDialog dlg = null;
			try{
				dlg = new PromptUsernameAndPasswordDialog(shell, title, text, checkMsg, 
						value, pwdChars, checkValue);
				dlg.open();
				result = dlg.getResult();
			}catch(Exception e){
				logger.log(Level.SEVERE, "callback exception", e); //$NON-NLS-1$
				// A dialog failure returns NS_ERROR_FAILURE; the finally block still disposes a
				// Shell created here.
				return XPCOM.NS_ERROR_FAILURE;
			}finally{
				if (browser == null) shell.dispose();
			}
			
			XPCOM.memmove(retval, result, 1);
			if(result[0]==1){
				username = dlg.getUsername();
				// The password is copied into a new array before it is written to native memory
				// below.
				passwordChars = Arrays.copyOf(dlg.getPassword(), dlg.getPassword().length);
			}
			// The checkbox state is written back only on the dialog path, never when a listener
			// answered.
			if(aCheckState != 0) {
				newCheckValue = dlg.getCheckValue();
				XPCOM.memmove(aCheckState, newCheckValue, 1);
			}
		}
		
		if(username != null){
				int[] tempValue = new int[1];
				XPCOM.memmove(tempValue, aUsername, 4);
				int[] tempPwdValue = new int[1];
				XPCOM.memmove(tempPwdValue, aPassword, 4);
				
				// The old strings are freed before the out pointers are overwritten, so the caller
				// does not keep them.
				if ((tempValue[0] != 0) || (tempPwdValue[0] != 0)) {
					if (tempValue[0] != 0) {
						XPCOM.free (tempValue[0]);
					}
					if (tempPwdValue[0] != 0) {
						XPCOM.free (tempPwdValue[0]);						
					}
				}
				int length = username.length ();
				// The copy carries one extra zero char as terminator: "bob" becomes 4 chars and 8
				// bytes from nsIMemory_Alloc. The password below gets the same treatment.
				char[] chars = new char[length+1];
				username.getChars(0, length, chars, 0);
				int byteCount = chars.length * 2;
				int ptr = XPCOM.nsIMemory_Alloc(0, byteCount);
				XPCOM.memmove(ptr, chars, byteCount);
				XPCOM.memmove (aUsername, new int[] {ptr}, 4);
				if(passwordChars!=null){
					length = passwordChars.length;
					char[] tempChars = new char[length+1];
					System.arraycopy(passwordChars, 0, tempChars, 0, length);
					byteCount = tempChars.length * 2;
					int tempPtr = XPCOM.nsIMemory_Alloc (0, byteCount);
					XPCOM.memmove (tempPtr, tempChars, byteCount);
					XPCOM.memmove (aPassword, new int[] {tempPtr}, 4);
				}
		}
		
		return XPCOM.NS_OK;
	}

	public int PromptPassword(int oDomWindow, int aDialogTitle, int aText,
			int aPassword, int aCheckMsg, int aCheckState, int retval) {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	public int Select(int oDomWindow, int aDialogTitle, int aText, int aCount,
			int aSelectList, int aOutSelection, int retval) {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	/**
	 * Answers an nsIAuthInformation request. The steps run in order: read the realm, flags and
	 * URI, try SSO, try listeners, give up after repeated attempts, and finally show a dialog
	 * prefilled from and optionally saved to the login manager. Every nonzero rc is raised through
	 * SWT.error.
	 */
	int PromptAuth(int oDomWindow, int aChannel, int aAuthInfo, int aCheckbox, int l1, int l2, int ret){
		// Get Browser implementation to provide parent shell for the dialog.
		Composite browser = getBrowser(oDomWindow);
		
		// Create a representation object of the authInfo interface parameter.
		nsIAuthInformation authInfo = new nsIAuthInformation (aAuthInfo);
		// Get the Realm attribute.
		int aRealm = XPCOM.nsEmbedString_new ();
		int rc = authInfo.GetRealm (aRealm);
		if (rc != 0) SWT.error (rc);
		String realm = null;
		// The realm is UTF-16, so length chars take length*2 bytes.
		if (aRealm != 0) {
			int length = XPCOM.nsEmbedString_Length (aRealm);
			int ptr = XPCOM.nsEmbedString_get (aRealm);
			char[] chars = new char[length];
			XPCOM.memmove (chars, ptr, length*2);
			realm = new String(chars);
			XPCOM.nsEmbedString_delete (aRealm);
		} else {
		    realm = ""; //$NON-NLS-1$
		}
		int[] flags = new int[1];
		rc = authInfo.GetFlags (flags);
		if (rc != 0) SWT.error (rc);
		// Zero flags are raised as NS_ERROR_NO_INTERFACE.
		if (flags[0] == 0) DOMBrowser.error (XPCOM.NS_ERROR_NO_INTERFACE);
		
		String location =""; //$NON-NLS-1$
		int[] aURI = new int[1];
		nsIChannel channel = new nsIChannel(aChannel);
		rc = channel.GetURI(aURI);
		if (rc != 0) SWT.error (rc);
		if (aURI[0] == 0) DOMBrowser.error (XPCOM.NS_ERROR_NO_INTERFACE);
		// The URI spec is a narrow C string; its bytes are decoded with the platform default
		// charset.
		int aSpec = XPCOM.nsEmbedCString_new ();
		nsIURI uri = new nsIURI(aURI[0]);			
		rc = uri.GetSpec (aSpec);
		if (rc != 0) SWT.error (rc);
		int length = XPCOM.nsEmbedCString_Length (aSpec);
		int ptr = XPCOM.nsEmbedCString_get (aSpec);
		byte[] buffer = new byte[length];
		XPCOM.memmove (buffer, ptr, length);
		XPCOM.nsEmbedCString_delete (aSpec);
		location = new String(buffer);
		if(browser!=null&&browser instanceof DOMBrowser){
			DOMBrowser theBrowser = (DOMBrowser)browser;
			MozillaEmbeddingSite site = theBrowser.mozillaEmbeddingSite;
			// Try SSO
			if(theBrowser.isSSOEnabled()&&theBrowser.isSSOSupported()&&!"about:blank".equalsIgnoreCase(location)){ //$NON-NLS-1$
				// flag 2: proxy authentication
				if((flags[0]&2)==2){
					theBrowser.doProxySSO(location, realm);
				}else{
					theBrowser.doBrowserSSO(location, realm);
				}
				// The account is used only when its realm matches, compared ignoring case. It is
				// then removed, so a later prompt for the same location and realm does not reuse
				// it.
				AccountInfo accountInfo = BrowserSSOManager.getInstance().getAccountInfo(location, realm);
				if(accountInfo!=null){
					String username = accountInfo.getUsername();
					char[] password = accountInfo.getPassword();
					if(accountInfo.getRealm().equalsIgnoreCase(realm)){
						nsEmbedString aUsername = new nsEmbedString (username);
						rc = authInfo.SetUsername (aUsername.getAddress ());
						if (rc != 0) SWT.error (rc);
						aUsername.dispose ();
						nsEmbedString aPassword = new nsEmbedString (String.valueOf(password));
						rc = authInfo.SetPassword (aPassword.getAddress ());
						if (rc != 0) SWT.error (rc);
						aPassword.dispose ();						
						BrowserSSOManager.getInstance().removeAccountInfo(location, realm);
						uri.Release();
						XPCOM.memmove(ret, new int[] { 1 }, 1);
						return XPCOM.NS_OK;
					}
				}
			}
			// Uses the same before-increment check and the same counter as
			// PromptUsernameAndPassword.
			if(site.authCount++<3){
				try{
					for (int i = 0; i < theBrowser.authenticationListeners.length; i++) {
						AuthenticationEvent event = new AuthenticationEvent(browser);
						event.location = site.lastNavigateURL;
						theBrowser.authenticationListeners[i].authenticate(event);
						if(event.doit==false){
							uri.Release();
							XPCOM.memmove(ret, new int[] { 0 }, 1);
							return XPCOM.NS_OK;
						}else if(event.user!=null&&event.password!=null){
							nsEmbedString aUsername = new nsEmbedString (event.user);
							rc = authInfo.SetUsername (aUsername.getAddress ());
							if (rc != 0) SWT.error (rc);
							aUsername.dispose ();
							nsEmbedString aPassword = new nsEmbedString (event.password);
							rc = authInfo.SetPassword (aPassword.getAddress ());
							if (rc != 0) SWT.error (rc);
							aPassword.dispose ();
							uri.Release();
							XPCOM.memmove(ret, new int[] { 1 }, 1);
							return XPCOM.NS_OK;
						}
					}
				}catch(Throwable e){
		        	logger.log(Level.SEVERE, "PromptAuth.authenticationListeners.authenticate", e); //$NON-NLS-1$
			    }
			}
			// Cancels with 0 once attempts pile up. With listeners the limit is 6, without it is
			// 3: a count of 3 on entry becomes 4 above, and with no listeners 4 > 3 cancels here.
			if((theBrowser.authenticationListeners.length>0&&site.authCount>6)
					||(theBrowser.authenticationListeners.length<=0&&site.authCount>3)){
				uri.Release();
				XPCOM.memmove(ret, new int[] { 0 }, 1);
				return XPCOM.NS_OK;
			}
		}
		
		String text = ""; //$NON-NLS-1$
		String checkMsg = null;
		String title = null;
		
		int[] checkValue =new int[]{0};
		String[] username = new String[] { null };
		char[] passwordChars = null;
		
		// The message text is filled in only when both realm and hostname are non-empty; otherwise
		// it stays empty.
		title=SWT.getMessage("SWT_Authentication_Required"); //$NON-NLS-1$
		int aHost = XPCOM.nsEmbedCString_new ();
		rc = uri.GetHost (aHost);
		if (rc != 0) SWT.error (rc);
		length = XPCOM.nsEmbedCString_Length (aHost);
		ptr = XPCOM.nsEmbedCString_get (aHost);
		buffer = new byte[length];
		XPCOM.memmove (buffer, ptr, length);
		XPCOM.nsEmbedCString_delete (aHost);
		String hostname = new String(buffer);
		uri.Release();
		if((realm.length()>0)&&(hostname.length()>0)) {
			text = Compatibility.getMessage("SWT_Enter_Username_and_Password", new String[] {realm, hostname}); //$NON-NLS-1$
		}
		
		nsEmbedString hostnameEmbedString = new nsEmbedString(hostname);
		nsEmbedString realmEmbedString = new nsEmbedString(realm);
		nsILoginManager loginManager = LoginHelper.getLoginManager();
		int[] count = new int[1];
		int[] logins = new int[1];
		nsILoginInfo loginInfo = null;
		
		// Logins are counted for this host and realm. When any exist, the checkbox starts ticked
		// and the dialog is prefilled.
		rc = loginManager.CountLogins(hostnameEmbedString.getAddress(), 0, realmEmbedString.getAddress(), count);
		if (rc != 0) SWT.error (rc);
		if(count[0]>0){
			checkValue[0] = 1;
			
			if (rc != 0) SWT.error (rc);
			logins = new int[count[0]];		
			rc = loginManager.FindLogins(count, hostnameEmbedString.getAddress(), 0, realmEmbedString.getAddress(), logins);
			if (rc != 0) SWT.error (rc);
			
			// Prefill the dialog with the last stored login.
			loginInfo = new nsILoginInfo(logins[count[0]-1]);
			int nsUsername = XPCOM.nsEmbedString_new ();
			int nsPassword = XPCOM.nsEmbedString_new ();
			rc = loginInfo.GetUsername(nsUsername);
			if (rc != 0) SWT.error (rc);
			int len = XPCOM.nsEmbedString_Length (nsUsername);
			int pt = XPCOM.nsEmbedString_get (nsUsername);
			char[] chs = new char[len];
			XPCOM.memmove (chs, pt, len*2);
			username[0] = String.valueOf(chs);
			XPCOM.nsEmbedString_delete (nsUsername);
			
			rc = loginInfo.GetPassword(nsPassword);
			if (rc != 0) SWT.error (rc);
			len = XPCOM.nsEmbedString_Length (nsPassword);
			pt = XPCOM.nsEmbedString_get (nsPassword);
			passwordChars = new char[len];
			XPCOM.memmove (passwordChars, pt, len*2);
			XPCOM.nsEmbedString_delete (nsPassword);
		}
			
		
		checkMsg = getCheckLabel();
		
		// Display dialog to user.
		Shell shell = browser == null ? new Shell() : browser.getShell();
		PromptUsernameAndPasswordDialog dlg = new PromptUsernameAndPasswordDialog(shell, title, text, checkMsg, 
				username, passwordChars, checkValue);
		dlg.open();
		// Only a Shell created in this call is disposed; the browser's own shell is left alone.
		if (browser == null) shell.dispose();
		// A one-byte boolean: 1 means accepted.
		XPCOM.memmove(ret, dlg.getResult(), 1);
		
		if(dlg.getResult()[0]==1){
			nsEmbedString nsUsername = new nsEmbedString(dlg.getUsername());
			rc = authInfo.SetUsername (nsUsername.getAddress());
			if (rc != 0) SWT.error (rc);
			nsUsername.dispose();
			// The password is padded with one trailing zero char before it is wrapped in
			// nsEmbedString.
			char[] passwordString = new char[dlg.getPassword().length + 1];
			System.arraycopy(dlg.getPassword(), 0, passwordString, 0, dlg.getPassword().length);
			nsEmbedString nsPassword = new nsEmbedString(passwordString);
			rc = authInfo.SetPassword (nsPassword.getAddress());
			if (rc != 0) SWT.error (rc);
			nsPassword.dispose();
		}
		
		int[] resultIndex = new int[1];
		// Login saving is switched on for the host if it was off. The rc checked next therefore
		// comes from SetLoginSavingEnabled when it was called, otherwise from
		// GetLoginSavingEnabled.
		rc = loginManager.GetLoginSavingEnabled(hostnameEmbedString.getAddress(), resultIndex);
		if(resultIndex[0]==0){
		    resultIndex[0] = 1;
			rc = loginManager.SetLoginSavingEnabled(hostnameEmbedString.getAddress(), resultIndex[0]);
		}

		if (rc != 0) SWT.error (rc);
		
		// A login is saved only when the box is ticked, the dialog was accepted, the username has
		// non-blank text and the password is non-empty. Any existing entry for the host and realm
		// is replaced by removing the last one first.
		if(dlg.getCheckValue()[0]==1 && dlg.getResult()[0]==1 && dlg.getUsername().trim().length()>0 && dlg.getPassword().length>0){
			if(count[0]>0){
				rc = loginManager.RemoveLogin(logins[count[0]-1]);
				if (rc != 0) SWT.error (rc);
				if(loginInfo!=null)
					loginInfo.Release();
			}
			loginInfo = LoginHelper.getLoginInfo();

			nsEmbedString nsUsername = new nsEmbedString(dlg.getUsername());
			char[] passwordString = new char[dlg.getPassword().length + 1];
			System.arraycopy(dlg.getPassword(), 0, passwordString, 0, dlg.getPassword().length);
			nsEmbedString nsPassword = new nsEmbedString(passwordString);
			nsEmbedString nsUserFieldname = new nsEmbedString("");//$NON-NLS-1$
			nsEmbedString nsPasswordFieldname = new nsEmbedString("");//$NON-NLS-1$

			loginInfo.SetHostname(hostnameEmbedString.getAddress());
			loginInfo.SetFormSubmitURL(0);
			// An empty realm is stored as the hostname instead.
			if(realmEmbedString.toString().equals("")) loginInfo.SetHttpRealm(hostnameEmbedString.getAddress()); 
			else loginInfo.SetHttpRealm(realmEmbedString.getAddress());
			loginInfo.SetUsername(nsUsername.getAddress());
			loginInfo.SetPassword(nsPassword.getAddress());
			loginInfo.SetUsernameField(nsUserFieldname.getAddress());
			loginInfo.SetPasswordField(nsPasswordFieldname.getAddress());

			rc = loginManager.AddLogin(loginInfo.getAddress());
			if (rc != 0) SWT.error (rc);
			nsUsername.dispose();
			nsPassword.dispose();
			nsUserFieldname.dispose();
			nsPasswordFieldname.dispose();
			loginInfo.Release();
		}
		
		hostnameEmbedString.dispose();
		realmEmbedString.dispose();
		return XPCOM.NS_OK;
	}

	/**
	 * Reads the localized "remember password" label from the password manager bundle.
	 */
	private String getCheckLabel() {
		// The bundle is created, one string is looked up by name, and the bundle is released
		// before the lookup result is checked.
		String checkMsg;
		nsIStringBundleService stringBundleService = StringBundleHelper.getStringBundleService();
		int[] aStringBundle = new int[1];
		byte[] propertyFile= pwdManagerPropertyFile.getBytes();
		// The URL bytes are copied into an array one byte longer, so the native call receives a
		// zero-terminated string.
		byte[] propertyFile2 = new byte[propertyFile.length+1];
		System.arraycopy(propertyFile, 0, propertyFile2, 0, propertyFile.length);
		// create string bundle
		int result = stringBundleService.CreateBundle(
				propertyFile2, // in string aURLSpec
				aStringBundle); // out nsIStringBundle
		if (result != 0)
			SWT.error(result);
		nsIStringBundle stringBundle = new nsIStringBundle(aStringBundle[0]);
		// The same slot is reused as the out parameter for the looked-up string pointer.
		aStringBundle[0] = 0;

		char[] aKey = rememberPwdKey.toCharArray();
		// The key also gets a terminator: "rememberPassword" has 16 chars, so the array has 17.
		char[] aKey2 = new char[aKey.length+1];
		System.arraycopy(aKey, 0, aKey2, 0, aKey.length);
		result = stringBundle.GetStringFromName(aKey2, aStringBundle);
		stringBundle.Release();
		if (result != 0)
			SWT.error(result);
		checkMsg = WString.toNotNullString(aStringBundle[0]);
		return checkMsg;
	}
	
	int AsyncPromptAuth(int oDomWindow, int aChannel, int aAuthInfo, int aCheckbox, int l1, int l2, int l3, int l4, int ret){
		// Asynchronous authentication is not handled; the caller receives
		// NS_ERROR_NOT_IMPLEMENTED.
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
		
	}
	public int PromptAuth(int aChannel, int aAuthInfo, int aCheckbox, int retval) {
		// The window-less form; the two level arguments of the full overload are passed as 0.
		return PromptAuth(getParentWindow(), aChannel, aAuthInfo, aCheckbox, 0, 0, retval);
	}

	int AsyncPromptAuth(int aChannel, int aCallback, int aContext, int level, int authInfo, int retval) {
		// Values are forwarded by position after the parent window, with zeros in two slots; the
		// target returns NS_ERROR_NOT_IMPLEMENTED either way.
		return AsyncPromptAuth(getParentWindow(), aChannel, aCallback, aContext, level, authInfo,  0,  0,  retval);
	}

}
