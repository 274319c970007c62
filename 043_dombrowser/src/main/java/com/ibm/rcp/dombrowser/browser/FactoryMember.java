/*
 * Base for objects a Factory creates, each holding its own counted reference to the shared
 * original nsISupports.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

abstract class FactoryMember {

	protected nsISupports original;

	/**
	 * Releases any previous reference before taking one on the new value; passing null just drops
	 * the old one.
	 */
	public void setOriginal(nsISupports original) {
		if (this.original != null) this.original.Release();
		this.original = original;
		if (this.original != null) this.original.AddRef();
	}

	protected void disposeCOMInterfaces() {
		if (original != null) {
			original.Release();
			original = null;
		}		
	}

	public abstract int QueryInterface(long/*int*/ riid, long/*int*/ ppvObject);
	public abstract int AddRef();
	public abstract int Release();
	
}
