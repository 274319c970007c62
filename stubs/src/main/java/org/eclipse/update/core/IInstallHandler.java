// Stand-in for org.eclipse.update.core.IInstallHandler of the old Eclipse Update Manager (the
// members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * The install handler of a feature (see BaseInstallHandler), and the operations it runs for.
 */
public interface IInstallHandler {

	public static final int HANDLER_ACTION_INSTALL = 1;

	public static final int HANDLER_ACTION_CONFIGURE = 2;

	public static final int HANDLER_ACTION_UNCONFIGURE = 3;
}
