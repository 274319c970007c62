// Stand-in for org.eclipse.update.configuration.IInstallConfiguration of the old Eclipse Update
// Manager (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.configuration;

/**
 * A configuration of the local installation: the sites it is made of.
 */
public interface IInstallConfiguration {

	public IConfiguredSite[] getConfiguredSites();
}
