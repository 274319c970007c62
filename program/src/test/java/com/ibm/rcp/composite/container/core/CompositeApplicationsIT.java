package com.ibm.rcp.composite.container.core;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import com.ibm.rcp.ca.utils.CompositeApplicationHelper;
import com.ibm.rcp.composite.container.browser.BrowserAppContainer;
import com.ibm.rcp.composite.container.browser.view.BrowserAppView;
import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;
import com.ibm.rcp.composite.jwidget.jWidget;
import com.ibm.rcp.composite.jwidget.views.jWidgetViewPart;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.platform.PersonalityPlatform;
import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.platform.personality.internal.actions.PerspectiveAction;
import com.ibm.rcp.platform.personality.internal.widgets.TabFolderContributionItem;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.availableoffline.dialog.MimicDialog;
import com.ibm.rcp.portal.app.ui.internal.camanager.actions.CompositeApplicationsAction;
import com.ibm.rcp.portal.app.ui.internal.catalog.actions.OpenCatalogAction;
import com.ibm.rcp.portal.app.ui.internal.createapp.wizard.CAWizardPageFinish;
import com.ibm.rcp.portal.app.ui.internal.createapp.wizard.POVDialog;
import com.ibm.rcp.portal.app.ui.internal.service.impl.CompositeApplicationUIInternalServiceImpl;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;
import com.ibm.rcp.portletcontainer.policy.internal.PolicyManagerImpl;
import com.ibm.rcp.portletcontainer.policy.internal.PolicyManagerServiceImpl;
import com.ibm.rcp.portletviewer.internal.controllers.JSR168ViewControllerImpl;
import com.ibm.rcp.portletviewer.internal.controllers.ViewController;
import com.ibm.rcp.portletviewer.internal.views.PortletBrowserView;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.store.Cache;
import com.ibm.rcp.topologyhandler.serialization.TopologySerializer;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.sun.net.httpserver.HttpServer;

/**
 * The composite application parts as the program runs them: applications that the test writes are
 * opened as their users open them, and their pages show the components' views with their
 * application containers (a browser page whose landmark runs the container's actions, a jWidget
 * component, a native application view).
 */
public class CompositeApplicationsIT {

	static final String BROWSER_VIEW = "com.ibm.rcp.composite.container.browser.view.BrowserAppView";

	/** A composite application of one page holding the given components. */
	static class Application {
		final String guid;
		final StringBuilder definitions = new StringBuilder();
		final StringBuilder windows = new StringBuilder();
		final StringBuilder contents = new StringBuilder();

		Application(String guid) {
			this.guid = guid;
		}

		/** A component shown in the view viewId, with the view's secondary id objectId. */
		Application component(String objectId, String viewId, Map<String, String> preferences) {
			String definition = objectId + "_def";
			definitions.append("<portlet-definition id=\"").append(definition).append("\"><title><base:nls-string xml:lang=\"en\">")
					.append(objectId).append("</base:nls-string></title><object-id value=\"").append(definition).append("\"/>")
					.append(preference("com.ibm.rcp.viewId", viewId));
			for (Map.Entry<String, String> p : preferences.entrySet()) {
				definitions.append(preference(p.getKey(), p.getValue()));
			}
			definitions.append("</portlet-definition><portlet-entity id=\"").append(objectId).append("\" portletDefinitionRef=\"")
					.append(definition).append("\"><object-id value=\"").append(objectId).append("\"/></portlet-entity>");
			windows.append("<window id=\"").append(objectId).append("window\"/>");
			contents.append("<navigation-content componentDefinitionRef=\"").append(objectId).append("\" windowRef=\"").append(objectId)
					.append("window\"/>");
			return this;
		}

		static String preference(String name, String value) {
			return "<preference name=\"" + name + "\"><base:value value=\"" + value.replace("&", "&amp;").replace("\"", "&quot;")
					.replace("<", "&lt;") + "\" xsi:type=\"base:String\"/></preference>";
		}

		/** The page's perspective id. */
		String page() {
			return guid + "Page";
		}

		File write() throws Exception {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<ibm-portal-composite xmlns=\"http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite\""
					+ " xmlns:base=\"http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-base\">"
					+ "<application-info category=\"default\" guid=\"" + guid + "\"><base:title><base:nls-string xml:lang=\"en\">" + guid
					+ "</base:nls-string></base:title></application-info>"
					+ "<business-component guid=\"" + guid + "_topology\" handlerRef=\"local:ejb/ejb/com/ibm/wps/internalapp/service/PaaInstantiationServiceHome\" name=\"com.ibm.portal.blank.paa\">"
					+ "<object-data><ibm-portal-topology xmlns=\"http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-topology\""
					+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
					+ "<component-tree>" + definitions + "</component-tree>"
					+ "<layout-tree><layout-element id=\"" + guid + "_layout\"><container orientation=\"column\" xsi:type=\"SimpleContainer\">"
					+ windows + "</container></layout-element></layout-tree>"
					+ "<navigation-element id=\"" + guid + "_root\"><title><base:nls-string xml:lang=\"en\">" + guid + "</base:nls-string></title>"
					+ "<parent-tree><parent-tree-ref parameterId=\"portal.root\" value=\"wps.application.root\"/></parent-tree>"
					+ "<object-id value=\"" + guid + "_root\"/>"
					+ "<navigation-element id=\"" + page() + "\" layoutElementRef=\"" + guid + "_layout\"><title><base:nls-string xml:lang=\"en\">Page</base:nls-string></title>"
					+ "<object-id value=\"" + page() + "\"/>" + contents + "</navigation-element>"
					+ "</navigation-element></ibm-portal-topology></object-data></business-component></ibm-portal-composite>";
			File file = File.createTempFile(guid, ".ca");
			file.deleteOnExit();
			Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
			return file;
		}

		File file;

		/** Opens the application (its file written once) as the File > Open of applications does, and waits for its page. */
		IWorkbenchPage open() throws Exception {
			File file = this.file == null ? (this.file = write()) : this.file;
			BundleContext context = FrameworkUtil.getBundle(CompositeApplicationsIT.class).getBundleContext();
			CompositeApplicationUIService service = (CompositeApplicationUIService) context
					.getService(context.getServiceReference(CompositeApplicationUIService.class.getName()));
			ui(() -> service.showApplication(file.toURI().toURL(), null, null));
			return awaitPage(page());
		}
	}

	static Map<String, String> prefs(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	static IWorkbenchPage awaitPage(String perspective) throws Exception {
		IWorkbenchPage[] page = new IWorkbenchPage[1];
		waitFor(() -> {
			page[0] = ui(() -> {
				IWorkbenchPage found = null;
				for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
					IWorkbenchPage p = w.getActivePage();
					found = p != null && p.getPerspective() != null && perspective.equals(p.getPerspective().getId()) ? p : found;
				}
				return found;
			});
			return page[0] != null;
		});
		assertNotNull("the page " + perspective + " did not open", page[0]);
		return page[0];
	}

	static IViewPart view(IWorkbenchPage page, String id, String secondaryId) throws Exception {
		IViewPart[] view = new IViewPart[1];
		waitFor(() -> {
			view[0] = ui(() -> {
				IViewReference ref = page.findViewReference(id, secondaryId);
				return ref == null ? null : ref.getView(true);
			});
			return view[0] != null;
		});
		assertNotNull("no view " + id + ":" + secondaryId, view[0]);
		return view[0];
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(15, condition);
	}

	static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds * 10 && !condition.call(); i++) {
			Thread.sleep(100);
		}
	}

	static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite) {
				found.addAll(controls((Composite) c, type));
			}
		}
		return found;
	}

	static HttpServer server;

	/** Serves pages on 127.0.0.1: path → html. */
	static String serve(String path, String html) throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		server.createContext(path, exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * A web page of an application, shown in the browser component's view, is a landmark of the
	 * view's container: on its contentComplete event the container sets a property and runs the
	 * browser container's own action (setURL, contributed for BrowserAppContainer) with it, so the
	 * browser goes on to the page that the property names.
	 */
	public static class BrowserContainerRunsItsActions implements Runnable {
		public void run() {
			try {
				String first = serve("/first.html", "<html><head><title>First</title></head><body>first</body></html>");
				String second = serve("/second.html", "<html><head><title>Second</title></head><body>second</body></html>");
				String definition = "<plugin><extension id=\"browserApp-1\" point=\"com.ibm.rcp.composite.container.core.containmentConfiguration\">"
						+ "<view id=\"" + BROWSER_VIEW + "\"/>"
						+ "<landmark expression=\"*first.html\"><event id=\"contentComplete\">"
						+ "<setProperty property=\"next\" value=\"" + second + "\"/>"
						+ "<actionref id=\"setURL\" property=\"next\"/>"
						+ "</event></landmark></extension></plugin>";
				Application app = new Application("browserApp").component("web", BROWSER_VIEW, prefs("com.ibm.rcp.extensionType", "app container",
						"initialURL", first,
						"com.ibm.rcp.container.applicationDefinition", Base64.getEncoder().encodeToString(definition.getBytes(StandardCharsets.UTF_8))));
				IWorkbenchPage page = app.open();
				BrowserAppView view = (BrowserAppView) view(page, BROWSER_VIEW, "web");
				BrowserAppContainer container = ui(() -> view.getContainer());
				assertTrue(ui(() -> ContainerRegistry._instance.getContainer(view) == container));
				assertTrue(ui(() -> container.getSuggestedActions().containsKey("setURL")));
				// the engine's first page takes long on a busy machine
				waitFor(60, () -> second.equals(ui(() -> view.getWebBrowser().getUrl())));
				assertEquals(second, ui(() -> view.getWebBrowser().getUrl()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// the next probe that serves pages starts another server
				server.stop(0);
				server = null;
			}
		}
	}

	/** The jWidget component that the probes' bundle contributes. */
	public static class ProbeWidget extends jWidget {
		public ProbeWidget(jWidgetViewPart view) {
			super(view);
		}
	}

	/**
	 * A jWidget component of an application: the jWidget bundle, started for it, makes the
	 * contributed component a view and an application container, and the view shows the component's
	 * default composite with the component's properties.
	 */
	public static class JWidgetComponentShows implements Runnable {
		public void run() {
			try {
				Application app = new Application("widgetApp").component("widget", "probe.jwidget", prefs("com.ibm.rcp.extensionType", "simple view",
						"com.ibm.rcp.modelType", "com.ibm.rcp.jwidget", "color", "red"));
				IWorkbenchPage page = app.open();
				jWidgetViewPart view = (jWidgetViewPart) view(page, "probe.jwidget", "widget");
				List<String> labels = ui(() -> {
					List<String> texts = new ArrayList<String>();
					for (CLabel l : controls((Composite) view.getSite().getShell(), CLabel.class)) {
						texts.add(l.getText());
					}
					return texts;
				});
				assertTrue(labels.toString(), labels.contains("color = red"));
				assertTrue(ui(() -> ContainerRegistry._instance.getContainer(view)) instanceof ProbeWidget);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A jWidget component whose name holds an ampersand is made a view like any other. */
	public static class JWidgetNamedWithAnAmpersandShows implements Runnable {
		public void run() {
			try {
				Application app = new Application("ampersandApp").component("amp", "probe.jwidget.amp", prefs("com.ibm.rcp.extensionType", "simple view",
						"com.ibm.rcp.modelType", "com.ibm.rcp.jwidget"));
				IViewPart view = view(app.open(), "probe.jwidget.amp", "amp");
				assertEquals("Probe & Widget", ui(() -> {
					org.eclipse.ui.views.IViewDescriptor d = PlatformUI.getWorkbench().getViewRegistry().find("probe.jwidget.amp");
					return d == null ? null : d.getLabel();
				}));
				assertTrue(view instanceof jWidgetViewPart);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A native application component that names no window shows the view's information panel,
	 * and its container hands the component's preferences to the view as part properties.
	 */
	public static class NativeAppViewShowsItsPanel implements Runnable {
		public void run() {
			try {
				String viewId = "com.ibm.rcp.composite.container.nativeapp.view.LinuxNativeAppView";
				Application app = new Application("nativeApp").component("editor", viewId, prefs("com.ibm.rcp.extensionType", "simple view",
						"com.ibm.rcp.composite.container.nativeapp.name", "Editor"));
				IWorkbenchPage page = app.open();
				IViewPart view = view(page, viewId, "editor");
				assertEquals("Editor", ui(() -> ((org.eclipse.ui.part.ViewPart) view).getPartProperty("com.ibm.rcp.composite.container.nativeapp.name")));
				List<String> texts = ui(() -> {
					List<String> t = new ArrayList<String>();
					for (Text text : controls((Composite) view.getSite().getShell(), Text.class)) {
						t.add(text.getText());
					}
					return t;
				});
				assertTrue(texts.toString(), texts.contains("No native application"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A component placed in a folder whose view is not installed: the page opens with the missing
	 * component view in its place.
	 */
	public static class MissingViewInAFolderShows implements Runnable {
		public void run() {
			try {
				Application app = new Application("folderApp").component("absent", "probe.not.installed", prefs("com.ibm.rcp.folder", "probeFolder"));
				IWorkbenchPage page = app.open();
				assertNotNull(view(page, "com.ibm.rcp.topologyhandler.ui.missingcomponent.view", "absent"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The create-application wizard (File > New > Composite Application), on a local file: it
	 * writes the new application from the utilities' skeleton, named for the file, and opens it.
	 */
	public static class WizardCreatesAndOpensApplication implements Runnable {
		public void run() {
			try {
				String name = "wizardApp" + System.currentTimeMillis();
				ui(() -> {
					IHandlerService handlers = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getService(IHandlerService.class);
					Display.getCurrent().asyncExec(() -> {
						try {
							handlers.executeCommand("com.ibm.rcp.portal.app.create.CreateApplication", null);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					});
				});
				WizardDialog[] wizard = new WizardDialog[1];
				waitFor(() -> {
					wizard[0] = ui(() -> {
						for (Shell shell : Display.getCurrent().getShells()) {
							if (shell.getData() instanceof WizardDialog && shell.isVisible()) {
								return (WizardDialog) shell.getData();
							}
						}
						return null;
					});
					return wizard[0] != null;
				});
				assertNotNull("the wizard did not open", wizard[0]);
				Shell shell = ui(() -> wizard[0].getShell());
				ui(() -> {
					type(controls(shell, Text.class).get(0), "Wizard Application");
					for (Button b : controls(shell, Button.class)) {
						if ((b.getStyle() & SWT.RADIO) != 0) {
							b.setSelection("Local File".equals(b.getText()));
						}
					}
					press(shell, IDialogConstants.NEXT_ID);
				});
				ui(() -> {
					Text fileName = null;
					for (Text t : controls(shell, Text.class)) {
						fileName = t.isVisible() && t.getEditable() ? t : fileName;
					}
					type(fileName, name);
					press(shell, IDialogConstants.FINISH_ID);
				});
				File file = new File(Platform.getInstanceLocation().getURL().getPath(), "compApps/" + name + ".ca");
				// the skeleton's page, its id made unique for the new file
				String[] opened = new String[1];
				waitFor(() -> {
					opened[0] = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getPerspective().getId());
					return opened[0].startsWith("6_T6N1H4420G3SC02AVFRVVJ00H1") && opened[0].length() > 28;
				});
				assertTrue(opened[0], opened[0].startsWith("6_T6N1H4420G3SC02AVFRVVJ00H1") && opened[0].length() > 28);
				assertTrue(file.getPath(), file.isFile());
				String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				assertTrue(xml, xml.contains(opened[0]) && xml.contains(">" + name + "<") && !xml.contains("Blank"));
				// the page's layout is the layout element of the file, renamed with it
				Matcher layout = Pattern.compile("layoutElementRef=\"([^\"]+)\"").matcher(xml);
				assertTrue(xml, layout.find() && xml.contains("<layout-element id=\"" + layout.group(1) + "\""));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		static void type(Text text, String value) {
			text.setText(value);
			text.notifyListeners(SWT.KeyUp, new Event());
		}

		static void press(Shell shell, int id) {
			for (Button b : controls(shell, Button.class)) {
				if (Integer.valueOf(id).equals(b.getData())) {
					b.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
			throw new AssertionError("no button " + id);
		}
	}

	/** A new application whose name holds a '$' carries that name, as written, in its file. */
	public static class NewApplicationKeepsADollarInItsName implements Runnable {
		public void run() {
			try {
				String name = "cost$1app" + System.currentTimeMillis();
				String dir = new File(Platform.getInstanceLocation().getURL().getPath(), "compApps").getPath();
				File file = ui(() -> CompositeApplicationHelper.createCompositeApplicationFile(dir, name));
				String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				assertTrue(xml, xml.contains(">" + name + "<") && !xml.contains("Blank"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * File > Applications > Installed Applications... lists the installed applications in a dialog
	 * that shows its OK button, which closes it.
	 */
	public static class InstalledApplicationsDialogShowsItsButtons implements Runnable {
		public void run() {
			try {
				ui(() -> {
					CompositeApplicationsAction action = new CompositeApplicationsAction();
					action.init(PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
					Display.getCurrent().asyncExec(() -> action.run(null));
				});
				Shell[] dialog = new Shell[1];
				waitFor(() -> (dialog[0] = ui(() -> Arrays.stream(Display.getCurrent().getShells())
						.filter(s -> s.isVisible() && "Composite Applications".equals(s.getText())).findFirst().orElse(null))) != null);
				assertNotNull("the dialog did not open", dialog[0]);
				ui(() -> {
					assertTrue(controls(dialog[0], Table.class).get(0).getItemCount() > 0);
					Control ok = controls(dialog[0], Button.class).stream().filter(b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())).findFirst().get();
					for (Control c = ok; c != dialog[0]; c = c.getParent()) {
						Rectangle r = c.getBounds();
						Rectangle area = c.getParent().getClientArea();
						assertTrue(r + " outside " + area, area.contains(r.x, r.y) && area.contains(r.x + r.width - 1, r.y + r.height - 1));
					}
					WizardCreatesAndOpensApplication.press(dialog[0], IDialogConstants.OK_ID);
				});
				waitFor(() -> ui(() -> dialog[0].isDisposed()));
				assertTrue(ui(() -> dialog[0].isDisposed()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A second launch with "-com.ibm.rcp.ca.utils#open file" hands the file to the running
	 * program's daemon, whose command of the utilities opens the application; its tab is drawn selected.
	 */
	public static class SecondLaunchOpensApplicationFile implements Runnable {
		public void run() {
			try {
				Application app = new Application("daemonApp").component("progress", "com.ibm.rcp.ui.views.ProgressView", prefs("com.ibm.rcp.extensionType", "simple view"));
				File file = daemonFile = app.write();
				String workspace = Platform.getInstanceLocation().getURL().getPath();
				Process launch = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
						new File("target/runtime/plugins/com.ibm.rcp.client.program_1.0.0.jar").getAbsolutePath(),
						"com.ibm.rcp.core.internal.launcher.Main", "-data", workspace, "-com.ibm.rcp.ca.utils#open", file.getAbsolutePath()).inheritIO().start();
				assertEquals(0, launch.waitFor());
				IWorkbenchPage page = awaitPage(app.page());
				view(page, "com.ibm.rcp.ui.views.ProgressView", "progress");
				// its window's switcher draws the page's tab selected, not the tab of the window's first (empty) page
				assertEquals(app.page(), ui(() -> controls(page.getWorkbenchWindow().getShell(), STabFolder.class).stream()
						.map(f -> f.getSelection() == null ? null : f.getSelection().getData()).filter(d -> d instanceof TabFolderContributionItem)
						.map(d -> ((PerspectiveAction) ((TabFolderContributionItem) d).getAction()).getPerspectiveId()).findFirst().orElse(null)));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static File daemonFile;

	/**
	 * The application that the second launch's window shows, opened from the main window as File >
	 * Open > Application... opens it once its dialog has closed, makes that window the active one,
	 * and the focus stays there: the window was raised without the focus, which, without a window
	 * manager, went to the window under the pointer (two windows under it took it from each other
	 * without end).
	 */
	public static class OpenOfAnotherWindowsApplicationActivatesIt implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow[] windows = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows());
				BundleContext context = FrameworkUtil.getBundle(CompositeApplicationsIT.class).getBundleContext();
				CompositeApplicationUIService service = (CompositeApplicationUIService) context
						.getService(context.getServiceReference(CompositeApplicationUIService.class.getName()));
				ui(() -> {
					Display display = windows[0].getShell().getDisplay();
					// the pointer off the windows: no window has the focus but the one given it
					Rectangle screen = display.getBounds();
					display.setCursorLocation(screen.x + screen.width - 1, screen.y + screen.height - 1);
					Shell dialog = new Shell(windows[0].getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
					boolean[] active = new boolean[1];
					dialog.addListener(SWT.Activate, e -> active[0] = true);
					dialog.open();
					dialog.forceActive();
					for (long end = System.currentTimeMillis() + 5000; !active[0] && System.currentTimeMillis() < end;) {
						if (!display.readAndDispatch()) Thread.sleep(10);
					}
					dialog.dispose();
					service.showApplication(daemonFile.toURI().toURL(), null, null);
				});
				waitFor(5, () -> ui(() -> Display.getDefault().getActiveShell() == windows[1].getShell()));
				int[] activations = new int[1];
				Listener count = e -> activations[0]++;
				ui(() -> Display.getDefault().addFilter(SWT.Activate, count));
				Thread.sleep(2000);
				ui(() -> Display.getDefault().removeFilter(SWT.Activate, count));
				assertEquals(windows[1].getShell(), ui(() -> Display.getDefault().getActiveShell()));
				assertTrue(activations[0] + " activations in 2 s", activations[0] < 3);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The window that the second launch opened (the previous probe's) closes, as its close box
	 * closes it, after the main window's Window menu listed it: nothing is logged, the menu lists
	 * it no more, and the bundles that the windows of the platform personality start stay started
	 * for the main window.
	 */
	public static class SecondLaunchWindowCloses implements Runnable {
		public void run() {
			List<IStatus> errors = Collections.synchronizedList(new ArrayList<IStatus>());
			ILogListener log = (status, plugin) -> {
				if (status.getSeverity() == IStatus.ERROR) errors.add(status);
			};
			try {
				IWorkbenchWindow[] windows = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows());
				assertEquals(2, windows.length);
				MenuItem menu = ui(() -> Arrays.stream(windows[0].getShell().getMenuBar().getItems())
						.filter(i -> i.getText().replace("&", "").equals("Window")).findFirst().get());
				String title = ui(() -> windows[1].getShell().getText());
				Callable<Long> listed = () -> ui(() -> {
					menu.getMenu().notifyListeners(SWT.Show, new Event());
					return Arrays.stream(menu.getMenu().getItems()).filter(i -> i.getText().endsWith(title)).count();
				});
				assertEquals(1L, (long) listed.call());
				Platform.addLogListener(log);
				Display.getDefault().asyncExec(() -> windows[1].getShell().close());
				waitFor(() -> ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount() == 1));
				assertEquals(Collections.emptyList(), errors);
				assertEquals(Bundle.ACTIVE, Platform.getBundle("com.ibm.rcp.portal.app").getState());
				assertEquals(0L, (long) listed.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				Platform.removeLogListener(log);
			}
		}
	}

	/**
	 * Of two more windows of the main window's personality (as second launches open them), one
	 * closes: the main window's Window menu then lists exactly the other windows, numbered in
	 * order, and a pick brings its window forward: the menu's model kept the closed window's item,
	 * whose update at each showing failed (AssertionFailedException in WindowAction.getText), so the
	 * menu kept it and got no new items.
	 */
	public static class WindowMenuListsTheOpenWindows implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow main = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
				MenuItem menu = ui(() -> Arrays.stream(main.getShell().getMenuBar().getItems())
						.filter(i -> i.getText().replace("&", "").equals("Window")).findFirst().get());
				Callable<List<MenuItem>> listed = () -> ui(() -> {
					menu.getMenu().notifyListeners(SWT.Show, new Event());
					return Arrays.stream(menu.getMenu().getItems()).filter(i -> i.getText().matches("&\\d+ .*")).collect(Collectors.toList());
				});
				IWorkbenchWindow b = ui(() -> PersonalityPlatform.openWorkbenchWindow("com.ibm.rcp.platform.personality", null));
				listed.call();
				IWorkbenchWindow c = ui(() -> PersonalityPlatform.openWorkbenchWindow("com.ibm.rcp.platform.personality", null));
				listed.call();
				ui(() -> { b.getShell().setText("b"); c.getShell().setText("c"); });
				Display.getDefault().asyncExec(() -> b.getShell().close());
				waitFor(() -> ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount() == 2));
				List<MenuItem> items = listed.call();
				List<String> texts = ui(() -> items.stream().map(MenuItem::getText).collect(Collectors.toList()));
				for (int i = 0; i < texts.size(); i++) assertTrue(texts.toString(), texts.get(i).startsWith("&" + (i + 1) + " "));
				assertEquals(Collections.singletonList("&" + texts.size() + " c"), texts.stream().filter(t -> t.endsWith(" b") || t.endsWith(" c")).collect(Collectors.toList()));
				ui(() -> items.get(texts.size() - 1).notifyListeners(SWT.Selection, new Event()));
				waitFor(5, () -> ui(() -> Display.getDefault().getActiveShell() == c.getShell()));
				ui(() -> c.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Open in New Window of the main window's only application moves its page to a window of its
	 * own, and the main window stays: the window advisor's perspective listener closed each window
	 * left with only its empty page while another window was open, the main window too. With a page
	 * of the application kept behind the main window's shown page (as a window restored from the last
	 * session keeps one), File > Open > Application... of it brings the new window, which shows it, to
	 * the front with the focus: the workbench showed the page kept in the main window. The new window
	 * stays when another window of the main window's personality (as a second launch opens one)
	 * closes: that close was taken for the personality's shutdown, on which document windows close.
	 */
	public static class OpenInNewWindowKeepsTheMainWindow implements Runnable {
		public void run() {
			try {
				Application app = new Application("movedApp").component("progress", "com.ibm.rcp.ui.views.ProgressView", prefs("com.ibm.rcp.extensionType", "simple view"));
				IWorkbenchPage page = app.open();
				IWorkbenchWindow main = page.getWorkbenchWindow();
				// the application is the main window's only one
				ui(() -> Arrays.stream(page.getOpenPerspectives()).filter(p -> !p.getId().equals(app.page())
						&& !p.getId().equals("com.ibm.rcp.ui.perspectives.emptyperspective")).forEach(p -> page.closePerspective(p, false, false)));
				IAction newWindow = ui(() -> PlatformPersonalityPlugin.getSwitcherService().getActionBars(main, app.page()).getGlobalActionHandler("openInNewWindow"));
				ui(() -> newWindow.runWithEvent(new Event()));
				Callable<IWorkbenchWindow> moved = () -> ui(() -> Arrays.stream(PlatformUI.getWorkbench().getWorkbenchWindows()).filter(w -> w != main
						&& w.getActivePage() != null && w.getActivePage().getPerspective() != null && app.page().equals(w.getActivePage().getPerspective().getId())).findFirst().orElse(null));
				waitFor(() -> moved.call() != null);
				assertEquals(2, (int) ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount()));
				assertTrue("the main window closed", ui(() -> main.getShell() != null && !main.getShell().isDisposed()));
				IWorkbenchWindow window = moved.call();
				ui(() -> {
					IPerspectiveDescriptor shown = page.getPerspective();
					page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(app.page()));
					page.setPerspective(shown);
					main.getShell().forceActive();
				});
				waitFor(5, () -> ui(() -> Display.getDefault().getActiveShell() == main.getShell()));
				app.open();
				waitFor(5, () -> ui(() -> Display.getDefault().getActiveShell() == window.getShell()));
				assertEquals(window.getShell(), ui(() -> Display.getDefault().getActiveShell()));
				IWorkbenchWindow second = ui(() -> PersonalityPlatform.openWorkbenchWindow("com.ibm.rcp.platform.personality", null));
				Display.getDefault().asyncExec(() -> second.getShell().close());
				waitFor(() -> ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount() < 3));
				assertTrue("the new window closed with another", ui(() -> window.getShell() != null && !window.getShell().isDisposed()));
				ui(() -> window.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * File > Open > Application... of an application whose window shows another of its pages, just
	 * after the dialog closed (no window active): the window is the active one before it turns to
	 * the opened page, whose views may run the event loop (as a browser view's script does); the
	 * workbench turned it first, and, with no window focused, two windows took turns on top.
	 */
	public static class OpenOfAnotherPageActivatesItsWindow implements Runnable {
		public void run() {
			try {
				Application app = new Application("pagedApp").component("progress2", "com.ibm.rcp.ui.views.ProgressView", prefs("com.ibm.rcp.extensionType", "simple view"));
				app.file = app.write();
				String xml = new String(Files.readAllBytes(app.file.toPath()), StandardCharsets.UTF_8).replace("</navigation-element></navigation-element>",
						"</navigation-element><navigation-element id=\"pagedTwo\" layoutElementRef=\"pagedApp_layout\"><title><base:nls-string xml:lang=\"en\">Two</base:nls-string></title><object-id value=\"pagedTwo\"/></navigation-element></navigation-element>");
				Files.write(app.file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
				IWorkbenchWindow main = app.open().getWorkbenchWindow();
				IAction newWindow = ui(() -> PlatformPersonalityPlugin.getSwitcherService().getActionBars(main, app.page()).getGlobalActionHandler("openInNewWindow"));
				ui(() -> newWindow.runWithEvent(new Event()));
				waitFor(() -> awaitPage(app.page()).getWorkbenchWindow() != main);
				IWorkbenchWindow window = awaitPage(app.page()).getWorkbenchWindow();
				Shell[] active = new Shell[1];
				ui(() -> {
					window.getActivePage().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("pagedTwo"));
					window.addPerspectiveListener(new PerspectiveAdapter() {
						public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
							for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && Display.getDefault().getActiveShell() != window.getShell();)
								Display.getDefault().readAndDispatch();
							active[0] = Display.getDefault().getActiveShell();
						}
					});
				});
				ui(() -> main.getShell().forceActive());
				waitFor(5, () -> ui(() -> Display.getDefault().getActiveShell() == main.getShell()));
				Shell dialog = ui(() -> new Shell(main.getShell()));
				ui(() -> { dialog.open(); dialog.forceActive(); });
				waitFor(5, () -> ui(() -> Display.getDefault().getActiveShell() == dialog));
				ui(() -> { Display.getDefault().setCursorLocation(1279, 1023); dialog.dispose(); });
				app.open();
				assertEquals(window.getShell(), active[0]);
				ui(() -> window.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The topology serializer writes the pages of an open application into a new application
	 * file, which is registered and loaded as an application of its own.
	 */
	public static class SerializerLoadsWrittenApplication implements Runnable {
		public void run() {
			try {
				TopologyHandler handler = TopologyHandlerServiceFactory.getService();
				Navigation tree = handler.getApplicationNavigationTree("daemonApp");
				assertNotNull(tree);
				File file = File.createTempFile("copy", ".ca");
				file.deleteOnExit();
				new TopologySerializer().createCA("Copy", new Navigation[] { tree }, file.getPath());
				String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				Matcher guid = Pattern.compile("application-info[^>]*guid=\"([^\"]+)\"").matcher(xml);
				assertTrue(xml, guid.find());
				waitFor(() -> handler.getApplicationNavigationTree(guid.group(1)) != null);
				Navigation copy = handler.getApplicationNavigationTree(guid.group(1));
				assertNotNull("the written application " + guid.group(1) + " was not loaded", copy);
				assertEquals(1, copy.getNavigation().length);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The topology of an application kept by an earlier release (an unversioned file) is taken
	 * over as it was written, its titles in other languages included.
	 */
	public static class EarlierTopologyKeepsItsTitles implements Runnable {
		public void run() {
			File folder = new File(Cache.INSTANCE.getLocation(), "earlierApp");
			try {
				StringBuilder pages = new StringBuilder();
				for (int i = 0; i < 100; i++) {
					pages.append("<navigation-element id=\"p").append(i).append("\"><title><base:nls-string xml:lang=\"de\">\u00dcbersicht ").append(i)
							.append("</base:nls-string></title></navigation-element>");
				}
				String topology = "<ibm-portal-topology>" + pages + "</ibm-portal-topology>";
				folder.mkdirs();
				Files.write(new File(folder, "earlierApp.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + topology).getBytes(StandardCharsets.UTF_8));
				File kept = Cache.INSTANCE.getTopology("earlierApp");
				assertEquals(Cache.PLUGINXML_PREFIX.replace("__GUID__", "earlierApp") + topology + Cache.PLUGINXML_SUFFIX,
						new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// not an application of the later start
				for (File f : folder.listFiles()) {
					f.delete();
				}
				folder.delete();
			}
		}
	}

	/**
	 * A content spot renders the contributions made for its id, nested ones included, in the
	 * order of their weights, and loads and saves their data.
	 */
	public static class ContentSpotRendersItsContributions implements Runnable {
		public void run() {
			ui(() -> {
				Shell shell = new Shell();
				try {
					RCPContentSpot spot = new RCPContentSpot("probe.spot");
					Composite panel = spot.renderContrbutions(shell, SWT.NONE);
					List<String> labels = new ArrayList<String>();
					for (Label l : controls(panel, Label.class)) {
						labels.add(l.getText());
					}
					assertEquals(Arrays.asList("First", "Second"), labels);
					Map<String, String> data = prefs("first", "1", "second", "2");
					spot.load(data);
					Map<String, String> saved = new HashMap<String, String>();
					spot.save(saved);
					assertEquals(data, saved);
					assertEquals(1, new RCPContentSpot("probe.nested/inner").getContributions().size());
				} finally {
					shell.dispose();
				}
			});
		}
	}

	/**
	 * A portlet component of an application opens in the portlet viewer, whose JSR 168
	 * controllers (from its controllers point) take the portlet's data that the topology handler
	 * contributed to its portlets point.
	 */
	public static class PortletOpensInThePortletViewer implements Runnable {
		public void run() {
			try {
				Application app = new Application("portletApp").component("portlet", "", prefs("com.ibm.rcp.extensionType", "local portlet",
						"com.ibm.rcp.portletcontainer.contextRoot", "/probe"));
				app.definitions.insert(app.definitions.lastIndexOf("</portlet-definition>"), "<resource-link><name value=\"ProbePortlet\"/></resource-link>");
				IWorkbenchPage page = app.open();
				PortletBrowserView view = (PortletBrowserView) view(page, "com.ibm.rcp.portletviewer.portletview", "portlet");
				ViewController controller = ui(() -> view.getViewController());
				assertTrue(String.valueOf(controller), controller instanceof JSR168ViewControllerImpl);
				assertEquals("/probe/ProbePortlet/portlet", controller.getURL());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The portlet container's policy manager service answers policy values from the preferences. */
	public static class PolicyManagerServiceAnswers implements Runnable {
		public void run() {
			try {
				BundleContext context = FrameworkUtil.getBundle(CompositeApplicationsIT.class).getBundleContext();
				Object service = context.getService(context.getServiceReference("com.ibm.policy.manager.PolicyManagerService"));
				InstanceScope.INSTANCE.getNode("probe.policy").put("limit", "5");
				PolicyManagerImpl manager = (PolicyManagerImpl) ((PolicyManagerServiceImpl) service).getPolicyManager();
				assertEquals("5", manager.getValueByTarget(null, "probe.policy", "limit"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * An application wires the browser component's CurrentURL to another browser component's
	 * SetURL: the page that the first one shows opens in the second.
	 */
	public static class BrowserUrlWireFires implements Runnable {
		public void run() {
			try {
				String page = serve("/wired.html", "<html><head><title>Wired</title></head><body>wired</body></html>");
				String view = "com.ibm.rcp.ui.browser.portal.PAABrowserView";
				Application app = new Application("wireApp").component("from", view, prefs("com.ibm.rcp.extensionType", "simple view", "initialURL", page))
						.component("to", view, prefs("com.ibm.rcp.extensionType", "simple view"));
				app.definitions.append("<wire id=\"urlWire\"><object-id value=\"urlWire\"/><source-info portletEntityRef=\"from\" property=\"CurrentURL\"/>"
						+ "<target-info action=\"SetURL\" param=\"URL\" portletEntityRef=\"to\"/></wire>");
				app.contents.append("<navigation-content componentDefinitionRef=\"urlWire\"/>");
				IViewPart to = view(app.open(), view, "to");
				waitFor(60, () -> "Wired".equals(ui(() -> to.getTitle())));
				assertEquals("Wired", ui(() -> to.getTitle()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				server.stop(0);
				server = null;
			}
		}
	}

	/**
	 * A panel that the user closes tells, once closed, how to show it again, and nothing is logged:
	 * the dialog's event loop ran inside the part renderer's dispose of the view, whose parent was
	 * disposed meanwhile (SWTException: Widget is disposed).
	 */
	public static class ClosedPanelTellsHowToShowIt implements Runnable {
		public void run() {
			List<IStatus> errors = Collections.synchronizedList(new ArrayList<IStatus>());
			ILogListener log = (status, plugin) -> {
				if (status.getSeverity() == IStatus.ERROR) errors.add(status);
			};
			try {
				String view = "com.ibm.rcp.ui.browser.portal.PAABrowserView";
				IWorkbenchPage page = new Application("panelApp").component("top", view, prefs("com.ibm.rcp.extensionType", "simple view"))
						.component("bottom", view, prefs("com.ibm.rcp.extensionType", "simple view")).open();
				view(page, view, "bottom");
				InstanceScope.INSTANCE.getNode("com.ibm.rcp.ui").put("doNotShowApplicationHidePanelDialog", "never");
				Platform.addLogListener(log);
				boolean[] hidden = new boolean[1];
				Display.getDefault().asyncExec(() -> {
					page.hideView(page.findViewReference(view, "bottom"));
					hidden[0] = true;
				});
				Shell[] dialog = new Shell[1];
				waitFor(() -> (dialog[0] = ui(() -> Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.isVisible() && controls(s, Label.class)
						.stream().anyMatch(l -> l.getText().contains("closed panels of"))).findFirst().orElse(null))) != null);
				assertNotNull("the dialog did not open", dialog[0]);
				ui(() -> dialog[0].close());
				waitFor(() -> hidden[0]);
				assertEquals(Collections.emptyList(), errors);
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				Platform.removeLogListener(log);
				InstanceScope.INSTANCE.getNode("com.ibm.rcp.ui").remove("doNotShowApplicationHidePanelDialog");
			}
		}
	}

	/**
	 * File > Applications > Catalog lists the applications opened from local files (no owner; the
	 * row is filled up to its source column), and one is selected, with no error logged.
	 */
	public static class CatalogListsApplications implements Runnable {
		public void run() {
			List<IStatus> errors = Collections.synchronizedList(new ArrayList<IStatus>());
			ILogListener log = (status, plugin) -> {
				if (status.getSeverity() == IStatus.ERROR) errors.add(status);
			};
			Platform.addLogListener(log);
			try {
				ui(() -> new OpenCatalogAction() {
					{ init(PlatformUI.getWorkbench().getWorkbenchWindows()[0]); }
				}.run(null));
				STable[] table = new STable[1];
				waitFor(() -> ui(() -> {
					for (STable t : controls(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), STable.class)) {
						table[0] = t.getColumnCount() > 2 && "Owner".equals(t.getColumn(2).getText().trim()) && t.getItemCount() > 0
								&& t.getItem(0).getText(4).length() > 0 ? t : table[0];
					}
					return table[0] != null;
				}));
				assertNotNull("the catalog lists no application", table[0]);
				ui(() -> {
					STableItem item = table[0].getItem(0);
					assertEquals("", item.getText(2));
					table[0].select(item);
					Event event = new Event();
					event.item = item;
					table[0].notifyListeners(SWT.Selection, event);
				});
				assertTrue(errors.toString(), errors.isEmpty());
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				Platform.removeLogListener(log);
			}
		}
	}

	/**
	 * The Catalog's view, a stand-alone view without a title, draws the tool bar of its actions
	 * above its table: Open, the drop-down and Uninstall, each with its text, also back in All
	 * Catalogs after My Catalogs (which hides them).
	 */
	public static class CatalogDrawsItsToolBar implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
				ui(() -> new OpenCatalogAction() {
					{ init(window); }
				}.run(null));
				IWorkbenchPage page = awaitPage("com.ibm.rcp.portal.catalog.ui.perspectives.CatalogPerspective.Catalog");
				IViewPart view = view(page, "com.ibm.rcp.portal.catalog.ui.views.CatalogView", null);
				IViewPart nav = view(page, "com.ibm.rcp.portal.catalog.ui.views.CatalogNavigatorView", null);
				for (String category : new String[] { "My Catalogs", "All Catalogs" }) {
					ui(() -> ((ISelectionListener) view).selectionChanged(nav, new StructuredSelection(category)));
				}
				ui(() -> {
					List<String> actions = new ArrayList<String>();
					for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
						if (item.isVisible()) {
							actions.add(((ActionContributionItem) item).getAction().getText().replace("&", ""));
						}
					}
					assertEquals(3, actions.size());
					STable table = controls(window.getShell(), STable.class).stream().filter(t -> t.isVisible() && t.getColumnCount() > 2
							&& "Owner".equals(t.getColumn(2).getText().trim())).findFirst().get();
					ToolBar bar = null;
					for (ToolBar b : controls(window.getShell(), ToolBar.class)) {
						List<String> texts = new ArrayList<String>();
						for (ToolItem item : b.getItems()) {
							texts.add(item.getText());
						}
						bar = b.isVisible() && texts.equals(actions) ? b : bar;
					}
					assertNotNull("no tool bar shows " + actions, bar);
					assertTrue(bar.toDisplay(0, bar.getSize().y).y <= table.toDisplay(0, 0).y);
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The Catalog's Open of an application that another window shows (on its second page) makes
	 * that window the active one, as File > Open > Application... does: the catalog's refresh after
	 * it moved the focus to the catalog's table, which brought the catalog's window back.
	 */
	public static class CatalogOpenActivatesTheApplicationsWindow implements Runnable {
		public void run() {
			try {
				Application app = new Application("catalogApp").component("progress3", "com.ibm.rcp.ui.views.ProgressView", prefs("com.ibm.rcp.extensionType", "simple view"));
				app.file = app.write();
				String xml = new String(Files.readAllBytes(app.file.toPath()), StandardCharsets.UTF_8).replace("</navigation-element></navigation-element>",
						"</navigation-element><navigation-element id=\"catalogTwo\" layoutElementRef=\"catalogApp_layout\"><title><base:nls-string xml:lang=\"en\">Two</base:nls-string></title><object-id value=\"catalogTwo\"/></navigation-element></navigation-element>");
				Files.write(app.file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
				IWorkbenchWindow main = app.open().getWorkbenchWindow();
				IAction newWindow = ui(() -> PlatformPersonalityPlugin.getSwitcherService().getActionBars(main, app.page()).getGlobalActionHandler("openInNewWindow"));
				ui(() -> newWindow.runWithEvent(new Event()));
				waitFor(() -> awaitPage(app.page()).getWorkbenchWindow() != main);
				IWorkbenchWindow window = awaitPage(app.page()).getWorkbenchWindow();
				ui(() -> window.getActivePage().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("catalogTwo")));
				ui(() -> new OpenCatalogAction() {
					{ init(main); }
				}.run(null));
				CatalogView view = (CatalogView) view(awaitPage("com.ibm.rcp.portal.catalog.ui.perspectives.CatalogPerspective.Catalog"), "com.ibm.rcp.portal.catalog.ui.views.CatalogView", null);
				Object[] entry = new Object[1];
				waitFor(() -> ui(() -> {
					for (int i = 0; view.getViewer().getElementAt(i) != null; i++) {
						Object e = view.getViewer().getElementAt(i);
						entry[0] = e instanceof CompositeApplicationEntry && "catalogApp".equals(((CompositeApplicationEntry) e).getId().toString()) ? e : entry[0];
					}
					return entry[0] != null;
				}));
				ui(() -> main.getShell().forceActive());
				waitFor(5, () -> ui(() -> Display.getDefault().getActiveShell() == main.getShell()));
				// the catalog's Open, with the entry selected
				ui(() -> {
					view.getViewer().setSelection(new StructuredSelection(entry[0]));
					view.getViewActionGroup().runDefaultAction();
				});
				waitFor(5, () -> ui(() -> Display.getDefault().getActiveShell() == window.getShell()));
				assertEquals(window.getShell(), ui(() -> Display.getDefault().getActiveShell()));
				ui(() -> window.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The Catalog's navigator, closed while a change of its model waits to be shown, closes and
	 * nothing is logged: the update ran on the disposed tree.
	 */
	public static class CatalogNavigatorClosesWhileUpdating implements Runnable {
		public void run() {
			List<IStatus> errors = Collections.synchronizedList(new ArrayList<IStatus>());
			ILogListener log = (status, plugin) -> {
				if (status.getSeverity() == IStatus.ERROR) errors.add(status);
			};
			try {
				ui(() -> new OpenCatalogAction() {
					{ init(PlatformUI.getWorkbench().getWorkbenchWindows()[0]); }
				}.run(null));
				IWorkbenchPage page = awaitPage("com.ibm.rcp.portal.catalog.ui.perspectives.CatalogPerspective.Catalog");
				IViewPart nav = view(page, "com.ibm.rcp.portal.catalog.ui.views.CatalogNavigatorView", null);
				Platform.addLogListener(log);
				ui(() -> {
					((IPropertyChangeListener) nav).propertyChange(new PropertyChangeEvent(this, "changed", null, null));
					page.hideView(nav);
				});
				// the update, queued before this, has run
				ui(() -> { });
				assertEquals(Collections.emptyList(), errors);
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				Platform.removeLogListener(log);
			}
		}
	}

	/**
	 * Make Available Offline... of an application the client does not hold (a catalog entry not
	 * installed): the dialog's OK closes it, with no components to register.
	 */
	public static class OfflineDialogOfAnApplicationNotHeldCloses implements Runnable {
		public void run() {
			ui(() -> {
				MimicDialog dialog = new MimicDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), new GUID("notHeldApp"), "Not Held");
				dialog.setBlockOnOpen(false);
				dialog.open();
				try {
					WizardCreatesAndOpensApplication.press(dialog.getShell(), IDialogConstants.OK_ID);
					assertNull("the dialog is still open", dialog.getShell());
					assertTrue(dialog.getSelectedComponentsMap().isEmpty());
				} finally {
					dialog.close();
				}
			});
		}
	}

	/**
	 * The new application wizard's summary page, when the template's points of variability cannot
	 * be fetched (the client has no home portal account), opens nothing on Advanced.
	 */
	public static class NewApplicationAdvancedWithoutParameters implements Runnable {
		public void run() {
			ui(() -> {
				Shell shell = new Shell(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
				try {
					CAWizardPageFinish page = new CAWizardPageFinish(null);
					page.createControl(shell);
					controls(shell, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
					assertTrue("a dialog opens", Arrays.stream(Display.getCurrent().getShells()).noneMatch(s -> s.getData() instanceof POVDialog));
				} finally {
					shell.dispose();
				}
			});
		}
	}

	/**
	 * An application made available offline (File > Make Available Offline..., at the next
	 * scheduled synchronization) is a unit of the synchronization list, and it is listed again
	 * after a restart ({@link AfterRestart}): its saved sync data holds it with its business
	 * components, which could not be written.
	 */
	public static class MadeAvailableOfflineIsKept implements Runnable {
		public void run() {
			try {
				new Application("offlineApp").component("progress4", "com.ibm.rcp.ui.views.ProgressView", prefs("com.ibm.rcp.extensionType", "simple view")).open();
				// as the dialog's OK does, with all the application's components
				PortalCaiUIPlugin.getDefault().getCaiAdapterService().makeApplicationAvailableOffline(new GUID("offlineApp"), null, SyncUnit.NORMAL_PRIORITY, false, null);
				assertNotNull(SyncManagerFactory.getSyncManager().getSyncUnit("offlineApp"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public static class AfterRestart implements Runnable {
			public void run() {
				try {
					SyncUnit unit = SyncManagerFactory.getSyncManager().getSyncUnit("offlineApp");
					assertNotNull("the application made available offline is not listed after the restart", unit);
					assertEquals("offlineApp", unit.getDisplayName());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * With an application of a shelf view opened and one made available offline (the previous
	 * probe's), the Home Portal Account page's "Show the home portal applications in the
	 * synchronization list" starts the synchronization UI and nothing is logged: listeners of an
	 * activity changed the workbench's list of them while it told them (the shelf controller
	 * removed itself; the sync manager's listener started the sync UI, which added its own), and
	 * the workbench threw.
	 */
	public static class HomePortalTickShowsTheSyncList implements Runnable {
		public void run() {
			List<IStatus> errors = Collections.synchronizedList(new ArrayList<IStatus>());
			ILogListener log = (status, plugin) -> {
				if (status.getSeverity() == IStatus.ERROR) errors.add(status);
			};
			Platform.addLogListener(log);
			try {
				new Application("shelfApp").component("progress5", "com.ibm.rcp.ui.views.ProgressView", prefs("com.ibm.rcp.extensionType", "simple view", "com.ibm.rcp.shelfView", "RIGHT")).open();
				IActivity shelf = PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getActivity("shelf_shelfApp");
				waitFor(() -> ui(() -> !shelf.getActivityPatternBindings().isEmpty()));
				assertTrue("the shelf activity has no binding", ui(() -> !shelf.getActivityPatternBindings().isEmpty()));
				String id = "com.ibm.rcp.platform.personality.internal.prefs.HomePortalPreferencesPage";
				ui(() -> {
					PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, id, new String[] { id }, null);
					dialog.setBlockOnOpen(false);
					dialog.open();
					controls(dialog.getShell(), Button.class).stream().filter(b -> "Show the home portal applications in the synchronization list".equals(b.getText()))
							.findFirst().get().setSelection(true);
					assertTrue(((PreferencePage) dialog.getSelectedPage()).performOk());
					dialog.close();
				});
				waitFor(() -> Platform.getBundle("com.ibm.rcp.syncui").getState() == Bundle.ACTIVE);
				assertEquals(Bundle.ACTIVE, Platform.getBundle("com.ibm.rcp.syncui").getState());
				assertEquals(Collections.emptyList(), errors);
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				Platform.removeLogListener(log);
			}
		}
	}

	/**
	 * The bookmark of an application on a server of another protocol than http or file carries the
	 * application's address with the link marker as its query, the address's path left as it is.
	 */
	public static class BookmarkHintKeepsTheApplicationsPath implements Runnable {
		public void run() {
			try {
				String bookmark = new CompositeApplicationUIInternalServiceImpl().createBookmarkUrl(new GUID("bookmarked"),
						new URL("ftp://host.invalid/dir/app.ca"), null).toExternalForm();
				assertEquals("ftp://host.invalid/dir/app.ca?clnk=t", URLDecoder.decode(bookmark.substring(bookmark.indexOf("?hint=") + 6), "UTF-8"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void compositeApplicationsInTheProgram() throws Exception {
		ProgramRun run = new ProgramRun().probes(BrowserContainerRunsItsActions.class, JWidgetComponentShows.class, JWidgetNamedWithAnAmpersandShows.class, NativeAppViewShowsItsPanel.class, MissingViewInAFolderShows.class, BrowserUrlWireFires.class, ClosedPanelTellsHowToShowIt.class,
				WizardCreatesAndOpensApplication.class, NewApplicationKeepsADollarInItsName.class, InstalledApplicationsDialogShowsItsButtons.class, SecondLaunchOpensApplicationFile.class, OpenOfAnotherWindowsApplicationActivatesIt.class,
				SecondLaunchWindowCloses.class, WindowMenuListsTheOpenWindows.class, OpenInNewWindowKeepsTheMainWindow.class, OpenOfAnotherPageActivatesItsWindow.class,
				SerializerLoadsWrittenApplication.class, EarlierTopologyKeepsItsTitles.class, ContentSpotRendersItsContributions.class, PortletOpensInThePortletViewer.class, PolicyManagerServiceAnswers.class,
				CatalogListsApplications.class, CatalogDrawsItsToolBar.class, CatalogOpenActivatesTheApplicationsWindow.class, CatalogNavigatorClosesWhileUpdating.class, OfflineDialogOfAnApplicationNotHeldCloses.class,
				NewApplicationAdvancedWithoutParameters.class, MadeAvailableOfflineIsKept.class, HomePortalTickShowsTheSyncList.class, BookmarkHintKeepsTheApplicationsPath.class);
		try {
			// the user has asked not to be told, as each application view closes with the window, how to show it again
			run.run(Collections.singletonMap("com.ibm.rcp.ui", "doNotShowApplicationHidePanelDialog=always"));
		} finally {
			run.shutdown();
		}
		assertEquals(0, run.restart(MadeAvailableOfflineIsKept.AfterRestart.class));
	}
}
