/*
 * Gives access to Mozilla's login manager service and to new login info objects through XPCOM. The
 * manager is looked up once through the service manager and cached in a static field, while each
 * getLoginInfo call creates a new instance through the component manager. Both methods log any
 * exception and return null instead.
 */
package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIComponentManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsILoginInfo;
import com.ibm.rcp.dombrowser.internal.mozilla.nsILoginManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LoginHelper for DOMBrowser login support
 *
 */
public class LoginHelper {
	/**
	 * Null until the first successful lookup; a failed lookup leaves it null, so the next call
	 * retries.
	 */
	private static nsILoginManager LOGINMANAGER = null;
	//Logger
	private static final String CLASS_NAME = LoginHelper.class.getName();
	private static final String PKG = LoginHelper.class.getPackage().getName();
	private static Logger LOGGER = Logger.getLogger(PKG);
		
	public static nsILoginManager getLoginManager(){
		if(LOGINMANAGER != null){
			return LOGINMANAGER;
		}
		try{
			int /*long*/[] result = new int /*long*/[1];
			int rc = XPCOM.NS_GetServiceManager(result);
			if(rc != XPCOM.NS_OK) DOMBrowser.error(rc);
			if(result[0] == 0) DOMBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
			nsIServiceManager serviceManager = new nsIServiceManager(result[0]);
			result[0] = 0;
			
			// The contract ID is copied into a byte buffer one longer than the text, whose zero
			// last byte ends the string for the native side.
			byte[] bytes = "@mozilla.org/login-manager;1".getBytes();
			byte[] buffer = new byte[bytes.length + 1];
			System.arraycopy(bytes, 0, buffer, 0, bytes.length);
			rc = serviceManager.GetServiceByContractID(buffer, nsILoginManager.NS_ILOGINMANAGER_IID, result);
			if(rc != XPCOM.NS_OK) DOMBrowser.error(rc);
			if(result[0] == 0) DOMBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
			
			// The service manager is only needed for the lookup and is released before caching the
			// result.
			serviceManager.Release();
			LOGINMANAGER = new nsILoginManager(result[0]);
			
			return LOGINMANAGER;
		}catch(Exception e){
			//log exception
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getLoginManager", 
			"Exception from LoginHelper", e);
			return null;
		}
	}
	
	/**
	 * Unlike getLoginManager, nothing is cached: each call returns a new login info object, and
	 * the caller holds that reference.
	 */
	public static nsILoginInfo getLoginInfo(){
		try{
			int /*long*/[] result = new int /*long*/[1];
			int rc = XPCOM.NS_GetComponentManager(result);
			if(rc != XPCOM.NS_OK) DOMBrowser.error(rc);
			if(result[0] == 0) DOMBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);

			nsIComponentManager componentManager = new nsIComponentManager(result[0]);
			result[0] = 0;
			
			byte[] bytes = "@mozilla.org/login-manager/loginInfo;1".getBytes();
			byte[] buffer = new byte[bytes.length + 1];
			System.arraycopy(bytes, 0, buffer, 0, bytes.length);
			// Passing 0 as the outer object creates a plain instance that is not aggregated into
			// another component.
			rc = componentManager.CreateInstanceByContractID(buffer, 0, nsILoginInfo.NS_ILOGININFO_IID, result);
			if(rc != XPCOM.NS_OK) DOMBrowser.error(rc);
			if(result[0] == 0) DOMBrowser.error(XPCOM.NS_ERROR_NO_INTERFACE);
			
			// The component manager is released once the new instance exists.
			componentManager.Release();
			return new nsILoginInfo(result[0]);
					
		}catch(Exception e){
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getLoginInfo", 
			"Exception from LoginHelper", e);
			return null;
		}
	}


}
