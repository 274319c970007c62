// Stand-in for org.eclipse.update.core.IPluginEntry of the old Eclipse Update Manager (the
// members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * A plug-in that a feature packages.
 */
public interface IPluginEntry {

	public VersionedIdentifier getVersionedIdentifier();
}
