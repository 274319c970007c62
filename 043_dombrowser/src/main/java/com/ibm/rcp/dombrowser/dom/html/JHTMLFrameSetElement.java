package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFrameSetElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLFrameSetElement;

/**
 * Frame based HTML documents replace the body of the document with a sequence of frame elements, each specifying a separate document for an individual frame
 */
public final class JHTMLFrameSetElement extends JHTMLElement implements HTMLFrameSetElement {
	
	JHTMLFrameSetElement (nsISupportsWrapper w) {
		super(w);
	}
	
	private nsIDOMHTMLFrameSetElement getHTMLFrameSetElement (){
		int result;
		int[] aResult = new int [1];
		// A nonzero result means the element lacks the frameset interface. The wrapper from
		// aResult[0] is then dropped, and JDOMException is thrown.
		result = getElement().QueryInterface (nsIDOMHTMLFrameSetElement.NS_IDOMHTMLFRAMESETELEMENT_IID, aResult);
		nsIDOMHTMLFrameSetElement domHTMLElement = new nsIDOMHTMLFrameSetElement (aResult [0]);
		if (result != 0)
			throw new JDOMException (result);
		domHTMLElement.Release ();
		return domHTMLElement;
	}
	
	//=====================================================
	//implements HTMLFrameSetElement
	//=====================================================

	/**
	 * The number of columns of frames in the set.
	 * @return the number of columns of frames in the set.
	 */
	@Override
	public String getCols (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		// Cols is returned as the raw attribute string, for example a comma-separated list of
		// lengths. It is not a count.
		result = getHTMLFrameSetElement().GetCols (str.getAddress());
		// Freed on failure as well, because the throw skips the free after toString.
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		// The value is copied before freeMemory releases the buffer it came from.
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * The number of columns of frames in the set.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the columns of frames to set.
	 */
	@Override
	public void setCols (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		// Freed before the status check, so a failed set still releases the native copy.
		result = getHTMLFrameSetElement().SetCols(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * The number of rows of frames in the set.
	 * @return the number of rows of frames in the set.
	 */
	@Override
	public String getRows (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		// Rows is likewise the attribute string, not a parsed number.
		result = getHTMLFrameSetElement().GetRows (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * The number of rows of frames in the set.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the rows of frames to set.
	 */
	@Override
	public void setRows (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFrameSetElement().SetRows(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
}
