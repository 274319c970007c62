package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Slots 16 to 25 are absolute numbers continuing the table of nsIHandlerInfo. LAST_METHOD_ID
 * records the last of them, so a subclass counts on from 25.
 */
public class nsIMIMEInfo extends nsIHandlerInfo {
	public static final String NS_IMIMEINFO_IID_STRING = "1c21acef-c7a1-40c6-9d40-a20480ee53a1";
	public static final nsID NS_IMIMEINFO_IID = new nsID(NS_IMIMEINFO_IID_STRING);
	static final int LAST_METHOD_ID = 25;
	
	public nsIMIMEInfo(int/*long*/ address) {
		super(address);
	}

	// wstring extensions;
	public int GetFileExtensions(int /*long*/[] aExtensions) {
		return XPCOM.VtblCall(16, getAddress(), aExtensions);
	}

	/**
	 * extensions is one attribute, with its getter in slot 16 and its setter in slot 17.
	 */
	public int SetFileExtensions(int /*long*/ aExtensions) {
		return XPCOM.VtblCall(17, getAddress(), aExtensions);
	}

	// boolean ExtensionExists(in wstring aExtension);
	public int ExtensionExists(int /*long*/ aExtension, int /*long*/[] _retval) {
		// _retval[0] receives whether the extension is listed, and the returned int is only the
		// call status.
		return XPCOM.VtblCall(18, getAddress(), aExtension, _retval);
	}
	
	//	void AppendExtension(in wstring aExtension);
	public int AppendExtension(int /*long*/ aExtension) {
		return XPCOM.VtblCall(19, getAddress(), aExtension);
	}
	
	// wstring primaryExtension;
	public int GetPrimaryExtension(int /*long*/ aPrimaryExtension) {
		return XPCOM.VtblCall(20, getAddress(), aPrimaryExtension);
	}
	public int SetPrimaryExtension(int /*long*/ aPrimaryExtension) {
		return XPCOM.VtblCall(21, getAddress(), aPrimaryExtension);
	}
	
	// string MIMEType;
	public int GetMIMEType(int /*long*/ aMIMEType) {
		return XPCOM.VtblCall(22, getAddress(), aMIMEType);
	}
	
	// boolean equals(in nsIMIMEInfo aMIMEInfo);
	public int Equals(int /*long*/ aMIMEInfo, int /*long*/[] _retval) {
		return XPCOM.VtblCall(23, getAddress(), aMIMEInfo, _retval);
	}

	// readonly attribute possibleLocalHandlers;
	public int GetPossibleLocalHandlers(int /*long*/[] aPossibleLocalHandlers) {
		return XPCOM.VtblCall(24, getAddress(), aPossibleLocalHandlers);
	}
	
	// void LaunchWithFile(in nsIFile aFile);
	public int LaunchWithFile(int /*long*/ aFile) {
		return XPCOM.VtblCall(25, getAddress(), aFile);
	}
}
