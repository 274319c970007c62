package com.ibm.rcp.provisioning.internal.core;

import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.provisioning.ProvisioningService;
import com.ibm.rcp.toolbox.prov.provider.InstallManifestParser;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.InputSource;

/**
 * The provisioning service of this client. Every feature of the program is installed with it, so
 * an install, update or enable request is met when the feature's plug-in is present; features
 * from update sites are not downloaded here, and such a request ends in a warning (the
 * application still loads). Nothing is uninstalled, cancelled or deferred. A restart prompt is a
 * job of the "Restart Operation" family, which the provisioning UI answers.
 */
public class ProvisioningServiceImpl implements ProvisioningService {

	private static final String PLUGIN_ID = "com.ibm.rcp.provisioning"; //$NON-NLS-1$

	private static final String RESTART_OPERATION = "Restart Operation"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(PLUGIN_ID);

	public IStatus process(ProvisioningRequest[] requests, String id, String version, String title,
			IProgressMonitor monitor, boolean licensePrompt) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		MultiStatus result = new MultiStatus(PLUGIN_ID, 0, title == null ? "" : title, null); //$NON-NLS-1$
		monitor.beginTask(title == null ? "" : title, requests.length); //$NON-NLS-1$
		for (int i = 0; i < requests.length; i++) {
			String action = requests[i].getAction();
			if (("install".equals(action) || "update".equals(action) || "enable".equals(action)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					&& Platform.getBundle(requests[i].getId()) == null) {
				result.add(new Status(IStatus.WARNING, PLUGIN_ID, 0, "Feature " + requests[i].getId() + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ requests[i].getVersion() + " is not installed; features are not provisioned from " //$NON-NLS-1$
						+ requests[i].getUrl() + " on this client", null)); //$NON-NLS-1$
			}
			monitor.worked(1);
		}
		monitor.done();
		if (!result.isOK()) {
			logger.log(Level.WARNING, result.getMessage() + ": " + result.getChildren().length //$NON-NLS-1$
					+ " feature(s) not provisioned"); //$NON-NLS-1$
		}
		return result;
	}

	public IStatus process(InputSource installManifest, IProgressMonitor monitor, boolean licensePrompt) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		InstallManifestParser parser = new InstallManifestParser(monitor);
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(installManifest, parser);
		} catch (Exception e) {
			return new Status(IStatus.ERROR, PLUGIN_ID, 2, e.getLocalizedMessage(), e);
		}
		List features = parser.getProvisioningRequests();
		return process((ProvisioningRequest[]) features.toArray(new ProvisioningRequest[features.size()]), null,
				null, null, monitor, licensePrompt);
	}

	public void processDeferredActions(IProgressMonitor monitor) {
		// no action is deferred (see ProvisioningUtils)
	}

	public IStatus restartPrompt(int waitTime, int numberOfPrompts, String name, String version) {
		Job job = new Job(RESTART_OPERATION) {
			protected IStatus run(IProgressMonitor monitor) {
				return Status.OK_STATUS;
			}

			public boolean belongsTo(Object family) {
				return RESTART_OPERATION.equals(family);
			}
		};
		job.setSystem(true);
		job.setProperty(new QualifiedName(PLUGIN_ID, "waitTime"), Integer.valueOf(waitTime)); //$NON-NLS-1$
		job.setProperty(new QualifiedName(PLUGIN_ID, "numberOfPrompts"), Integer.valueOf(numberOfPrompts)); //$NON-NLS-1$
		job.setProperty(new QualifiedName(PLUGIN_ID, "name"), name == null ? "" : name); //$NON-NLS-1$ //$NON-NLS-2$
		job.setProperty(new QualifiedName(PLUGIN_ID, "version"), version); //$NON-NLS-1$
		// the provisioning UI asks the user on the UI thread while the job starts: on that thread,
		// keep dispatching events until the job is done
		final Display display = Display.getCurrent();
		if (display != null) {
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					display.wake();
				}
			});
		}
		job.schedule();
		try {
			if (display == null) {
				job.join();
			} else {
				while (job.getState() != Job.NONE) {
					if (!display.readAndDispatch()) {
						display.sleep();
					}
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		IStatus answer = (IStatus) job.getProperty(new QualifiedName(PLUGIN_ID, "result")); //$NON-NLS-1$
		return answer != null ? answer : new Status(IStatus.OK, PLUGIN_ID, 0, "", null); //$NON-NLS-1$
	}
}
