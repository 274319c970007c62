/*
 * Wraps a native DOM-implementation object with four calls on slots 3 to 6: a feature query and
 * three Create calls. Each forwards the wrapped address and its handle arguments to XPCOM.VtblCall
 * and returns the status. The answer or new object is written into the last array argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDOMImplementation extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_IDOMDOMIMPLEMENTATION_IID_STRING = "03a6f574-99ec-42f8-9e6c-812a4a9bcbf7"; //$NON-NLS-1$
	public static final nsID NS_IDOMDOMIMPLEMENTATION_IID = new nsID(NS_IDOMDOMIMPLEMENTATION_IID_STRING);

	public nsIDOMDOMImplementation(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * The answer arrives as an int in aReturn[0].
	 */
	public int HasFeature(int /*long*/ feature, int /*long*/ version, int[] aReturn) {
		return XPCOM.VtblCall(3, getAddress(), feature, version, aReturn);
	}
	
	public int CreateDocumentType(int /*long*/ qualifiedName, int /*long*/ publicId, int /*long*/ systemId, int /*long*/[] aReturn) {
		return XPCOM.VtblCall(4, getAddress(), qualifiedName, publicId, systemId, aReturn);
	}
	
	public int CreateDocument(int /*long*/ namespaceURI, int /*long*/ qualifiedName, long /*int*/ doctype, int /*long*/[] aReturn) {
		return XPCOM.VtblCall(5, getAddress(), namespaceURI, qualifiedName, doctype, aReturn);
	}
	
	public int CreateHTMLDocument(int /*long*/ title, int /*long*/[] aReturn) {
		return XPCOM.VtblCall(6, getAddress(), title, aReturn);
	}
}
