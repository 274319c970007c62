// Stand-in for the embedded gadget server ("Fiesta", com.ibm.fiesta.*), another product's bundle that no registry serves: only the members the program calls.
package com.ibm.fiesta.notes;

/** Paths of the gadget server's web application. */
public class FiestaConstants {
	private static final String CONTEXT_ROOT = "/fiesta/"; //$NON-NLS-1$
	/** The JSON-RPC end point; the osapi method is named in the posted body. */
	private static final String OSAPI_RPC = "rpc"; //$NON-NLS-1$

	/** The context root of the gadget web application, e.g. "/fiesta/": its callers add page paths with no separator. */
	public static String getContextRoot() {
		return CONTEXT_ROOT;
	}

	/** The path (after the context root) that takes the osapi gadgets.metadata call. */
	public static String getOsApiMetadataFragment() {
		return OSAPI_RPC;
	}

	/** The path (after the context root) that takes the osapi gadgets.token call. */
	public static String getOsApiGadgetTokenFragment() {
		return OSAPI_RPC;
	}
}
