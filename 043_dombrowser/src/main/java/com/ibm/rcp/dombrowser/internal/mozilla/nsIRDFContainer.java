/*
 * Wraps a native RDF container. Init at slot 5 takes a data source and a resource, and the element
 * operations at slots 6 to 12 read or change its members. Every method returns the native status
 * code from XPCOM.VtblCall and hands results back through one-element out arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFContainer extends nsISupports {
	
	public static final String NS_IRDFCONTAINER_IID_STRING = "D4214E90-FB94-11D2-BDD8-00104BDE6048"; //$NON-NLS-1$
	public static final nsID NS_IRDFCONTAINER_IID =	new nsID(NS_IRDFCONTAINER_IID_STRING);
	
	/**
	 * This is the highest slot used here, by IndexOf; no parent count is added because slots 0 to
	 * 2 belong to the base.
	 */
	static final int LAST_METHOD_ID = 12;
	
	public nsIRDFContainer(int address) {
		super(address);
	}

	public int GetDataSource(int /*long*/[] aDataSource) {
		return XPCOM.VtblCall(3, getAddress(), aDataSource);
	}
	
	public int GetResource(int /*long*/[] aResource) {
		return XPCOM.VtblCall(4, getAddress(), aResource);
	}
	
	public int Init(int /*long */ aDataSource, int /*long */ aResource) {
		return XPCOM.VtblCall(5, getAddress(), aDataSource, aResource);
	}

	public int GetCount(int /*long*/[] aCount) {
		return XPCOM.VtblCall(6, getAddress(), aCount);
	}
	
	public int GetElements(int /*long*/[] aResources) {
		return XPCOM.VtblCall(7, getAddress(), aResources);
	}	

	public int AppendElement(int /*long */ aElement) {
		return XPCOM.VtblCall(8, getAddress(), aElement);
	}
	
	/**
	 * aRenumber is passed straight through as an int; this wrapper does no range or index
	 * checking, so invalid values are handled only on the native side.
	 */
	public int RemoveElement(int /*long */ aElement, int /*long */ aRenumber) {
		return XPCOM.VtblCall(9, getAddress(), aElement, aRenumber);
	}
	
	public int InsertElementAt(int /*long */ aElement, int /*long */ aIndex, int /*long */ aRenumber) {
		return XPCOM.VtblCall(10, getAddress(), aElement, aIndex, aRenumber);
	}

	/**
	 * Unlike RemoveElement, this call returns the removed element through aResult.
	 */
	public int RemoveElementAt(int /*long */ aIndex, int /*long */ aRenumber, int /*long*/[] aResult) {
		return XPCOM.VtblCall(11, getAddress(), aIndex, aRenumber, aResult);
	}	

	public int IndexOf(int /*long */ aElement, int /*long*/[] aResult) {
		return XPCOM.VtblCall(12, getAddress(), aElement, aResult);
	}
}
