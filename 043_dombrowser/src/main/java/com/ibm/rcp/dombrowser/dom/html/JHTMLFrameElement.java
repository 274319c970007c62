package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFrameElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLFrameElement;

/**
 * A frame within a <code>HTMLFramesetElement</code>.
 */
public final class JHTMLFrameElement extends JHTMLElement implements HTMLFrameElement {	
	
	JHTMLFrameElement (nsISupportsWrapper w) {
		super(w);
	}
	
	private nsIDOMHTMLFrameElement getHTMLFrameElement (){
		int result;
		int[] aResult = new int [1];
		// A nonzero result means the element lacks the frame interface. The wrapper made from
		// aResult[0] is discarded, and JDOMException is thrown.
		result = getElement().QueryInterface (nsIDOMHTMLFrameElement.NS_IDOMHTMLFRAMEELEMENT_IID, aResult);
		nsIDOMHTMLFrameElement domHTMLElement = new nsIDOMHTMLFrameElement (aResult [0]);
		if (result != 0)
			throw new JDOMException (result);
		domHTMLElement.Release ();
		return domHTMLElement;
	}
	
	//=====================================================
	//implements HTMLFrameElement
	//=====================================================

	/**
	 * Request frame borders.
	 * <p>
	 * Indicates when borders are drawn around this frame.
	 * </p>
	 * @return the frame border.
	 */
	@Override
	public String getFrameBorder (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFrameElement().GetFrameBorder (str.getAddress());
		// Freed on the error path too, because the throw skips the freeMemory below.
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		// The text is copied into a Java String before the native buffer is freed.
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * Request frame borders.
	 * <p>
	 * Indicates when borders are drawn around this frame.
	 * </p>
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the frame border to set.
	 */
	@Override
	public void setFrameBorder (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFrameElement().SetFrameBorder(str.getAddress());
		// Released before the status check, so the native copy of value is freed even when the set
		// fails.
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * The document this frame refers to.
	 * @return the document this frame refers to, or <code>null</code> if there is none.
	 */
	@Override
	public Document getContentDocument (){
		checkThreadAccess();
		int result;
		int[] aResult = new int [1];
		result = getHTMLFrameElement().GetContentDocument (aResult);
		if (result != 0)
			throw new JDOMException (result);
		// A zero pointer means the frame has no document, and null is returned.
		if (aResult [0] == 0) return null;
		nsIDOMDocument doc = new nsIDOMDocument (aResult [0]);
		// The document is built from the parent wrapper and the native pointer first. Release then
		// gives back the reference GetContentDocument returned, after the new object exists.
		Document document = JDocument.CreateDocument (wrapper, doc);
		doc.Release ();
		return document;
	}
	
	/**
	 * URI designating a long description of this image or frame.
	 * @return the URI designating a long description of this image or frame.
	 */
	@Override
	public String getLongDesc (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFrameElement().GetLongDesc (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * URI designating a long description of this image or frame.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the URI to set.
	 */
	@Override
	public void setLongDesc (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFrameElement().SetLongDesc(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * Frame margin height, in pixels.
	 * @return the frame margin height, in pixels.
	 */
	@Override
	public String getMarginHeight (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		// Margins come back as the attribute string. They are not parsed into pixel numbers here.
		result = getHTMLFrameElement().GetMarginHeight (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * Frame margin height, in pixels.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the frame margin height to set.
	 */
	@Override
	public void setMarginHeight (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFrameElement().SetMarginHeight(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * Frame margin width, in pixels.
	 * @return the frame margin width, in pixels.
	 */
	@Override
	public String getMarginWidth (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFrameElement().GetMarginWidth (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * Frame margin width, in pixels.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the frame margin width to set.
	 */
	@Override
	public void setMarginWidth (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFrameElement().SetMarginWidth(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * The frame name (object of the <code>target</code> attribute).
	 * @return The frame name.
	 */
	@Override
	public String getName (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFrameElement().GetName (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * The frame name (object of the <code>target</code> attribute).
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the frame name to set.
	 */
	@Override
	public void setName (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFrameElement().SetName(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * When <code>true</code>, forbid user from resizing frame.
	 * @return When <code>true</code>, forbid user from resizing frame.
	 */
	@Override
	public boolean getNoResize(){
		checkThreadAccess();
		int result;
		int[] aResult = new int [1];
		result = getHTMLFrameElement().GetNoResize (aResult);
		if (result != 0)
			throw new JDOMException (result);
		// Any nonzero native value reads as true, not only 1.
		return (aResult [0] != 0) ? true : false;
	}
	
	/**
	 * When <code>true</code>, forbid user from resizing frame.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the forbid property to set.
	 */
	@Override
	public void setNoResize (boolean value){
		checkThreadAccess();
		int result;
		// The Java boolean is sent as 1 or 0.
		result = getHTMLFrameElement().SetNoResize (value ? 1 : 0);
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * Specify whether or not the frame should have scrollbars. Possible values: "yes", "no", "auto".
	 * @return specify whether or not the frame should have scrollbars.
	 */
	@Override
	public String getScrolling (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		// The string is returned as the native side gives it, with no check against "yes", "no" or
		// "auto".
		result = getHTMLFrameElement().GetScrolling (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * Specify whether or not the frame should have scrollbars. Possible values: "yes", "no", "auto".
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the frame scroll bar to set.
	 */
	@Override
	public void setScrolling (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		// The value is passed unchecked. Only the native status decides whether it is accepted.
		result = getHTMLFrameElement().SetScrolling(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * A URI designating the initial frame contents.
	 * @return A URI designating the initial frame contents.
	 */
	@Override
	public String getSrc (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFrameElement().GetSrc (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * A URI designating the initial frame contents.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the URI to set.
	 */
	@Override
	public void setSrc (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFrameElement().SetSrc(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
}
