// Stand-in for org.eclipse.update.core.IInstallHandlerEntry of the old Eclipse Update Manager
// (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * The install handler entry of a feature's manifest, which names the handler to run.
 */
public interface IInstallHandlerEntry {

	/** The handler: a class name, or the id of an installHandlers extension. */
	public String getHandlerName();

	/** The jar of the feature that holds the handler class, or null. */
	public String getLibrary();
}
