/*
 * Wraps a native XPCOM object address and exposes its interface as Java methods. Each method
 * forwards to XPCOM.VtblCall with a fixed vtable slot, the stored address and the caller's
 * arguments, and returns the native call's int status code unchanged. Slots begin at 3 because
 * slots 0 to 2 hold the nsISupports methods that every XPCOM interface starts with.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGnomeVFSMimeApp extends nsISupports {
	/**
	 * Highest vtable slot called here, that of Launch at 10.
	 */
	static final int LAST_METHOD_ID = 10;
	
	public static final String NS_IGNOMEVFSMIMEAPP_IID_STRING = "66009894-9877-405b-9321-bf30420e34e6"; //$NON-NLS-1$
	/**
	 * Parsed once from the string above; XPCOM code uses this ID to ask a native object for this
	 * interface.
	 */
	public static final nsID NS_IGNOMEVFSMIMEAPP_IID = new nsID (NS_IGNOMEVFSMIMEAPP_IID_STRING);

	/**
	 * Values a caller can compare against the number that GetExpectsURIs stores into its array.
	 */
	public static final int EXPECTS_URIS = 0;
	public static final int EXPECTS_PATHS = 1;
	public static final int EXPECTS_URIS_FOR_NON_FILES = 2;
	
public nsIGnomeVFSMimeApp (int /*long*/ address) {
	super (address);
}

public int GetId (int /*long*/ aId) {
	return XPCOM.VtblCall (3, getAddress(), aId);
}

public int GetName (int /*long*/ aName) {
	return XPCOM.VtblCall (4, getAddress(), aName);
}

public int GetCommand (int /*long*/ aCommand) {
	return XPCOM.VtblCall (5, getAddress(), aCommand);
}

/**
 * The one-element array acts as an out-parameter: the caller allocates it, and the native call
 * stores its result in element 0.
 */
public int GetCanOpenMultipleFiles (int /*long*/[] aCanOpenMultipleFiles) {
	return XPCOM.VtblCall (6, getAddress(), aCanOpenMultipleFiles);
}

public int GetExpectsURIs (int /*long*/[] aExpectsURIs) {
	return XPCOM.VtblCall (7, getAddress(), aExpectsURIs);
}

public int GetSupportedURISchemes (int /*long*/[] aSupportedURISchemes) {
	return XPCOM.VtblCall (8, getAddress(), aSupportedURISchemes);
}

public int GetRequiresTerminal (int /*long*/[] aRequiresTerminal) {
	return XPCOM.VtblCall (9, getAddress(), aRequiresTerminal);
}

public int Launch (int /*long*/ aURIs) {
	return XPCOM.VtblCall (10, getAddress(), aURIs);
}

}
