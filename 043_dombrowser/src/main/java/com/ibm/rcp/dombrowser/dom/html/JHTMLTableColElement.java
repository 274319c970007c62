/*
 * Gives Java callers the W3C HTMLTableColElement view of a native table column element. Each
 * getter and setter forwards to the native nsIDOMHTMLTableColElement that getHTMLTableCollElement
 * casts from the element JHTMLElement holds. Every public method first calls checkThreadAccess and
 * then makes one native call; a nonzero return code from that call becomes a JDOMException. Text
 * values pass through DOMString buffers, which are freed whether the call succeeds or fails.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTableColElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLTableColElement;

final public class JHTMLTableColElement extends JHTMLElement implements HTMLTableColElement
{
	/**
	 * Package-private, so only code in this package builds these objects; the wrapper is handed
	 * unchanged to JHTMLElement.
	 */
	JHTMLTableColElement (nsISupportsWrapper webBrowser)
	{
		super (webBrowser);
	}
	
	/**
	 * Casts the element held by JHTMLElement; if the wrapped native object is not of this
	 * interface type, the cast throws ClassCastException.
	 */
	private nsIDOMHTMLTableColElement getHTMLTableCollElement ()
	{
		return (nsIDOMHTMLTableColElement) getHTMLElement ();
	}
	
	/**
	 * An empty DOMString is created, and its address is the out parameter the native getter writes
	 * into. The text is copied into a Java String before freeMemory runs, so the value returned
	 * does not depend on the freed buffer.
	 */
	public String getAlign ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableCollElement ().GetAlign (outString.getAddress());
		// A return code of 0 means success and any other value is carried into the JDOMException.
		// The buffer is freed before the throw, so no exit path skips freeMemory.
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setAlign (String align)
	{
		checkThreadAccess ();
		// The Java string is copied into a DOMString for the native call and freed right after it,
		// before rc is checked, so a failing set still frees the buffer.
		DOMString nsString = new DOMString(align);
		int rc = getHTMLTableCollElement ().SetAlign (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getCh ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableCollElement ().GetCh (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setCh (String ch)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(ch);
		int rc = getHTMLTableCollElement ().SetCh (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getChOff ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableCollElement ().GetChOff (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setChOff (String chOff)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(chOff);
		int rc = getHTMLTableCollElement ().SetChOff (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
		
	public int getSpan ()
	{
		checkThreadAccess ();
		// Numeric attributes use a one-element int array as the out parameter instead of a
		// DOMString, so there is nothing to free here.
		int [] outPointer = new int [1];
		int rc = getHTMLTableCollElement ().GetSpan (outPointer);
		if (rc != 0) throw new JDOMException (rc);
		return outPointer [0];
	}
	
	public void setSpan (int span)
	{
		checkThreadAccess ();
		// The int goes straight to the native setter with no range check in Java; a value it
		// refuses shows up only as a nonzero rc.
		int rc = getHTMLTableCollElement ().SetSpan (span);
		if (rc != 0) throw new JDOMException (rc);
	}
	
	public String getVAlign ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableCollElement ().GetVAlign (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setVAlign (String vAlign)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(vAlign);
		int rc = getHTMLTableCollElement ().SetVAlign (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getWidth ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		// Width is read back as native text and returned unparsed, so a value such as a percentage
		// keeps its original string form.
		int rc = getHTMLTableCollElement ().GetWidth (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setWidth (String width)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(width);
		int rc = getHTMLTableCollElement ().SetWidth (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
}
