package com.ibm.rcp.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.cai.Deserializer;
import com.ibm.rcp.topologyhandler.ui.internal.launcher.handlers.CAILauncherItem;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherManager;

/**
 * The jobs of the workbench shell and the composite application topology, run inside the
 * program: each probe does what a user or another part does in the open window.
 */
public class WorkbenchShellIT {

	static <T> T ui(Callable<T> c) {
		Object[] r = new Object[1];
		Display.getDefault().syncExec(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked") T t = (T) r[0];
		return t;
	}

	static IWorkbenchWindow window() {
		return ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
	}

	static void contribute(String bundle, String xml) {
		Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(xml.getBytes()),
				ContributorFactoryOSGi.createContributor(Platform.getBundle(bundle)), false, null, null, null);
	}

	static void dump(Control c, String indent) {
		System.out.println(indent + c.getClass().getSimpleName() + " " + c.getBounds() + " vis=" + c.getVisible() + " class=" + c.getData("class"));
		if (c instanceof Composite) for (Control k : ((Composite) c).getChildren()) dump(k, indent + "  ");
	}

	/** The launcher sets of the registry fill the window's launcher menu; its items open. */
	public static class LauncherOpensItems implements Runnable {
		public void run() {
			try {
				contribute("com.ibm.rcp.ui", "<plugin><extension point=\"com.ibm.rcp.ui.launcherSet\"><LauncherSet id=\"probe\">"
						+ "<perspectiveLaunchItem id=\"probe.progress\" label=\"Progress\" perspectiveId=\"com.ibm.rcp.ui.perspectives.ProgressPerspective\"/>"
						+ "<urlLaunchItem id=\"probe.url\" label=\"Example\" url=\"http://localhost/\"/>"
						+ "<FolderItem id=\"probe.folder\" label=\"Tools\"/>"
						+ "<urlLaunchItem id=\"probe.doc\" label=\"Docs\" url=\"http://localhost/doc\" path=\"probe.folder\"/>"
						+ "</LauncherSet></extension></plugin>");
				IWorkbenchWindow window = window();
				LauncherManager lm = LauncherManager.getInstance(window);
				waitFor(() -> lm.find("probe.progress") != null);
				List<String> labels = ui(() -> {
					Control open = lm.createControl(window.getShell(), "Open");
					lm.setControl(open);
					lm.showLauncherMenu(open);
					SMenu menu = lm.getMenu();
					List<String> l = new ArrayList<String>();
					for (SMenuItem item : menu.getItems()) {
						l.add(item.getText());
					}
					return l;
				});
				System.out.println("LABELS " + labels);
				assertTrue(labels.toString(), labels.containsAll(java.util.Arrays.asList("Progress", "Example", "Tools")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A composite application file is loaded as the application loader hands it to the topology
	 * handler: its navigation, pages and component data are queried, listeners hear of the load
	 * and the thsh console command prints its pages.
	 */
	public static class TopologyLoads implements Runnable {
		public void run() {
			try {
				TopologyHandler handler = TopologyHandlerServiceFactory.getService();
				List<Integer> events = new ArrayList<Integer>();
				handler.addTopologyChangeListener(e -> events.add(e.getType()));
				String xml = new String(Files.readAllBytes(Paths.get("../117_topologyhandler/src/test/resources/sample-application.ca")), "UTF-8");
				new Deserializer().deserializeApplicationInstance(xml, new HashMap<String, Object>());
				assertTrue(events.contains(1));
				assertTrue(Arrays.asList(handler.getApplicationGUIDs()).contains("sampleApp"));
				Navigation app = handler.getApplicationNavigationTree("sampleApp");
				assertEquals("Sample Application", app.getName());
				assertEquals(2, app.getNavigation().length);
				Page first = (Page) handler.getNavigation("samplePage1");
				assertEquals("First Page", first.getName());
				assertEquals(2, first.getComponents().length);
				assertEquals("com.ibm.rcp.ui.views.ProgressView", handler.getComponentData("sampleProgress").getViewId());
				assertTrue(console("thsh", "p").contains("Second Page"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs a console command of the program's command providers, returns what it printed. */
	static String console(String command, String... args) throws Exception {
		BundleContext context = FrameworkUtil.getBundle(WorkbenchShellIT.class).getBundleContext();
		StringBuilder out = new StringBuilder();
		Iterator<String> arguments = Arrays.asList(args).iterator();
		CommandInterpreter ci = (CommandInterpreter) Proxy.newProxyInstance(WorkbenchShellIT.class.getClassLoader(),
				new Class<?>[] { CommandInterpreter.class }, (proxy, method, a) -> {
					if (method.getName().equals("nextArgument")) {
						return arguments.hasNext() ? arguments.next() : null;
					}
					if (method.getName().startsWith("print")) {
						out.append(a == null ? "" : a[0]).append(method.getName().equals("println") ? "\n" : "");
					}
					return null;
				});
		for (ServiceReference<CommandProvider> ref : context.getServiceReferences(CommandProvider.class, null)) {
			CommandProvider provider = context.getService(ref);
			try {
				provider.getClass().getMethod("_" + command, CommandInterpreter.class).invoke(provider, ci);
				return out.toString();
			} catch (NoSuchMethodException e) {
				// another provider's
			}
		}
		throw new AssertionError("no console command " + command);
	}

	/**
	 * The topology UI turns each page of the loaded application into a perspective laid out from
	 * its components (a missing one shows the missing component view, an empty page the empty
	 * content view) and puts the pages into the window's launcher as composite application items.
	 */
	public static class TopologyPagesOpen implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = window();
				waitFor(() -> ui(() -> PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("samplePage2") != null));
				List<String> views = ui(() -> {
					PlatformUI.getWorkbench().showPerspective("samplePage1", window);
					List<String> ids = new ArrayList<String>();
					for (IViewReference ref : window.getActivePage().getViewReferences()) {
						ids.add(ref.getId());
					}
					return ids;
				});
				assertTrue(views.toString(), views.contains("com.ibm.rcp.ui.views.ProgressView"));
				assertTrue(views.toString(), views.contains("com.ibm.rcp.topologyhandler.ui.missingcomponent.view"));
				LauncherManager lm = LauncherManager.getInstance(window);
				waitFor(() -> lm.find("samplePage2") instanceof CAILauncherItem);
				assertEquals("CAI:///sampleApp/samplePage1", ((CAILauncherItem) lm.find("samplePage1")).getUrl());
				ui(() -> PlatformUI.getWorkbench().showPerspective("samplePage2", window));
				assertNotNull(ui(() -> window.getActivePage().findViewReference("com.ibm.rcp.topologyhandler.ui.emptycontent.view")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void jobs() throws Exception {
		List<Class<?>> probes = new ArrayList<Class<?>>();
		for (Class<?> c : new Class<?>[] { TopologyLoads.class, TopologyPagesOpen.class, LauncherOpensItems.class }) {
			if (System.getProperty("probe") == null || System.getProperty("probe").contains(c.getSimpleName())) probes.add(c);
		}
		ProgramRun run = new ProgramRun().probes(probes.toArray(new Class<?>[0]));
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
		}
	}
}
