/*
 * Gives the crypto object a Java shape without reaching anything native: every method runs the
 * thread check and then throws, so no argument is ever read.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

/**
 * JCrypto is the Java implementation of the <code>Crypto</code> interface.
 * None of its methods are implemented; each throws a <code>JDOMException</code>
 * with the NS_ERROR_NOT_IMPLEMENTED code (-2147467263).
 */
public final class JCrypto extends JDOMBase {

    public JCrypto(nsISupportsWrapper wrapper) {
    	super(wrapper);
    }

	public String getVersion() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Never yields a JCRMFObject, and even one obtained elsewhere throws the same way from
	 * getRequest.
	 */
	public JCRMFObject generateCRMFRequest() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * The nickname, the certificate text and askUser are all ignored, and the outcome is the
	 * exception regardless.
	 */
	public String importUserCertificates(String nickname, String cert, boolean askUser) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	public String popChallengeResponse(String challenge) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}	

	/**
	 * numBytes is never checked, so zero or negative counts reach the same exception.
	 */
	public String random(int numBytes) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	public String signText(String nickname, int bco) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/**
	 * The void methods here also throw, so callers cannot treat them as harmless no-ops and must
	 * catch JDOMException.
	 */
	public void alert(String msg) {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	public void logout() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	public void disableRightClick() {
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
}
