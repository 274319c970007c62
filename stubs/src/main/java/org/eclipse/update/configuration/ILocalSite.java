// Stand-in for org.eclipse.update.configuration.ILocalSite of the old Eclipse Update Manager
// (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.configuration;

/**
 * The local installation.
 */
public interface ILocalSite {

	public IInstallConfiguration getCurrentConfiguration();
}
