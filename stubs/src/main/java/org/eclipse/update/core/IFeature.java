// Stand-in for org.eclipse.update.core.IFeature of the old Eclipse Update Manager (the members
// the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * A feature (a unit of install) of an update site or of the installed platform.
 */
public interface IFeature {

	public VersionedIdentifier getVersionedIdentifier();

	/**
	 * @return the displayable name of the feature
	 */
	public String getLabel();
}
