package com.ibm.rcp.toolbox;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.toolbox.internal.sidebarpanel.WebFragmentPallete;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;
import com.ibm.rcp.toolbox.web.provider.WebService;
import com.sun.net.httpserver.HttpServer;

/**
 * The jobs of the widget toolbox (My Widgets), run inside the program as its users run them:
 * from the My Widgets menu and the context menu of its widgets, through the wizards of the
 * widget providers, on pages and files that the test makes.
 */
public class ToolboxIT {

	/** Pages served on 127.0.0.1 by the test: path → content. */
	static final Map<String, String> PAGES = new ConcurrentHashMap<String, String>();

	static String serve(String path, String content) throws Exception {
		synchronized (PAGES) {
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", exchange -> {
					String body = PAGES.get(exchange.getRequestURI().getPath());
					byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
					exchange.getResponseHeaders().add("Content-Type", body != null && body.startsWith("<?xml") ? "text/xml" : "text/html; charset=UTF-8");
					exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
					exchange.getResponseBody().write(bytes);
					exchange.close();
				});
				server.start();
			}
		}
		PAGES.put(path, content);
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	static HttpServer server;

	static IWorkbenchWindow window() {
		return ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150 && !condition.call(); i++) {
			Thread.sleep(100);
		}
	}

	/** My Widgets, at the bottom of the right sidebar. */
	static WebFragmentPallete palette() {
		IWorkbenchWindow window = window();
		return ui(() -> {
			ShelfPage shelf = Adapters.adapt(window, IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT);
			return (WebFragmentPallete) shelf.findViewReference(WebFragmentPallete.class.getName(), null).getView(true);
		});
	}

	/** Runs the action of the My Widgets menu as the user picks it (later, as a menu click does). */
	static void runMenuAction(String id) {
		WebFragmentPallete palette = palette();
		ui(() -> {
			IContributionItem item = null;
			for (IContributionItem i : palette.getViewSite().getActionBars().getMenuManager().getItems()) {
				item = id.equals(i.getId()) ? i : item;
			}
			assertNotNull("no menu action " + id, item);
			ActionContributionItem action = (ActionContributionItem) item;
			Display.getCurrent().asyncExec(() -> action.getAction().run());
		});
	}

	/** The wizard dialog that opens next (waits up to fifteen seconds). */
	static WizardDialog wizard() throws Exception {
		WizardDialog[] found = new WizardDialog[1];
		waitFor(() -> (found[0] = ui(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible() && shell.getData() instanceof WizardDialog) {
					return (WizardDialog) shell.getData();
				}
			}
			return null;
		})) != null);
		assertNotNull("no wizard opened", found[0]);
		return found[0];
	}

	/** Presses a button of the dialog (Next, Finish...) as the user does. */
	static void press(Dialog dialog, int buttonId) {
		ui(() -> {
			Method pressed = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
			pressed.setAccessible(true);
			Method button = Dialog.class.getDeclaredMethod("getButton", int.class);
			button.setAccessible(true);
			Button b = (Button) button.invoke(dialog, buttonId);
			assertTrue("button " + buttonId + " is disabled on " + dialog.getShell().getText(), b != null && b.isEnabled());
			pressed.invoke(dialog, buttonId);
		});
	}

	static List<Control> descendants(Control control) {
		List<Control> all = new ArrayList<Control>();
		all.add(control);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				all.addAll(descendants(child));
			}
		}
		return all;
	}

	static <T extends Control> T control(Control parent, Class<T> type, int index) {
		List<T> found = new ArrayList<T>();
		for (Control c : descendants(parent)) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
		}
		return found.get(index);
	}

	/** The system's browser (a host) is replaced by one that records the pages it is asked to open. */
	static List<String> recordExternalLaunches() throws Exception {
		List<String> launched = new java.util.concurrent.CopyOnWriteArrayList<String>();
		Field launcher = BrowserLauncher.class.getDeclaredField("launcher");
		launcher.setAccessible(true);
		launcher.set(null, new BrowserLauncher() {
			public void launchURLasExternal(String url) {
				launched.add(url);
			}
		});
		return launched;
	}

	static StructuredViewer viewer() throws Exception {
		Field viewer = WebFragmentPallete.class.getDeclaredField("viewer");
		viewer.setAccessible(true);
		return (StructuredViewer) viewer.get(palette());
	}

	/** Selects the widgets in My Widgets. */
	static StructuredViewer select(Widget... widgets) throws Exception {
		StructuredViewer viewer = viewer();
		ui(() -> viewer.setSelection(new StructuredSelection(widgets), true));
		return viewer;
	}

	/** Selects the widget in My Widgets and double-clicks it. */
	static void open(Widget widget) throws Exception {
		StructuredViewer viewer = select(widget);
		ui(() -> {
			Event click = new Event();
			click.button = 1;
			click.count = 2;
			viewer.getControl().notifyListeners(SWT.MouseDoubleClick, click);
		});
	}

	static Widget widget(String title) {
		for (Widget w : PalleteStore.getInstance().getPalleteItems()) {
			if (title.equals(w.getTitle())) {
				return w;
			}
		}
		return null;
	}

	/**
	 * A web page widget is made from a page the test serves: the New Web Page Widget wizard of My
	 * Widgets loads it in its browser and takes its title; the widget then lands in My Widgets and
	 * its default action opens the page in the system's browser (the host, recorded here).
	 */
	public static class WebPageWidget implements Runnable {
		public void run() {
			try {
				String url = serve("/weather.html", "<html><head><title>Probe Weather</title></head><body><form>City <input name=\"city\"></form></body></html>");
				runMenuAction("com.ibm.rcp.toolbox.web.provider.WebBuilderActionDelegate");
				WizardDialog dialog = wizard();
				press(dialog, IDialogConstants.NEXT_ID); // the kind of widget: this web page
				ui(() -> {
					Control page = dialog.getCurrentPage().getControl();
					control(page, Text.class, 0).setText(url);
					Button load = control(page, Button.class, 0);
					load.notifyListeners(SWT.Selection, new Event());
				});
				press(dialog, IDialogConstants.NEXT_ID);
				press(dialog, IDialogConstants.FINISH_ID);
				waitFor(() -> widget("Probe Weather") != null);
				Widget widget = widget("Probe Weather");
				assertNotNull(Arrays.toString(PalleteStore.getInstance().getPalleteItems()), widget);
				assertTrue(widget instanceof WebService);
				assertEquals(url, widget.getUrl());
				// its default action (a double click in My Widgets) opens it in the system's browser
				List<String> launched = recordExternalLaunches();
				open(widget);
				waitFor(() -> !launched.isEmpty());
				assertEquals(Arrays.asList(url), launched);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void toolbox() throws Exception {
		ProgramRun run = new ProgramRun().probes(WebPageWidget.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
			if (server != null) {
				server.stop(0);
			}
		}
	}
}
