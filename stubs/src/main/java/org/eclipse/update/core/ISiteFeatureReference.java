// Stand-in for org.eclipse.update.core.ISiteFeatureReference of the old Eclipse Update Manager
// (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * A reference to a feature held on a site.
 */
public interface ISiteFeatureReference extends IFeatureReference {
}
