// Stand-in for org.eclipse.update.core.BaseInstallHandler of the old Eclipse Update Manager (the
// members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

import org.eclipse.core.runtime.CoreException;

/**
 * Base of the install handlers a feature names: the update manager calls each step of the
 * feature's install, configure, unconfigure or uninstall; every step does nothing here, so a
 * handler overrides the steps it takes part in.
 */
public class BaseInstallHandler {

	/** The kind of operation the handler runs for. */
	protected int type;

	/** The feature the handler runs for. */
	protected IFeature feature;

	/** The entry of the feature's manifest that names the handler. */
	protected IInstallHandlerEntry entry;

	/** The monitor of the operation. */
	protected InstallMonitor monitor;

	/** The plug-ins downloaded for the feature; null until they are. */
	protected IPluginEntry[] pluginEntries;

	/** Whether initialize was called. */
	protected boolean initialized = false;

	public void initialize(int type, IFeature feature, IInstallHandlerEntry entry, InstallMonitor monitor) throws CoreException {
		if (initialized) {
			return;
		}
		this.type = type;
		this.feature = feature;
		this.entry = entry;
		this.monitor = monitor;
		this.initialized = true;
	}

	public void installInitiated() throws CoreException {
	}

	public void pluginsDownloaded(IPluginEntry[] plugins) throws CoreException {
		this.pluginEntries = plugins;
	}

	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
	}

	public void installCompleted(boolean success) throws CoreException {
	}

	public void configureInitiated() throws CoreException {
	}

	public void completeConfigure() throws CoreException {
	}

	public void configureCompleted(boolean success) throws CoreException {
	}

	public void unconfigureInitiated() throws CoreException {
	}

	public void completeUnconfigure() throws CoreException {
	}

	public void unconfigureCompleted(boolean success) throws CoreException {
	}

	public void uninstallInitiated() throws CoreException {
	}

	public void completeUninstall() throws CoreException {
	}

	public void uninstallCompleted(boolean success) throws CoreException {
	}
}
