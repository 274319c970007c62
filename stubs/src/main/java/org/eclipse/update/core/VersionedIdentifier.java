// Stand-in for org.eclipse.update.core.VersionedIdentifier of the old Eclipse Update Manager
// (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

import org.eclipse.core.runtime.PluginVersionIdentifier;

/**
 * An identifier with a version, such as that of a feature.
 */
public class VersionedIdentifier {

	private final String id;

	private final String version;

	public VersionedIdentifier(String id, String version) {
		this.id = id == null ? "" : id.trim(); //$NON-NLS-1$
		this.version = version == null ? "0.0.0" : version.trim(); //$NON-NLS-1$
	}

	public String getIdentifier() {
		return id;
	}

	public PluginVersionIdentifier getVersion() {
		return new PluginVersionIdentifier(version);
	}

	public boolean equals(Object obj) {
		return obj instanceof VersionedIdentifier && id.equals(((VersionedIdentifier) obj).id)
				&& version.equals(((VersionedIdentifier) obj).version);
	}

	public int hashCode() {
		return id.hashCode() ^ version.hashCode();
	}

	/**
	 * @return identifier and version, for example <code>com.example.feature_1.0.0</code>
	 */
	public String toString() {
		return id + "_" + version; //$NON-NLS-1$
	}
}
