/*
 * Forwards Init (slot 3) and AddNameSpace (slot 4) to a native RDF/XML serializer at the stored
 * address, returning each call's status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFXMLSerializer extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IRDFXMLSERIALIZER_IID_STRING = "8ae1fbf8-1dd2-11b2-bd21-d728069cca92"; //$NON-NLS-1$
	public static final nsID NS_IRDFXMLSERIALIZER_IID = new nsID(NS_IRDFXMLSERIALIZER_IID_STRING);

	public nsIRDFXMLSerializer(int address) {
		super(address);
	}

	public int Init(int aDataSource) {
		return XPCOM.VtblCall(3, getAddress(), aDataSource);
	}

	/**
	 * The URI comes before the prefix here, the reverse of nsIRDFXMLSink.AddNameSpace, and
	 * VtblCall passes arguments by position.
	 */
	public int AddNameSpace(int aURI, int aPrefix) {
		return XPCOM.VtblCall(4, getAddress(), aURI, aPrefix);
	}
}
