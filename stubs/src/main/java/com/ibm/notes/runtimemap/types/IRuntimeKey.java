// Stand-in for com.ibm.notes.runtimemap.types.IRuntimeKey of the mail client's runtime API, which no registry serves; only the
// members this program calls.
package com.ibm.notes.runtimemap.types;

/**
 * An open object that the mail client knows by a runtime id.
 */
public interface IRuntimeKey {

	String getRuntimeId();
}
