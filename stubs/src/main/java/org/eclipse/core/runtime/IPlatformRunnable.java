// Stand-in for org.eclipse.core.runtime.IPlatformRunnable, the old application interface that the pinned
// Eclipse release no longer ships (its application container still runs such an application through its
// run(Object) method): only the members the program calls.
package org.eclipse.core.runtime;

import org.eclipse.equinox.app.IApplication;

/** An application run by the platform; run's result is the exit value. */
public interface IPlatformRunnable {
	/** Exit value: normal exit. */
	Integer EXIT_OK = IApplication.EXIT_OK;

	/** Exit value: restart the platform. */
	Integer EXIT_RESTART = IApplication.EXIT_RESTART;

	Object run(Object args) throws Exception;
}
