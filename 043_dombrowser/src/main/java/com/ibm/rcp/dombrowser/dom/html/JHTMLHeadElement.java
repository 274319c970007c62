package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLHeadElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLHeadElement;

/**
 * Wraps a native head element as the W3C HTMLHeadElement. Both profile accessors throw
 * JDOMException(-2147467263), which is 0x80004001 read as a signed 32-bit int (2147500033 -
 * 4294967296). They throw without calling checkThreadAccess.
 */
public final class JHTMLHeadElement extends JHTMLElement implements HTMLHeadElement {
	
	JHTMLHeadElement (nsISupportsWrapper w) {
		super(w);
	}
	
	private nsIDOMHTMLHeadElement getHTMLHeadElement (){
		int result;
		int[] aResult = new int [1];
		// A nonzero result means the element lacks the head interface. The wrapper from aResult[0]
		// is dropped, and JDOMException is thrown.
		result = getElement().QueryInterface (nsIDOMHTMLHeadElement.NS_IDOMHTMLHEADELEMENT_IID, aResult);
		nsIDOMHTMLHeadElement domHTMLElement = new nsIDOMHTMLHeadElement (aResult [0]);
		if (result != 0)
			throw new JDOMException (result);
		domHTMLElement.Release ();
		return domHTMLElement;
	}

	//=====================================================
	//implements HTMLHeadElement
	//=====================================================

	/**
	 * URI designating a metadata profile.
	 * Not supported by this element.
	 * @throw JDOMException always, with a "not implemented" error code.
	 */
	@Override
	public String getProfile (){
		throw new JDOMException (XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/**
	 * URI designating a metadata profile.
	 * Not supported by this element.
	 * @throw JDOMException always, with a "not implemented" error code.
	 * @param value the URI designating a metadata profile to set.
	 */
	@Override
	public void setProfile (String value){
		throw new JDOMException (XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
}
