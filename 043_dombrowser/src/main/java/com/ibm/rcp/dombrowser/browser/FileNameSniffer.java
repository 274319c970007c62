/*
 * Intercepts the start of a Mozilla save, works out a file name from the request, and then
 * restarts the save to a place picked by download listeners or by the user. Two XPCOM vtables,
 * nsISupports and nsIWebProgressListener, share one reference count and route native calls into
 * OnStateChange, the only callback here that does any work. On STATE_START it takes the name from
 * the request URL, URL-decoded, or uses the host plus ".html" for empty-named HTML, XML or XHTML
 * content. It then either fires a FileDownloadEvent to the registered listeners or opens a save
 * dialog. Once a destination is chosen, the original persist is cancelled and released, and
 * internalSave starts a new persist that the download manager tracks.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.DOMBrowserNLS;
import com.ibm.rcp.dombrowser.internal.DownloadHelper;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedCString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsICancelable;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIChannel;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIComponentManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDirectoryService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDownload;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDownloadManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIHttpChannel;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIIOService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsILocalFile;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIRequest;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIURL;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserPersist;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebProgressListener;
import com.ibm.rcp.dombrowser.internal.ui.ProgressDialogEx;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FileNameSniffer {
	/**
	 * Native nsISupports face of this object; QueryInterface hands out its address for
	 * NS_ISUPPORTS_IID.
	 */
	XPCOMObject supports;
	/**
	 * Native nsIWebProgressListener face; getAddress returns this pointer for registration with
	 * the persist.
	 */
	XPCOMObject webProgressListener;
	/**
	 * The persist whose progress this object watches; it is held by the AddRef in the constructor
	 * and released either when the save is restarted or when refCount drops to zero.
	 */
	nsIWebBrowserPersist persist;
	/**
	 * Shared by both vtables, so an AddRef through one and a Release through the other balance
	 * out.
	 */
	int refCount = 0;
	Shell shell;
	Label status;
	Button cancel;
	private String HTML_CONTENT_TYPE = "text/html"; //$NON-NLS-1$
	private String XML_CONTENT_TYPE = "text/xml"; //$NON-NLS-1$
	private String XHTML_CONTENT_TYPE = "application/xhtml+xml"; //$NON-NLS-1$

	ProgressDialogEx progressDlg;
	/**
	 * Destination chosen by a listener or the save dialog; it stays null until OnStateChange or
	 * handleError sets it.
	 */
	String path;
	String url;
	/**
	 * Charset for URLDecoder; when null, the sniffed file name is used without decoding.
	 */
	String urlEncoding;
	String urlReferer;
	private FileDownloadListener[] fileDownloadListeners = null;
	/**
	 * One event object is reused for every listener, so a doit or path value set by one listener
	 * is seen by the listeners after it, and the final state decides.
	 */
	private FileDownloadEvent fileDownloadEvent = new FileDownloadEvent(this);
	private String PKG_Name = FileNameSniffer.class.getPackage().getName();
	private String CLZ_Name = FileNameSniffer.class.getName();
	private Logger logger = Logger.getLogger(PKG_Name);
	
	
	
	public FileNameSniffer(String url, nsIWebBrowserPersist persist, FileDownloadListener[] fileDownloadListeners, String encoding ,Shell shell, String urlReferer) {
		// The vtables are built before anything else, so QueryInterface and getAddress have
		// objects to return.
		createCOMInterfaces();
		this.persist = persist;
		// Keeps the persist alive until this object cancels the save or is disposed, because both
		// paths call Release on it.
		persist.AddRef();
		this.url = url;
		this.urlEncoding = encoding;
		this.fileDownloadListeners = fileDownloadListeners;
		this.shell = shell;
		this.urlReferer = urlReferer;
	}
	/**
	 * Counts references from native callers and from QueryInterface; nothing is freed until
	 * Release brings it back to zero.
	 */
	int AddRef () {
		refCount++;
		return refCount;
	}

	void createCOMInterfaces() {
		// Each number gives the argument count of the matching slot: QueryInterface takes two, and
		// AddRef and Release take none.
		supports = new XPCOMObject(new int[] {2, 0, 0}) {
			@Override
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			@Override
			public int method1(int[] args) {return AddRef();}
			@Override
			public int method2(int[] args) {return Release();}
		};

		// Slots follow the nsIWebProgressListener order after the three nsISupports slots; the
		// counts 4, 6, 4, 4 and 3 match the args each method reads.
		webProgressListener = new XPCOMObject(new int[] {2, 0, 0, 4, 6, 4, 4, 3}) {
			@Override
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			@Override
			public int method1(int[] args) {return AddRef();}
			@Override
			public int method2(int[] args) {return Release();}
			@Override
			public int method3(int[] args) {return OnStateChange(args[0], args[1], args[2], args[3]);}
			@Override
			public int method4(int[] args) {return OnProgressChange(args[0], args[1], args[2], args[3], args[4], args[5]);}
			@Override
			public int method5(int[] args) {return OnLocationChange(args[0], args[1], args[2], args[3]);}
			@Override
			public int method6(int[] args) {return OnStatusChange(args[0], args[1], args[2], args[3]);}
			@Override
			public int method7(int[] args) {return OnSecurityChange(args[0], args[1], args[2]);}

		};
	}

	/**
	 * Frees both native vtables and drops the held persist, nulling each field so a second call
	 * does nothing.
	 */
	void disposeCOMInterfaces() {
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		if (webProgressListener != null) {
			webProgressListener.dispose();
			webProgressListener = null;
		}

		if (persist != null) {
			persist.Release();
			persist = null;
		}
	}

	int getAddress () {
		// The pointer is narrowed to int, as every address in this class is handled as a 32-bit
		// value.
		return (int) webProgressListener.getAddress();
	}

	/**
	 * Copies the 16-byte IID at riid into an nsID and compares it. On a match it writes a 4-byte
	 * interface pointer into ppvObject and adds a reference. Otherwise it writes 0 and reports
	 * NS_ERROR_NO_INTERFACE.
	 */
	int QueryInterface (int riid, int ppvObject) {
		// A null IID or out-pointer is rejected before any memmove touches it.
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		nsID guid = new nsID ();
		XPCOM.memmove (guid, riid, 16);
		if (guid.Equals (nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove (ppvObject, new int[] {(int) supports.getAddress()}, 4);
			AddRef ();
			return XPCOM.NS_OK;
		}
		if (guid.Equals (nsIWebProgressListener.NS_IWEBPROGRESSLISTENER_IID)) {
			XPCOM.memmove (ppvObject, new int[] {(int) webProgressListener.getAddress()}, 4);
			AddRef ();
			return XPCOM.NS_OK;
		}

		XPCOM.memmove (ppvObject, new int[] {0}, 4);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}


	/**
	 * When the count reaches zero, the vtables and the persist are released; the count is still
	 * returned to the caller.
	 */
	int Release () {
		refCount--;
		if (refCount == 0) {
			disposeCOMInterfaces ();
		}
		return refCount;
	}

	/**
	 * No-op slot; location, progress, status and security updates are accepted and ignored with
	 * NS_OK.
	 */
	int OnLocationChange (int aWebProgress, int aRequest, int aLocation, int aFlags) {
		return XPCOM.NS_OK;
	}

	int OnProgressChange (int aWebProgress, int aRequest, int curSelfProgress, int maxSelfProgress, int curTotalProgress, int maxTotalProgress) {
		return XPCOM.NS_OK;
	}
	int OnProgressChange64_32 (int aWebProgress, int aRequest, int curSelfProgressLower, int curSelfProgressHigher, int maxSelfProgressLower, int maxSelfProgressHigher, int curTotalProgressLower, int curTotalProgressHigher, int maxTotalProgressLower, int maxTotalProgressHigher) {
		return XPCOM.NS_OK;
	}

	/**
	 * Starts a new save of aURIString into filePath. It builds a new persist, source and referrer
	 * URIs and a local file, and registers them as a download-manager entry whose progress
	 * listener receives the save's progress. Failures go to MozillaBrowser.error, and the result
	 * reflects the SaveURI return code.
	 */
	private boolean internalSave(String aURIString,String filePath, boolean isDocument){

		/* create the WebBrowserPersist object */
		int[] result = new int[1];
		int rc = XPCOM.NS_GetComponentManager(result);
		if (rc != XPCOM.NS_OK) MozillaBrowser.error(rc);
		if (result[0] == 0) MozillaBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);

		nsIComponentManager componentManager = new nsIComponentManager(result[0]);
		byte[] data = Converter.wcsToMbcs("@mozilla.org/embedding/browser/nsWebBrowserPersist;1", true);  //$NON-NLS-1$
		rc = componentManager.CreateInstanceByContractID(data, 0, nsIWebBrowserPersist.NS_IWEBBROWSERPERSIST_IID, result);
		componentManager.Release();
		if (rc != XPCOM.NS_OK) MozillaBrowser.error(rc);

		if (result[0] == 0) MozillaBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
		// This local persist shadows the field, which every caller has already cancelled, released
		// and set to null before calling.
		nsIWebBrowserPersist persist = new nsIWebBrowserPersist(result[0]);
		if (rc != XPCOM.NS_OK) MozillaBrowser.error(rc);

		/* create the source uri object */
		result[0] = 0;
		rc = XPCOM.NS_GetServiceManager(result);
		if (rc != XPCOM.NS_OK) MozillaBrowser.error(rc);
		if (result[0] == 0) MozillaBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
		nsIServiceManager serviceManager = new nsIServiceManager(result[0]);

	
		// The io-service is used to build the source URI, the referrer URI and the file URI of the
		// destination.
		serviceManager.GetServiceByContractID(MozillaBrowser.mozBytes("@mozilla.org/network/io-service;1"), nsIIOService.NS_IIOSERVICE_IID, result); //$NON-NLS-1$

		nsIIOService ioService = new nsIIOService(result[0]);
		nsEmbedCString uriString = new nsEmbedCString(aURIString);
		int[] source = new int[1];
		ioService.NewURI(uriString.getAddress(), null, 0, source);
		uriString.dispose();

		int[] referrer = new int[1];
		// With no referrer, or an empty one, a 0 pointer is passed to SaveURI, so the request
		// carries no referrer.
		if (urlReferer != null  && urlReferer.length()> 0){
			uriString = new nsEmbedCString(urlReferer);
			ioService.NewURI(uriString.getAddress(), null, 0, referrer);
			uriString.dispose();
		}
		else {
			referrer[0] = 0;
		}

		/* create the destination file object */
		rc = serviceManager.GetServiceByContractID(Converter.wcsToMbcs("@mozilla.org/file/directory_service;1", true), nsIDirectoryService.NS_IDIRECTORYSERVICE_IID, result); //$NON-NLS-1$
		if (rc != XPCOM.NS_OK) {
			MozillaBrowser.error(rc);
		}
		serviceManager.Release();

		nsEmbedString path = new nsEmbedString(filePath);
		// The path string feeds both NS_NewLocalFile and InitWithPath and is disposed only after
		// both.
		rc = XPCOM.NS_NewLocalFile(path.getAddress(), true, result);
		if (rc != XPCOM.NS_OK) {
			MozillaBrowser.error(rc);
		}
		if (result[0] == 0) MozillaBrowser.error(XPCOM.NS_ERROR_FAILURE);

		nsILocalFile localFile = new nsILocalFile(result[0]);
		rc = localFile.InitWithPath(path.getAddress());
		if (rc != XPCOM.NS_OK) {
			MozillaBrowser.error(rc);
		}
		if (result[0] == 0) MozillaBrowser.error(XPCOM.NS_ERROR_FAILURE);
		path.dispose();

		int[] fileURI = new int[1];
		ioService.NewFileURI(localFile.getAddress(), fileURI);
		int destination = fileURI[0];

		// The new persist's cancelable is handed to the download manager, so cancelling the
		// download entry can stop this save.
		persist.QueryInterface(nsICancelable.NS_ICANCELABLE_IID, result);
		nsICancelable cancelable = new nsICancelable(result[0]);
		cancelable.AddRef();
		uriString = new nsEmbedCString("");
		nsIDownloadManager dm = DownloadHelper.getDownlaodManagerService();
		long startTime = System.currentTimeMillis();
		// The entry gets an empty display name, the source and destination URIs, and the current
		// time in milliseconds as its start time.
		rc = dm. AddDownload((short) 0, source[0], destination, uriString.getAddress(), 0, startTime, 0, cancelable.getAddress(), 0, result);
		if (rc != XPCOM.NS_OK) {
			MozillaBrowser.error(rc);
		}
		if (result[0] == 0) MozillaBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);

		uriString.dispose();
		nsIDownload download = new nsIDownload(result[0]);

		// The download entry's own progress listener is attached to the persist, so the manager's
		// UI follows the save.
		rc = download.QueryInterface(nsIWebProgressListener.NS_IWEBPROGRESSLISTENER_IID, result);
		if (rc != XPCOM.NS_OK) {
			MozillaBrowser.error(rc);
		}
		if (result[0] == 0) MozillaBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
		nsIWebProgressListener listener = new nsIWebProgressListener(result[0]);
		rc = persist.SetProgressListener(listener.getAddress());
		if (rc != XPCOM.NS_OK) {
			MozillaBrowser.error(rc);
		}
		// documents are saved with different persist flags than other content
		if (isDocument){
			persist.SetPersistFlags(384);
		}
		else{
			persist.SetPersistFlags(50);
		}

		byte[] pPostData = new byte[0];
		// The save sends no post data and writes to the local file built above.
		rc = persist.SaveURI(source[0], 0, referrer[0], 0, 0, pPostData, localFile.getAddress(), 0);
		if (rc != XPCOM.NS_OK) {
			MozillaBrowser.error(rc);
		}

		// Each XPCOM object obtained here is released once the save has started.
		localFile.Release();
		ioService.Release();
		cancelable.Release();
		download.Release();
		listener.Release();
		persist.Release();

		// The download manager window is shown once the save has been queued.
		DownloadHelper.displayDownloadManagerUI();
		
		return rc == XPCOM.NS_OK;		
	}

	int OnProgressChange64 (int aWebProgress, int aRequest, long curSelfProgress, long maxSelfProgress, long curTotalProgress, long maxTotalProgress) {
		return XPCOM.NS_OK;
	}

	int OnSecurityChange (int aWebProgress, int aRequest, int state) {
		return XPCOM.NS_OK;
	}

	/**
	 * Work happens only on STATE_START; every other state change returns NS_OK untouched. Each
	 * failure before a destination is chosen goes to handleError, which returns the failing code
	 * after its own fallback dialog.
	 */
	int OnStateChange (int aWebProgress, int aRequest, int stateFlags, int aStatus) {
		final String methodName = "OnStateChange"; //$NON-NLS-1$
		if ((stateFlags & nsIWebProgressListener.STATE_START) != 0) {
			boolean isContentHTML = false;

			int[] result = new int[1];
			nsIRequest request = new nsIRequest (aRequest);
			nsEmbedCString aSpec = new nsEmbedCString();
			// The request name is its URI spec; it is parsed again below to pull out the file name
			// and host.
			int rc = request.GetName (aSpec.getAddress());
			if (rc != XPCOM.NS_OK) {
				return handleError(rc);
			}
			
			rc = XPCOM.NS_GetServiceManager(result);
			if (rc != XPCOM.NS_OK) {
				return handleError(rc);
			}
			if (result[0] == 0) {
				return handleError(XPCOM.NS_ERROR_NO_INTERFACE);
			}
			/* create the source uri object */
			
            int[] ioServiceResult = new int[1];
            nsIServiceManager serviceManager = new nsIServiceManager (result[0]);
            rc = serviceManager.GetServiceByContractID (MozillaBrowser.mozBytes(("@mozilla.org/network/io-service;1")), nsIIOService.NS_IIOSERVICE_IID, ioServiceResult); //$NON-NLS-1$
            serviceManager.Release ();
            if (rc != XPCOM.NS_OK) {
				return handleError(rc);
            }
            if (result[0] == 0) {
				return handleError(XPCOM.NS_ERROR_NO_INTERFACE);
            }
            
            nsIIOService ioService = new nsIIOService (ioServiceResult[0]);
            int[] source = new int[1];
            rc = ioService.NewURI(aSpec.getAddress(), null, 0, source);
            if (rc != XPCOM.NS_OK) {
				return handleError(rc);
            }
            nsIURL nsSrc = new nsIURL(source[0]);
            nsEmbedCString aFileName = new nsEmbedCString();
            // For a URL such as ".../docs/report.pdf?x=1" GetFileName yields "report.pdf", and for
            // a URL ending in "/" it yields an empty string.
            rc = nsSrc.GetFileName(aFileName.getAddress());
            if (rc != XPCOM.NS_OK)
            {
        		return handleError(rc);
            }
            String fileName = aFileName.toString();
            try {
				// With "UTF-8", "my%20file.pdf" becomes "my file.pdf"; on a bad charset or
				// malformed escape the raw name is kept and a warning is logged.
				if (urlEncoding != null) fileName = URLDecoder.decode(fileName, urlEncoding);
			} catch (UnsupportedEncodingException e) {
				logger.logp(Level.WARNING, CLZ_Name, methodName, "UnsupportedEncodingException from FileNameSniffer", e); //$NON-NLS-1$
			} catch (IllegalArgumentException e) {
				logger.logp(Level.WARNING, CLZ_Name, methodName, "IllegalArgumentException from FileNameSniffer", e); //$NON-NLS-1$
			}
            aSpec.dispose();
            
            result = new int[1];
            rc = request.QueryInterface (nsIChannel.NS_ICHANNEL_IID, result);
            if (rc != XPCOM.NS_OK)
            {
        		return handleError(XPCOM.NS_ERROR_NO_INTERFACE);
            }
            if (result[0] == 0) {
				return handleError(XPCOM.NS_ERROR_NO_INTERFACE);
            }   
            nsEmbedCString contentType = new nsEmbedCString();
            nsIChannel channel = new nsIChannel (result[0]);
            rc = channel.GetContentType (contentType.getAddress());
            if (rc != XPCOM.NS_OK)
            {
            	channel.Release();
        		return handleError(XPCOM.NS_ERROR_FAILURE);
            }
            // When the channel is not HTTP this QueryInterface fails, so such requests take
            // handleError's dialog path.
            rc = channel.QueryInterface(nsIHttpChannel.NS_IHTTPCHANNEL_IID, result);
            channel.Release();
            if (rc != XPCOM.NS_OK)
            {
        		return handleError(XPCOM.NS_ERROR_FAILURE);
            }
            // Only the success of the query matters, so the HTTP interface is released at once.
            if (result[0] != 0) new nsISupports(result[0]).Release();
            
            String type = contentType.toString();
            contentType.dispose();
            
            isContentHTML = HTML_CONTENT_TYPE.equals(type)||XML_CONTENT_TYPE.equals(type)||XHTML_CONTENT_TYPE.equals(type);
            // An empty name from HTML-like content falls back to the host, e.g. host "intranet"
            // gives "intranet.html"; non-HTML content keeps an empty name.
            if("".equals(fileName)&& isContentHTML ){
            	nsEmbedCString aHostName = new nsEmbedCString();
            	rc = nsSrc.GetHost (aHostName.getAddress());
            	if (rc != XPCOM.NS_OK)
            	{
            		return handleError(XPCOM.NS_ERROR_FAILURE);
            	}
            	fileName = aHostName.toString();
            	fileName+=".html";
            	aHostName.dispose();
            }
            nsSrc.Release();
         
            if(fileDownloadListeners != null && fileDownloadListeners.length > 0){
			  	 for (int i=0; i<fileDownloadListeners.length; i++) {			
			  	    // The listeners receive only the request URL; they pick the destination by
			  	    // setting the event's path.
			  	    fileDownloadEvent.setUrl(url);

					fileDownloadListeners[i].handleEvent(fileDownloadEvent);

			  	 }
			  	 // a listener may cancel the download
			  	 if(fileDownloadEvent.isDoit() == false){
			  		persist.CancelSave();
			  		persist.Release();
			  		persist = null;
			  		return XPCOM.NS_ERROR_ABORT;
			  	 }
			  	 // a download path must be set before downloading
			  	 path = fileDownloadEvent.getPath();
			  	 if (path == null) {
			  		 logger.logp(Level.SEVERE, CLZ_Name, methodName, DOMBrowserNLS.Error_No_Download_Path);
			  		persist.CancelSave();
			  		persist.Release();
			  		persist = null;
		  		    return XPCOM.NS_ERROR_ABORT;
			  	 }
			  	 // For "/tmp/a.txt" the directory is "/tmp". When it is missing or not writable,
			  	 // the error is logged and the original save is left running with NS_OK.
			  	 String downloadDirectory = findDownloadDirectory(path);
			  	 if (validateDirectory(downloadDirectory)) {
			  		 path = convertPathSeparater(path);

		   		  	 File downloadfile = new File(path);
		   		  	 // When overwriting is not allowed, a millisecond timestamp goes before the
		   		  	 // extension: "/tmp/report.pdf" becomes "/tmp/report.<millis>.pdf", and
		   		  	 // "README" becomes "README.<millis>".
		   		  	 if(downloadfile.exists()&& !fileDownloadEvent.isAllowDownloadOverwrite()){
		   		  		  String newFileName = path.substring(path.lastIndexOf(File.separator) +1);
		   		  		  int dotIndex = newFileName.lastIndexOf("."); //$NON-NLS-1$
		   		  		  if (dotIndex < 0) dotIndex = newFileName.length();
	                      String nameOfFile = newFileName.substring(0,dotIndex);
	                      String extOfFile = newFileName.substring(dotIndex);
                          newFileName = nameOfFile+"."+ (new Date().getTime()) + extOfFile; //$NON-NLS-1$
                          path = path.substring(0, path.lastIndexOf(File.separator)+1)+ newFileName;
		   		  	 }

		  				// The sniffed save is cancelled and dropped before internalSave starts its
		  				// own persist for the chosen path.
		  				persist.CancelSave();
		  				persist.Release();
		  				persist = null;

		   		  	internalSave(url, path, isContentHTML);
			  	 } else {
			  		return XPCOM.NS_OK;
			  	 }
			   	}
            else {
            // Without a usable shell, no dialog can be shown and the save is not taken over.
            if (shell==null || shell.isDisposed()) return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
		    FileDialog dialog = new FileDialog(shell, SWT.SAVE);
			// The dialog is pre-filled with the sniffed name and asks before replacing an existing
			// file.
			dialog.setOverwrite(true);
			dialog.setFileName(fileName);
			path  = dialog.open();
			
			// Cancelling the dialog yields null, and the original persist then keeps running.
			if(path != null && !"".equals(path)) //$NON-NLS-1$
			{
				persist.CancelSave();
				persist.Release();
				persist = null;
				internalSave(url, path, isContentHTML);
			}
		    } 

            
		}
		return XPCOM.NS_OK;
	}

	int OnStatusChange (int aWebProgress, int aRequest, int aStatus, int aMessage) {
		return XPCOM.NS_OK;
	}
	
	/**
	 * Fallback for any sniffing failure: it offers a save dialog with no suggested name and, if a
	 * path is chosen, restarts the save as non-document content. It always returns the original
	 * error code.
	 */
	private int handleError(int rc){
		if (shell==null || shell.isDisposed()) return rc;
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setOverwrite(true);
		path  = dialog.open();
		
		if(path != null && !"".equals(path)) //$NON-NLS-1$
		{
			persist.CancelSave();
			persist.Release();
			persist = null;
			internalSave(url, path, false);
		}
		return rc;
	}
	
	private String findDownloadDirectory(String filePath) {
		if (filePath == null) return filePath;
		filePath = convertPathSeparater(filePath);
		// Returns everything before the last separator; with "/" as separator, "/tmp/a.txt" gives
		// "/tmp". The path is made absolute first, so it always contains File.separator.
		String downloadDirectory = filePath.substring(0, filePath.lastIndexOf(File.separator));
	   return downloadDirectory;
	}

	/**
	 * Accepts a directory only when it exists and is writable; each rejection is logged with the
	 * directory name.
	 */
	private boolean validateDirectory(String downloadDirectory) {
		final String methodName = "validateDirectory"; //$NON-NLS-1$
		if (downloadDirectory == null) return false;
		File downloadDir = new File(downloadDirectory);
		if (!downloadDir.exists()) {
			logger.logp(Level.SEVERE, CLZ_Name, methodName, NLS.bind(DOMBrowserNLS.Error_DownloadPath_Not_Exist, downloadDirectory));
			return false;
		}
		if (!downloadDir.canWrite()) {
			logger.logp(Level.SEVERE, CLZ_Name, methodName, NLS.bind(DOMBrowserNLS.Error_DownloadPath_No_Write_Access, downloadDirectory));
			return false;
		}
		return true;
	}
	/**
	 * convert path separator on windows from '/' to '\\'
	 * @param filePathWithWrongSeparator
	 * @return null if the parameter is null otherwise it will return a String that has the path name changed from the input string with the correct path separator in place
	 */
	private String convertPathSeparater(String filePathWithWrongSeparator) {
		if (filePathWithWrongSeparator == null) return null;
		// File.getAbsolutePath resolves a relative path against the JVM working directory and uses
		// the platform separator, so "dl/a.txt" run from "/home/u" becomes "/home/u/dl/a.txt".
		return (new File(filePathWithWrongSeparator)).getAbsolutePath();
		
	}
}
