/*
 * Exposes a native fieldset element through the W3C HTMLFieldSetElement interface. getForm queries
 * the fieldset interface, asks it for the enclosing form, releases the fieldset reference, and
 * wraps any form found in a JHTMLFormElement that shares this element's wrapper.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFieldSetElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLFieldSetElement;
import org.w3c.dom.html.HTMLFormElement;

public final class JHTMLFieldSetElement extends JHTMLElement implements HTMLFieldSetElement {	
	
	JHTMLFieldSetElement (nsISupportsWrapper w) {
		super(w);
	}
	
	private nsIDOMHTMLFieldSetElement getHTMLFieldSetElement (){
		int result;
		int[] aResult = new int [1];
		// QueryInterface writes the interface pointer into aResult[0], and a nonzero status
		// becomes a JDOMException.
		result = getElement().QueryInterface (nsIDOMHTMLFieldSetElement.NS_IDOMHTMLFIELDSETELEMENT_IID, aResult);
		nsIDOMHTMLFieldSetElement domHTMLElement = new nsIDOMHTMLFieldSetElement (aResult [0]);
		if (result != 0)
			throw new JDOMException (result);
		return domHTMLElement;
	}
	
	//=====================================================
	//implements HTMLFieldSetElement
	//=====================================================

	/**
	 * Returns the <CODE>HTMLFormElement</CODE> in which this <CODE>HTMLFieldSetElement</CODE> is smallest contained, or <CODE>null</CODE> if this <CODE>HTMLFieldSetElement</CODE> is not contained in a <CODE>HTMLFormElement</CODE>.
	 * @return the form smallest contained in.
	 */
	@Override
	public HTMLFormElement getForm (){
		checkThreadAccess();
		int result;
		int[] aResult = new int [1];
		nsIDOMHTMLFieldSetElement fieldSet = getHTMLFieldSetElement();
		result = fieldSet.GetForm (aResult);
		// The reference from the query is released before the status check, so it is dropped even
		// when GetForm fails.
		fieldSet.Release ();
		if (result != 0)
			throw new JDOMException (result);
		// A zero pointer means the fieldset lies in no form, and this is reported as null.
		if (aResult [0] == 0) return null;
		nsIDOMHTMLFormElement domHTMLElement = new nsIDOMHTMLFormElement (aResult [0]);
		JHTMLFormElement form = new JHTMLFormElement (new nsISupportsWrapper (wrapper, domHTMLElement)); 
		// The local reference is released only after the JHTMLFormElement has been built around
		// it.
		domHTMLElement.Release ();
		return form;
	}
}
