package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNavigator;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

/**
 * Wraps the navigator object. Each supported getter checks thread access first, then turns any
 * nonzero native result into a JDOMException that carries that same code.
 */
public final class JNavigator extends JDOMBase {
	
	public JNavigator(nsISupportsWrapper objectWrapper) {
		super(objectWrapper);
	}
	
	/**
	 * Assumes the wrapper was built around an nsIDOMNavigator. Any other interface fails here with
	 * a ClassCastException.
	 */
	private nsIDOMNavigator getNavigator() {
		return (nsIDOMNavigator)wrapper.getnsISupports();
	}
	
	/**
	 * get the AppCodeName
	 */
	public String getAppCodeName(){
		checkThreadAccess();
		
		// The DOMString buffer is native memory and must be freed on both paths. On failure it is
		// freed before throwing. On success it is freed only after toString has copied the text
		// out, so the free must stay below that call.
		DOMString ptr = new DOMString();
		// Zero is success. Every other value is passed unchanged into the exception.
		int rc = getNavigator().GetAppCodeName(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the AppName
	 */
	public String getAppName(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getNavigator().GetAppName(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the AppVersion
	 */
	public String getAppVersion(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getNavigator().GetAppVersion(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the language
	
	 */
	public String getLanguage(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getNavigator().GetLanguage(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the mimetypes
	
	 */
	public JMimeTypeArray getMimeTypes(){
		//not supported, always throws
		System.out.println("complier error from commented Xul methods");
		// This is the same fixed code thrown by every getter here that never reaches the native
		// object.
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * get the Platform
	
	 */
	public String getPlatform(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getNavigator().GetPlatform(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the Oscpu
	
	 */
	public String getOscpu(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getNavigator().GetOscpu(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the CpuClass, which is the same as the Oscpu
	
	 */
	public String getCpuClass(){
		checkThreadAccess();
		
		// This returns exactly the getOscpu value. getOscpu repeats the thread check, so both
		// methods share one rule.
		return getOscpu();
	}

	/**
	 * get the Vendor
	
	 */
	public String getVendor(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getNavigator().GetVendor(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the VendorSub
	
	 */
	public String getVendorSub(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getNavigator().GetVendorSub(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the Product
	
	 */
	public String getProduct(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getNavigator().GetProduct(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the ProductSub
	
	 */
	public String getProductSub(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getNavigator().GetProductSub(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the plugins
	
	 */
	public JPluginArray getPlugins(){
		//not supported, always throws
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * get the SecurityPolicy
	
	 */
	public String getSecurityPolicy(){
		//not supported, always throws
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * get the UserAgent
	
	 */
	public String getUserAgent(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getNavigator().GetUserAgent(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the CookieEnabled
	
	 */
	public boolean getCookieEnabled(){
		//not supported, always throws
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/**
	 * Simple getter.
	 * Returns true if cookies are enabled.
	 * 
	 * @return boolean
	 * 
	 * @see #getCookieEnabled
	 */
	public boolean isCookieEnabled(){
		checkThreadAccess();
		
		// getCookieEnabled always throws, so this method never returns a value. It only adds the
		// thread check before the same exception.
		return getCookieEnabled();
	}

	/**
	 * get the JavaEnabled
	
	 */
	public boolean javaEnabled(){
		//not supported, always throws
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/**
	 * Simple getter.
	 * Returns true if java is enabled.
	 * 
	 * @return boolean
	 * 
	 * @see #javaEnabled
	 */
	public boolean isJavaEnabled(){
		checkThreadAccess();
		
		// javaEnabled always throws, so this method never returns true or false.
		return javaEnabled();
	}

	/**
	 * get the TaintEnabled
	
	 */
	public boolean taintEnabled(){
		//not supported, always throws
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/**
	 * Simple getter.
	 * Returns true if taint is enabled.
	 * 
	 * @return boolean
	 * 
	 * @see #taintEnabled
	 */
	public boolean isTaintEnabled(){
		checkThreadAccess();
		
		// taintEnabled always throws, so this method never returns a value.
		return taintEnabled();
	}
}
