/*
 * Wraps a native embed element and exposes its align, height, name, src, type and width as
 * strings. Each accessor gets the embed interface anew from getHTMLEmbedDocument. The value passes
 * through a temporary DOMString that is freed on every path, and a nonzero native return code
 * becomes a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLEmbedElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

public class JHTMLEmbedElement extends JHTMLElement {
	
	/**
	 * The constructor is package-private, so instances come from a factory in this package such as
	 * JHTMLElementFactoryex.
	 */
	JHTMLEmbedElement(nsISupportsWrapper supportWrapper){
		super(supportWrapper);
	}

	/**
	 * Queries the embed interface on each call instead of caching it. The reference is released
	 * before the method returns, so callers use the result without releasing it themselves.
	 */
	private nsIDOMHTMLEmbedElement getHTMLEmbedDocument(){
		long[] _value = new long[1];

		int rc = getElement().QueryInterface(nsIDOMHTMLEmbedElement.NS_IDOMHTMLEMBEDELEMENT_IID, _value);	

		nsIDOMHTMLEmbedElement nsEmbed = new nsIDOMHTMLEmbedElement(_value[0]);

		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		// The element wrapper keeps the object alive, so the reference added by the query is dropped here.
		nsEmbed.Release();

		return nsEmbed;
	}

	public String getAlign(){
		checkThreadAccess();
		// The buffer is freed before throwing on error and after the string is copied out on
		// success. The other getters in this class do the same.
		DOMString domstring = new DOMString();
	    int rc = getHTMLEmbedDocument().GetAlign(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;		
	}
	
	public void setAlign(String align){
		checkThreadAccess();
		DOMString domString = new DOMString(align);
		int rc = getHTMLEmbedDocument().SetAlign(domString.getAddress());
		// The argument buffer is freed right after the native call and ahead of the return code
		// check, in this setter and in the others.
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * Height is returned as the attribute string, not as a number.
	 */
	public String getHeight(){
		checkThreadAccess();
		DOMString domstring = new DOMString();
	    int rc = getHTMLEmbedDocument().GetHeight(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;			
	}
	
	public void setHeight(String height){
		checkThreadAccess();
		DOMString domString = new DOMString(height);
		int rc = getHTMLEmbedDocument().SetHeight(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public String getName(){
		checkThreadAccess();
		DOMString domstring = new DOMString();
	    int rc = getHTMLEmbedDocument().GetName(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;				
	}

	public void setName(String name){
		checkThreadAccess();
		DOMString domString = new DOMString(name);
		int rc = getHTMLEmbedDocument().SetName(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * The source is read through the same query-and-buffer steps, and the string the native getter
	 * returns is handed back unchanged.
	 */
	public String getSrc(){
		checkThreadAccess();
		DOMString domstring = new DOMString();
	    int rc = getHTMLEmbedDocument().GetSrc(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;			
	}

	public void setSrc(String src){
		checkThreadAccess();
		DOMString domString = new DOMString(src);
		int rc = getHTMLEmbedDocument().SetSrc(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}
	
	/**
	 * getType and setType read and write the embed element's type attribute through the same steps
	 * as the other accessors.
	 */
	public String getType(){
		checkThreadAccess();
		DOMString domstring = new DOMString();
	    int rc = getHTMLEmbedDocument().GetType(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;						
	}

	public void setType(String type){
		checkThreadAccess();
		DOMString domString = new DOMString(type);
		int rc = getHTMLEmbedDocument().SetType(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * Like the height, the width is handled as a string in both directions.
	 */
	public String getWidth(){
		checkThreadAccess();
		DOMString domstring = new DOMString();
	    int rc = getHTMLEmbedDocument().GetWidth(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;						
	}

	public void setWidth(String width){
		checkThreadAccess();
		DOMString domString = new DOMString(width);
		int rc = getHTMLEmbedDocument().SetWidth(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

}
