// Stand-in for the embedded gadget server ("Fiesta", com.ibm.fiesta.*), another product's bundle that no registry serves: only the members the program calls.
package com.ibm.fiesta.notes.modules;

import org.apache.shindig.gadgets.features.FeatureRegistryProvider;

/**
 * Bindings of the gadget server's injector. No gadget server runs inside this program, so
 * nothing is bound.
 */
public class InjectUtil {

	/** The gadget server's feature registry provider, or null when none is bound. */
	public static FeatureRegistryProvider getFeatureRegistryProvider() {
		return null;
	}
}
