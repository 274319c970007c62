// Stand-in for org.eclipse.update.core.IFeatureContentConsumer of the old Eclipse Update Manager
// (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * Stores the content of a feature being installed on a site.
 */
public interface IFeatureContentConsumer {

	/** The feature whose content is stored. */
	public IFeature getFeature();
}
