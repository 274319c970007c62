/*
 * Base wrapper for feed elements: it passes the native address up to nsISupports and maps the
 * attributes and base URI getters and setters to slots 3 to 6 through XPCOM.VtblCall. Its
 * LAST_METHOD_ID of 6 is the point that nsIFeedContainer, nsIFeedGenerator and nsIFeedPerson
 * continue from at 7.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedElementBase extends nsISupports {

	static final int LAST_METHOD_ID = 6;
	static public final String NS_IFEEDELEMENTBASE_IID_STRING = "5215291e-fa0a-40c2-8ce7-e86cd1a1d3fa"; //$NON-NLS-1$
	static public final nsID NS_IFEEDELEMENTBASE_IID = new nsID(NS_IFEEDELEMENTBASE_IID_STRING);
		
	public nsIFeedElementBase(int /*long*/ address) {
		super(address);
	}
	public int /*long*/ GetAttributes(int /*long*/[] attributes) {
		return XPCOM.VtblCall(3, getAddress(), attributes);
	}
	public int /*long*/ SetAttributes(int /*long*/ attributes) {
		return XPCOM.VtblCall(4, getAddress(), attributes);
	}
	public int /*long*/ GetBaseURI(int /*long*/[] baseURI) {
		return XPCOM.VtblCall(5, getAddress(), baseURI);
	}
	public int /*long*/ SetBaseURI(int /*long*/ baseURI) {
		return XPCOM.VtblCall(6, getAddress(), baseURI);
	}
}
