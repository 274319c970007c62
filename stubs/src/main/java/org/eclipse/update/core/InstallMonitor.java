// Stand-in for org.eclipse.update.core.InstallMonitor of the old Eclipse Update Manager (the
// members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;

/**
 * The progress monitor of an install operation, wrapping the monitor of its caller.
 */
public class InstallMonitor extends ProgressMonitorWrapper {

	public InstallMonitor(IProgressMonitor monitor) {
		super(monitor);
	}
}
