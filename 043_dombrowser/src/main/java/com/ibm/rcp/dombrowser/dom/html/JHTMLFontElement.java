package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFontElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLFontElement;

/**
 * Wraps a native font element as the W3C HTMLFontElement. Unlike the sibling classes, it gets its
 * native interface by a cast, not by QueryInterface.
 */
public final class JHTMLFontElement extends JHTMLElement implements HTMLFontElement {
	
	JHTMLFontElement (nsISupportsWrapper w) {
		super(w);
	}
	
	private nsIDOMHTMLFontElement getHTMLFontElement (){
		// Precondition: getHTMLElement() must already return an nsIDOMHTMLFontElement, or this
		// cast throws ClassCastException.
		return (nsIDOMHTMLFontElement)getHTMLElement();
	}
	
	//=====================================================
	//implements HTMLFontElement
	//=====================================================

	/**
	 * The text color of this element.
	 * @return the text color.
	 */
	@Override
	public String getColor (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFontElement().GetColor (str.getAddress());
		// The buffer is freed here as well as below, because the throw skips the later freeMemory.
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		// The text is copied into a Java String before freeMemory releases the native buffer it
		// reads from.
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * The text color of this element.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the text color to set.
	 */
	@Override
	public void setColor (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFontElement().SetColor(str.getAddress());
		// Freed before the result check, so a failed set still releases the native copy of value.
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * The font face identifier.
	 * @return the font face identifier.
	 */
	@Override
	public String getFace(){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFontElement().GetFace(str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * The font face identifier.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the font face identifier to set.
	 */
	@Override
	public void setFace(String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFontElement().SetFace(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * The font size.
	 * @return the font size.
	 */
	@Override
	public String getSize (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFontElement().GetSize (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * The font size.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the font size to set.
	 */
	@Override
	public void setSize (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFontElement().SetSize(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
}
