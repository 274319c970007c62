// Stand-in for org.eclipse.update.operations.IInstallFeatureOperation of the old Eclipse Update
// Manager (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.operations;

import org.eclipse.update.core.IFeature;

/**
 * The installation of one feature.
 */
public interface IInstallFeatureOperation {

	/** The feature to install. */
	public IFeature getFeature();
}
