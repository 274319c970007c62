// Stand-in for org.eclipse.update.core.ISite of the old Eclipse Update Manager (the members the
// program calls, as in the platform's last release of it).
package org.eclipse.update.core;

import java.net.URL;

/**
 * A site holding features.
 */
public interface ISite {

	public URL getURL();

	public ISiteFeatureReference[] getFeatureReferences();

	/** The configured site of the local installation this site is, or null. */
	public org.eclipse.update.configuration.IConfiguredSite getCurrentConfiguredSite();

	/** The plug-ins installed on the site. */
	public IPluginEntry[] getPluginEntries();
}
