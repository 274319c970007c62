/*
 * Gives Java callers the W3C HTMLTableElement view of a native table element. Attribute getters
 * and setters move text through DOMString buffers that are freed on every path. The caption,
 * header, footer, row and body accessors turn a returned native pointer into a new Java object
 * built on the inherited wrapper. Each public method calls checkThreadAccess first, makes one
 * native call, and turns a nonzero return code into JDOMException. When a call succeeds but yields
 * a zero pointer, the method returns null.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLCollection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTableCaptionElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTableElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTableSectionElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableCaptionElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableSectionElement;

final public class JHTMLTableElement extends JHTMLElement implements HTMLTableElement
{
	nsIDOMHTMLTableElement element;
	JHTMLTableElement (nsISupportsWrapper webBrowser)
	{	
		super (webBrowser);
	}

	/**
	 * Casts the element held by JHTMLElement to the native table interface; a native object of
	 * another type fails the cast with ClassCastException.
	 */
	private nsIDOMHTMLTableElement getHTMLTableElement ()
	{
		return (nsIDOMHTMLTableElement) getHTMLElement ();
	}
	
	/**
	 * Returns null when the table has no caption, which the native call signals by leaving 0 in
	 * outPointer[0] with rc 0. With rc 0 and pointer 0 the result is null; with a nonzero rc the
	 * exception is thrown before the pointer is looked at.
	 */
	public HTMLTableCaptionElement getCaption ()
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableElement ().GetCaption (outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		// The raw pointer goes into an interface object, which is wrapped in a new
		// nsISupportsWrapper together with the inherited wrapper. Only then is Release called on
		// the local interface object, so the release always comes after the wrapper exists.
		nsIDOMHTMLTableCaptionElement caption = new nsIDOMHTMLTableCaptionElement (outPointer [0]);
		JHTMLTableCaptionElement result = new JHTMLTableCaptionElement(new nsISupportsWrapper(wrapper, caption));
		caption.Release ();
		return result;
	}
	
	public void setCaption (HTMLTableCaptionElement captionElement)
	{
		checkThreadAccess ();
		// The argument must be this package's JHTMLTableCaptionElement, because the native setter
		// needs the native address behind it. Any other HTMLTableCaptionElement implementation
		// fails the cast with ClassCastException, and null fails with NullPointerException on the
		// method call.
		JHTMLTableCaptionElement element = (JHTMLTableCaptionElement) captionElement;
		int rc = getHTMLTableElement ().SetCaption (element.getHTMLTableCaptionElement().getAddress());
		if (rc != 0) throw new JDOMException (rc);
	}
	
	/**
	 * Uses the same null-or-wrap sequence as getCaption, but builds a JHTMLTableSectionElement
	 * directly rather than going through the createHTMLElement factory.
	 */
	public HTMLTableSectionElement getTHead ()
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableElement ().GetTHead (outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		nsIDOMHTMLTableSectionElement section = new nsIDOMHTMLTableSectionElement (outPointer [0]);
		JHTMLTableSectionElement result = new JHTMLTableSectionElement(new nsISupportsWrapper(wrapper, section));
		section.Release ();
		return result;
	}
	
	public void setTHead (HTMLTableSectionElement sectionElement)
	{
		checkThreadAccess ();
		// Has the same precondition as setCaption: only a JHTMLTableSectionElement from this
		// package is accepted, and setTFoot follows the same rule.
		JHTMLTableSectionElement element = (JHTMLTableSectionElement) sectionElement;
		int rc = getHTMLTableElement ().SetTHead (element.getHTMLTableSectionElement().getAddress());
		if (rc != 0) throw new JDOMException (rc);
	}
	
	public HTMLTableSectionElement getTFoot ()
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableElement ().GetTFoot (outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		nsIDOMHTMLTableSectionElement section = new nsIDOMHTMLTableSectionElement (outPointer [0]);
		JHTMLTableSectionElement result = new JHTMLTableSectionElement(new nsISupportsWrapper(wrapper, section));
		section.Release ();
		return result;
	}
	
	public void setTFoot (HTMLTableSectionElement sectionElement)
	{
		checkThreadAccess ();
		JHTMLTableSectionElement element = (JHTMLTableSectionElement) sectionElement;
		int rc = getHTMLTableElement ().SetTFoot (element.getHTMLTableSectionElement().getAddress());
		if (rc != 0) throw new JDOMException (rc);
	}

	/**
	 * A new JHTMLCollection is built on every call, so two calls give two distinct Java objects
	 * over the native collection.
	 */
	public HTMLCollection getRows ()
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableElement ().GetRows (outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		nsIDOMHTMLCollection collection = new nsIDOMHTMLCollection (outPointer [0]);
		JHTMLCollection result = new JHTMLCollection(new nsISupportsWrapper(wrapper, collection));
		collection.Release ();
		return result;
	}
	/**
	 * Works like getRows but over the table's body sections; null comes back only when a
	 * successful native call yields a zero pointer.
	 */
	public HTMLCollection getTBodies ()
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableElement ().GetTBodies (outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		nsIDOMHTMLCollection collection = new nsIDOMHTMLCollection (outPointer [0]);
		JHTMLCollection result = new JHTMLCollection(new nsISupportsWrapper(wrapper, collection));
		collection.Release ();
		return result;
	}
	
	/**
	 * Reads the attribute into a fresh DOMString and copies it out before freeing it. The later
	 * string getters in this class follow the same steps.
	 */
	public String getAlign ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableElement ().GetAlign (outString.getAddress());
		// On failure the buffer is freed before the throw, so both exits release it.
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
		// The DOMString is freed before rc is checked, so a refused value still frees the buffer.
		DOMString nsString = new DOMString(align);
		int rc = getHTMLTableElement ().SetAlign (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getBgColor ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableElement ().GetBgColor (outString.getAddress());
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
		int rc = getHTMLTableElement ().SetBgColor (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	/**
	 * Border, cell padding, cell spacing and width all travel as text, so a pixel count arrives as
	 * its string form and is never parsed here.
	 */
	public String getBorder ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableElement ().GetBorder (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setBorder (String border)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(border);
		int rc = getHTMLTableElement ().SetBorder (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getCellPadding ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableElement ().GetCellPadding (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setCellPadding (String cellPadding)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(cellPadding);
		int rc = getHTMLTableElement ().SetCellPadding (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getCellSpacing ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableElement ().GetCellSpacing (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setCellSpacing (String cellSpacing)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(cellSpacing);
		int rc = getHTMLTableElement ().SetCellSpacing (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getFrame ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableElement ().GetFrame (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setFrame (String frame)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(frame);
		int rc = getHTMLTableElement ().SetFrame (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getRules ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableElement ().GetRules (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setRules (String rules)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(rules);
		int rc = getHTMLTableElement ().SetRules (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	/**
	 * The summary text is copied out of the buffer before it is freed, in the same order as the
	 * other string getters.
	 */
	public String getSummary ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableElement ().GetSummary (outString.getAddress());
		if (rc != 0) 
		{
			outString.freeMemory ();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory ();
		return result;
	}
	
	public void setSummary (String summary)
	{
		checkThreadAccess ();
		DOMString nsString = new DOMString(summary);
		int rc = getHTMLTableElement ().SetSummary (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}
	
	public String getWidth ()
	{
		checkThreadAccess ();
		DOMString outString = new DOMString();
		int rc = getHTMLTableElement ().GetWidth (outString.getAddress());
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
		int rc = getHTMLTableElement ().SetWidth (nsString.getAddress ());
		nsString.freeMemory ();
		if (rc != 0) throw new JDOMException(rc);
	}	

	/**
	 * Unlike getTHead, this method passes the returned pointer to JHTMLElement.createHTMLElement,
	 * which chooses the Java class, instead of wrapping it as a fixed type. A zero pointer gives
	 * null.
	 */
	public HTMLElement createTHead ()
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableElement ().CreateTHead (outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		nsIDOMHTMLElement element = new nsIDOMHTMLElement (outPointer [0]);
		JHTMLElement result = JHTMLElement.createHTMLElement(wrapper, element);
		// Release runs only after the factory has built the Java object from the interface object.
		element.Release ();
		return result;
	}

	/**
	 * The method returns nothing, so the only feedback is the exception thrown on a nonzero rc.
	 */
	public void deleteTHead ()
	{
		checkThreadAccess ();
		int rc = getHTMLTableElement ().DeleteTHead ();
		if (rc != 0) throw new JDOMException (rc);
	}
	
	/**
	 * Follows the same create-and-wrap sequence as createTHead, for the table footer.
	 */
	public HTMLElement createTFoot ()
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableElement ().CreateTFoot (outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		nsIDOMHTMLElement element = new nsIDOMHTMLElement (outPointer [0]);
		JHTMLElement result = JHTMLElement.createHTMLElement(wrapper, element);
		element.Release ();
		return result;
	}

	public void deleteTFoot ()
	{
		checkThreadAccess ();
		int rc = getHTMLTableElement ().DeleteTFoot ();
		if (rc != 0) throw new JDOMException (rc);
	}
	
		
	/**
	 * Follows the same sequence again; the caption comes back as an HTMLElement from the factory,
	 * not as an HTMLTableCaptionElement as in getCaption.
	 */
	public HTMLElement createCaption ()
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableElement ().CreateCaption (outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		nsIDOMHTMLElement element = new nsIDOMHTMLElement (outPointer [0]);
		JHTMLElement result = JHTMLElement.createHTMLElement(wrapper, element);
		element.Release ();
		return result;
	}

	public void deleteCaption ()
	{
		checkThreadAccess ();
		int rc = getHTMLTableElement ().DeleteCaption ();
		if (rc != 0) throw new JDOMException (rc);
	}
		
	/**
	 * rowNum is passed to the native call unchanged, with no bounds check in Java. An index the
	 * native side refuses comes back as a nonzero rc and so as a JDOMException carrying that code.
	 * The new row is wrapped through createHTMLElement.
	 */
	public HTMLElement insertRow (int rowNum)
	{
		checkThreadAccess ();
		int [] outPointer = new int [1];
		int rc = getHTMLTableElement ().InsertRow (rowNum, outPointer);
		if (rc != 0) throw new JDOMException (rc);
		if (outPointer [0] == 0) return null;
		nsIDOMHTMLElement element = new nsIDOMHTMLElement (outPointer [0]);
		JHTMLElement result = JHTMLElement.createHTMLElement(wrapper, element);
		element.Release ();
		return result;
	}

	/**
	 * Handles the index the same way as insertRow: whether a value is out of range is decided only
	 * by the native side.
	 */
	public void deleteRow (int rowNum)
	{
		checkThreadAccess ();
		int rc = getHTMLTableElement ().DeleteRow (rowNum);
		if (rc != 0) throw new JDOMException (rc);
	}
	
	
}
