// Stand-in for org.eclipse.update.core.IIncludedFeatureReference of the old Eclipse Update Manager
// (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * A reference from a feature to a feature it includes.
 */
public interface IIncludedFeatureReference extends IFeatureReference {
}
