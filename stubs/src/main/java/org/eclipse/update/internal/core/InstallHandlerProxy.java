// Stand-in for org.eclipse.update.internal.core.InstallHandlerProxy of the old Eclipse Update
// Manager (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.internal.core;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IInstallHandlerEntry;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.InstallMonitor;

/**
 * Runs the install handler a feature names. The handler is the class named in the feature's
 * library jar when it gives one, else the org.eclipse.update.core.installHandlers extension of
 * that id, else the class of that name.
 */
public class InstallHandlerProxy {

	private static final String EXTENSION_POINT = "org.eclipse.update.core.installHandlers"; //$NON-NLS-1$

	private final BaseInstallHandler handler;

	public InstallHandlerProxy(int type, IFeature feature, IInstallHandlerEntry entry, InstallMonitor monitor)
			throws CoreException {
		String name = entry.getHandlerName();
		try {
			Object created = null;
			if (entry.getLibrary() != null) {
				File jar = new File(new File(feature.getURL().toURI()), entry.getLibrary());
				ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
				created = loader.loadClass(name).getDeclaredConstructor().newInstance();
			} else if (Platform.getExtensionRegistry() != null) {
				IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT);
				for (int i = 0; created == null && i < elements.length; i++) {
					if (name.equals(elements[i].getDeclaringExtension().getUniqueIdentifier())) {
						created = elements[i].createExecutableExtension("class"); //$NON-NLS-1$
					}
				}
			}
			if (created == null) {
				created = Class.forName(name).getDeclaredConstructor().newInstance();
			}
			handler = (BaseInstallHandler) created;
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.update.core", //$NON-NLS-1$
					"Cannot create the install handler " + name, e)); //$NON-NLS-1$
		}
		handler.initialize(type, feature, entry, monitor);
	}

	public void installInitiated() throws CoreException {
		handler.installInitiated();
	}

	public void pluginsDownloaded(IPluginEntry[] plugins) throws CoreException {
		handler.pluginsDownloaded(plugins);
	}

	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
		handler.completeInstall(consumer);
	}

	public void installCompleted(boolean success) throws CoreException {
		handler.installCompleted(success);
	}

	public void configureInitiated() throws CoreException {
		handler.configureInitiated();
	}

	public void completeConfigure() throws CoreException {
		handler.completeConfigure();
	}

	public void configureCompleted(boolean success) throws CoreException {
		handler.configureCompleted(success);
	}

	public void unconfigureInitiated() throws CoreException {
		handler.unconfigureInitiated();
	}

	public void completeUnconfigure() throws CoreException {
		handler.completeUnconfigure();
	}

	public void unconfigureCompleted(boolean success) throws CoreException {
		handler.unconfigureCompleted(success);
	}
}
