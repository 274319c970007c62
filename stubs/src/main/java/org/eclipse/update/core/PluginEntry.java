// Stand-in for org.eclipse.update.core.PluginEntry of the old Eclipse Update Manager (the members
// the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * A plug-in of a feature, and whether it is installed unpacked (a folder) or as a jar.
 */
public class PluginEntry implements IPluginEntry {

	private final VersionedIdentifier identifier;

	private final boolean unpack;

	public PluginEntry(VersionedIdentifier identifier, boolean unpack) {
		this.identifier = identifier;
		this.unpack = unpack;
	}

	public VersionedIdentifier getVersionedIdentifier() {
		return identifier;
	}

	public boolean isUnpack() {
		return unpack;
	}
}
