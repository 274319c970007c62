// Stand-in for org.eclipse.update.internal.core.ConfiguredSite of the old Eclipse Update Manager
// (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.internal.core;

import org.eclipse.update.configuration.IConfiguredSite;

/**
 * A configured site known by its platform URL (a "platform:/" or "file:" URL string).
 */
public abstract class ConfiguredSite implements IConfiguredSite {

	public abstract String getPlatformURLString();
}
