package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLCollection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLFormElement;

/**
 * Wraps a native form element as the W3C HTMLFormElement. Each accessor forwards to the native
 * form, and any nonzero native status becomes a JDOMException.
 */
public final class JHTMLFormElement extends JHTMLElement implements HTMLFormElement {
	
	JHTMLFormElement (nsISupportsWrapper w) {
		super(w);
	}
	
	private nsIDOMHTMLFormElement getHTMLFormElement (){
		int result;
		int[] aResult = new int [1];
		// This queries getHTMLElement() rather than getElement(). A nonzero result throws before
		// the wrapper made from aResult[0] is ever used.
		result = getHTMLElement().QueryInterface (nsIDOMHTMLFormElement.NS_IDOMHTMLFORMELEMENT_IID, aResult);
		nsIDOMHTMLFormElement domHTMLElement = new nsIDOMHTMLFormElement (aResult [0]);
		if (result != 0)
			throw new JDOMException (result);
		domHTMLElement.Release ();
		return domHTMLElement;
	}
	
	//=====================================================
	//implements HTMLFormElement
	//=====================================================

	/**
	 * The collection of all controls in a form.
	 * @return the collection of controls.
	 */
	@Override
	public HTMLCollection getElements (){
		checkThreadAccess();
		int result;
		int[] aResult = new int [1];
		result = getHTMLFormElement().GetElements (aResult);
		if (result != 0)
			throw new JDOMException (result);
		// A zero pointer is returned as null, not as an empty collection.
		if (aResult [0] == 0) return null;
		nsIDOMHTMLCollection domCollection = new nsIDOMHTMLCollection (aResult [0]);
		JHTMLCollection collection = new JHTMLCollection (new nsISupportsWrapper (wrapper, domCollection));
		// Released after the JHTMLCollection is built. By XPCOM convention, GetElements handed
		// back one caller-owned reference.
		domCollection.Release ();
		return collection;
	}
	
	/**
	 * The number of form controls in the form.
	 * @return the number of form controls.
	 */
	@Override
	public int getLength (){
		checkThreadAccess();
		int result;
		int[] aResult = new int [1];
		result = getHTMLFormElement().GetLength (aResult);
		if (result != 0)
			throw new JDOMException (result);
		// The count comes from the native form on each call, so it reflects controls added or
		// removed since the last call.
		return aResult [0];
	}
	
	/**
	 * The name of the form.
	 * @return the form name.
	 */
	@Override
	public String getName (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFormElement().GetName (str.getAddress());
		// On failure the buffer must be freed here, because the throw bypasses the free after
		// toString.
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		// The value is copied out before freeMemory, since the Java String must not depend on the
		// native buffer.
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * The name of the form.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the form name to set.
	 */
	@Override
	public void setName (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFormElement().SetName(str.getAddress());
		// freeMemory runs before the status check, so the native copy of value is released whether
		// or not the set succeeds.
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * List of character sets supported by the server.
	 * @return list of character sets supported by the server.
	 */
	@Override
	public String getAcceptCharset (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFormElement().GetAcceptCharset (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * List of character sets supported by the server.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the character set to set.
	 */
	@Override
	public void setAcceptCharset (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		// The value is passed through unchanged. Any validation of the charset list is left to the
		// native side, and it reports failure only through the status.
		result = getHTMLFormElement().SetAcceptCharset(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * Server-side form handler.
	 * @return the server form handler.
	 */
	@Override
	public String getAction (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFormElement().GetAction (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * Server-side form handler.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the server form handler to set.
	 */
	@Override
	public void setAction (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFormElement().SetAction(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * The content type of the submitted form, generally "application/x-www-form-urlencoded".
	 * <p>
	 * The value "<CODE>multipart/form-data</CODE>" should be used in conjunction with the <CODE>file</CODE> form control.
	 * </p>
	 * @return the content type of the submitted form.
	 */
	@Override
	public String getEnctype (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFormElement().GetEnctype (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * The content type of the submitted form, generally "application/x-www-form-urlencoded".
	 * <p>
	 * The value "<CODE>multipart/form-data</CODE>" should be used in conjunction with the <CODE>file</CODE> form control.
	 * </p>
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the content type to set.
	 */
	@Override
	public void setEnctype (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFormElement().SetEnctype(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * HTTP method used to submit the form. Possible values: "GET", "POST".
	 * @return HTTP method used to submit the form.
	 */
	@Override
	public String getMethod (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		// Whatever string the native form holds is returned, with no check against GET or POST.
		result = getHTMLFormElement().GetMethod (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * HTTP method used to submit the form. Possible values: "GET", "POST".
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the HTTP method to set.
	 */
	@Override
	public void setMethod (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFormElement().SetMethod(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * Frame name to target for rendering the result of a form submission.
	 * @return the frame name to target for rendering.
	 */
	@Override
	public String getTarget (){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString ();
		result = getHTMLFormElement().GetTarget (str.getAddress());
		if (result != 0) {
			str.freeMemory ();
			throw new JDOMException (result);
		}
		String value = str.toString();
		str.freeMemory ();
		return value;
	}
	
	/**
	 * Frame name to target for rendering the result of a form submission.
	 * @throw JDOMException if this attribute is read-only.
	 * @param value the frame name to set.
	 */
	@Override
	public void setTarget (String value){
		checkThreadAccess();
		int result;
		DOMString str = new DOMString (value);
		result = getHTMLFormElement().SetTarget(str.getAddress());
		str.freeMemory();
		if (result != 0)
			throw new JDOMException (result);
	}
	
	/**
	 * Submit the form.
	 */
	@Override
	public void submit (){
		checkThreadAccess();
		int result;
		// Submit and Reset give back only a status. A nonzero status is raised as JDOMException,
		// and there is no return value to inspect.
		result = getHTMLFormElement().Submit ();
		if (result != 0)
			throw new JDOMException (result);
	}	
	
	/**
	 * Restore a form element's default values.
	 */
	@Override
	public void reset (){
		checkThreadAccess();
		int result;
		result = getHTMLFormElement().Reset ();
		if (result != 0)
			throw new JDOMException (result);
	}	
}
