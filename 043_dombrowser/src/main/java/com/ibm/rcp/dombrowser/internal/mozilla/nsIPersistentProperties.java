package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Extends nsIProperties, whose methods fill slots 3 to 7, so this interface's own methods begin at
 * slot 8.
 */
public class nsIPersistentProperties extends nsIProperties {
	static final int LAST_METHOD_ID = 12;
	public static final String NS_IPERSISTENTPROPERTIES_IID_STRING = "706867af-0400-4faa-beb1-0dae87308784";
	public static final nsID NS_IPERSISTENTPROPERTIES_IID = new nsID(
			NS_IPERSISTENTPROPERTIES_IID_STRING);

	public nsIPersistentProperties(int /*long*/ address) {
		super(address);
	}

	/* void load (in nsIInputStream aIn); */
	public int Load(int /*long*/ aIn) {
		return XPCOM.VtblCall(8, getAddress(), aIn);
	}

	/* void save (in nsIOutputStream aOut, in AUTF8String header); */
	public int Save(int /*long*/ aOut, int /*long*/ header) {
		return XPCOM.VtblCall(9, getAddress(), aOut, header);
	}

	/* nsISimpleEnumerator enumerate (); */
	public int Enumerate(int /*long*/[] _retval) {
		// The enumerator arrives in _retval[0] with a reference the caller must Release.
		return XPCOM.VtblCall(10, getAddress(), _retval);
	}

	/* AString getStringProperty (in AUTF8String aKey); */
	public int GetStringProperty(int /*long*/ aKey, int /*long*/ _retval) {
		return XPCOM.VtblCall(11, getAddress(), aKey, _retval);
	}

	/* AString setStringProperty (in AUTF8String aKey, in AString aNewValue); */
	public int SetStringProperty(int /*long*/ aKey, int /*long*/ aNewValue, int /*long*/ _retval) {
		// The IDL returns an AString, so the result is written through the native string at
		// _retval.
		return XPCOM.VtblCall(12, getAddress(), aKey, aNewValue, _retval);
	}

}
