// Stand-in for org.eclipse.update.core.IFeatureReference of the old Eclipse Update Manager (the
// members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A reference from a site to one of its features.
 */
public interface IFeatureReference {

	public VersionedIdentifier getVersionedIdentifier() throws CoreException;

	/**
	 * @return the URL of the feature (its folder on the site)
	 */
	public URL getURL();

	/**
	 * @return the displayable name of the feature
	 */
	public String getName();

	/**
	 * @return the feature, read from its manifest
	 */
	public IFeature getFeature(IProgressMonitor monitor) throws CoreException;
}
