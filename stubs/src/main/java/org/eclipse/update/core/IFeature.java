// Stand-in for org.eclipse.update.core.IFeature of the old Eclipse Update Manager (the members
// the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

import java.net.URL;

/**
 * A feature (a unit of install) of an update site or of the installed platform.
 */
public interface IFeature {

	public VersionedIdentifier getVersionedIdentifier();

	/**
	 * @return the displayable name of the feature
	 */
	public String getLabel();

	public ISite getSite();

	/**
	 * @return the URL of the feature (its folder on the site)
	 */
	public URL getURL();

	/**
	 * @return the operating systems the feature is for (comma separated), or null for any
	 */
	public String getOS();

	/**
	 * @return whether the feature is a patch of another feature
	 */
	public boolean isPatch();

	public IPluginEntry[] getPluginEntries();

	public IURLEntry getLicense();

	/** The install handler the manifest names, or null. */
	public IInstallHandlerEntry getInstallHandlerEntry();

	/** The id of the feature this one is installed beside (colocation-affinity), or null. */
	public String getAffinityFeature();

	/** The features the manifest includes, whether installed or not. */
	public IIncludedFeatureReference[] getRawIncludedFeatureReferences();

	/** The prerequisites of the manifest's requires element. */
	public IImport[] getImports();
}
