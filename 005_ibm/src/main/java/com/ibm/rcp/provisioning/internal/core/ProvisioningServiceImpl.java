package com.ibm.rcp.provisioning.internal.core;

import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.provisioning.ProvisioningService;
import com.ibm.rcp.security.update.DefaultVerificationListener;
import com.ibm.rcp.toolbox.prov.provider.InstallManifestParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.IInstallHandler;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.IVerificationListener;
import org.eclipse.update.core.InstallMonitor;
import org.eclipse.update.core.PluginEntry;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.core.VersionedIdentifier;
import org.eclipse.update.internal.core.InstallHandlerProxy;
import org.eclipse.update.internal.core.JarVerifier;
import org.eclipse.update.operations.IInstallFeatureOperation;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The provisioning service of this client. An install, update or enable request is met by a
 * feature of the local site (the install folder's features folder) whose version matches the
 * request's rule; else the feature is installed from the update site of the request's URL (its
 * site.xml): the feature into the features folder, its plug-ins into the plugins folder (read by
 * the platform's configurator at the next start), its licence accepted when asked, its install
 * handler's install and configure steps run. Installed features need a restart (code -1).
 * Nothing is uninstalled, cancelled or deferred. A restart prompt is a job of the "Restart
 * Operation" family, which the provisioning UI answers.
 */
public class ProvisioningServiceImpl implements ProvisioningService {

	private static final String PLUGIN_ID = "com.ibm.rcp.provisioning"; //$NON-NLS-1$

	private static final String RESTART_OPERATION = "Restart Operation"; //$NON-NLS-1$

	private static final String LICENSE_OPERATION = "License Operation"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(PLUGIN_ID);

	public IStatus process(ProvisioningRequest[] requests, String id, String version, String title,
			IProgressMonitor monitor, boolean licensePrompt) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		MultiStatus problems = new MultiStatus(PLUGIN_ID, 0, title == null ? "" : title, null); //$NON-NLS-1$
		monitor.beginTask(title == null ? "" : title, requests.length); //$NON-NLS-1$
		boolean installed = false;
		for (int i = 0; i < requests.length; i++) {
			String action = requests[i].getAction();
			if ("install".equals(action) || "update".equals(action) || "enable".equals(action)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				try {
					installed |= install(requests[i], licensePrompt, problems, monitor);
				} catch (Exception e) {
					problems.add(new Status(IStatus.ERROR, PLUGIN_ID, 2, "Feature " + requests[i].getId() + " " //$NON-NLS-1$ //$NON-NLS-2$
							+ requests[i].getVersion() + " was not installed from " + requests[i].getUrl(), e)); //$NON-NLS-1$
				}
			}
			monitor.worked(1);
		}
		monitor.done();
		int code = problems.matches(IStatus.ERROR) ? 2 : problems.matches(IStatus.CANCEL) ? 3 : installed ? -1 : 0;
		MultiStatus result = new MultiStatus(PLUGIN_ID, code, problems.getChildren(), problems.getMessage(), null);
		if (!result.isOK()) {
			logger.log(Level.WARNING, result.getMessage() + ": " + result.getChildren().length //$NON-NLS-1$
					+ " feature(s) not provisioned"); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * @return whether the feature was installed (false when a matching one is there already, or
	 *         when a problem was added)
	 */
	private boolean install(ProvisioningRequest request, boolean licensePrompt, MultiStatus problems,
			IProgressMonitor monitor) throws Exception {
		IConfiguredSite local = SiteManager.getLocalSite().getCurrentConfiguration().getConfiguredSites()[0];
		if (find(local, request.getId(), request.getVersion(), request.getMatch()) != null) {
			return false;
		}
		if (request.getUrl() == null) {
			problems.add(new Status(IStatus.WARNING, PLUGIN_ID, 0, "Feature " + request.getId() + " " //$NON-NLS-1$ //$NON-NLS-2$
					+ request.getVersion() + " is not installed and no update site is given", null)); //$NON-NLS-1$
			return false;
		}
		String url = request.getUrl();
		URL siteXml = new URL(url.endsWith(".xml") ? url : url.endsWith("/") ? url + "site.xml" : url + "/site.xml"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		Element chosen = null;
		NodeList features;
		try (InputStream in = siteXml.openStream()) {
			features = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("feature"); //$NON-NLS-1$
		}
		for (int i = 0; i < features.getLength(); i++) {
			Element feature = (Element) features.item(i);
			if (feature.getAttribute("id").equals(request.getId()) //$NON-NLS-1$
					&& matches(feature.getAttribute("version"), request.getVersion(), request.getMatch()) //$NON-NLS-1$
					&& (chosen == null || new PluginVersionIdentifier(feature.getAttribute("version")) //$NON-NLS-1$
							.isGreaterThan(new PluginVersionIdentifier(chosen.getAttribute("version"))))) { //$NON-NLS-1$
				chosen = feature;
			}
		}
		if (chosen == null) {
			problems.add(new Status(IStatus.ERROR, PLUGIN_ID, 2, "Feature " + request.getId() + " " //$NON-NLS-1$ //$NON-NLS-2$
					+ request.getVersion() + " is not on the update site " + siteXml, null)); //$NON-NLS-1$
			return false;
		}
		File install = new File(local.getSite().getURL().toURI());
		VersionedIdentifier vid = new VersionedIdentifier(request.getId(), chosen.getAttribute("version")); //$NON-NLS-1$
		File folder = new File(install, "features/" + vid); //$NON-NLS-1$
		unzip(new URL(siteXml, chosen.getAttribute("url")), folder); //$NON-NLS-1$
		final IFeature feature = find(local, vid.getIdentifier(), vid.getVersion().toString(), "perfect").getFeature(monitor); //$NON-NLS-1$
		if (licensePrompt && feature.getLicense() != null && !acceptLicense(feature)) {
			delete(folder);
			problems.add(new Status(IStatus.CANCEL, PLUGIN_ID, 3, "The licence of feature " + vid + " was not accepted", null)); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		IPluginEntry[] plugins = feature.getPluginEntries();
		if (!signaturesAccepted(feature, new URL(siteXml, chosen.getAttribute("url")), plugins, siteXml, monitor)) { //$NON-NLS-1$
			delete(folder);
			problems.add(new Status(IStatus.ERROR, PLUGIN_ID, 2, "Feature " + vid + " was not installed: a signature was refused", null)); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		for (int i = 0; i < plugins.length; i++) {
			String name = plugins[i].getVersionedIdentifier().toString();
			URL jar = new URL(siteXml, "plugins/" + name + ".jar"); //$NON-NLS-1$ //$NON-NLS-2$
			if (((PluginEntry) plugins[i]).isUnpack()) {
				unzip(jar, new File(install, "plugins/" + name)); //$NON-NLS-1$
			} else {
				try (InputStream in = jar.openStream()) {
					Files.copy(in, new File(install, "plugins/" + name + ".jar").toPath(), StandardCopyOption.REPLACE_EXISTING); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		if (feature.getInstallHandlerEntry() != null) {
			InstallMonitor installMonitor = new InstallMonitor(monitor);
			InstallHandlerProxy handler = new InstallHandlerProxy(IInstallHandler.HANDLER_ACTION_INSTALL, feature,
					feature.getInstallHandlerEntry(), installMonitor);
			boolean success = false;
			try {
				handler.installInitiated();
				handler.pluginsDownloaded(plugins);
				handler.completeInstall(new IFeatureContentConsumer() {
					public IFeature getFeature() {
						return feature;
					}
				});
				success = true;
			} finally {
				handler.installCompleted(success);
			}
			handler = new InstallHandlerProxy(IInstallHandler.HANDLER_ACTION_CONFIGURE, feature,
					feature.getInstallHandlerEntry(), installMonitor);
			success = false;
			try {
				handler.configureInitiated();
				handler.completeConfigure();
				success = true;
			} finally {
				handler.configureCompleted(success);
			}
		}
		logger.log(Level.INFO, "Feature " + vid + " installed from " + siteXml); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}

	/**
	 * Verifies the signatures of the feature's archive and of its plug-ins' archives; the
	 * verification listener of the signed content policy (the VERIFICATION_LISTENER preference of
	 * com.ibm.rcp.security.update, else its non-interactive default) allows, denies or asks.
	 */
	private static boolean signaturesAccepted(IFeature feature, URL archive, IPluginEntry[] plugins, URL site,
			IProgressMonitor monitor) throws Exception {
		String name = Platform.getPreferencesService().getString("com.ibm.rcp.security.update", "VERIFICATION_LISTENER", //$NON-NLS-1$ //$NON-NLS-2$
				DefaultVerificationListener.class.getName(), null);
		IVerificationListener listener = (IVerificationListener) Class.forName(name).getDeclaredConstructor().newInstance();
		JarVerifier verifier = new JarVerifier();
		for (int i = -1; i < plugins.length; i++) {
			String id = i < 0 ? feature.getVersionedIdentifier() + ".jar" : plugins[i].getVersionedIdentifier() + ".jar"; //$NON-NLS-1$ //$NON-NLS-2$
			ContentReference reference = new ContentReference(id, i < 0 ? archive : new URL(site, "plugins/" + id)); //$NON-NLS-1$
			int choice = listener.prompt(verifier.verify(feature, reference, i < 0, new InstallMonitor(monitor)));
			if (choice == IVerificationListener.CHOICE_ABORT || choice == IVerificationListener.CHOICE_ERROR) {
				return false;
			}
		}
		return true;
	}

	/** The feature of the site with that id whose version matches, or null. */
	private static IFeatureReference find(IConfiguredSite site, String id, String version, String match) throws CoreException {
		IFeatureReference[] features = site.getConfiguredFeatures();
		for (int i = 0; i < features.length; i++) {
			VersionedIdentifier vid = features[i].getVersionedIdentifier();
			if (vid.getIdentifier().equals(id) && matches(vid.getVersion().toString(), version, match)) {
				return features[i];
			}
		}
		return null;
	}

	/** Whether the version meets the requested one by the rule (compatible when none is given). */
	private static boolean matches(String candidate, String requested, String match) {
		if (requested == null || requested.length() == 0) {
			return true;
		}
		PluginVersionIdentifier have = new PluginVersionIdentifier(candidate);
		PluginVersionIdentifier want = new PluginVersionIdentifier(requested);
		if ("perfect".equals(match)) { //$NON-NLS-1$
			return have.isPerfect(want);
		} else if ("equivalent".equals(match)) { //$NON-NLS-1$
			return have.isEquivalentTo(want);
		} else if ("greaterOrEqual".equals(match)) { //$NON-NLS-1$
			return have.isGreaterOrEqualTo(want);
		}
		return have.isCompatibleWith(want);
	}

	/**
	 * Asks the user to accept the feature's licence: a job of the "License Operation" family,
	 * which the provisioning UI answers with its licence pages.
	 */
	private static boolean acceptLicense(final IFeature feature) throws InterruptedException {
		Job job = new Job(LICENSE_OPERATION) {
			protected IStatus run(IProgressMonitor monitor) {
				return Status.OK_STATUS;
			}

			public boolean belongsTo(Object family) {
				return LICENSE_OPERATION.equals(family);
			}
		};
		job.setSystem(true);
		job.setProperty(new QualifiedName(PLUGIN_ID, "licenseOperations"), new IInstallFeatureOperation[] { //$NON-NLS-1$
				new IInstallFeatureOperation() {
					public IFeature getFeature() {
						return feature;
					}
				} });
		job.schedule();
		job.join();
		IStatus answer = (IStatus) job.getProperty(new QualifiedName(PLUGIN_ID, "result")); //$NON-NLS-1$
		return answer != null && answer.isOK();
	}

	private static void unzip(URL zip, File folder) throws IOException {
		try (ZipInputStream in = new ZipInputStream(zip.openStream())) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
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
		job.setProperty(new QualifiedName(PLUGIN_ID, "version"), version == null ? "" : version); //$NON-NLS-1$ //$NON-NLS-2$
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
