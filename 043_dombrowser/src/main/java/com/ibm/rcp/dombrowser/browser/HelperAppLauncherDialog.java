/*
 * Routes downloads started in a DOM browser to Java listeners or an SWT save dialog by acting as
 * the engine's helper-app launcher dialog. Two native vtables, nsISupports and
 * nsIHelperAppLauncherDialog, forward into QueryInterface, AddRef, Release, Show and
 * PromptForSaveToFile and share one reference count. When that count drops to zero, both vtables
 * are disposed. Show runs first: it finds the owning browser, caches its download listeners and
 * fires the download event. PromptForSaveToFile then reads the path and overwrite flags from that
 * same event, makes the name unique and hands a local file back to the launcher.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.DOMBrowserNLS;
import com.ibm.rcp.dombrowser.internal.DownloadHelper;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDocShell;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIHelperAppLauncher;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIHelperAppLauncherDialog;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIInterfaceRequestor;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIURI;

import java.io.File;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

class HelperAppLauncherDialog {

	/**
	 * Class ID and contract ID that identify this dialog component to XPCOM.
	 */
	public static final nsID  NS_HELPERAPPLAUNCHERDIALOG_CID  = new nsID( "f68578eb-6ec2-4169-ae19-8c6243f0abe2" );//$NON-NLS-1$
	public static final String NS_HELPERAPPLAUNCHERDIALOG_CONTRACTID = "@mozilla.org/helperapplauncherdialog;1"; //$NON-NLS-1$

	DOMMozillaBrowser browser;
	/**
	 * Show fills this from the browser found for the request. It stays null when no browser
	 * matches, and PromptForSaveToFile then falls back to the SWT save dialog.
	 */
	FileDownloadListener[] fileDownloadListeners = null;
	/**
	 * One event object is shared by Show and PromptForSaveToFile, so the doit, path and overwrite
	 * values listeners set during Show are the ones read later.
	 */
	FileDownloadEvent fileDownloadEvent = new FileDownloadEvent(this);

	XPCOMObject supports;
	XPCOMObject helperAppLauncherDialog;
	/**
	 * Shared by both vtables. It starts at zero, and the factory's CreateInstance adds the first
	 * reference.
	 */
	int refCount = 0;

	private String PKG_Name = HelperAppLauncherDialog.class.getPackage().getName();
	private String CLZ_Name = HelperAppLauncherDialog.class.getName();
	private Logger logger = Logger.getLogger(PKG_Name);
	
	public HelperAppLauncherDialog() {
		super();
		createCOMInterfaces();	
	}
	
	/* AddRef */
	int AddRef() {
		refCount++;
		return refCount;
	}

	void createCOMInterfaces(){
		/* nsISupports */
		supports = new XPCOMObject(new int[] {2, 0, 0}) {
			// Slot order follows nsISupports (QueryInterface, AddRef, Release). The int array
			// gives each slot's argument count.
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			public long method1(long[] args) {return AddRef();}
			public long method2(long[] args) {return Release();}			
		};
		
		/* nsIHelperAppLauncherDialog */
		helperAppLauncherDialog = new XPCOMObject(new int[] {2, 0, 0, 3, 5}) {
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			public long method1(long[] args) {return AddRef();}
			public long method2(long[] args) {return Release();}
			public long method3(long[] args) {return Show(args[0], args[1], args[2]);}
			// Slots 3 and 4 take 3 and 5 arguments, matching the {2, 0, 0, 3, 5} table. The
			// force-prompt flag arrives as a long and is narrowed to int.
			public long method4(long[] args) {return PromptForSaveToFile(args[0], args[1], args[2], args[3], (int)args[4]);}			
		};	
	}

	void disposeCOMInterfaces(){
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		
		if (helperAppLauncherDialog != null) {
			helperAppLauncherDialog.dispose();
			helperAppLauncherDialog = null;
		}		
	}

	/**
	 * The address handed out for this object is the nsIHelperAppLauncherDialog vtable, not the
	 * nsISupports one.
	 */
	long getAddress(){
		return helperAppLauncherDialog.getAddress();
	}
	
	/* QueryInterface */ 
	long QueryInterface(long riid, long ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		
		nsID guid = new nsID ();
		// Copies the 16-byte IID out of native memory so it can be compared.
		XPCOM.memmove (guid, riid, 16);
		if (guid.Equals (nsISupports.NS_ISUPPORTS_IID)) {
			// Writes the 8-byte interface pointer and adds a reference that the caller then owns.
			XPCOM.memmove (ppvObject, new long[] {supports.getAddress ()}, 8);
			AddRef ();
			return XPCOM.NS_OK;
		}
		
		if (guid.Equals (nsIHelperAppLauncherDialog.NS_IHELPERAPPLAUNCHERDIALOG_IID)) {
			XPCOM.memmove (ppvObject, new long[] {helperAppLauncherDialog.getAddress ()}, 8);
			AddRef ();
			return XPCOM.NS_OK;
		}
		
		// When no interface matches, the out-pointer is zeroed so the caller does not read a stale
		// value.
		XPCOM.memmove (ppvObject, new long [1], 8);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}
	

	/* Release */
	int Release() {
		refCount--;
		// At zero both vtables are disposed, so no native pointer to them may be used after this.
		if (refCount == 0) {
			disposeCOMInterfaces();
		}		
		return refCount;
	}

	public long Show(long aLauncher, long aContext, long aReason) {
		nsISupports launcher = new nsISupports(aLauncher);
		long[] result = new long[1];
		int rc = launcher.QueryInterface(nsIHelperAppLauncher.NS_IHELPERAPPLAUNCHER_IID, result);
		// A launcher without nsIHelperAppLauncher ends Show with that error code.
		if (rc != XPCOM.NS_OK) return rc;
		
		nsIHelperAppLauncher util = new nsIHelperAppLauncher(result[0]);
		nsISupports context = new nsISupports(aContext);
		// The context lookup is optional. If it fails, the listeners keep their current value and
		// the download still reaches SaveToDisk.
		rc = context.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, result);
		if (rc == 0) {
			nsIInterfaceRequestor requestor = new nsIInterfaceRequestor(result[0]);
			rc = requestor.GetInterface(nsIDocShell.NS_IDOCSHELL_IID, result);
			if (rc == 0) {
				nsIDocShell docShell = new nsIDocShell(result[0]);
				// Maps the docshell back to the Java browser that owns it.
				browser = DOMBrowser.getBrowserByIDocShellAddress(docShell.getAddress()); 

				if (browser != null ) fileDownloadListeners = browser.getFileDownloadListeners();
				
				docShell.Release();
			}
			requestor.Release();
		}

		// notify download beginning event
		if(fileDownloadListeners !=null && fileDownloadListeners.length > 0) {
			fileDownloadEvent.setUrl(getSourceURIFullPath(util));

		    // send the downloading event listener
		    for ( int i = 0; i < fileDownloadListeners.length ; i++ ) {
		    	fileDownloadListeners[i].handleEvent(fileDownloadEvent);
		    }
		    
		    // If a listener cleared doit, the download is cancelled with NS_ERROR_ABORT, that
		    // result is returned and no save prompt follows.
		    if(!fileDownloadEvent.isDoit()) {
		    	rc = util.Cancel(XPCOM.NS_ERROR_ABORT);
		    	if (util != null) {
					util.Release();
					util = null;
				}
		    	return rc;
		    }
		}		
		
		// Otherwise the launcher is told to save to disk, and the reference from the
		// QueryInterface above is released.
		rc = util.SaveToDisk(0, 0);
		util.Release();
		return rc;
	}

	public long PromptForSaveToFile(long aLauncher, long aContext, long aDefaultFileToUse, long aSuggestedFileExt, int aForcePrompt) {
		String methodName ="PromptForSaveToFile"; //$NON-NLS-1$

		 String path = null;
		 
		 long[] result = new long[1];
		 nsISupports launcher = new nsISupports(aLauncher);
		 
		 // This QueryInterface only checks the interface and releases the reference at once; later
		 // calls wrap aLauncher directly.
		 int rc  = launcher.QueryInterface(nsIHelperAppLauncher.NS_IHELPERAPPLAUNCHER_IID, result);
		 if (rc == XPCOM.NS_OK) {
			 nsIHelperAppLauncher util = new nsIHelperAppLauncher(result[0]);
			 util.Release();
			 util = null;
		 }
		 
		 /*
		  * When download listeners are registered, the download path comes from the event.
		  * This will prevent the pop-up choose dialog.
		  * If the dom browser-based application wants to prompt the choose download path dialog,
		  * it must implement the FileDownloadListener by itself.
		  */
		 
		if(fileDownloadListeners !=null && fileDownloadListeners.length > 0) {
			if (fileDownloadEvent.isDoit()) {
				path = fileDownloadEvent.getPath();
				// With no path from the listeners, the download is logged, cancelled with
				// NS_BINDING_ABORTED, and 0 is returned, so nothing is saved.
				if (path == null) {
					logger.logp(Level.SEVERE, CLZ_Name, methodName, DOMBrowserNLS.Error_No_Download_Path);
					
					rc = new nsIHelperAppLauncher(aLauncher).Cancel(XPCOM.NS_BINDING_ABORTED);
					if (rc != 0) {
						logger.logp(Level.INFO, CLZ_Name, methodName, Integer.toString(rc));
					}
					return 0;					
				}
				// validate if the download path is valid or not
				if (!validateDirectory(findDownloadDirectory(path))) return 0;
				
				// convert the path separate
				path = convertPathSeparater(path);
				
				// A path already used by a pending download is refused and logged when overwrite
				// is allowed. With overwrite off, the renaming below and at the end handles it
				// instead.
				if (DownloadHelper.hasSameDownload(path) && fileDownloadEvent.isAllowDownloadOverwrite()) {
					logger.logp(Level.SEVERE, CLZ_Name, methodName, NLS.bind(DOMBrowserNLS.Error_Can_Not_Download_To_Same_Path,path));
					
					return 0;
				}
				
				if (new File(path).exists() &&
				     !fileDownloadEvent.isAllowDownloadOverwrite()) {
					
					// The timestamp goes in before the extension, so "a.zip" becomes
					// "a.<millis>.zip". A name without a dot gets the timestamp appended.
					String displayName = path.substring(path.lastIndexOf(File.separator) + 1);
					// A name without a dot, such as "report", gives dot = 6, so the result becomes
					// "report.<millis>".
					int dot = displayName.lastIndexOf("."); //$NON-NLS-1$
					if (dot < 0) dot = displayName.length();
					displayName = displayName.substring(0, dot) + "." +  //$NON-NLS-1$
											new Date().getTime() +  displayName.substring(dot);
					
					path = path.substring(0,path.lastIndexOf(File.separator)+1)  + displayName;
				}
			}
					
		} else {
			if (aForcePrompt != 0 && path != null) {
				
				if (!validateDirectory(findDownloadDirectory(path))) return 0; 

				path = convertPathSeparater(path);
				
				if (new File(path).exists()) {
					String displayName = path.substring(path.lastIndexOf(File.separator) + 1);
					displayName = displayName.substring(0, displayName.lastIndexOf(".")) + "." +  //$NON-NLS-1$ //$NON-NLS-2$
											new Date().getTime() +  displayName.substring(displayName.lastIndexOf("."));
					
					path = path.substring(0,path.lastIndexOf(File.separator)+1)  + displayName;
				}
			} else {
				// The default name and extension are null-terminated UTF-16 strings. The length
				// counts chars, so the copy moves length*2 bytes.
				int length = XPCOM.strlen_PRUnichar(aDefaultFileToUse);
				char[] chars = new char[length];
				XPCOM.memmove(chars, aDefaultFileToUse, length*2);
				String defaultFileName = new String(chars);
				
				length = XPCOM.strlen_PRUnichar(aSuggestedFileExt);
				chars = new char[length];
				XPCOM.memmove(chars, aSuggestedFileExt, length*2);
				String suggestedFileExt = new String(chars);
	
				// A temporary Shell parents the save dialog and is closed afterwards. A suggested
				// ".pdf" becomes the filter "*.pdf". Cancelling yields null and returns 0 without
				// telling the launcher.
				Shell shell = new Shell();
				FileDialog dialog = new FileDialog(shell, SWT.SAVE);
				dialog.setOverwrite(true);
				dialog.setFileName(defaultFileName);
				dialog.setFilterExtensions(new String[]{"*"+suggestedFileExt}); //$NON-NLS-1$
				path = dialog.open();
				shell.close();
				if (path == null) return 0;
			}
		}			

		
		// Applies to every path source. A path matching an in-progress download gets the same
		// timestamp insertion, so the two transfers do not share one file.
		if(DownloadHelper.hasSameDownload(path)) {
			String displayName = path.substring(path.lastIndexOf(File.separator) + 1);
			int dot = displayName.lastIndexOf("."); //$NON-NLS-1$
			if (dot < 0) dot = displayName.length();
			displayName = displayName.substring(0, dot) + "." + //$NON-NLS-1$
							new Date().getTime() +  displayName.substring(dot);
			
			path = path.substring(0,path.lastIndexOf(File.separator)+1)  + displayName;
		}		
			
		nsEmbedString pathString = new nsEmbedString(path);	 
		// Wraps the chosen path in a native local file. The embed string is freed right after the
		// call, and failures go to DOMBrowser.error.
		rc = XPCOM.NS_NewLocalFile(pathString.getAddress(), true, result);
		pathString.dispose();
		
		if (rc != 0) DOMBrowser.error(rc);
		if (result[0] == 0) DOMBrowser.error(XPCOM.NS_ERROR_NULL_POINTER);
		
		// Hands the target file to the launcher. The method returns 0 whatever this call returns.
		rc = new nsIHelperAppLauncher(aLauncher).SaveDestinationAvailable(result[0]);
		return 0;
	}

	/**
	 * Returns the directory part of the absolute path; for example, "dl/a.zip" under working
	 * directory "/home/u" gives "/home/u/dl". Null passes through, and validateDirectory then
	 * rejects it.
	 */
	private String findDownloadDirectory(String pathName) {
		if (pathName == null) return pathName;
		pathName = convertPathSeparater(pathName);
		
		return pathName.substring(0,pathName.lastIndexOf(File.separator));
	}
	
	/**
	 * Returns false, after logging, when the directory is missing or not writable.
	 */
	private boolean validateDirectory(String pathName) {
		String methodName = "validateDirectory"; //$NON-NLS-1$
		
		if (pathName == null) return false;
		
		File file = new File(pathName);
		if(!(file.exists())) {
			logger.logp(Level.SEVERE, CLZ_Name, methodName, NLS.bind(DOMBrowserNLS.Error_DownloadPath_Not_Exist,pathName));
			return false;
		} else if (!(file.canWrite())) {
			logger.logp(Level.SEVERE, CLZ_Name, methodName, NLS.bind(DOMBrowserNLS.Error_DownloadPath_No_Write_Access,pathName));
			return false;
		}
		
		return true;
	}
	
	private String convertPathSeparater(String oldPathName) {
		/*
		 * Resolving the absolute path normalizes the path separators
		 */
		if (oldPathName == null) return null;
		// Resolves a relative path against the working directory.
		return	new File(oldPathName).getAbsolutePath();
	}

	/**
	 * Builds the source URL from prePath and path. Each part is copied from a native C string into
	 * bytes and decoded with the platform default charset, and the URI reference is released
	 * afterwards.
	 */
	private String getSourceURIFullPath(nsIHelperAppLauncher helperAppLauncher) {
		long[] result = new long[1];
		helperAppLauncher.GetSource(result);
		
		nsIURI sourceURI = new nsIURI(result[0]);
		
		long aCString = XPCOM.nsEmbedCString_new();
		sourceURI.GetPrePath(aCString);
		int length = XPCOM.nsEmbedCString_Length(aCString);
		long buffer = XPCOM.nsEmbedCString_get(aCString);
		byte[] dest = new byte[length];
		XPCOM.memmove(dest, buffer, length);
		XPCOM.nsEmbedCString_delete(aCString);
		String uriPrePath = new String(dest);
		
		aCString = XPCOM.nsEmbedCString_new();
		sourceURI.GetPath(aCString);
		length = XPCOM.nsEmbedCString_Length(aCString);
		buffer = XPCOM.nsEmbedCString_get(aCString);
		dest = new byte[length];
		XPCOM.memmove(dest, buffer, length);
		XPCOM.nsEmbedCString_delete(aCString);
		
		String uriPath = new String(dest);
		sourceURI.Release();
		
		return uriPrePath + uriPath ;
	}
}
