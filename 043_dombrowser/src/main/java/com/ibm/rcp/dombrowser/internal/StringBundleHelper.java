package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIStringBundleService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contains helper method to get the StringBundle service.
 */
public class StringBundleHelper {

	/**
	 * String Bundle service.
	 */
	private static nsIStringBundleService stringBundleService;
	
	/**
	 * The name of this class used as qualifier in logging messages. The name
	 * of this class is the result of the invocation of <code>getName()</code>
	 * on this class.
	 */
	private static final String CLASS_NAME = StringBundleHelper.class.getName();
	
	/**
	 * The name of the package of this class used as qualifier in logging messages. The name
	 * of the package of this class is the result of the invocation of <code>getPackage().getName()</code>
	 * on this class.
	 */
	private static final String PKG = StringBundleHelper.class.getPackage().getName();

	/**
	 * A logger for this class and for this package.
	 */
	private static Logger LOGGER = Logger.getLogger(PKG);
	
	/**
	 * Gets the service to handle String Bundle.
	 * @return An nsIStringBundleService instance
	 * or <code>null</code> if it failed to retrieve the service.
	 */
	public static nsIStringBundleService getStringBundleService() {
		// Only a successful lookup is cached; after a failure, null is returned and the next call
		// tries again.
		if (stringBundleService != null) {
			return stringBundleService;
		}
		
		try {
			int[] result = new int [1];
			// The one-element array is an out-parameter that receives the native interface
			// pointer; rc 0 means success.
			int rc = XPCOM.NS_GetServiceManager (result);
			if (rc != 0) {
				DOMBrowser.error (rc);
			}
			if (result[0] == 0) {
				DOMBrowser.error (XPCOM.NS_NOINTERFACE);
			}
			
			nsIServiceManager serviceManager = new nsIServiceManager (result[0]);
			// Cleared so the service manager pointer still held here cannot be mistaken for the
			// requested service.
			result[0] = 0;
			byte[] aContractID = "@mozilla.org/intl/stringbundle;1".getBytes(); //$NON-NLS-1$
			// null-terminated copy of the contract id
			byte[] buffer = new byte[aContractID.length + 1];
			System.arraycopy(aContractID, 0, buffer, 0, aContractID.length);		
	
			rc = serviceManager.GetServiceByContractID (buffer, nsIStringBundleService.NS_ISTRINGBUNDLESERVICE_IID, result);
			if (rc != 0) {
				DOMBrowser.error (rc);
			}
			if (result[0] == 0) {
				DOMBrowser.error (XPCOM.NS_NOINTERFACE);
			}
			
			// The service manager is released once the service is obtained. The service itself
			// stays referenced by the static field.
			serviceManager.Release ();
			
			stringBundleService = new nsIStringBundleService (result[0]);
			
			return stringBundleService;
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getStringBundleService", "Exception from StringBundleHelper", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return null;
	}
}
