/*
 * Gives Java callers the W3C HTMLTableRowElement view of a native table row element. It reads the
 * row's indices, its cell collection and its text attributes, and inserts or deletes cells, all by
 * forwarding to the nsIDOMHTMLTableRowElement cast from the inherited element. Each method that
 * has a body calls checkThreadAccess and makes one native call, and a nonzero return code becomes
 * a JDOMException. Text values travel through DOMString buffers that are freed on every path. The
 * cells from getCells and insertCell are wrapped in new Java objects on each call.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLCollection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTableRowElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableRowElement;

final public class JHTMLTableRowElement extends JHTMLElement implements HTMLTableRowElement
{

	JHTMLTableRowElement (nsISupportsWrapper webBrowser)
	{
		super (webBrowser);
	}
	
	/**
	 * Casts the inherited element; a native object of another type fails with ClassCastException.
	 */
	private nsIDOMHTMLTableRowElement getHTMLTableRowElement ()
	{
		return (nsIDOMHTMLTableRowElement) getHTMLElement ();
	}
	
	/**
	 * The index comes back through a one-element int array and is returned exactly as the native
	 * side wrote it. getSectionRowIndex uses the same pattern.
	 */
	public int getRowIndex ()
	{
		checkThreadAccess ();
		int [] value = new int [1]; 
		int rc = getHTMLTableRowElement ().GetRowIndex (value);
		if (rc != 0) throw new JDOMException(rc);
		return value[0];
	}
	public void setRowIndex (int rowIndex)
	{
	}
	
	public int getSectionRowIndex ()
	{
		checkThreadAccess ();
		int [] value = new int [1]; 
		int rc = getHTMLTableRowElement ().GetSectionRowIndex (value);
		if (rc != 0) throw new JDOMException(rc);
		return value[0];
	}
	public void setSectionRowIndex (int sectionRowIndex)
	{
	}


	/**
	 * A zero pointer after a successful call gives null. Otherwise the pointer is wrapped as a new
	 * JHTMLCollection built on the inherited wrapper, and the local interface object is released
	 * only after that.
	 */
	public HTMLCollection getCells ()
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableRowElement ().GetCells (outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		nsIDOMHTMLCollection cells = new nsIDOMHTMLCollection (outPointer [0]);
		JHTMLCollection result = new JHTMLCollection(new nsISupportsWrapper(wrapper, cells));
		cells.Release ();
		return result;
	}
	public void setCells (HTMLCollection cells)
	{		
	}
	
	
	/**
	 * Reads into a fresh DOMString, copies the text out, then frees the buffer. On a nonzero rc
	 * the buffer is freed before the throw.
	 */
	public String getAlign ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableRowElement ().GetAlign (outString.getAddress());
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
		// The DOMString is freed before rc is checked, so the buffer is released even when the
		// native setter fails. The other string setters here use the same order.
		DOMString nsString = new DOMString(align);
		int rc = getHTMLTableRowElement ().SetAlign (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}

	public String getBgColor ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableRowElement ().GetBgColor (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setBgColor (String bgColor)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(bgColor);
		int rc = getHTMLTableRowElement ().SetBgColor (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getCh ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableRowElement ().GetCh (outString.getAddress());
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
		int rc = getHTMLTableRowElement ().SetCh (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getChOff ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableRowElement ().GetChOff (outString.getAddress());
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
		int rc = getHTMLTableRowElement ().SetChOff (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
		
	public String getVAlign ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableRowElement ().GetVAlign (outString.getAddress());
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
		int rc = getHTMLTableRowElement ().SetVAlign (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
		
	/**
	 * index is passed to the native call unchanged, with no bounds check in Java. A nonzero rc
	 * becomes a JDOMException carrying that code, and a zero pointer becomes null. Otherwise the
	 * new cell is wrapped through createHTMLElement, which chooses its Java class.
	 */
	public HTMLElement insertCell (int index)
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableRowElement ().InsertCell (index, outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		nsIDOMHTMLElement element = new nsIDOMHTMLElement (outPointer [0]);
		JHTMLElement result = JHTMLElement.createHTMLElement(wrapper, element);
		element.Release ();
		return result;
	}

	
	/**
	 * Only the native side decides whether index is valid; a refusal surfaces as a JDOMException
	 * carrying its return code.
	 */
	public void deleteCell (int index)
	{
		checkThreadAccess ();
		int rc = getHTMLTableRowElement ().DeleteCell (index);
		if (rc != 0) throw new JDOMException (rc);
	}	
	
	
}
