/*
 * Exposes one plugin's native nsIDOMPlugin object to Java. The string getters fill a DOMString
 * buffer, while getLength and the lookups read their result from a one-element int array used as
 * an out-parameter. Every method checks thread access first and turns a nonzero native return code
 * into a JDOMException. Mime types are returned as JMimeType objects built on a wrapper chained to
 * this object's wrapper.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMimeType;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMPlugin;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

public final class JPlugin extends JDOMBase {

	public JPlugin(nsISupportsWrapper objectWrapper) {
		super(objectWrapper);
	}

	private nsIDOMPlugin getPlugin() {
		return (nsIDOMPlugin)wrapper.getnsISupports();
	}

	/**
	 * get the Description
	
	 */
	public String getDescription(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getPlugin().GetDescription(ptr.getAddress());
		// A nonzero code means failure, and the buffer is freed before throwing so its native
		// memory is still released.
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		// The text is read out before freeMemory, which releases the native string.
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the Filename
	
	 */
	public String getFilename(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getPlugin().GetFilename(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the Name
	
	 */
	public String getName(){
		checkThreadAccess();
		
		DOMString ptr = new DOMString();
		int rc = getPlugin().GetName(ptr.getAddress());
		if (rc != 0) {
			ptr.freeMemory();
			throw new JDOMException(rc);
		}
		String result = ptr.toString();
		ptr.freeMemory();
		return result;
	}

	/**
	 * get the Length
	
	 */
	public int getLength(){
		checkThreadAccess();
		
		int[] aLength = new int[1];
		int rc = getPlugin().GetLength(aLength);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return aLength[0];
	}

	/**
	 * get the mime type at the given index, or null if there is none
	 */
	public JMimeType item(int index){
		checkThreadAccess();
		
		int[] aNode = new int[1];
		int rc = getPlugin().Item(index, aNode);
		if (rc != 0){
			throw new JDOMException(rc);
		}
		// A zero pointer with a success code means no mime type at this index, which is reported
		// as null rather than an exception.
		if(aNode[0] == 0){
			return null;
		}
		nsIDOMMimeType domMimeType=new nsIDOMMimeType(aNode[0]);
		JMimeType mimetype=new JMimeType(new nsISupportsWrapper(wrapper, domMimeType));
		// Release is called only after the JMimeType has been built around domMimeType, so the
		// pointer stays valid while the wrapper is created.
		domMimeType.Release();
		
		return mimetype;
	}

	/**
	 * get the mime type with the given name, or null if there is none
	 */
	public JMimeType namedItem(String name){
		checkThreadAccess();
		
		DOMString localName=new DOMString(name);
		int[] aNode = new int[1];
		int rc = getPlugin().NamedItem(localName.getAddress(), aNode);
		// The name buffer is freed right after the native call and before the return code is
		// checked, so it is released on both success and failure.
		localName.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		if (aNode[0] == 0) return null;
		nsIDOMMimeType domMimeType = new nsIDOMMimeType(aNode[0]);
	    JMimeType mimetype = new JMimeType (new nsISupportsWrapper(wrapper, domMimeType)) ;
	    domMimeType.Release();
		
		return mimetype;
	}
	
}
