// Stand-in for the embedded gadget server ("Fiesta", com.ibm.fiesta.*), another product's bundle that no registry serves: only the members the program calls.
package com.ibm.fiesta.notes.security;

import org.apache.commons.json.JSONObject;

/** Receives the gadget security tokens: gadget url mapped to { token, tokenTTL } or an error. */
public interface GadgetSecurityTokenCallback {
	void executeTokenCallback(JSONObject json);
}
