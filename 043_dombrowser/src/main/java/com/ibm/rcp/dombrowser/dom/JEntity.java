/*
 * Presents a native node as a W3C Entity. It reads the public id, system id and name through the
 * native document-type interface and copies each into a Java String. Each getter checks the
 * thread, fills an empty DOMString, frees it, and throws JDOMException on a nonzero code. The
 * encoding and version getters return null without touching the native node.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocumentType;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Entity;

public final class JEntity extends JNode implements Entity {
	
	JEntity(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	private nsIDOMDocumentType getEntity() {
		return (nsIDOMDocumentType)getDOMNode();
	}
	
	@Override
	public String getPublicId() {
		checkThreadAccess();
		// The buffer is freed on the error path too, before the exception is thrown.
		DOMString idString = new DOMString();
		int code = getEntity().GetPublicId(idString.getAddress());
		if (code != 0) {
			idString.freeMemory();
			throw new JDOMException(code);
		}
		String id = idString.toString();
		idString.freeMemory();
		return id;
	}
	
	@Override
	public String getSystemId() {
		checkThreadAccess();
		DOMString idString = new DOMString();
		int code = getEntity().GetSystemId(idString.getAddress());
		if (code != 0) {
			idString.freeMemory();
			throw new JDOMException(code);
		}
		String id = idString.toString();
		idString.freeMemory();
		return id;
	}
	
	@Override
	public String getNotationName() {
		checkThreadAccess();
		DOMString nameString = new DOMString();
		int code = getEntity().GetName(nameString.getAddress());
		if (code != 0) {
			nameString.freeMemory();
			throw new JDOMException(code);
		}
		String name = nameString.toString();
		nameString.freeMemory();
		return name;
	}
	
	@Override
	public String getInputEncoding() {
		return null;
	}
	
	@Override
	public String getXmlEncoding() {
		return null;
	}
	
	@Override
	public String getXmlVersion() {
		return null;
	}
}
