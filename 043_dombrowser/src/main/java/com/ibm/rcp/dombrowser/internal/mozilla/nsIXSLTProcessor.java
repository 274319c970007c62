package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXSLTProcessor extends nsISupports {

	/**
	 * Eight methods follow the base slots. If the base ends at slot 2, ImportStylesheet lands at
	 * slot 3 and Reset at slot 10.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;

	public static final String NS_IXSLTPROCESSOR_IID_STRING = "4a91aeb3-4100-43ee-a21e-9866268757c5";
	public static final nsID NS_IXSLTPROCESSOR_IID =
		new nsID(NS_IXSLTPROCESSOR_IID_STRING);

	public nsIXSLTProcessor(int /*long*/ address) {
		super(address);
	}


	/* void importStylesheet (in nsIDOMNode style); */
	public int /*long*/ ImportStylesheet(int /*long*/ style) {
		// Offsets 1 through 7 follow the native declaration order. Reset takes offset 8 through
		// LAST_METHOD_ID, so adding a method also means raising that constant.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+1, getAddress(), style);
	}

	/* nsIDOMDocumentFragment transformToFragment (in nsIDOMNode source, in nsIDOMDocument output); */
	public int /*long*/ TransformToFragment(int /*long*/ source, int /*long*/ output, int /*long*/[] _retval) {
		// The fragment comes back in _retval[0]. The returned int is only the status of the native
		// call.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+2, getAddress(), source, output, _retval);
	}

	/* nsIDOMDocument transformToDocument (in nsIDOMNode source); */
	public int /*long*/ TransformToDocument(int /*long*/ source, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+3, getAddress(), source, _retval);
	}

	/* void setParameter (aNamespaceURI, aLocalName, aValue); */
	public int /*long*/ SetParameter(int /*long*/ aNamespaceURI, int /*long*/ aLocalName, int /*long*/ aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+4, getAddress(), aNamespaceURI, aLocalName, aValue);
	}

	/* getParameter (aNamespaceURI, aLocalName); */
	public int /*long*/ GetParameter(int /*long*/ aNamespaceURI, int /*long*/ aLocalName, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+5, getAddress(), aNamespaceURI, aLocalName, _retval);
	}

	/* void removeParameter (aNamespaceURI, aLocalName); */
	public int /*long*/ RemoveParameter(int /*long*/ aNamespaceURI, int /*long*/ aLocalName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+6, getAddress(), aNamespaceURI, aLocalName);
	}

	/* void clearParameters (); */
	public int /*long*/ ClearParameters() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+7, getAddress());
	}

	/* void reset (); */
	public int /*long*/ Reset() {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
	}
}
