// Stand-in for the embedded gadget server ("Fiesta", com.ibm.fiesta.*), another product's bundle that no registry serves: only the members the program calls.
package com.ibm.fiesta.notes.internal;

import java.util.logging.Logger;

/**
 * The gadget server's plug-in. The gadget web application itself (the server) is not part of
 * this program, so registering it only records the request.
 */
public class FiestaPlugin {
	private static final FiestaPlugin DEFAULT = new FiestaPlugin();
	private boolean registered;

	public static FiestaPlugin getDefault() {
		return DEFAULT;
	}

	/** Registers the gadget web application with the web container's HTTP service. */
	public synchronized void registerWebApplicationService() {
		if (!registered) {
			registered = true;
			Logger.getLogger(FiestaPlugin.class.getName()).info("Gadget web application requested; no gadget server is installed"); //$NON-NLS-1$
		}
	}
}
