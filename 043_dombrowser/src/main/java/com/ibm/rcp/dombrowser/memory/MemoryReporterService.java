package com.ibm.rcp.dombrowser.memory;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedCString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIMemoryReporterManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISimpleEnumerator;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIStatusReporter;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIStatusReporterManager;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Memory reporter service.
 * 
 * Collects memory information grouped by process and path.
 */
public class MemoryReporterService {
	/**
	 * This is a singleton. The native managers are held in static fields and set when the instance
	 * is first constructed.
	 */
	private static final String CLASS_NAME = MemoryReporterService.class.getName();
	private static final Logger logger  = Logger.getLogger(MemoryReporterService.class.getPackage().getName());
	private static MemoryReporterService serviceImpl = null;
	private static nsIMemoryReporterManager mReporterMgr = null;
	private static nsIStatusReporterManager statusReporterMgr = null;

	public static final String NS_MEMORYREPORTERMANAGER_CONTRACTID = "@mozilla.org/memory-reporter-manager;1";//$NON-NLS-1$
	public static final String NS_STATUS_REPORTER_MANAGER_CONTRACTID = "@mozilla.org/status-reporter-manager;1";//$NON-NLS-1$

	private static final String XULRUNNER_INITIALIZED = "org.eclipse.swt.browser.XULRunnerInitialized"; //$NON-NLS-1$
	/**
	 * One static map is shared by every collection and by the callback. Each collection clears and
	 * refills it in place.
	 */
	private static HashMap<String, HashMap<String, MemoryReporter>> mReportersByProcess = new HashMap<String, HashMap<String, MemoryReporter>>();
	
	/**
	 * Gets the MemoryReporterService.
	 *
	 * @return the instance of MemoryReporterService, or null if the browser is not initialized
	 */
	public static synchronized MemoryReporterService getService() {

		// This returns null until the XULRunner-initialized system property is "true". Off the UI
		// thread it raises ERROR_THREAD_INVALID_ACCESS. If the constructor throws, serviceImpl
		// stays null, so the next call tries again.
		if (!browserInitialized()) {
			logger.logp(Level.SEVERE, CLASS_NAME, "getService", "Browser not initialized!");
			return null;
		}
		if (!checkThreadValid()) {
			logger.logp(Level.SEVERE, CLASS_NAME, "getService", "getService() method must be called in a UI thread.");
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
		}
		if (serviceImpl == null) {
			serviceImpl = new MemoryReporterService();
		}
		
		return serviceImpl;
	}
	
	/*
	 * Get a non-null UI thread reference and check if the current thread is the UI thread
	 * @return thread valid or not
	 */
	private static boolean checkThreadValid() {
		
		// Any thread that owns a Display passes this check.
		Display display = Display.findDisplay(Thread.currentThread());
		if (display == null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Gets the explicit. Not implemented.
	 * 
	 * @exception JDOMException always thrown
	 * @return Explicit
	 */
	public long getExplicit() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Gets the resident. This is the original interface ported from XUL.
	 * Only be available in single process.
	 * 
	 * 
	 * @exception SWTError throw the error code into org.eclipse.swt.SWTError when 
	 * xulRunner doesn't support this error code
	 * @return Resident
	 */
	public long getResident() {
		// A non-OK code is raised as an SWTError, and a zero resident size is also raised as an
		// error. The int result is widened to long.
		int[] residentSize = new int[1];
		int result = mReporterMgr.GetResident(residentSize);
		if (result != XPCOM.NS_OK) SWT.error(result);
		if (residentSize[0] == 0) SWT.error(XPCOM.NS_NOINTERFACE);
		return residentSize[0];
	}

	/**
	 * Collects the memory information in the current process.
	 * It must be called in the UI thread.
	 * Only be available in single process.
	 * 
	 * 
	 * @exception SWTError throw the error code into org.eclipse.swt.SWTError when 
	 * xulRunner doesn't support this error code
	 * @return map the version of the memory information that collected in the current process
	 */
	public HashMap<String, HashMap<String, MemoryReporter>> collectMemoryInformation() {
		
		// The map is cleared before enumerating, and the same map instance is returned. A caller
		// that keeps an earlier result sees it replaced, so it must copy the map to keep it.
		mReportersByProcess.clear();
		enumerateReporters();
		return mReportersByProcess;
	}

	/**
	 * Gets the reporter container after the callback.
	 * 
	 * 
	 * @return the reporter container for memory user
	 */
	HashMap<String, HashMap<String, MemoryReporter>> getReporterContainer() {
		// This is package-private and returns the live map that the callbacks write into.
		return mReportersByProcess;
	}	

	private void enumerateReporters(){
		int[] aReportersIter = new int[1];
		int[] aChild = new int[1];
		
		
		// The status reporter manager is obtained in the constructor; without it this raises
		// ERROR_NULL_ARGUMENT.
		if (statusReporterMgr != null) {
			aReportersIter[0] = 0;
			int result = statusReporterMgr.EnumerateReporters(aReportersIter);
			if (result != XPCOM.NS_OK) SWT.error(result);
			if (aReportersIter[0] == 0) SWT.error(XPCOM.NS_NOINTERFACE);
		} else {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		nsISimpleEnumerator iter = new nsISimpleEnumerator(aReportersIter[0]);
		
		try {
		int[] hasMore = new int[1];
		int result = iter.HasMoreElements(hasMore);
		if (result != XPCOM.NS_OK) SWT.error(result);
		
		// HasMoreElements sets 1 while more elements remain. It is checked again after each
		// GetNext.
		while (hasMore[0] == 1) {
			aChild[0] = 0;
			result = iter.GetNext(aChild);
			if (result != XPCOM.NS_OK) SWT.error(result);
			addReporter(aChild[0]);
			result = iter.HasMoreElements(hasMore);
			if (result != XPCOM.NS_OK) SWT.error(result);
		}
		} finally {
		// The enumerator is released however the loop ends.
		iter.Release();
		}
	}
	
	
	private void enumerateMultiReporters(){
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	private MemoryReporterService() {
		int[] address = new int[1];
		int result = XPCOM.NS_GetServiceManager(address);
		if (result != XPCOM.NS_OK) SWT.error(result);
		if (address[0] == 0) SWT.error(XPCOM.NS_NOINTERFACE);
		nsIServiceManager serviceManager = new nsIServiceManager(address[0]);
		byte[] buffer = NS_MEMORYREPORTERMANAGER_CONTRACTID.getBytes();
		// The array is one byte longer than the text, so its last byte stays zero and ends the
		// native C string.
		byte[] contractID = new byte[buffer.length + 1];
		System.arraycopy(buffer, 0, contractID, 0, buffer.length);			
		result = serviceManager.GetServiceByContractID(contractID, nsIMemoryReporterManager.NS_IMEMORYREPORTERMANAGER_IID, address);
		// The service manager is released before the result is checked, so it is not kept on the
		// error path.
		serviceManager.Release();
		if (result != XPCOM.NS_OK) SWT.error(result);
		if (address[0] == 0) SWT.error(XPCOM.NS_NOINTERFACE);
		mReporterMgr = new nsIMemoryReporterManager(address[0]);
		
		// The memory reporter manager is obtained first. A failure in either lookup throws out of
		// the constructor.
		setStatusReportManager();
	}
	
	private void setStatusReportManager() {
		int[] address = new int[1];
		int result = XPCOM.NS_GetServiceManager(address);
		if (result != XPCOM.NS_OK) SWT.error(result);
		if (address[0] == 0) SWT.error(XPCOM.NS_NOINTERFACE);
		nsIServiceManager serviceManager = new nsIServiceManager(address[0]);
		byte[] buffer = NS_STATUS_REPORTER_MANAGER_CONTRACTID.getBytes();
		byte[] contractID = new byte[buffer.length + 1];
		System.arraycopy(buffer, 0, contractID, 0, buffer.length);			
		result = serviceManager.GetServiceByContractID(contractID, nsIStatusReporterManager.NS_ISTATUSREPORTERMANAGER_IID, address);
		serviceManager.Release();
		if (result != XPCOM.NS_OK) SWT.error(result);
		if (address[0] == 0) SWT.error(XPCOM.NS_NOINTERFACE);
		statusReporterMgr = new nsIStatusReporterManager(address[0]);
	}
	
	private void addReporter(int reporterisupads){
		
		nsIStatusReporter reporter = new nsIStatusReporter(reporterisupads);
		
		nsEmbedCString aProcess = new nsEmbedCString();
		// One nsEmbedCString is reused: each string is read into Java before the next call
		// overwrites it.
		int result = reporter.GetProcess(aProcess.getAddress());
		if (result != XPCOM.NS_OK) { aProcess.dispose(); reporter.Release(); SWT.error(result); }
		String sProcess = aProcess.toString();
		
		if (sProcess == null || sProcess.equalsIgnoreCase("")) //$NON-NLS-1$
			sProcess = "Main"; //$NON-NLS-1$
		
		result = reporter.GetDescription(aProcess.getAddress());
		if (result != XPCOM.NS_OK) { aProcess.dispose(); reporter.Release(); SWT.error(result); }
		String sDescription = aProcess.toString();

		result = reporter.GetName(aProcess.getAddress());
		if (result != XPCOM.NS_OK) { aProcess.dispose(); reporter.Release(); SWT.error(result); }
		String sPath = aProcess.toString();
		// The native string is disposed only after its last read.
		aProcess.dispose();
		
		MemoryReporter.MemoryAmountUnit unit = null;
		MemoryReporter.MemoryKind sKind = null;
		long[] amount = new long[1];
		
		// The reporter is released once its strings have been read.
		reporter.Release();
			
		MemoryReporter mReporter = new MemoryReporter(sProcess, sDescription, sPath, sKind, unit, amount[0]);
	    // Grouping is by process, then by path. A path seen twice for the same process merges
	    // amounts through MemoryReporter.merge.
	    if (mReportersByProcess.containsKey(sProcess)){
	    	HashMap<String, MemoryReporter> sReportersByPath = mReportersByProcess.get(sProcess);
	    	if (sReportersByPath.containsKey(sPath)){
				MemoryReporter mMemoryReporter = sReportersByPath.get(sPath);
				mMemoryReporter.merge(mReporter);
				sReportersByPath.put(sPath, mMemoryReporter);
			}else {
				sReportersByPath.put(sPath, mReporter);
			}
	    }else{
	    	HashMap<String, MemoryReporter> sReportersByPath = new HashMap<String, MemoryReporter>();
			sReportersByPath.put(sPath, mReporter);
			mReportersByProcess.put(sProcess, sReportersByPath);
	    }	
	}
	

	private static boolean browserInitialized() {
		// The comparison ignores case; a missing property counts as not initialized.
		if ("true".equalsIgnoreCase(System.getProperty(XULRUNNER_INITIALIZED))) {
			return true;
		}
		return false;
	}	
}
