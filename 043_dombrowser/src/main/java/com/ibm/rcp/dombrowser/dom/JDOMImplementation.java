/*
 * Wraps the native DOM implementation object so W3C code can test features and create documents
 * and document types. Each native-backed method checks the calling thread and passes Java strings
 * as native DOMString buffers, freeing them right after the call. A non-OK code becomes a
 * JDOMException, and the method returns null when the native side produces no object. Each new
 * native object is wrapped using this object's nsISupports wrapper, and the local reference is
 * then released.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDOMImplementation;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocumentType;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class JDOMImplementation extends JDOMBase implements DOMImplementation {

	/**
	 * Instantiates a new DOM implementation.
	 * 
	 * @param wrapper the nsisupports wrapper
	 */
	JDOMImplementation(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Gets the DOM implementation.
	 * 
	 * @return the DOM implementation
	 */
	private nsIDOMDOMImplementation getDOMImplementation() {
		// The wrapper's instance is taken to be the native DOM implementation; the cast fails
		// otherwise.
		return (nsIDOMDOMImplementation) wrapper.getnsISupports();
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#hasFeature(java.lang.String, java.lang.String)
	 */
	public boolean hasFeature(String feature, String version) {
		checkThreadAccess();
		int[] _retval = new int[1];
		DOMString domfeature = new DOMString(feature);
		DOMString domversion = new DOMString(version);

		int rc = getDOMImplementation().HasFeature(domfeature.getAddress(), domversion.getAddress(), _retval);
		domfeature.freeMemory();
		domversion.freeMemory();
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		// Any non-zero native boolean counts as supported.
		return _retval[0] != 0 ? true : false;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#getFeature(java.lang.String, java.lang.String)
	 */
	public Object getFeature(String feature, String version) {
		// Returns null for every feature and version, without a native call or thread check.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#createDocument(java.lang.String, java.lang.String, org.w3c.dom.DocumentType)
	 */
	public Document createDocument(String namespaceURI, String qualifiedName, DocumentType doctype)
			throws DOMException {
		checkThreadAccess();
		nsIDOMDocumentType domDocType = null;
		if (doctype != null) {
			// A non-null doctype must be a JDocumentType; any other DocumentType implementation
			// fails the cast.
			domDocType = ((JDocumentType) doctype).getDocumentType();
		}
		int[] retDocument = new int[1];
		DOMString domNamespaceURI = new DOMString(namespaceURI);
		DOMString domQualifiedName = new DOMString(qualifiedName);

		// A missing doctype is passed as a zero pointer.
		int rc = getDOMImplementation().CreateDocument(domNamespaceURI.getAddress(), domQualifiedName.getAddress(),
				domDocType != null ? domDocType.getAddress() : 0, retDocument);
		// Both buffers are freed before the return code is checked, so they are released on
		// failure too.
		domNamespaceURI.freeMemory();
		domQualifiedName.freeMemory();
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		if (retDocument[0] == 0) {
			return null;
		}
		nsIDOMDocument document = new nsIDOMDocument(retDocument[0]);
		// The new document shares this object's wrapper, and the local native reference from
		// CreateDocument is released once it is wrapped.
		Document result = JDocument.CreateDocument(wrapper, document);
		document.Release();
		return result;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#createDocumentType(java.lang.String, java.lang.String, java.lang.String)
	 */
	public DocumentType createDocumentType(String qualifiedName, String publicId, String systemId)
			throws DOMException {
		checkThreadAccess();
		int[] retDocType = new int[1];
		DOMString domQualifiedName = new DOMString(qualifiedName);
		DOMString domPublicId = new DOMString(publicId);
		DOMString domSystemId = new DOMString(systemId);

		int rc = getDOMImplementation().CreateDocumentType(domQualifiedName.getAddress(), domPublicId.getAddress(),
				domSystemId.getAddress(), retDocType);
		domQualifiedName.freeMemory();
		domPublicId.freeMemory();
		domSystemId.freeMemory();
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		if (retDocType[0] == 0) {
			return null;
		}
		nsIDOMDocumentType docType = new nsIDOMDocumentType(retDocType[0]);
		// A document type gets a child wrapper built from this wrapper and the native type, after
		// which the local reference is released.
		JDocumentType result = new JDocumentType(new nsISupportsWrapper(wrapper, docType));
		docType.Release();
		return result;
	}

}
