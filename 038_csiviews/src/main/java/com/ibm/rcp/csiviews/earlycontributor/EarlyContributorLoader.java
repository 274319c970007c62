package com.ibm.rcp.csiviews.earlycontributor;

import com.ibm.workplace.typeahead.IDynamicContributorStartup;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.SafeRunnable;

/**
 * Starts contributors registered on the earlyContributorStartup extension point declared by
 * PLUGIN_ID.
 */
public class EarlyContributorLoader {
	
	/**
	 * The plugin ID that declares the early contributor extension point
	 */
	public static final String PLUGIN_ID = "com.ibm.notes.ui.sidetask"; //$NON-NLS-1$

	/**
	 * Name of the extension point and of its startup element
	 */
	private static final String TAG_STARTUP	= "earlyContributorStartup"; //$NON-NLS-1$
	
	/**
	 * Instantiates the early contributor startup interface implementers
	 * from attributes in the contributed extension points, and
	 * runs each one.
	 */
	public static void load() {
		// load any plugins which have an extension, but which may not be started
		IExtensionPoint endcPoint = Platform.getExtensionRegistry().getExtensionPoint(PLUGIN_ID, TAG_STARTUP);
		// Nothing is scheduled if the extension point is not defined or has no extensions.
		if (endcPoint != null) {
			final IExtension[] extensions = endcPoint.getExtensions();
			if (extensions.length != 0) {

				// start a single background system job that instantiates each early contributor
				final Job loadExtensionsJob = new Job("Early Contributor Startup Job") { //$NON-NLS-1$

					// Runs off the caller's thread. Each extension goes through SafeRunner, so one
					// failing contributor does not stop the others, and the job always reports OK.
					protected IStatus run(final IProgressMonitor monitor) {

						for (int i = 0; i < extensions.length; i++) {
							IExtension extension = extensions[i];
							SafeRunner.run(new StartupRunnable(extension));
						}
						
						return Status.OK_STATUS;
					}
				};

				// A system job is hidden from the progress UI.
				loadExtensionsJob.setSystem(true);
				loadExtensionsJob.schedule();
			}
		}
	}

	static class StartupRunnable extends SafeRunnable {
		private IExtension extension;
		public StartupRunnable(IExtension ei) {
			extension = ei;
		}
		public void run() throws Exception {
			IConfigurationElement[] elements = extension.getConfigurationElements();
			for (int j = 0; j < elements.length; j++) {
				IConfigurationElement entry = elements[j];
				if (entry == null || ! TAG_STARTUP.equals(entry.getName()) ) { continue; }

				Object extensionElement = entry.createExecutableExtension("class"); //$NON-NLS-1$
				// Objects of other types are created but not started.
				if (extensionElement instanceof IDynamicContributorStartup) { 
					((IDynamicContributorStartup)extensionElement).startup();
				}
				// Only the first earlyContributorStartup element of an extension is used; any
				// later ones are ignored.
				break;
			}
		}
	}

}
