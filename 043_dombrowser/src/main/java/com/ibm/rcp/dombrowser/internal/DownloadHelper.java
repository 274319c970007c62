/*
 * Finds and caches the Mozilla download manager and its UI service through the XPCOM service
 * manager, then walks the manager's active downloads to test for, or remove, jobs aimed at a given
 * file. Both services are kept in public static fields that are filled on the first successful
 * lookup and reused afterwards. A failed lookup leaves the field null, so the next call tries
 * again. Each method catches any exception, logs it as severe and falls back to null, false or
 * doing nothing, so callers never see the failure.
 */
package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedCString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDownload;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDownloadManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDownloadManagerUI;
import com.ibm.rcp.dombrowser.internal.mozilla.nsILocalFile;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISimpleEnumerator;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIURI;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.internal.Converter;

/**
 * Helper for the Mozilla download manager
 *
 */
public class DownloadHelper {
	/**
	 * Cached download manager, set only after every lookup step succeeded; null means not yet
	 * obtained or the last lookup failed.
	 */
	public static nsIDownloadManager downloadManager = null;
	/**
	 * Cached download manager UI service, filled lazily by displayDownloadManagerUI.
	 */
	public static nsIDownloadManagerUI downloadManagerUI = null;
	//Logger
	private static final String CLASS_NAME = DownloadHelper.class.getName();
	private static final String PKG = DownloadHelper.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Returns the cached manager at once; otherwise gets the service manager, asks it for the
	 * download manager by contract ID and caches the result.
	 */
	public static nsIDownloadManager getDownlaodManagerService(){
		if(downloadManager != null){
			return downloadManager;
		}
		try{
			// Single-slot out parameter that the XPCOM calls write the returned interface pointer
			// into; it is zeroed before reuse so a stale pointer cannot pass the null check.
			int /*long*/[] result = new int /*long*/[1];
			int rc = XPCOM.NS_GetServiceManager(result);
			if(rc != XPCOM.NS_OK) DOMBrowser.error(rc);
			if(result[0] == 0) DOMBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
			
			nsIServiceManager serviceManager = new nsIServiceManager(result[0]);
			result[0] = 0;
			byte[] bytes = "@mozilla.org/download-manager;1".getBytes();
			// The contract ID is passed as a NUL-terminated byte string, hence a buffer one byte
			// longer than the text, with its last byte left zero.
			byte[] buffer = new byte[bytes.length + 1];
			System.arraycopy(bytes, 0, buffer, 0, bytes.length);
			rc = serviceManager.GetServiceByContractID(buffer, nsIDownloadManager.NS_IDOWNLOADMANAGER_IID, result);
			if(rc != XPCOM.NS_OK) DOMBrowser.error(rc);
			if(result[0] == 0) DOMBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
			
			// The service manager is only needed for the lookup, so its reference is dropped
			// before the result is wrapped and cached.
			serviceManager.Release();
			downloadManager = new nsIDownloadManager(result[0]);
			
			return downloadManager;
		}catch(Exception e){
			//log the exception
			logger.logp(Level.SEVERE, CLASS_NAME, "getDownlaodManagerService", 
			"Exception from DownloadHelper", e);
			// A failure anywhere leaves downloadManager unchanged, so the next call repeats the
			// lookup.
			return null;
		}
		
	}

	
	public static void displayDownloadManagerUI(){
		int /*long*/[] result = new int /*long*/[1]; 
		int rc=0;
		
		try{			
			// The UI service is looked up the same way as the manager, only while the cache is
			// empty, and reused on every later call.
			if(downloadManagerUI == null){
				rc = XPCOM.NS_GetServiceManager(result);
				if(rc != XPCOM.NS_OK) DOMBrowser.error(rc);
				if(result[0] == 0) DOMBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
				
				nsIServiceManager serviceManager = new nsIServiceManager(result[0]);
				result[0] = 0;
				byte[] bytes = "@mozilla.org/download-manager-ui;1".getBytes();
				byte[] buffer = new byte[bytes.length + 1];
				System.arraycopy(bytes, 0, buffer, 0, bytes.length);
				rc = serviceManager.GetServiceByContractID(buffer, nsIDownloadManagerUI.NS_IDOWNLOADMANAGERUI_IID, result);
				if(rc != XPCOM.NS_OK) DOMBrowser.error(rc);
				if(result[0] == 0) DOMBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
				
				serviceManager.Release();
				downloadManagerUI = new nsIDownloadManagerUI(result[0]);
			}

			// Each call asks the cached UI service to show itself; a non-OK result goes to
			// DOMBrowser.error and any exception is logged.
			rc = downloadManagerUI.Show(0,0,(short)0,0);
			if(rc != XPCOM.NS_OK){
				DOMBrowser.error(rc);
			}
			
		}catch(Exception e){
			//log the exception
			logger.logp(Level.SEVERE, CLASS_NAME, "displayDownloadManagerUI", 
			"Exception from DownloadHelper", e);
		}
	
	}
	
	/**
	 * Check whether there exists a download job targeting to same path in download manager
	 * @param targetPath the path of the download target
	 * @return true if an active download targets the same path
	 */
	public static boolean hasSameDownload(String targetPath){
		
		//If one of download jobs in download manager
		// targeting to the same file is still downloading
		//return true
		boolean found = false;
		int /*long*/[] result1 = new int /*long*/[1];
		nsIDownloadManager dm = null;
		int rc = 0;
		try{
			dm = getDownlaodManagerService();
			// Without a manager no downloads can be checked, so the answer is false.
			if(dm == null) return false;
			// GetActiveDownloads hands back an enumerator over the jobs currently held by the
			// manager.
			rc = dm.GetActiveDownloads(result1);
			if (rc != XPCOM.NS_OK) {
				DOMBrowser.error(rc);
			}
			if(result1[0] == 0)
				DOMBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
			
			nsISimpleEnumerator enumerator = new nsISimpleEnumerator(result1[0]);
			int[] more = new int[1];
			rc = enumerator.HasMoreElements(more);
			if (rc != XPCOM.NS_OK) {
				DOMBrowser.error(rc);
			}
			
			// HasMoreElements writes a nonzero flag while entries remain; the flag is read again
			// after each entry.
			while (more[0] != 0) {
				result1[0] = 0;
				rc = enumerator.GetNext(result1);
				if (rc != XPCOM.NS_OK) {
					DOMBrowser.error(rc);
				}
				nsIDownload download = new nsIDownload(result1[0]);
				
				short[] state = new short[1];
				rc = download.GetState(state);
				if(rc != XPCOM.NS_OK){
					DOMBrowser.error(rc);
				}
				//If the job is still downloading (state 0)
				//then check whether the target is same
				if(state[0] == 0){
					
					result1[0] = 0;
					rc = download.GetTargetFile(result1);
					if(rc != XPCOM.NS_OK) DOMBrowser.error(rc);
					
					// The download wrapper is released as soon as its target file is known; only
					// the file wrapper is used from here on.
					download.Release();
					if(result1[0] != 0){
						nsILocalFile destination = new nsILocalFile(result1[0]);
						// The native path is copied out of a temporary nsEmbedString as raw bytes,
						// the string is freed, and the bytes are then converted from the platform
						// multibyte encoding.
						int /*long*/ nativePath = XPCOM.nsEmbedString_new();
						destination.GetNativePath(nativePath);
						int length = XPCOM.nsEmbedString_Length(nativePath);
						int /*long*/ buffer = XPCOM.nsEmbedString_get(nativePath);
						byte[] pathBytes = new byte[length];
						XPCOM.memmove (pathBytes, buffer, length);
						XPCOM.nsEmbedString_delete(nativePath);
						String fileName = new String(Converter.mbcsToWcs (pathBytes));
						destination.Release();
						// Paths are compared ignoring case, so a job writing to C:\Temp\a.zip
						// matches a request for c:\temp\A.ZIP; the first match ends the loop.
						if(fileName.equalsIgnoreCase(targetPath)) {
							found = true;
							break;
						}
					}
				} else {
					download.Release();
				}
				rc = enumerator.HasMoreElements(more);
				if (rc != XPCOM.NS_OK) {
					DOMBrowser.error(rc);
				}
			}
			// Reached after a break as well, so the enumerator is released whether or not a match
			// was found.
			enumerator.Release();
			
		}catch(Exception e){
			//log the exception
			logger.logp(Level.SEVERE, CLASS_NAME, "hasSameDownload", 
			"Exception from DownloadHelper", e);
			// Errors are reported as no matching download.
			return false;
		}
		
		return found;
	}


	/**
	 * Removes from the download manager the active downloads of url to targetPath, as when their
	 * progress dialog is cancelled. Failures are logged.
	 */
	public static void removeSameDownload(String url, String targetPath){
		try{
			nsIDownloadManager dm = getDownlaodManagerService();
			if(dm == null) return;
			int /*long*/[] result = new int /*long*/[1];
			int rc = dm.GetActiveDownloads(result);
			if (rc != XPCOM.NS_OK) DOMBrowser.error(rc);
			if (result[0] == 0) DOMBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
			nsISimpleEnumerator enumerator = new nsISimpleEnumerator(result[0]);
			int[] more = new int[1];
			rc = enumerator.HasMoreElements(more);
			// Unlike in hasSameDownload, a failing HasMoreElements simply ends the loop instead of
			// going through DOMBrowser.error.
			while (rc == XPCOM.NS_OK && more[0] != 0) {
				result[0] = 0;
				rc = enumerator.GetNext(result);
				if (rc != XPCOM.NS_OK) DOMBrowser.error(rc);
				nsIDownload download = new nsIDownload(result[0]);
				int[] id = new int[1];
				download.GetId(id);
				// A download is removed only when its source URL matches exactly and its target
				// path matches ignoring case; a null from getSource or getTarget never matches.
				// Every active download is checked, so several matching jobs are all removed.
				if (url.equals(getSource(download)) && targetPath.equalsIgnoreCase(getTarget(download))) {
					dm.RemoveDownload(id[0]);
				}
				download.Release();
				rc = enumerator.HasMoreElements(more);
			}
			enumerator.Release();
		}catch(Exception e){
			logger.logp(Level.SEVERE, CLASS_NAME, "removeSameDownload", 
			"Exception from DownloadHelper", e);
		}
	}

	/**
	 * Returns the download's source URI spec, or null when the source cannot be read; the URI and
	 * the native string are released before returning.
	 */
	private static String getSource(nsIDownload download) {
		int[] result = new int[1];
		if (download.GetSource(result) != XPCOM.NS_OK || result[0] == 0) return null;
		nsIURI uri = new nsIURI(result[0]);
		nsEmbedCString spec = new nsEmbedCString();
		uri.GetSpec(spec.getAddress());
		uri.Release();
		String source = spec.toString();
		spec.dispose();
		return source;
	}

	/**
	 * Returns the target file's path through a wide nsEmbedString, or null when the target cannot
	 * be read; the file and the string are released before returning.
	 */
	private static String getTarget(nsIDownload download) {
		int[] result = new int[1];
		if (download.GetTargetFile(result) != XPCOM.NS_OK || result[0] == 0) return null;
		nsILocalFile file = new nsILocalFile(result[0]);
		nsEmbedString path = new nsEmbedString();
		file.GetPath(path.getAddress());
		file.Release();
		String target = path.toString();
		path.dispose();
		return target;
	}

}
