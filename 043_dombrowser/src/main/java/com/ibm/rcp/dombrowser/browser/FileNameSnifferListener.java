/*
 * Exposes a FileNameSniffer as an XPCOM object whose numbered slot methods each take a long
 * argument array, narrow every entry to int, and forward to the matching sniffer callback,
 * returning its result. Slots 0 to 2 carry interface lookup and reference counting. Slots 3 to 7
 * carry the state, progress, location, status and security notifications.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class FileNameSnifferListener extends XPCOMObject {
	/**
	 * This is the single target of every slot. A FileNameSnifferSupports can forward to the same
	 * sniffer.
	 */
	final FileNameSniffer sniffer;
	
	FileNameSnifferListener(FileNameSniffer sniffer, int[] patt) {
		super(patt);
		this.sniffer = sniffer;
	}
	
	public long method0(long[] args) {return sniffer.QueryInterface((int) args[0], (int) args[1]);}

	public long method1(long[] args) {return sniffer.AddRef();}

	public long method2(long[] args) {return sniffer.Release();}

	public long method3(long[] args) {return sniffer.OnStateChange((int) args[0], (int) args[1], (int)args[2], (int) args[3]);}
	
	public long method4(long[] args) {return sniffer.OnProgressChange((int) args[0], (int) args[1], (int) args[2], (int) args[3], (int) args[4], (int) args[5]);}

	public long method5(long[] args) {return sniffer.OnLocationChange((int) args[0], (int) args[1], (int) args[2], (int) args[3]);}

	public long method6(long[] args) {return sniffer.OnStatusChange((int) args[0], (int) args[1], (int)args[2], (int) args[3]);}

	public long method7(long[] args) {return sniffer.OnSecurityChange((int) args[0], (int) args[1], (int)args[2]);}

}
