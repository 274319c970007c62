/*
 * Java wrapper over an nsIDOMPkcs11 object held by the shared wrapper. Both module operations run
 * the thread-access check and then throw a JDOMException carrying XPCOM.NS_ERROR_NOT_IMPLEMENTED,
 * so neither one returns a value to its caller.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMPkcs11;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

public final class JPkcs11 extends JDOMBase {

	public JPkcs11(nsISupportsWrapper objectWrapper) {
		super(objectWrapper);
	}

	/**
	 * The cast fails with ClassCastException if the wrapped object is not an nsIDOMPkcs11.
	 */
	private nsIDOMPkcs11 getPkcs11() {
		return (nsIDOMPkcs11)wrapper.getnsISupports();
	}

	public int deletemodule(String moduleName){
		//not supported, always throws
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	public int addmodule(String moduleName, String libraryFullPath,
			int cryptoMechanismFlags, int cipherFlags){
		//not supported, always throws
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
}
