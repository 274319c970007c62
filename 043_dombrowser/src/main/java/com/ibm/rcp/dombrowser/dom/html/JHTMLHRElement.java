package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLHRElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLHRElement;

/**
 * Create a horizontal rule.
 */
public final class JHTMLHRElement extends JHTMLElement implements HTMLHRElement {
	
	JHTMLHRElement (nsISupportsWrapper w) {
		super(w);
	}
	
	private nsIDOMHTMLHRElement getHTMLHRElement (){
		int result;
		int[] aResult = new int [1];
		// A nonzero result means the element lacks the HR interface. The wrapper built from
		// aResult[0] is discarded, and JDOMException is thrown.
		result = getElement().QueryInterface (nsIDOMHTMLHRElement.NS_IDOMHTMLHRELEMENT_IID, aResult);
		nsIDOMHTMLHRElement domHTMLElement = new nsIDOMHTMLHRElement (aResult [0]);
		if (result != 0)
			throw new JDOMException (result);
		domHTMLElement.Release ();
		return domHTMLElement;
	}
	
	//=====================================================
	//implements HTMLHRElement
	//=====================================================

	/**
	 * Align this object (vertically or horizontally) with respect to its surrounding text.
	 * @return the text alignment.
	 */
	@Override
	public String getAlign (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLHRElement().GetAlign (str.getAddress());
		// The buffer must be freed here, because the throw bypasses the freeMemory after toString.
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		// The text is copied into a Java String before the native buffer is released.
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * Align this object (vertically or horizontally) with respect to its surrounding text.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the alignment text to set.
	 */
	@Override
	public void setAlign (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		// freeMemory runs before the status check, so the native copy of value is freed on success
		// and failure alike.
		result = getHTMLHRElement().SetAlign(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * Indicates to the user agent that there should be no shading in the rendering of this element.
	 * @return <code>true</code> if no shading in the rendering of this element otherwise <code>false</code>.
	 */
	@Override
	public boolean getNoShade (){
		checkThreadAccess();
		int result;
		int[] aResult = new int [1];
		result = getHTMLHRElement().GetNoShade (aResult);
		if (result != 0)
			throw new JDOMException (result);
		// Any nonzero native value maps to true.
		return (aResult [0] != 0) ? true : false;
	}
	
	/**
	 * Indicates to the user agent that there should be no shading in the rendering of this element.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value <code>true</code> if no shading in the rendering of this element otherwise <code>false</code>.
	 */
	@Override
	public void setNoShade (boolean value){
		checkThreadAccess();
		int result;
		// The Java boolean is sent as 1 or 0.
		result = getHTMLHRElement().SetNoShade (value ? 1 : 0);
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * The height of the rule.
	 * @return the height of the rule.
	 */
	@Override
	public String getSize (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		// Size is returned as the attribute string, not a pixel number.
		result = getHTMLHRElement().GetSize (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * The height of the rule.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the height of the rule.
	 */
	@Override
	public void setSize (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLHRElement().SetSize(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * The width of the rule.
	 * @return the width of the rule.
	 */
	@Override
	public String getWidth (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		// Width is also a string, and may hold a pixel or percentage form as written in the
		// attribute.
		result = getHTMLHRElement().GetWidth (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * The width of the rule.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the width of the rule.
	 */
	@Override
	public void setWidth (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLHRElement().SetWidth(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
}
