package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A special channel for loading things in jar: URIs. The contract of calling
 * asyncOpen on this is that there must have been an installed document
 * observer.
 * <p>
 * <b>IDL:</b>
 * 
 * <pre>
 * interface nsIJARChannel : nsIChannel
 * {
 * 	readonly attribute boolean isUnsafe;
 * 	void setAppURI([const] in nsIURI aURI);
 * 	readonly attribute nsIFile jarFile;
 * 	readonly attribute nsIZipEntry zipEntry;
 * };
 * </pre>
 * 
 */
public class nsIJARChannel extends nsIChannel {
	public static final String NS_IJARCHANNEL_IID_STRING = "e72b179b-d5df-4d87-b5de-fd73a65c60f6";
	public static final nsID NS_IJARCHANNEL_IID = new nsID(NS_IJARCHANNEL_IID_STRING);

	public nsIJARChannel(int address) {
		super(address);
	}

	/**
	 * Own slots start at 38, after those of nsIChannel and its ancestors. The four IDL members map
	 * in order to 38-41, and readonly attributes get no setter.
	 */
	public int GetIsUnsafe(int[] aIsUnsafe) {
		return XPCOM.VtblCall(38, getAddress(), aIsUnsafe);
	}

	public int SetAppURI(int aURI) {
		return XPCOM.VtblCall(39, getAddress(), aURI);
	}

	public int GetJarFile(int[] aJarFile) {
		return XPCOM.VtblCall(40, getAddress(), aJarFile);
	}

	public int GetZipEntry(int[] aZipEntry) {
		return XPCOM.VtblCall(41, getAddress(), aZipEntry);
	}
	
	static final int LAST_METHOD_ID = 41;

}
