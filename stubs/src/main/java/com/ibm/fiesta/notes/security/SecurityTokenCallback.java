// Stand-in for the embedded gadget server ("Fiesta", com.ibm.fiesta.*), another product's bundle that no registry serves: only the members the program calls.
package com.ibm.fiesta.notes.security;

/** Receives a container security token (null when none could be had) and its time to live in seconds. */
public interface SecurityTokenCallback {
	void executeTokenCallback(String token, int ttl);
}
