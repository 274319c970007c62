/*
 * Implements the native printing prompt service as two COM-style interface objects that share one
 * reference count and one owner. PrintPromptServiceFactory creates it and hands out the address of
 * its printing prompt interface. Native calls then arrive through the interface objects and land
 * in the Show methods. The print dialog is forwarded to the wrapped original service, page setup
 * opens a local SWT dialog except on Mac platforms, and progress and printer properties report not
 * implemented. When the count drops to zero, both interface objects are disposed.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintSettings;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintingPromptService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.ui.PageSetupDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class PrintPromptService extends FactoryMember {
	public static final nsID NS_PRINTPROMPTSERVICE_CID = new nsID("E042570C-62DE-4BB6-A6E0-798E3C07B4De"); //$NON-NLS-1$
	public static final String NS_PRINTPROMPTSERVICE_CONTRACTID = "@mozilla.org/embedcomp/printingprompt-service;1"; //$NON-NLS-1$
	
	/**
	 * True on the carbon and cocoa SWT platforms, where ShowPageSetup hands the request to the
	 * original service instead of the SWT dialog.
	 */
	static boolean isMacOSX = "carbon".equals(SWT.getPlatform()) || "cocoa".equals(SWT.getPlatform()); //$NON-NLS-1$ //$NON-NLS-2$

	private XPCOMObject supports;
	private XPCOMObject printPromptService;
	
	/**
	 * Shared by both interface objects; Release disposes them when it reaches zero.
	 */
	private int refCount = 0;

	PrintPromptService() {
		createCOMInterfaces();
	}
	
	int getAddress() {
		return (int) printPromptService.getAddress();
	}
	
	public int AddRef() {
		refCount++;
		return refCount;
	}

	/**
	 * On success, writes a 4-byte interface pointer into ppvObject and adds a reference. An
	 * unknown id writes a null pointer and returns NS_NOINTERFACE, while a null riid or ppvObject
	 * writes nothing.
	 */
	public int QueryInterface(long riid, long ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		
		nsID guid = new nsID();
		XPCOM.memmove(guid, riid, nsID.sizeof);
		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove(ppvObject, new int[] {(int) supports.getAddress()}, 4);
			AddRef();
			return XPCOM.NS_OK;
		}
		if (guid.Equals(nsIPrintingPromptService.NS_IPRINTINGPROMPTSERVICE_IID)) {
			XPCOM.memmove(ppvObject, new int[] {(int) printPromptService.getAddress()}, 4);
			AddRef();
			return XPCOM.NS_OK;
		}
		
		XPCOM.memmove(ppvObject, new int[] {0}, 4);
		return XPCOM.NS_NOINTERFACE;		
	}

	public int Release() {
		refCount--;
		if (refCount == 0) disposeCOMInterfaces();
		return refCount;
	}
	
	protected void disposeCOMInterfaces() {
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		if (printPromptService != null) {
			printPromptService.dispose();
			printPromptService = null;
		}
		super.disposeCOMInterfaces();
	}
	
	private void createCOMInterfaces() {
		// argument counts of each interface method
		supports = new PrintPromptService$1(this, new int[] {2, 0, 0});
		
		printPromptService = new PrintPromptService$2(this, new int[] {2, 0, 0, 3, 8, 3, 3});
	}
		
	final int ShowPrintDialog(int parent, int aWebBrowserPrintSettings, int retVal) {
		if (original != null) {
			return ((nsIPrintingPromptService)original).ShowPrintDialog(parent, aWebBrowserPrintSettings, retVal);
		}
		return XPCOM.NS_ERROR_FAILURE;
	}

	final int ShowProgress(int parent, int webBrowserPrint, int webProgressListener, int nsIPrintProgressParams, int nsIObserver, int doForcePrompt, int printProgress, int retVal) {
		// not implemented
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}
	
	final int ShowPageSetup(int parent, int aNSPrintSettings, int nsIObserver) {
		if (isMacOSX && original != null) {
			return ((nsIPrintingPromptService)original).ShowPageSetup(parent, aNSPrintSettings, nsIObserver);
		}
		// Without a settings object there is nothing to edit, so the request is aborted.
		if (aNSPrintSettings == 0) {
			return XPCOM.NS_ERROR_ABORT;
		}
		Display display = Display.getCurrent();
		if (display == null) display = Display.getDefault();
		Shell shell = null;
		boolean createdShell = false;
		if (display != null) {
			shell = display.getActiveShell();
			// When no shell is active, a temporary parent is created and disposed in the finally
			// block, so an exception from the dialog does not leave it open.
			if (shell == null){
				shell = new Shell(display);
				createdShell = true;
			}
		}
		if (shell == null) {
			return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
		}
		try {
			return new PageSetupDialog(shell).open(new nsIPrintSettings(aNSPrintSettings));
		} finally {
			if (createdShell) shell.dispose();
		}
	}
	
	final int ShowPrinterProperties(int parent, int printerName, int printSettings) {
		// not implemented
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}
}
