/*
 * Exposes a native options collection as a W3C HTMLCollection, and adds setters for its length,
 * selected index and individual options. Each public method calls checkThreadAccess first. It then
 * calls the native interface, which returns values through a one-element int array. Any nonzero
 * return code becomes a JDOMException. Node results are built by JNode.createNode from the shared
 * wrapper, and the temporary native node is released afterwards.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLOptionsCollection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLOptionElement;

public final class JHTMLOptionsCollection extends JDOMBase implements HTMLCollection
{
	JHTMLOptionsCollection( nsISupportsWrapper wrapper ) 
	{
		super(wrapper);
	}

	// convenience method to cast to the correct type
	private nsIDOMHTMLOptionsCollection getHTMLOptionsCollection()
	{
		// The stored interface is cast directly with no QueryInterface, so the wrapper must
		// already hold an options-collection interface.
		return (nsIDOMHTMLOptionsCollection) wrapper.getnsISupports();
	}

	public int getLength() 
	{
		checkThreadAccess();
		// The one-element array is an out parameter that the native call fills with the count.
		int result[] = new int[1];
		int rc = getHTMLOptionsCollection().GetLength(result);
		if(rc != 0) throw new JDOMException(rc);
		return result[0];
	}

	public Node item(int index) 
	{
		checkThreadAccess();
		int result[] = new int[1];
		int rc = getHTMLOptionsCollection().Item(index,result);
		if(rc != 0) throw new JDOMException(rc);
		// A successful call that leaves zero in the slot yields null instead of a wrapped node.
		if(result[0] == 0) return null;
		
		nsIDOMNode item = new nsIDOMNode(result[0]);
		org.w3c.dom.Node node = JNode.createNode(wrapper,item);
		// The local nsIDOMNode is released once createNode has built the Java node, so this method
		// keeps no reference of its own.
		item.Release();
		return node;
	}

	public Node namedItem(String name) 
	{
		checkThreadAccess();
		DOMString tmpName = new DOMString(name);
		int result[] = new int[1];
		int rc = getHTMLOptionsCollection().NamedItem(tmpName.getAddress(),result);
		// The name buffer is freed before the return code is checked, so it is released on the
		// failure path too.
		tmpName.freeMemory();
		if(rc != 0) throw new JDOMException(rc);
		// Same null rule as item: a zero pointer after success means no match.
		if(result[0] == 0) return null;
		
		nsIDOMNode item = new nsIDOMNode(result[0]);
		org.w3c.dom.Node node = JNode.createNode(wrapper,item);
		item.Release();
		return node;
	}

	public void setLength(int length) 
	{
		checkThreadAccess();
		int rc = getHTMLOptionsCollection().SetLength(length);
		if(rc != 0) throw new JDOMException(rc);
	}

	public int getSelectedIndex() 
	{
		checkThreadAccess();
		int rc;
		int[] pSelectedIndex = new int[1];
		
		rc = getHTMLOptionsCollection().GetSelectedIndex(pSelectedIndex);
		if (rc != 0) throw new JDOMException(rc);
		return pSelectedIndex[0];
	}

	public void setSelectedIndex(int selectedIndex) 
	{
		checkThreadAccess();
		int rc = getHTMLOptionsCollection().SetSelectedIndex(selectedIndex);
		if(rc != 0) throw new JDOMException(rc);
	}

	public void setOption(int index, HTMLOptionElement option) 
	{
		checkThreadAccess();
		// TODO: make sure option if an nsIDOMHTMLOptionElement
		JHTMLOptionElement jOption = (JHTMLOptionElement) option; 
		
		// The cast assumes option is a JHTMLOptionElement, and any other HTMLOptionElement
		// implementation raises ClassCastException. The native call receives the address of that
		// element's option interface.
		int rc = getHTMLOptionsCollection().SetOption(index,jOption.getHTMLOptionElement().getAddress());
		if(rc != 0) throw new JDOMException(rc);
	}
}
