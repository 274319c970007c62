// Stand-in for org.eclipse.update.configuration.IConfiguredSite of the old Eclipse Update
// Manager (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.configuration;

import org.eclipse.update.core.IFeatureReference;

/**
 * A site of the local installation and the features configured on it.
 */
public interface IConfiguredSite {

	public IFeatureReference[] getConfiguredFeatures();
}
