// Stand-in for org.eclipse.update.configuration.IConfiguredSite of the old Eclipse Update
// Manager (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.configuration;

import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.ISite;

/**
 * A site of the local installation and the features configured on it.
 */
public interface IConfiguredSite {

	public IFeatureReference[] getConfiguredFeatures();

	/** All the features on the site, configured or not. */
	public IFeatureReference[] getFeatureReferences();

	public ISite getSite();
}
