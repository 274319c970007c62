/*
 * Extends the base factory so that elements answering the embed interface become JHTMLEmbedElement
 * and those answering the object interface become JHTMLObjectElement. The embed query is tried
 * first, then the object query, and any other element falls back to the base factory.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.internal.WeakReferenceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLEmbedElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLObjectElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

public class JHTMLElementFactoryex extends JHTMLElementFactory {
	
	public JHTMLElementFactoryex(){
		super();
	}
	
	public JHTMLElement createHTMLElement(WeakReferenceManager weak, nsIDOMElement element) {
		long[] _value = new long[1];
		
		if (element == null){
			return null;
		}
		
		// A match needs both a nonzero pointer and a zero return code. Without one, the next query
		// is tried, and _value is reused for it.
		int rc = element.QueryInterface(nsIDOMHTMLEmbedElement.NS_IDOMHTMLEMBEDELEMENT_IID, _value);
		if (_value[0] != 0){
			if (rc == 0){
				nsISupports supports_ = new nsISupports(_value[0]);			
				nsIDOMHTMLEmbedElement embedElem = new nsIDOMHTMLEmbedElement (supports_.getAddress());
				JHTMLEmbedElement newElem = new JHTMLEmbedElement(
						new nsISupportsWrapper(weak, embedElem));
				// The reference added by the query is released once the new wrapper has been built
				// around it.
				embedElem.Release();
				return newElem;			
			}	
		}
		
		rc = element.QueryInterface(nsIDOMHTMLObjectElement.NS_IDOMHTMLOBJECTELEMENT_IID, _value);
		if (_value[0] != 0){
			if (rc == 0){
				nsISupports supports_ = new nsISupports(_value[0]);			
				nsIDOMHTMLObjectElement embedElem = new nsIDOMHTMLObjectElement (supports_.getAddress());
				JHTMLObjectElement newElem = new JHTMLObjectElement(
						new nsISupportsWrapper(weak, embedElem));
				embedElem.Release();
				return newElem;			
			}	
		}
		
		return super.createHTMLElement(weak, element);
	}
	
}
