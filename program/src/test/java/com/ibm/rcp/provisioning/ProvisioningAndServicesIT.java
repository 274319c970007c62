package com.ibm.rcp.provisioning;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.axis.client.Stub;
import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import com.ibm.icu.util.ULocale;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.bizcard.api.BusinessCard;
import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.api.BusinessCardService;
import com.ibm.rcp.bizcard.data.BCPersonIDimpl;
import com.ibm.rcp.bizcard.ui.BusinessCardImpl;
import com.ibm.rcp.fiesta.service.FiestaService;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.fiesta.service.metadata.MetadataResponse;
import com.ibm.rcp.fiesta.service.metadata.MetadataResult;
import com.ibm.rcp.fiesta.service.token.GadgetRefreshResponse;
import com.ibm.rcp.fiesta.service.token.TokenRefreshResult;
import com.ibm.rcp.opensocial.container.CommonContainerViewPart;
import com.ibm.rcp.opensocial.container.renderparams.GadgetRenderParams;
import com.ibm.rcp.opensocial.container.selection.SelectionLookupListener;
import com.ibm.rcp.opensocial.container.selection.SelectionUtil;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.exceptions.SystemRestartException;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.stores.ProviderRegistry;
import com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider;
import com.ibm.rcp.ws.objectfactory.WSObjectFactory;
import com.sun.net.httpserver.HttpServer;

/**
 * Provisioning and the services around it in the running program: a composite application whose
 * feature is missing gets it from an update site of this test, the feature's install handler runs
 * its commands, the restart is asked for; the unconfigure application, run on its own, undoes the
 * handler's configuration.
 */
public class ProvisioningAndServicesIT {

	/**
	 * Feature id shared by the site's archives, the application's preferences and the checks of
	 * the runtime folder.
	 */
	static final String FEATURE = "probe.app.feature";

	static final String PLUGIN = "probe.app.plugin";

	/**
	 * Laid-out program folder, resolved against the working directory; provisioning installs into
	 * it, and jobs deletes what was added.
	 */
	static Path runtime() {
		return Paths.get("target/runtime").toAbsolutePath();
	}

	/**
	 * Builds a zip in memory from alternating entry names and contents, each content written as
	 * UTF-8; the arguments must come in pairs, since the loop reads index i + 1 for every name.
	 */
	static byte[] zip(String... namesAndContents) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the zip stream writes its central directory, so toByteArray is called only after
		// the try block.
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndContents[i]));
				out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * Feature archive for the given version. Its feature.xml names the install handler and one
	 * plug-in, and handler.properties holds a -D line for the configure step plus an exec command
	 * keyed by OS and architecture; for example, getOS linux and getOSArch x86_64 give the key
	 * exec.command.linuxx86_64.
	 */
	static byte[] feature(String version) throws IOException {
		return zip("feature.xml", "<feature id=\"" + FEATURE + "\" label=\"Probe Application Feature\" version=\"" + version
				+ "\" colocation-affinity=\"probe.base.feature\">\n" //
				+ " <install-handler handler=\"com.ibm.rcp.installhandler.handler.RCPInstallHandler\"/>\n" //
				+ " <plugin id=\"" + PLUGIN + "\" version=\"1.0.0\" unpack=\"false\"/>\n" //
				+ "</feature>\n", //
				"handler.properties", "-Dprobe.installhandler=configured\n" //
						+ "exec.command." + Platform.getOS() + Platform.getOSArch() + "=touch installed.marker\n");
	}

	/** An update site with three versions of the feature and its plug-in: path → content. */
	static Map<String, byte[]> siteFiles() throws IOException {
		// Keys are paths relative to the site root, such as site.xml or
		// features/probe.app.feature_1.2.0.jar, and updateSite looks requests up by exactly these
		// keys.
		Map<String, byte[]> files = new java.util.HashMap<String, byte[]>();
		StringBuilder site = new StringBuilder("<site>\n");
		// Three versions let an install asked for 1.0.0 pick 1.2.0; MissingFeatureIsInstalled
		// expects that version, not 1.0.0 or 2.0.0.
		for (String version : new String[] { "1.0.0", "1.2.0", "2.0.0" }) {
			String path = "features/" + FEATURE + "_" + version + ".jar";
			files.put(path, feature(version));
			site.append(" <feature id=\"" + FEATURE + "\" version=\"" + version + "\" url=\"" + path + "\"/>\n");
		}
		files.put("site.xml", site.append("</site>\n").toString().getBytes(StandardCharsets.UTF_8));
		// The plug-in jar holds only a manifest; its symbolic name is what launch looks for among
		// the bundles of the next start.
		files.put("plugins/" + PLUGIN + "_1.0.0.jar", zip("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n"
				+ "Bundle-ManifestVersion: 2\nBundle-SymbolicName: " + PLUGIN + "\nBundle-Version: 1.0.0\n"));
		return files;
	}

	/** The update site, served on this machine under /site/. */
	static HttpServer updateSite() throws IOException {
		// The file map is built once per server, so every request sees the same archives.
		Map<String, byte[]> files = siteFiles();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Request paths are cut after the /site/ prefix, so /site/site.xml looks up key
			// site.xml; a path not in the map yields null.
			byte[] body = files.get(exchange.getRequestURI().getPath().substring("/site/".length()));
			// Unknown paths get 404 with length -1, which HttpServer takes as no body, so nothing
			// is written for them.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	/** The sample application, named anew, whose first component needs the feature. */
	static Path application(int port) throws IOException {
		// The sample manifest is read from a sibling module's test resources by a relative path,
		// so the working directory must sit beside that module; the guid and name are replaced so
		// the application differs from the sample.
		String ca = new String(Files.readAllBytes(Paths.get("../117_topologyhandler/src/test/resources/sample-application.ca")),
				StandardCharsets.UTF_8).replace("guid=\"sampleApp\"", "guid=\"probeProvisionedApp\"")
						.replace("Sample Application", "Provisioned Application");
		String prefs = "";
		String[][] values = { { "id.main", FEATURE }, { "version.main", "1.0.0" }, { "url.main", "http://127.0.0.1:" + port + "/site" } };
		for (String[] value : values) {
			prefs += "<preference name=\"" + value[0] + "\"><base:value value=\"" + value[1] + "\" xsi:type=\"base:String\"/></preference>\n";
		}
		// The preferences are inserted just ahead of the first com.ibm.rcp.viewId preference; if
		// that text were absent, indexOf would give -1 and substring would throw.
		int first = ca.indexOf("<preference name=\"com.ibm.rcp.viewId\">");
		Path file = Files.createTempFile("provisioned", ".ca");
		Files.write(file, (ca.substring(0, first) + prefs + ca.substring(first)).getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Returns the control and all its descendants, depth first, with each parent ahead of its
	 * children.
	 */
	static List<Control> descendants(Control control) {
		List<Control> all = new ArrayList<Control>(Collections.singletonList(control));
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				all.addAll(descendants(child));
			}
		}
		return all;
	}

	/** Waits for the message dialog, notes its title and message, and presses the button. */
	static Thread answer(String button, String[] seen) {
		// Polls the UI thread every 100 ms, up to 300 times or about 30 s, for a visible shell
		// whose data is a MessageDialog; if none appears, shell stays null and the exception from
		// the next UI call is printed, leaving the arrays as they were.
		Thread answer = new Thread(() -> {
			try {
				Callable<Shell> dialog = () -> ui(() -> {
					for (Shell shell : Display.getCurrent().getShells()) {
						if (shell.getData() instanceof MessageDialog && shell.isVisible()) {
							return shell;
						}
					}
					return null;
				});
				for (int i = 0; i < 300 && dialog.call() == null; i++) {
					Thread.sleep(100);
				}
				Shell shell = dialog.call();
				ui(() -> {
					// seen[0] gets the dialog title and seen[1] the joined text of every label,
					// which callers search; the button whose text equals the given label gets a
					// Selection event, as a click would send.
					seen[0] = shell.getText();
					seen[1] = "";
					for (Control c : descendants(shell)) {
						if (c instanceof Label) {
							seen[1] += ((Label) c).getText();
						}
						if (c instanceof Button && button.equals(((Button) c).getText())) {
							c.notifyListeners(SWT.Selection, new Event());
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "answer");
		// Daemon, so a dialog that never appears does not keep the JVM running; callers join with
		// a 10 s timeout.
		answer.setDaemon(true);
		answer.start();
		return answer;
	}

	/**
	 * Loading a composite application whose feature is missing installs the feature from the
	 * update site its manifest names: the highest version compatible with the one asked for, its
	 * plug-in, and its install handler's install command (run on this OS) and configure command
	 * (a system property of the launcher settings); then the restart is asked for, and declined.
	 * The application management command lists the new feature.
	 */
	public static class MissingFeatureIsInstalled implements Runnable {
		public void run() {
			try {
				// The launcher settings file in the instance's .config folder gets a line of its
				// own first, so jobs can check, after unconfigure, that entries other than the
				// handler's survive.
				File config = new File(Platform.getInstanceLocation().getURL().getPath(), ".config");
				config.mkdirs();
				Files.write(new File(config, "rcpinstall.properties").toPath(), "probe.kept=true\n".getBytes());
				// The instance path goes into a system property because jobs reads it after this
				// program run has ended, to launch the unconfigure application on the same data.
				System.setProperty("probe.instance", Platform.getInstanceLocation().getURL().getPath());
				HttpServer site = updateSite();
				try {
					String[] prompt = new String[2];
					// The answering thread starts before loadCA, which blocks while the restart
					// prompt is open; pressing No declines the restart.
					Thread answer = answer(IDialogConstants.NO_LABEL, prompt);
					try {
						// loadCA is expected to end in SystemRestartException once the feature is
						// installed; a normal return fails the probe.
						CaiPlugin.getAppLoader().loadCA(application(site.getAddress().getPort()).toUri().toURL(), true, true, new NullProgressMonitor());
						fail("the application loaded without a restart");
					} catch (SystemRestartException e) {
						// the restart was asked for
					}
					answer.join(10000);
					assertTrue(prompt[0], prompt[0].startsWith("Provisioned Application"));
					assertTrue(prompt[1], prompt[1].contains("restart"));
				} finally {
					site.stop(0);
				}
				// Version 1.2.0, neither the 1.0.0 asked for nor the site's 2.0.0, is the folder
				// expected in the runtime.
				Path feature = runtime().resolve("features/" + FEATURE + "_1.2.0");
				assertTrue(Files.isRegularFile(feature.resolve("feature.xml")));
				assertTrue(Files.isRegularFile(runtime().resolve("plugins/" + PLUGIN + "_1.0.0.jar")));
				// The marker is looked for in the installed feature folder, where the install
				// command touch installed.marker is expected to have made it.
				assertTrue("the install command ran", Files.exists(feature.resolve("installed.marker")));
				Properties install = new Properties();
				try (FileInputStream in = new FileInputStream(new File(config, "rcpinstall.properties"))) {
					install.load(in);
				}
				// The configure step is expected to have copied the -D line of handler.properties
				// into the launcher settings, as key -Dprobe.installhandler with value configured.
				assertEquals("configured", install.getProperty("-Dprobe.installhandler"));

				String[] listed = new String[2];
				// A second answering thread presses OK on the dialog of the application management
				// command; the joined label text must list the feature's label and version.
				Thread answer = answer(IDialogConstants.OK_LABEL, listed);
				ui(() -> {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class)
							.executeCommand("com.ibm.rcp.provisioning.ui.applicationManagement", null);
				});
				answer.join(10000);
				assertTrue(listed[1], listed[1].contains("Probe Application Feature 1.2.0"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A feature with a licence, installed for a caller that asks for the licence (the widgets'
	 * provisioning): the licence pages show its licence; cancelled, nothing is installed.
	 */
	public static class LicenceNotAcceptedInstallsNothing implements Runnable {
		public void run() {
			try {
				// The licensed feature has a license element and no plug-in or handler, so only
				// its licence can stop the install.
				byte[] feature = zip("feature.xml", "<feature id=\"probe.licensed.feature\" label=\"Licensed\" version=\"1.0.0\">\n"
						+ " <license>Probe licence terms</license>\n</feature>\n");
				byte[] site = ("<site><feature id=\"probe.licensed.feature\" version=\"1.0.0\" url=\"features/probe.licensed.feature_1.0.0.jar\"/></site>")
						.getBytes(StandardCharsets.UTF_8);
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", exchange -> {
					// Any path not ending in site.xml gets the feature archive, whatever it names.
					byte[] body = exchange.getRequestURI().getPath().endsWith("site.xml") ? site : feature;
					exchange.sendResponseHeaders(200, body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				});
				server.start();
				try {
					ProvisioningRequest request = new ProvisioningRequest();
					request.setAction("install");
					request.setId("probe.licensed.feature");
					request.setVersion("1.0.0");
					request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/site/");
					IStatus[] status = new IStatus[1];
					// process blocks while the licence wizard is open, so it runs on its own
					// thread and leaves its result in status[0] for the checks after join.
					Thread process = new Thread(() -> status[0] = ProvisioningServiceFactory.getInstance()
							.process(new ProvisioningRequest[] { request }, "probe.licensed", null, "Licensed", null, true));
					process.start();
					Callable<Shell> wizard = () -> ui(() -> {
						for (Shell shell : Display.getCurrent().getShells()) {
							if (shell.getData() instanceof WizardDialog && shell.isVisible()) {
								return shell;
							}
						}
						return null;
					});
					// Up to 100 polls of 100 ms, about 10 s, for a visible shell whose data is a
					// WizardDialog.
					for (int i = 0; i < 100 && wizard.call() == null; i++) {
						Thread.sleep(100);
					}
					Shell shell = wizard.call();
					assertNotNull("the licence pages", shell);
					// In one UI call, the text of every Text control is gathered before Cancel is
					// pressed, since pressing it closes the wizard and disposes those controls.
					String shown = ui(() -> {
						String text = "";
						for (Control c : descendants(shell)) {
							text += c instanceof Text ? ((Text) c).getText() : "";
						}
						for (Control c : descendants(shell)) {
							if (c instanceof Button && IDialogConstants.CANCEL_LABEL.equals(((Button) c).getText())) {
								c.notifyListeners(SWT.Selection, new Event());
								break;
							}
						}
						return text;
					});
					assertTrue(shown, shown.contains("Probe licence terms"));
					process.join(10000);
					// The one request's child status must be CANCEL, and no feature folder may
					// have been written to the runtime.
					assertEquals(IStatus.CANCEL, status[0].getChildren()[0].getSeverity());
					assertFalse(Files.exists(runtime().resolve("features/probe.licensed.feature_1.0.0")));
				} finally {
					server.stop(0);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The card of a person (as the table hover of the document views asks for it) shows the
	 * person's data; the copy action of the card's menu copies it.
	 */
	public static class PersonCardShowsData implements Runnable {
		public void run() {
			try {
				// The person is given a notesId, name and email; the email is what the wait below
				// looks for among the card's labels.
				BCPersonIDimpl person = new BCPersonIDimpl();
				person.set("notesId", "Probe Person/Acme");
				person.set("name", "Probe Person");
				person.set("email", "probe.person@example.com");
				BusinessCard card = ui(() -> {
					BusinessCard c = BusinessCardService.getCard(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), person,
							new BusinessCardConfig(9));
					c.open();
					return c;
				});
				assertNotNull("a card", card);
				Callable<String> shown = () -> ui(() -> {
					String text = "";
					for (Control c : descendants(card.getShell())) {
						text += c instanceof Label ? ((Label) c).getText() + "\n" : "";
					}
					return text;
				});
				// The card may fill in its data after it opens, so its label text is polled up to
				// 100 times at 100 ms until the email shows.
				for (int i = 0; i < 100 && !shown.call().contains("probe.person@example.com"); i++) {
					Thread.sleep(100);
				}
				String text = shown.call();
				assertTrue(text, text.contains("Probe Person"));
				assertTrue(text, text.contains("probe.person@example.com"));
				ui(() -> card.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The business card commands: Disable Business Card switches the hover cards off, and on again;
	 * Clear Business Card Cache empties the cache of the cards' data.
	 */
	public static class CardCommands implements Runnable {
		public void run() {
			try {
				BCPersonIDimpl person = new BCPersonIDimpl();
				person.set("name", "Probe Person");
				person.set("email", "probe.person@example.com");
				// Each check asks for a card and closes it at once; true means getCard returned a
				// card.
				Callable<Boolean> shown = () -> ui(() -> {
					BusinessCard card = BusinessCardService.getCard(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), person,
							new BusinessCardConfig(9));
					if (card != null) {
						card.close();
					}
					return card != null;
				});
				Runnable disable = () -> ui(() -> {
					PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.ibm.rcp.bizcard.disableCard", null);
				});
				// The disable command toggles, so the first run switches cards off and the second
				// on again; the two runs must stay paired, or later probes would find cards
				// switched off.
				disable.run();
				assertFalse("a card while disabled", shown.call());
				disable.run();
				assertTrue("no card once enabled again", shown.call());

				// The cache is polled for up to 5 s until it has contents, then the clear command
				// runs and it is polled again until empty.
				for (int i = 0; i < 50 && !BusinessCardService.cacheHasContents(); i++) {
					Thread.sleep(100);
				}
				assertTrue("the cards' data is cached", BusinessCardService.cacheHasContents());
				ui(() -> {
					PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.ibm.rcp.bizcard.clearCache", null);
				});
				for (int i = 0; i < 50 && BusinessCardService.cacheHasContents(); i++) {
					Thread.sleep(100);
				}
				assertFalse("the cache was cleared", BusinessCardService.cacheHasContents());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A card that does not wrap its lines is built (with the configured card composite), and a card
	 * is made closable.
	 */
	public static class CardWithoutWrapIsClosable implements Runnable {
		public void run() {
			BCPersonIDimpl person = new BCPersonIDimpl();
			person.set("name", "Probe Person");
			person.set("email", "probe.person@example.com");
			ui(() -> {
				// A NOWRAP config must still yield a card; setClosable is then called on it before
				// it is closed, all on the UI thread.
				BusinessCard card = BusinessCardService.getCard(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), person,
						new BusinessCardConfig(BusinessCardConfig.NOWRAP));
				assertNotNull("a card that does not wrap", card);
				card.setClosable();
				card.close();
			});
		}
	}

	/** A hover card closed with ESC lets go of the display: mouse exits and the next hover card work. */
	public static class HoverCardClosedWithEscape implements Runnable {
		public void run() {
			BCPersonIDimpl person = new BCPersonIDimpl();
			person.set("email", "probe.person@example.com");
			ui(() -> {
				Shell parent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				Event esc = new Event();
				esc.keyCode = SWT.ESC;
				// Two rounds: the second card's open and ESC show that the first card, closed by
				// ESC, left nothing behind; a MouseExit on the parent follows each close.
				for (int i = 0; i < 2; i++) {
					BusinessCard card = new BusinessCardImpl(parent);
					card.init(person, BusinessCardService.getBlankContent(person), new BusinessCardConfig(BusinessCardConfig.HOVER));
					card.open();
					// A KeyUp with ESC on the card's shell must dispose the card before the next
					// line checks it.
					card.getShell().notifyListeners(SWT.KeyUp, esc);
					assertTrue("the card is closed", card.isDisposed());
					parent.notifyListeners(SWT.MouseExit, new Event());
				}
			});
		}
	}

	/** A bundle that contributes the example client proxy (of the test classes) as a web service object. */
	static Path exampleBundle() throws IOException {
		// Writes a bundle jar to a temp file: a manifest that requires com.ibm.rcp.client.program
		// and exports the example package, a plugin.xml contributing the WSobject example/echo,
		// and the EchoProxy class files.
		Path jar = Files.createTempFile("ws-example", ".jar");
		String manifest = "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: probe.ws.example;singleton:=true\n"
				+ "Bundle-Version: 1.0.0\nRequire-Bundle: com.ibm.rcp.client.program\nExport-Package: com.ibm.rcp.ws.example\n";
		String plugin = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.2\"?>\n<plugin>\n"
				+ " <extension point=\"com.ibm.rcp.ws.objectfactory.WSfactoryobject\">\n"
				+ "  <WSobject jndi-name=\"example/echo\" class=\"com.ibm.rcp.ws.example.Echo\"/>\n </extension>\n</plugin>\n";
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar))) {
			for (String[] entry : new String[][] { { "META-INF/MANIFEST.MF", manifest }, { "plugin.xml", plugin } }) {
				out.putNextEntry(new ZipEntry(entry[0]));
				out.write(entry[1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
			// Both class files of EchoProxy are copied from target/test-classes, so the test
			// classes must be built before this runs.
			for (String name : new String[] { "EchoProxy.class", "EchoProxy$1.class" }) {
				out.putNextEntry(new ZipEntry("com/ibm/rcp/ws/example/" + name));
				out.write(Files.readAllBytes(Paths.get("target/test-classes/com/ibm/rcp/ws/example", name)));
				out.closeEntry();
			}
		}
		return jar;
	}

	/**
	 * The web service helpers as a web service client uses them: a bundle contributes its client
	 * proxy as a web service object; the object factory builds it for the account that the name
	 * ("name@account") gives, and the proxy handler gives the proxy's stub the account's server.
	 */
	public static class WebServiceObjectIsBuilt implements Runnable {
		public void run() {
			try {
				// An HTTP account named ws-example holds the server; in the name
				// example/echo@ws-example, the part before @ is the contributed jndi-name and the
				// part after it is this account.
				AccountsManager accounts = AccountsManagerFactory.getAccountsManager();
				Account account = accounts.newAccount("ws-example");
				account.setName("ws-example");
				account.setType("HTTP");
				// The test only compares this server value with the stub's endpoint; nothing here
				// calls it.
				account.setProperty("server", "http://127.0.0.1:1/echo");
				accounts.addAccount(account);
				BundleContext context = FrameworkUtil.getBundle(ProvisioningAndServicesIT.class).getBundleContext();
				// The example bundle is installed and started in the running framework, so its
				// extension is registered before the factory looks the name up.
				context.installBundle(exampleBundle().toUri().toString()).start();
				Hashtable<String, String> environment = new Hashtable<String, String>();
				environment.put("Name", "example/echo@ws-example");
				Object proxy = new WSObjectFactory().getObjectInstance(null, null, null, environment);
				assertNotNull("the proxy was built", proxy);
				assertEquals("com.ibm.rcp.ws.example.EchoProxy", proxy.getClass().getName());
				// The proxy's public field stub is read by reflection, and its endpoint address
				// property must equal the account's server.
				Stub stub = (Stub) proxy.getClass().getField("stub").get(proxy);
				assertEquals("http://127.0.0.1:1/echo", stub._getProperty(Stub.ENDPOINT_ADDRESS_PROPERTY));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Gadget URL used as the key of every JSON answer and of the trusted capabilities; the server
	 * serves nothing at it.
	 */
	static final String GADGET = "http://127.0.0.1/gadgets/probe.xml";

	/** A gadget server on this machine: its JSON-RPC endpoint answers the metadata of the probe gadget. */
	static HttpServer gadgetServer(List<String> asked) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/fiesta", exchange -> {
			// Each request's path and body are appended to asked, the list shared with jobs, which
			// later checks four entries and their order.
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			asked.add(exchange.getRequestURI().getPath() + " " + body);
			// A body that mentions gadgets.token gets a token answer for GADGET; any other body
			// gets metadata with the title Probe Gadget, a token TTL of 3600 and an iframe URL.
			byte[] answer = (body.contains("gadgets.token") ? "[{\"id\":\"gadgets.token\",\"result\":{\"" + GADGET
					+ "\":{\"token\":\"refreshed-token\",\"tokenTTL\":3600}}}]"
					: "[{\"id\":\"gadgets.metadata\",\"result\":{\"" + GADGET + "\":{\"modulePrefs\":{\"title\":\"Probe Gadget\"},\"tokenTTL\":3600,"
							+ "\"iframeUrls\":{\"default\":\"http://127.0.0.1/gadgets/ifr?st=probe-token\"}}}}]").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		// the server's container page, which renders gadgets: here the title of the gadget's metadata
		server.createContext("/fiesta/notesdomino/", exchange -> {
			asked.add(exchange.getRequestURI().getPath());
			byte[] page = CONTAINER_PAGE.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		server.start();
		return server;
	}

	/**
	 * The page defines init, preloadGadget and renderGadget. Preload posts a synchronous metadata
	 * request to /fiesta/rpc and hands the result to notesdomino_container_preload; render writes
	 * the title and language into the page and its title and calls navigateGadgetCallback through
	 * eclipseRPC. setTimeout lets each function return before its work starts.
	 */
	static final String CONTAINER_PAGE = "<html><head><title>container</title></head><body><div id=\"site\"></div><script>\n"
			+ "var metadata = {}, language;\n"
			+ "function init(level, country, lang, config) { language = lang; }\n"
			+ "function preloadGadget(url, callback) { setTimeout(function() {\n"
			+ "  var request = new XMLHttpRequest(); request.open('POST', '/fiesta/rpc', false);\n"
			+ "  request.send(JSON.stringify([{id: 'gadgets.metadata', method: 'gadgets.metadata', params: {ids: [url]}}]));\n"
			+ "  metadata = JSON.parse(request.responseText)[0].result;\n"
			+ "  notesdomino_container_preload(JSON.stringify(metadata), String(callback)); }, 0); }\n"
			+ "function renderGadget(url, params, viewParams, siteId) { setTimeout(function() {\n"
			+ "  document.getElementById('site').textContent = document.title = metadata[url].modulePrefs.title + ' (' + language + ')';\n"
			+ "  eclipseRPC('notesdomino_container_navigateGadgetCallback', JSON.stringify(metadata[url]), String(siteId)); }, 0); }\n"
			+ "</script></body></html>";

	/**
	 * A trusted gadget opened in a gadget view: the container loads the container page of the
	 * gadget server of the settings, starts it, has it preload the gadget's metadata and render the
	 * gadget, and hands the metadata on to the view.
	 */
	public static class GadgetShowsInTheContainer implements Runnable {
		public void run() {
			try {
				// the gadget is a widget of My Widgets, with the capabilities it was trusted with
				Widget widget = ProviderRegistry.getInstance().getProvider(OpenSocialPalleteProvider.ID).loadWidget("probe.gadget", "Probe Gadget", "", GADGET);
				widget.setPreferences(new WidgetPreference[0]);
				PalleteStore.getInstance().addPalleteItem(widget);
				CapabilitiesRegistry.getInstance().addTrustedWidgetCapabilities("probe.gadget", GADGET, Arrays.asList("probe"));
				// navigated and done carry the callback's metadata from the UI thread to this one;
				// await allows 30 s.
				GadgetMetadataResult[] navigated = new GadgetMetadataResult[1];
				CountDownLatch done = new CountDownLatch(1);
				CommonContainerViewPart view = ui(() -> {
					CommonContainerViewPart v = (CommonContainerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.showView(CommonContainerViewPart.ID, "probe", IWorkbenchPage.VIEW_ACTIVATE);
					v.navigateGadget(GADGET, new GadgetRenderParams(), new JSONObject(), metadata -> {
						navigated[0] = metadata;
						done.countDown();
					});
					return v;
				});
				assertTrue("the gadget was rendered", done.await(30, TimeUnit.SECONDS));
				// getModulePrefs and getTitle are reached by reflection, as the probe does not
				// import the types they return.
				Object prefs = navigated[0].getClass().getMethod("getModulePrefs").invoke(navigated[0]);
				assertEquals("Probe Gadget", prefs.getClass().getMethod("getTitle").invoke(prefs));
				// The page title is the metadata title plus the language passed to init, expected
				// to be the ICU default locale's language, such as Probe Gadget (en).
				String language = ULocale.getDefault().getLanguage();
				assertEquals("Probe Gadget (" + language + ")", ui(() -> view.getBrowser().getDocument().getTitle()));
				ui(() -> view.getSite().getPage().hideView(view));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A gadget that no widget of My Widgets trusts is not loaded: the container's error page says why. */
	public static class UntrustedGadgetShowsTheErrorPage implements Runnable {
		public void run() {
			try {
				CommonContainerViewPart view = ui(() -> {
					CommonContainerViewPart v = (CommonContainerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.showView(CommonContainerViewPart.ID, "untrusted", IWorkbenchPage.VIEW_ACTIVATE);
					v.navigateGadget("http://127.0.0.1/gadgets/untrusted.xml", new GadgetRenderParams(), new JSONObject(), null);
					return v;
				});
				// The error details are read from the first child of the view's browser, cast to
				// Browser; they are polled up to 300 times at 100 ms while null or empty.
				Callable<Object> details = () -> ui(() -> ((Browser) view.getBrowser().getChildren()[0])
						.evaluate("var d = document.getElementById('details'); return d == null ? null : d.textContent;"));
				for (int i = 0; i < 300 && (details.call() == null || "".equals(details.call())); i++) {
					Thread.sleep(100);
				}
				assertTrue(ui(() -> view.getBrowser().getUrl()), ui(() -> view.getBrowser().getUrl()).endsWith("static-pages/error.html"));
				assertEquals("The gadget is not trusted and is not shown.", details.call());
				ui(() -> view.getSite().getPage().hideView(view));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A selection whose names are looked up keeps all its items, whether a name is found or not. */
	public static class LookedUpSelectionKeepsEveryItem implements Runnable {
		@SuppressWarnings("unchecked")
		public void run() {
			try {
				// opensocial.Person, a stand-in whose package the code bundle does not export
				Class<?> person = SelectionUtil.class.getClassLoader().loadClass("opensocial.Person");
				// Two persons, one with only a secondaryId and one with only a work email; both
				// must remain in the JSON array the lookup returns.
				Object nameOnly = person.getConstructor().newInstance();
				((Map<String, Object>) person.getMethod("toMap").invoke(nameOnly)).put("secondaryId", "Jo Smith");
				Object withEmail = person.getConstructor().newInstance();
				((Map<String, Object>) person.getMethod("toMap").invoke(withEmail)).put("emails", Collections.singletonMap("work", "ann@example.com"));
				JSONArray[] result = new JSONArray[1];
				CountDownLatch done = new CountDownLatch(1);
				// The listener receives the JSON array when the lookup ends; the latch waits up to
				// 30 s for it.
				SelectionUtil.getSelection(new StructuredSelection(new Object[] { nameOnly, withEmail }), true, new SelectionLookupListener() {
					public void lookupComplete(JSONArray selection) {
						result[0] = selection;
						done.countDown();
					}
				});
				assertTrue("the lookup ended", done.await(30, TimeUnit.SECONDS));
				assertEquals(String.valueOf(result[0]), 2, result[0].size());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * With the gadget server of the settings (remote override), the gadget service fetches a
	 * gadget's metadata from it, with no local web container.
	 */
	public static class GadgetMetadataFromGadgetServer implements Runnable {
		public void run() {
			try {
				BundleContext context = FrameworkUtil.getBundle(ProvisioningAndServicesIT.class).getBundleContext();
				// The gadget service comes from the OSGi registry through this bundle's context;
				// its callback passes a response and an error, and the error must be null.
				FiestaService service = context.getService(context.getServiceReference(FiestaService.class));
				Object[] result = new Object[2];
				CountDownLatch done = new CountDownLatch(1);
				// Among the probes that reach the gadget server, this request runs first, so it is
				// the first /fiesta/rpc entry in asked.
				service.getGadgetMetadata(new String[] { GADGET }, "probe-token", (response, error) -> {
					result[0] = response;
					result[1] = error;
					done.countDown();
				});
				assertTrue("the metadata request ended", done.await(20, TimeUnit.SECONDS));
				assertEquals(null, result[1]);
				MetadataResult metadata = (MetadataResult) ((MetadataResponse) result[0]).getOsApiResult();
				// the module prefs are Shindig's types, which the code bundle keeps to itself
				Object gadget = metadata.getGadgetMetadata(GADGET);
				Object prefs = gadget.getClass().getMethod("getModulePrefs").invoke(gadget);
				assertEquals("Probe Gadget", prefs.getClass().getMethod("getTitle").invoke(prefs));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** With the gadget server of the settings, the gadget service refreshes a gadget's token from it. */
	public static class GadgetTokenFromGadgetServer implements Runnable {
		public void run() {
			try {
				BundleContext context = FrameworkUtil.getBundle(ProvisioningAndServicesIT.class).getBundleContext();
				FiestaService service = context.getService(context.getServiceReference(FiestaService.class));
				Object[] result = new Object[2];
				CountDownLatch done = new CountDownLatch(1);
				// The token refresh goes to the same server and becomes the second entry in asked;
				// the token answer's value for GADGET must come back.
				service.refreshGadgetTokens(new String[] { GADGET }, "probe-token", false, (response, error) -> {
					result[0] = response;
					result[1] = error;
					done.countDown();
				});
				assertTrue("the token request ended", done.await(20, TimeUnit.SECONDS));
				assertEquals(null, result[1]);
				TokenRefreshResult tokens = (TokenRefreshResult) ((GadgetRefreshResponse) result[0]).getOsApiResult();
				assertEquals("refreshed-token", tokens.getGadgetTokenRefreshResult(GADGET).getToken());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Deletes a file or a whole tree: sorting the walked paths in reverse puts children ahead of
	 * their folders, for example a/b/c before a/b before a; File.delete's boolean result is not
	 * used.
	 */
	static void delete(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> all = Files.walk(path)) {
				all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	/** The state of the installed feature's plug-in in the last launch, -1 when it was not installed. */
	static int launchedPluginState = -1;

	/**
	 * Starts the laid-out program again, on its own, with the given arguments (as run.sh passes
	 * them on), and returns when its application has ended.
	 */
	static Object launch(String... args) throws Exception {
		// A fresh configuration folder with only a copy of config.ini, plus -clean, so this launch
		// does not reuse cached state from the earlier program run.
		Path config = Files.createTempDirectory("rcp-config");
		Files.copy(runtime().resolve("configuration/config.ini"), config.resolve("config.ini"));
		Map<String, String> props = new java.util.HashMap<String, String>();
		props.put("osgi.configuration.area", config.toUri().toString());
		props.put("osgi.install.area", runtime().toUri().toString());
		props.put("eclipse.consoleLog", "true");
		// osgi.noShutdown keeps the framework up after run returns, so the finally block can still
		// read bundle states before shutting it down.
		props.put("osgi.noShutdown", "true");
		EclipseStarter.setInitialProperties(props);
		List<String> all = new ArrayList<String>(Arrays.asList("-clean"));
		all.addAll(Arrays.asList(args));
		try {
			return EclipseStarter.run(all.toArray(new String[0]), null);
		} finally {
			for (Bundle bundle : EclipseStarter.getSystemBundleContext().getBundles()) {
				// Only a bundle named PLUGIN sets the state; when none is found, the field keeps
				// its value, -1 if no earlier launch set it.
				launchedPluginState = PLUGIN.equals(bundle.getSymbolicName()) ? bundle.getState() : launchedPluginState;
			}
			EclipseStarter.shutdown();
		}
	}

	/**
	 * The validation tool, run on its own (validate.sh), validates an update site on disk and its
	 * plug-ins' resolution, writes the report and ends with its result code.
	 */
	@Test
	public void validationTool() throws Exception {
		// The site files go under dir/site, with their map keys as relative paths, and the install
		// site core gets empty plugins and features folders.
		Path dir = Files.createTempDirectory("validate");
		for (Map.Entry<String, byte[]> file : siteFiles().entrySet()) {
			Path path = dir.resolve("site").resolve(file.getKey());
			Files.createDirectories(path.getParent());
			Files.write(path, file.getValue());
		}
		Files.createDirectories(dir.resolve("core/plugins"));
		Files.createDirectories(dir.resolve("core/features"));
		Path report = dir.resolve("report.xml");
		// validate.sh is run with bash from the working directory's parent, with manifest checks
		// skipped; it must exit with 0, and report.xml must contain both success sentences.
		Process tool = new ProcessBuilder("bash", "../validate.sh", "-updateSite", dir.resolve("site").toString(), "-installSite",
				dir.resolve("core").toString(), "-tempDir", dir.toString(), "-skipManifestValidation", "-skipManifestFeaturesValidation",
				"-outputFile", report.toString()).inheritIO().start();
		assertEquals(0, tool.waitFor());
		String text = new String(Files.readAllBytes(report), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("The update site is valid."));
		assertTrue(text, text.contains("The validation completed successfully."));
	}

	/** An install site with another version of a feature of the update site leaves that site valid. */
	@Test
	public void validationToolWithOtherInstalledVersion() throws Exception {
		Path dir = Files.createTempDirectory("validate");
		Map<String, byte[]> files = siteFiles();
		// This key, resolved under site and normalized, lands in the install site:
		// dir/site/../core/features/probe.app.feature_0.9.0.jar becomes
		// dir/core/features/probe.app.feature_0.9.0.jar, next to the site's three versions.
		files.put("../core/features/" + FEATURE + "_0.9.0.jar", feature("0.9.0"));
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			Path path = dir.resolve("site").resolve(file.getKey()).normalize();
			Files.createDirectories(path.getParent());
			Files.write(path, file.getValue());
		}
		Files.createDirectories(dir.resolve("core/plugins"));
		// Here no report file is requested and no features folder is created beforehand; only the
		// exit code 0 is checked.
		assertEquals(0, new ProcessBuilder("bash", "../validate.sh", "-updateSite", dir.resolve("site").toString(), "-installSite",
				dir.resolve("core").toString(), "-tempDir", dir.toString(), "-skipManifestValidation", "-skipManifestFeaturesValidation")
						.inheritIO().start().waitFor());
	}

	@Test
	public void jobs() throws Exception {
		// Copy-on-write, since the server's handler threads append to it while this thread reads
		// it after the run.
		List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
		HttpServer gadgets = gadgetServer(asked);
		// The probe order matters for asked: metadata and token requests come before the container
		// view, whose page makes the last request.
		ProgramRun run = new ProgramRun().probes(MissingFeatureIsInstalled.class, LicenceNotAcceptedInstallsNothing.class, PersonCardShowsData.class, CardCommands.class, CardWithoutWrapIsClosable.class, HoverCardClosedWithEscape.class, WebServiceObjectIsBuilt.class,
				GadgetMetadataFromGadgetServer.class, GadgetTokenFromGadgetServer.class, GadgetShowsInTheContainer.class,
				UntrustedGadgetShowsTheErrorPage.class, LookedUpSelectionKeepsEveryItem.class);
		try {
			try {
				Map<String, String> prefs = new java.util.HashMap<String, String>();
				// Preference text keyed by bundle: remoteServerOverride and gadgetServerUrl send
				// the gadget service to the local server at /fiesta, and the update policy allows
				// the site's unsigned archives.
				prefs.put("com.ibm.rcp.toolbox.opensocial.provider", "remoteServerOverride=true\ngadgetServerUrl=http://127.0.0.1:"
						+ gadgets.getAddress().getPort() + "/fiesta\n");
				// the update site's archives are not signed, which the signed content policy allows here
				prefs.put("com.ibm.rcp.security.update", "UNSIGNED_PLUGIN_POLICY=ALLOW\n");
				run.run(prefs);
			} finally {
				// The run and the gadget server are stopped before the checks, so asked is
				// complete when it is read.
				run.shutdown();
				gadgets.stop(0);
			}
			// Expected trace: entry 0 is the metadata request for GADGET, 1 the token request, 2
			// the container page path, and 3 the page's own metadata request naming GADGET.
			assertEquals(asked.toString(), 4, asked.size());
			assertTrue(asked.toString(), asked.get(0).startsWith("/fiesta/rpc ") && asked.get(0).contains(GADGET)
					&& asked.get(1).startsWith("/fiesta/rpc ") && asked.get(1).contains("gadgets.token") && asked.get(3).contains(GADGET));
			assertEquals("/fiesta/notesdomino/notesdominocommoncontainer.html", asked.get(2));
			// the unconfigure application, run on its own, undoes the configure command
			String instance = System.getProperty("probe.instance");
			assertNotNull(instance);
			// The property is set only by the probe in the program run, so it is readable here
			// only because that probe ran in this same JVM; the unconfigure application then runs
			// on the same -data folder.
			launch("-data", instance, "-application", "com.ibm.rcp.provisioning.diho");
			// at this next start, the plug-in that provisioning put in plugins/ was installed and started
			assertEquals(Bundle.ACTIVE, launchedPluginState);
			Properties install = new Properties();
			try (FileInputStream in = new FileInputStream(new File(instance, ".config/rcpinstall.properties"))) {
				install.load(in);
			}
			// The configured key must be gone, while probe.kept, written before the install, must
			// remain.
			assertFalse(install.toString(), install.containsKey("-Dprobe.installhandler"));
			assertEquals("true", install.getProperty("probe.kept"));
		} finally {
			// The cleanup in finally removes the installed feature folder and plug-in jar from the
			// shared runtime whether the checks passed or not; the features folder goes only if it
			// is then empty, as File.delete removes no folder that still has entries.
			delete(runtime().resolve("features/" + FEATURE + "_1.2.0"));
			runtime().resolve("features").toFile().delete();
			delete(runtime().resolve("plugins/" + PLUGIN + "_1.0.0.jar"));
		}
	}
}
