/*
 * Exposes only the interface lookup, AddRef and Release slots of a FileNameSniffer, narrowing each
 * argument to int before forwarding it.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class FileNameSnifferSupports extends XPCOMObject {
	final FileNameSniffer sniffer;
	
	FileNameSnifferSupports(FileNameSniffer sniffer, int[] patt) {
		super(patt);
		this.sniffer = sniffer;
	}
	
	public long method0(long[] args) {return sniffer.QueryInterface((int) args[0], (int) args[1]);}

	public long method1(long[] args) {return sniffer.AddRef();}

	public long method2(long[] args) {return sniffer.Release();}

}
