// Stand-in for org.eclipse.update.core.IURLEntry of the old Eclipse Update Manager (the members
// the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * A text of a feature (its description, copyright or license), with an optional URL.
 */
public interface IURLEntry {

	/** The text itself. */
	public String getAnnotation();
}
