package com.ibm.rcp.toolbox;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.internal.provisional.action.IToolBarManager2;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.internal.WorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.ibm.rcp.aaf.palette.PaletteContents;
import com.ibm.rcp.aaf.palette.PaletteModel;
import com.ibm.rcp.aaf.provider.ComponentData;
import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.IDocumentContent;
import com.ibm.rcp.content.actions.ContentActionsPart;
import com.ibm.rcp.annotation.Annotator;
import com.ibm.rcp.toolbox.dashboard.SelectFragmentsWindow;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.toolbox.config.window.AgileConfigurationDialog;
import com.ibm.rcp.toolbox.config.window.ConfigurationWindow;
import com.ibm.rcp.toolbox.util.FragmentCreator;
import com.ibm.rcp.toolbox.config.window.ContentTypeDialog;
import com.ibm.rcp.toolbox.config.window.RecognizerDialog;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.action.ConfigurationController;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.sidebarpanel.WebFragmentPallete;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.ui.browser.BrowserPreference;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.toolbox.web.provider.BaseWebPageView;
import com.ibm.rcp.toolbox.web.provider.XulRunnerWebPageView;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;
import com.ibm.rcp.swt.swidgets.SViewForm;
import com.ibm.rcp.toolbox.opensocial.provider.internal.wizard.OpenSocialBuilderWizard;
import com.ibm.rcp.toolbox.prov.provider.Activator;
import com.ibm.rcp.toolbox.prov.provider.ProvisioningPalleteItem;
import com.ibm.rcp.toolbox.web.provider.WebService;
import com.ibm.rcp.toolbox.wizards.pages.ActionCreationPage;
import com.ibm.rcp.toolbox.wizards.pages.WidgetCreatorPage;
import com.sun.net.httpserver.HttpServer;

/**
 * The jobs of the widget toolbox (My Widgets), run inside the program as its users run them:
 * from the My Widgets menu and the context menu of its widgets, through the wizards of the
 * widget providers, on pages and files that the test makes.
 */
public class ToolboxIT {

	/** Pages served on 127.0.0.1 by the test: path → content. */
	static final Map<String, byte[]> PAGES = new ConcurrentHashMap<String, byte[]>();

	static String serve(String path, String content) throws Exception {
		return serve(path, content.getBytes("UTF-8"));
	}

	static String serve(String path, byte[] content) throws Exception {
		synchronized (PAGES) {
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", exchange -> {
					String requested = exchange.getRequestURI().getPath();
					byte[] bytes = PAGES.getOrDefault(requested, new byte[0]);
					exchange.getResponseHeaders().add("Content-Type", requested.endsWith(".xml") ? "text/xml" : requested.endsWith(".jar") ? "application/java-archive" : "text/html; charset=UTF-8");
					exchange.sendResponseHeaders(bytes.length == 0 ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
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
		try {
			// the sidebar shows its panels from a job of the start
			waitFor(() -> ui(() -> {
				ShelfPage shelf = Adapters.adapt(window, IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT);
				return shelf != null && shelf.findViewReference(WebFragmentPallete.class.getName(), null) != null;
			}));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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
	static void doubleClick(Widget widget) throws Exception {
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
				doubleClick(widget);
				waitFor(() -> !launched.isEmpty());
				assertEquals(Arrays.asList(url), launched);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The New Web Page Widget wizard with the widget wired as an action: Back from the action
	 * page and Next again shows that page with one set of its tabs' contents, as the first time.
	 */
	public static class ActionPageAfterBackAndNext implements Runnable {
		public void run() {
			try {
				String url = serve("/temps.html", "<html><head><title>Probe Temps</title></head><body>Temps</body></html>") + "?city=Paris";
				runMenuAction("com.ibm.rcp.toolbox.web.provider.WebBuilderActionDelegate");
				WizardDialog dialog = wizard();
				press(dialog, IDialogConstants.NEXT_ID); // the kind of widget: this web page
				ui(() -> {
					Control page = dialog.getCurrentPage().getControl();
					control(page, Text.class, 0).setText(url);
					control(page, Button.class, 0).notifyListeners(SWT.Selection, new Event());
				});
				press(dialog, IDialogConstants.NEXT_ID); // the widget's settings
				ui(() -> {
					WidgetCreatorPage settings = (WidgetCreatorPage) dialog.getCurrentPage();
					Button action = field(settings, WidgetCreatorPage.class, "actionButton");
					((Button) field(settings, WidgetCreatorPage.class, "noneButton")).setSelection(false);
					action.setSelection(true);
					action.notifyListeners(SWT.Selection, new Event());
				});
				press(dialog, IDialogConstants.NEXT_ID);
				IWizardPage actions = ui(() -> dialog.getCurrentPage());
				assertTrue(String.valueOf(actions), actions instanceof ActionCreationPage);
				int contents = ui(() -> ((Composite) actions.getControl()).getChildren().length);
				press(dialog, IDialogConstants.BACK_ID);
				press(dialog, IDialogConstants.NEXT_ID);
				assertEquals(contents, (int) ui(() -> ((Composite) actions.getControl()).getChildren().length));
				ui(() -> dialog.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The toolbox administration's publish setting turned on again with no widget catalog: the
	 * publishing of widgets to the catalog stays off, as the start leaves it.
	 */
	public static class PublishStaysOffWithoutACatalog implements Runnable {
		public void run() {
			try {
				org.eclipse.jface.preference.IPreferenceStore store = com.ibm.rcp.toolbox.admin.Activator.getDefault().getPreferenceStore();
				String update = com.ibm.rcp.toolbox.admin.Activator.getResourceString("activity.job");
				ui(() -> {
					store.setValue("toolboxpublishToCatalog", false);
					store.setValue("toolboxpublishToCatalog", true);
				});
				waitFor(() -> Arrays.stream(org.eclipse.core.runtime.jobs.Job.getJobManager().find(null)).noneMatch(j -> update.equals(j.getName())));
				assertTrue("publishing offered with no catalog", !ui(() -> PlatformUI.getWorkbench().getActivitySupport().getActivityManager()
						.getEnabledActivityIds().contains("activity.toolbox.canPublishToCatalog")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Open a Web Page... of My Widgets, a widget selected: it asks for the page's URL, the widget
	 * creator opens on it, and OK with a title adds a web page widget of that page to My Widgets.
	 */
	public static class OpenAWebPage implements Runnable {
		public void run() {
			try {
				String url = widget("Probe Weather").getUrl();
				select(widget("Probe Weather"));
				runMenuAction("com.ibm.rcp.toolbox.web.provider.CreateWebServiceViewActionDelegate");
				InputDialog page = dialog(InputDialog.class);
				ui(() -> ToolboxIT.<Text>field(page, InputDialog.class, "text").setText(url));
				press(page, IDialogConstants.OK_ID);
				FragmentCreator creator = dialog(FragmentCreator.class);
				ui(() -> {
					((Text) field(creator, FragmentCreator.class, "fragmentTitleText")).setText("Probe Page");
					descendants(creator.getShell()).stream().filter(c -> c instanceof Button && ((Button) c).getText().equals(Toolbox.getResourceString("ok.button")))
							.findFirst().get().notifyListeners(SWT.Selection, new Event());
				});
				waitFor(() -> widget("Probe Page") != null);
				assertTrue(String.valueOf(widget("Probe Page")), widget("Probe Page") instanceof WebService);
				assertEquals(url, widget("Probe Page").getUrl());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A web page widget whose file names a browser engine and asks for a place in the sidebar
	 * (dropped on My Widgets): the sidebar gets the engine's web page view, which shows the page;
	 * Remove of the widget takes the view away, its state saved without a fault; added again, the
	 * widget gets its view again.
	 */
	public static class WebPageWidgetInTheSidebar implements Runnable {
		public void run() {
			try {
				String url = serve("/tides.html", "<html><head><title>Probe Tides</title></head><body>Tides</body></html>");
				Widget widget = dropWidget("Probe Tides", "com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider", url,
						" contributeToSideshelfOnStartup=\"true\"", "<data><browser engine=\"xulrunner\"/></data>");
				ShelfPage shelf = ui(() -> Adapters.adapt(window(), IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT));
				Callable<IViewReference> entry = () -> ui(() -> {
					for (IViewReference view : shelf.getShelfViewReferences()) {
						if (view.getId().equals(widget.getID() + ".startup.view")) {
							return view;
						}
					}
					return null;
				});
				waitFor(() -> entry.call() != null);
				assertNotNull("the sidebar has no view of the widget", entry.call());
				Object view = ui(() -> entry.call().getView(true));
				assertTrue(String.valueOf(view), view instanceof XulRunnerWebPageView);
				WebBrowser browser = field(view, BaseWebPageView.class, "browser");
				waitFor(() -> url.equals(ui(() -> browser.getUrl())));
				assertEquals(url, ui(() -> browser.getUrl()));
				// Remove, the panel open, logs no fault of the view's saved state
				List<org.eclipse.core.runtime.IStatus> logged = new java.util.concurrent.CopyOnWriteArrayList<org.eclipse.core.runtime.IStatus>();
				org.eclipse.core.runtime.ILogListener listener = (status, plugin) -> logged.add(status);
				org.eclipse.core.runtime.Platform.addLogListener(listener);
				try {
					select(widget);
					contextMenu("Remove");
					press(dialog(MessageDialog.class), 0); // Yes
					waitFor(() -> widget("Probe Tides") == null && entry.call() == null);
				} finally {
					org.eclipse.core.runtime.Platform.removeLogListener(listener);
				}
				assertTrue(logged.toString(), entry.call() == null && logged.stream().noneMatch(status -> status.getSeverity() == org.eclipse.core.runtime.IStatus.ERROR));
				// added again after its Remove, twice, the widget gets its view at once
				for (int i = 0; i < 2; i++) {
					Widget again = dropWidget("Probe Tides", "com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider", url,
							" contributeToSideshelfOnStartup=\"true\"", "<data><browser engine=\"xulrunner\"/></data>");
					waitFor(() -> entry.call() != null);
					assertTrue("no view of the widget added again", ui(() -> entry.call() != null && entry.call().getView(true) instanceof XulRunnerWebPageView));
					select(again);
					contextMenu("Remove");
					press(dialog(MessageDialog.class), 0); // Yes
					waitFor(() -> widget("Probe Tides") == null && entry.call() == null);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Getting Started with Web Widgets, from My Widgets: a page's URL leads on to the web page
	 * widget wizard, which offers to load that page.
	 */
	public static class WebGettingStarted implements Runnable {
		public void run() {
			try {
				String url = serve("/news.html", "<html><head><title>Probe News Page</title></head><body>News</body></html>");
				runMenuAction("com.ibm.rcp.toolbox.web.provider.WebGettingStartedActionDelegate");
				WizardDialog dialog = wizard();
				ui(() -> {
					Control page = dialog.getCurrentPage().getControl();
					Button byUrl = control(page, Button.class, 1);
					byUrl.setSelection(true);
					byUrl.notifyListeners(SWT.Selection, new Event());
					control(page, Text.class, 0).setText(url);
				});
				press(dialog, IDialogConstants.NEXT_ID); // the kind of widget: this web page
				press(dialog, IDialogConstants.NEXT_ID);
				IWizardPage urlPage = ui(() -> dialog.getCurrentPage());
				assertEquals("urleditor", urlPage.getName());
				assertEquals(url, ui(() -> control(urlPage.getControl(), Text.class, 0).getText()));
				ui(() -> dialog.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Getting Started with Web Widgets after the New Web Page Widget wizard was given a page:
	 * Finish on Browse the web (preselected) opens the browser in a tab of its own.
	 */
	public static class BrowseTheWebAfterAWidgetWizard implements Runnable {
		public void run() {
			try {
				String url = serve("/rain.html", "<html><head><title>Probe Rain</title></head><body>Rain</body></html>");
				runMenuAction("com.ibm.rcp.toolbox.web.provider.WebBuilderActionDelegate");
				WizardDialog widget = wizard();
				press(widget, IDialogConstants.NEXT_ID); // the kind of widget: this web page
				ui(() -> {
					Control page = widget.getCurrentPage().getControl();
					control(page, Text.class, 0).setText(url);
					control(page, Button.class, 0).notifyListeners(SWT.Selection, new Event());
				});
				press(widget, IDialogConstants.NEXT_ID);
				ui(() -> widget.close());
				Callable<List<String>> browsers = () -> ui(() -> {
					List<String> ids = new ArrayList<String>();
					for (IViewReference view : window().getActivePage().getViewReferences()) {
						if (BrowserPreference.BROWSER_VIEW_ID.equals(view.getId())) {
							ids.add(view.getSecondaryId());
						}
					}
					return ids;
				});
				List<String> before = browsers.call();
				runMenuAction("com.ibm.rcp.toolbox.web.provider.WebGettingStartedActionDelegate");
				press(wizard(), IDialogConstants.FINISH_ID);
				waitFor(() -> !before.containsAll(browsers.call()));
				assertTrue("Browse the web opened no browser tab", !before.containsAll(browsers.call()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Getting Started with OpenSocial Gadgets, from My Widgets: a gadget URL leads on to the
	 * gadget widget wizard, which downloads that gadget's metadata from the gadget server of the
	 * settings; an answer with no module prefs gives the gadget its URL as title.
	 */
	public static class GadgetGettingStarted implements Runnable {
		public void run() {
			try {
				String url = serve("/gadget.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Module><ModulePrefs title=\"Probe Gadget\"/>"
						+ "<Content type=\"html\"><![CDATA[<b>Probe gadget</b>]]></Content></Module>");
				runMenuAction("com.ibm.rcp.toolbox.opensocial.provider.OpenSocialGettingStartedActionDelegate");
				WizardDialog dialog = wizard();
				ui(() -> {
					Control page = dialog.getCurrentPage().getControl();
					Button byUrl = control(page, Button.class, 1);
					byUrl.setSelection(true);
					byUrl.notifyListeners(SWT.Selection, new Event());
					control(page, Text.class, 0).setText(url);
				});
				press(dialog, IDialogConstants.NEXT_ID);
				IWizardPage download = ui(() -> dialog.getCurrentPage());
				assertEquals("OpenSocialDownloadPage", download.getName());
				assertTrue(download.getWizard() instanceof OpenSocialBuilderWizard);
				assertEquals(url, ((OpenSocialBuilderWizard) download.getWizard()).getUrl());
				waitFor(() -> ui(() -> download.getErrorMessage() != null || download.isPageComplete()));
				assertTrue("the download did not end", ui(() -> download.getErrorMessage() == null && download.isPageComplete()));
				assertEquals(url, ((OpenSocialBuilderWizard) download.getWizard()).getWidget().getTitle());
				ui(() -> dialog.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A gadget URL typed with its scheme in capitals: only the scheme is written in small letters,
	 * so the gadget widget wizard gets the path as typed.
	 */
	public static class GadgetUrlWithCapitalScheme implements Runnable {
		public void run() {
			try {
				String url = serve("/HTTP/gadget.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Module><ModulePrefs title=\"Probe Gadget\"/>"
						+ "<Content type=\"html\"><![CDATA[<b>Probe gadget</b>]]></Content></Module>");
				runMenuAction("com.ibm.rcp.toolbox.opensocial.provider.OpenSocialGettingStartedActionDelegate");
				WizardDialog dialog = wizard();
				ui(() -> {
					Control page = dialog.getCurrentPage().getControl();
					Button byUrl = control(page, Button.class, 1);
					byUrl.setSelection(true);
					byUrl.notifyListeners(SWT.Selection, new Event());
					control(page, Text.class, 0).setText(url.replace("http://", "HTTP://"));
				});
				press(dialog, IDialogConstants.NEXT_ID);
				IWizardPage download = ui(() -> dialog.getCurrentPage());
				assertEquals(url, ((OpenSocialBuilderWizard) download.getWizard()).getUrl());
				waitFor(() -> ui(() -> download.getErrorMessage() != null || download.isPageComplete()));
				ui(() -> dialog.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Drops the data on the control's drop target, as a drag from another program does. */
	static void drop(Control control, Transfer transfer, Object data) throws Exception {
		java.lang.reflect.Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader()).getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event event = (Event) dndEvent.newInstance();
		event.data = data;
		event.detail = DND.DROP_COPY;
		Field dataType = event.getClass().getDeclaredField("dataType");
		dataType.setAccessible(true);
		dataType.set(event, transfer.getSupportedTypes()[0]);
		((DropTarget) control.getData(DND.DROP_TARGET_KEY)).notifyListeners(DND.Drop, event);
	}

	/** Picks the item of the widgets' context menu in My Widgets, as the user does. */
	static void contextMenu(String label) throws Exception {
		StructuredViewer viewer = viewer();
		// the menu is filled from the view's selection, which may reach it a little later
		waitFor(() -> ui(() -> {
			Menu menu = viewer.getControl().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			boolean shown = false;
			for (MenuItem item : menu.getItems()) {
				shown |= label.equals(item.getText().replace("&", ""));
			}
			menu.notifyListeners(SWT.Hide, new Event());
			return shown;
		}));
		ui(() -> {
			Menu menu = viewer.getControl().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			MenuItem found = null;
			List<String> labels = new ArrayList<String>();
			for (MenuItem item : menu.getItems()) {
				labels.add(item.getText().replace("&", ""));
				found = label.equals(item.getText().replace("&", "")) ? item : found;
			}
			menu.notifyListeners(SWT.Hide, new Event());
			assertNotNull(label + " not in " + labels, found);
			assertTrue(label + " is disabled", found.isEnabled());
			MenuItem item = found;
			Display.getCurrent().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
		});
	}

	/** The dialog of the given kind that opens next (waits up to fifteen seconds). */
	static <T extends org.eclipse.jface.window.Window> T dialog(Class<T> type) throws Exception {
		List<T> found = new ArrayList<T>();
		waitFor(() -> ui(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible() && type.isInstance(shell.getData())) {
					found.add(type.cast(shell.getData()));
				}
			}
			return !found.isEmpty();
		}));
		assertTrue("no " + type.getSimpleName() + " opened", !found.isEmpty());
		return found.get(0);
	}

	/** Installs a widget by dropping a widget file made by the test on My Widgets. */
	static Widget dropWidget(String title, String providerId, String url) throws Exception {
		return dropWidget(title, providerId, url, "", "");
	}

	/** Waits until the store has the widget and My Widgets, which shows and selects the widgets added later, has selected it. */
	static void added(String title) throws Exception {
		waitFor(() -> widget(title) != null && ui(() -> viewer().getStructuredSelection().toList().contains(widget(title))));
	}

	/** Installs a widget with more attributes and content (XML) by dropping its file on My Widgets. */
	static Widget dropWidget(String title, String providerId, String url, String attributes, String content) throws Exception {
		java.nio.file.Path file = Files.createTempFile("widget", ".xml");
		Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><webcontextConfiguration version=\"1.1\">"
				+ "<palleteItem id=\"" + title.replace(' ', '.') + "\" title=\"" + title + "\" providerId=\"" + providerId + "\" url=\"" + url
				+ "\" imageUrl=\"\" description=\"" + title + "\"" + attributes + ">" + content + "<data/></palleteItem></webcontextConfiguration>").getBytes("UTF-8"));
		StructuredViewer viewer = viewer();
		ui(() -> drop(viewer.getControl(), FileTransfer.getInstance(), new String[] { file.toString() }));
		added(title);
		assertNotNull(title + " not installed", widget(title));
		return widget(title);
	}

	/** The components of the composite application editor's palette that stand for the widget. */
	static List<ComponentData> paletteComponents(Widget widget) {
		List<ComponentData> found = new ArrayList<ComponentData>();
		for (Object data : new PaletteModel(PaletteContents.getCAEPaletteName()).getComponentDataList()) {
			if (widget.getID().equals(((ComponentData) data).getPrefValue("com.ibm.rcp.widgetId"))) {
				found.add((ComponentData) data);
			}
		}
		return found;
	}

	/**
	 * A feed widget dropped on My Widgets reaches the composite application palette as a
	 * component of the feed view of composite applications, with the widget's settings; removed
	 * from My Widgets (after the user confirms), it leaves the palette.
	 */
	public static class WidgetsReachThePalette implements Runnable {
		public void run() {
			try {
				String feed = serve("/news.xml", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Probe News</title></channel></rss>");
				Widget widget = dropWidget("Probe News", "com.ibm.rcp.toolbox.feeds.FeedPalleteProvider", feed);
				waitFor(() -> !paletteComponents(widget).isEmpty());
				List<ComponentData> components = paletteComponents(widget);
				assertEquals(1, components.size());
				assertEquals("com.ibm.rcp.toolbox.ca.adapter.views.ExtendableFeedsViewPart2", components.get(0).getPrefValue("com.ibm.rcp.viewId"));
				String memento = new String(Base64.getDecoder().decode(components.get(0).getPrefValue("com.ibm.rcp.toolbox.ca.adapter.xmlmemento")), "UTF-8");
				assertTrue(memento, memento.contains(feed));

				select(widget);
				contextMenu("Remove");
				press(dialog(MessageDialog.class), 0); // Yes
				waitFor(() -> widget("Probe News") == null && paletteComponents(widget).isEmpty());
				assertEquals(null, widget("Probe News"));
				assertEquals(Collections.emptyList(), paletteComponents(widget));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A provisioning widget is made through its wizard on an update site the test serves: the
	 * wizard lists the site's features, takes the widget's name from the chosen feature and builds
	 * its install manifest; the widget lands in My Widgets and its features go to the platform's
	 * provisioning service (the feature named here is one the program already has, so the service
	 * accepts it), which the provider records.
	 */
	public static class ProvisioningWidget implements Runnable {
		public void run() {
			try {
				String feature = "com.ibm.rcp.toolbox.prov.provider";
				java.io.ByteArrayOutputStream jar = new java.io.ByteArrayOutputStream();
				try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(jar)) {
					zip.putNextEntry(new java.util.zip.ZipEntry("feature.xml"));
					zip.write(("<?xml version=\"1.0\"?><feature id=\"" + feature + "\" label=\"Probe Features\" version=\"1.0.0\">"
							+ "<description>Features of the probe</description></feature>").getBytes("UTF-8"));
				}
				serve("/site/features/" + feature + "_1.0.0.jar", jar.toByteArray());
				String site = serve("/site/site.xml", "<?xml version=\"1.0\"?><site><feature id=\"" + feature + "\" version=\"1.0.0\" url=\"features/"
						+ feature + "_1.0.0.jar\"/></site>").replace("site.xml", "");
				runMenuAction("com.ibm.rcp.toolbox.prov.provider.NewProvWidgetActionDelegate");
				WizardDialog dialog = wizard();
				ui(() -> {
					Control page = dialog.getCurrentPage().getControl();
					control(page, Text.class, 0).setText(site);
					control(page, Button.class, 0).notifyListeners(SWT.Selection, new Event());
				});
				Table features = ui(() -> control(dialog.getCurrentPage().getControl(), Table.class, 0));
				waitFor(() -> ui(() -> features.getItemCount() > 0));
				ui(() -> {
					TableItem item = features.getItem(0);
					item.setChecked(true);
					Event check = new Event();
					check.item = item;
					check.detail = SWT.CHECK;
					features.notifyListeners(SWT.Selection, check);
				});
				press(dialog, IDialogConstants.NEXT_ID); // the widget's name and description, from the feature
				waitFor(() -> ui(() -> control(dialog.getCurrentPage().getControl(), Text.class, 0).getText().equals("Probe Features")));
				press(dialog, IDialogConstants.NEXT_ID); // the install manifest
				String manifest = ui(() -> control(dialog.getCurrentPage().getControl(), Text.class, 0).getText());
				assertTrue(manifest, manifest.contains("<installfeature id=\"" + feature + "\" version=\"1.0.0\" name=\"Probe Features\""));
				press(dialog, IDialogConstants.FINISH_ID);
				waitFor(() -> widget("Probe Features") != null);
				Widget widget = widget("Probe Features");
				assertTrue(String.valueOf(widget), widget instanceof ProvisioningPalleteItem);
				java.nio.file.Path state = Paths.get(Activator.getDefault().getStateLocation().toOSString());
				waitFor(() -> Files.list(state).anyMatch(f -> f.toString().endsWith(".toolbox.prov.xml")));
				java.nio.file.Path recorded = Files.list(state).filter(f -> f.toString().endsWith(".toolbox.prov.xml")).findFirst().get();
				String requests = new String(Files.readAllBytes(recorded), "UTF-8");
				assertTrue(requests, requests.contains("<feature id=\"" + feature + "\" action=\"install\" match=\"perfect\""));
				assertNotNull(widget("Probe Features"));
				// My Widgets lists it, in a body that the sidebar lays out (a body of no size shows nothing)
				Callable<Boolean> listed = () -> ui(() -> viewer().testFindItem(widget) != null && viewer().getControl().getSize().y > 0);
				waitFor(listed);
				assertTrue(ui(() -> String.valueOf(viewer().getControl().getBounds())), listed.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The provisioning widget wizard with a name that has a dollar sign: the install manifest
	 * takes the name as typed.
	 */
	public static class ProvisioningWidgetNamedWithADollar implements Runnable {
		public void run() {
			try {
				String feature = "com.ibm.rcp.toolbox.prov.provider";
				java.io.ByteArrayOutputStream jar = new java.io.ByteArrayOutputStream();
				try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(jar)) {
					zip.putNextEntry(new java.util.zip.ZipEntry("feature.xml"));
					zip.write(("<?xml version=\"1.0\"?><feature id=\"" + feature + "\" label=\"Probe Features\" version=\"1.0.0\">"
							+ "<description>Features of the probe</description></feature>").getBytes("UTF-8"));
				}
				serve("/dollar/features/" + feature + "_1.0.0.jar", jar.toByteArray());
				String site = serve("/dollar/site.xml", "<?xml version=\"1.0\"?><site><feature id=\"" + feature + "\" version=\"1.0.0\" url=\"features/"
						+ feature + "_1.0.0.jar\"/></site>").replace("site.xml", "");
				runMenuAction("com.ibm.rcp.toolbox.prov.provider.NewProvWidgetActionDelegate");
				WizardDialog dialog = wizard();
				ui(() -> {
					Control page = dialog.getCurrentPage().getControl();
					control(page, Text.class, 0).setText(site);
					control(page, Button.class, 0).notifyListeners(SWT.Selection, new Event());
				});
				Table features = ui(() -> control(dialog.getCurrentPage().getControl(), Table.class, 0));
				waitFor(() -> ui(() -> features.getItemCount() > 0));
				ui(() -> {
					TableItem item = features.getItem(0);
					item.setChecked(true);
					Event check = new Event();
					check.item = item;
					check.detail = SWT.CHECK;
					features.notifyListeners(SWT.Selection, check);
				});
				press(dialog, IDialogConstants.NEXT_ID);
				waitFor(() -> ui(() -> control(dialog.getCurrentPage().getControl(), Text.class, 0).getText().equals("Probe Features")));
				ui(() -> control(dialog.getCurrentPage().getControl(), Text.class, 0).setText("Probe $1 Features"));
				press(dialog, IDialogConstants.NEXT_ID); // the install manifest
				String manifest = ui(() -> control(dialog.getCurrentPage().getControl(), Text.class, 0).getText());
				assertTrue(manifest, manifest.contains("name=\"Probe $1 Features\""));
				ui(() -> dialog.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static <T> T field(Object owner, Class<?> declaring, String name) throws Exception {
		Field f = declaring.getDeclaredField(name);
		f.setAccessible(true);
		@SuppressWarnings("unchecked") T t = (T) f.get(owner);
		return t;
	}

	/**
	 * Live text settings from the My Widgets menu: a new content type and a new recognizer of it
	 * (a regular expression) are contributed to the content type and recognizer registries.
	 */
	public static class LiveTextSettings implements Runnable {
		public void run() {
			try {
				runMenuAction("com.ibm.rcp.toolbox.config.action.CreateContentTypeAction");
				ContentTypeDialog contentTypes = dialog(ContentTypeDialog.class);
				ui(() -> ((StyledText) field(contentTypes, ContentTypeDialog.class, "nameText")).setText("Probe Ticket"));
				press(contentTypes, IDialogConstants.OK_ID);
				Callable<IContentType> ticket = () -> {
					for (IContentType type : ContentTypeRegistry.getDefault().getContentTypes()) {
						if (type.getName().equals("Probe Ticket")) {
							return type;
						}
					}
					return null;
				};
				waitFor(() -> ticket.call() != null);
				assertNotNull("no content type Probe Ticket", ticket.call());
				assertTrue(ticket.call().getProperties().containsKey("contents"));

				runMenuAction("com.ibm.rcp.toolbox.config.action.CreateRecognizerAction");
				RecognizerDialog recognizers = dialog(RecognizerDialog.class);
				ui(() -> {
					((StyledText) field(recognizers, RecognizerDialog.class, "nameText")).setText("Probe Ticket Number");
					((StyledText) field(recognizers, RecognizerDialog.class, "regex")).setText("TCK-[0-9]+");
					Combo types = field(recognizers, ConfigurationWindow.class, "bindCombo");
					types.select(Arrays.asList(types.getItems()).indexOf("Probe Ticket"));
					types.notifyListeners(SWT.Selection, new Event());
				});
				press(recognizers, IDialogConstants.OK_ID);
				Callable<RegexDescriptor> number = () -> {
					for (RegexDescriptor recognizer : RegexRegistry.getInstance().getDescriptors()) {
						if (recognizer.getName().equals("Probe Ticket Number")) {
							return recognizer;
						}
					}
					return null;
				};
				waitFor(() -> number.call() != null);
				assertNotNull("no recognizer Probe Ticket Number", number.call());
				assertEquals("TCK-[0-9]+", number.call().getMatch());
				assertEquals(ticket.call().getId(), number.call().getContentTypeId());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A new content type property: the description the user typed first is kept when the user
	 * then names the property and leaves its field.
	 */
	public static class PropertyDescriptionKept implements Runnable {
		public void run() {
			try {
				runMenuAction("com.ibm.rcp.toolbox.config.action.CreateContentTypeAction");
				ContentTypeDialog contentTypes = dialog(ContentTypeDialog.class);
				String description = ui(() -> {
					control(contentTypes.getShell(), Button.class, 0).notifyListeners(SWT.Selection, new Event()); // Add
					Map<StyledText, StyledText> rows = field(contentTypes, ContentTypeDialog.class, "propertiesMap");
					for (Map.Entry<StyledText, StyledText> row : rows.entrySet()) {
						if (row.getKey().isEnabled()) {
							row.getValue().setText("Ticket number");
							row.getKey().setText("number");
							row.getKey().notifyListeners(SWT.FocusOut, new Event());
							return row.getValue().getText();
						}
					}
					return null;
				});
				press(contentTypes, IDialogConstants.CANCEL_ID);
				assertEquals("Ticket number", description);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Opens the Wire as an Action form of the widget from its context menu in My Widgets. */
	static AgileConfigurationDialog openWiring(Widget widget) throws Exception {
		select(widget);
		contextMenu("Wire as an Action...");
		return dialog(AgileConfigurationDialog.class);
	}

	/** Wires the widget to the content type of that name in its form; returns the stored action. */
	static FragmentInstanceData wire(AgileConfigurationDialog wiring, Widget widget, String contentType) throws Exception {
		ui(() -> {
			Combo types = field(field(wiring, AgileConfigurationDialog.class, "controller"), ConfigurationController.class, "bindCombo");
			types.select(Arrays.asList(types.getItems()).indexOf(contentType));
			types.notifyListeners(SWT.Selection, new Event());
		});
		press(wiring, IDialogConstants.OK_ID);
		waitFor(() -> wired(widget) != null);
		assertNotNull("no action wired to " + widget.getTitle(), wired(widget));
		return wired(widget);
	}

	/** The action wired to the widget, or null. */
	static FragmentInstanceData wired(Widget widget) {
		for (FragmentInstanceData data : FragmentDataStore.getInstance().getAllInstanceData()) {
			if (widget.getID().equals(data.getPalleteItemId())) {
				return data;
			}
		}
		return null;
	}

	static RegexDescriptor recognizer(String name) {
		for (RegexDescriptor recognizer : RegexRegistry.getInstance().getDescriptors()) {
			if (recognizer.getName().equals(name)) {
				return recognizer;
			}
		}
		return null;
	}

	/** A widget of the probe kind with a setting (City) that an action can be wired to. */
	static Widget settingWidget(String title) throws Exception {
		return dropWidget(title, "probe.widgetProvider", serve("/" + title.replace(' ', '-') + ".html", "<html><body>" + title + "</body></html>"),
				" widgetId=\"" + title.replace(' ', '.') + ".configuration\"",
				"<preferences><preference name=\"city\"><displayName>City</displayName><value></value></preference></preferences>");
	}

	/**
	 * Wire as an Action, from the context menu of a widget (with a setting) in My Widgets: the New
	 * Recognizer button of its form runs the recognizer action that the live text settings
	 * contribute, whose recognizer reaches the recognizer registry; the widget is then wired to
	 * the content type, and the wired action is stored and contributed to the pop-up menus.
	 */
	public static class WireWidgetAsAnAction implements Runnable {
		public void run() {
			try {
				Widget widget = settingWidget("Probe Forecast");
				AgileConfigurationDialog wiring = openWiring(widget);
				ui(() -> {
					for (Control c : descendants(wiring.getShell())) {
						if (c instanceof Button && ((Button) c).getText().equals("New Recognizer...")) {
							Display.getCurrent().asyncExec(() -> c.notifyListeners(SWT.Selection, new Event()));
						}
					}
				});
				RecognizerDialog recognizers = dialog(RecognizerDialog.class);
				ui(() -> {
					((StyledText) field(recognizers, RecognizerDialog.class, "nameText")).setText("Probe Order Number");
					((StyledText) field(recognizers, RecognizerDialog.class, "regex")).setText("ORD-[0-9]+");
					Combo types = field(recognizers, ConfigurationWindow.class, "bindCombo");
					types.select(Arrays.asList(types.getItems()).indexOf("Probe Ticket"));
					types.notifyListeners(SWT.Selection, new Event());
				});
				press(recognizers, IDialogConstants.OK_ID);
				waitFor(() -> recognizer("Probe Order Number") != null);
				assertNotNull("no recognizer Probe Order Number", recognizer("Probe Order Number"));

				String id = wire(wiring, widget, "Probe Ticket").getID();
				assertEquals(recognizer("Probe Order Number").getContentTypeId(), wired(widget).getContentType());
				assertTrue(id + " not in the pop-up menus", Arrays.stream(org.eclipse.core.runtime.Platform.getExtensionRegistry()
						.getExtensionPoint("org.eclipse.ui.popupMenus").getExtensions()).anyMatch(e -> String.valueOf(e.getUniqueIdentifier()).endsWith(id)));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Show in a Dashboard, from the actions of live text: with two widgets wired to the content
	 * type of a recognized text, the user picks both and one tab shows the views of both widgets,
	 * each given the recognized text. Removed from My Widgets, the widgets take with them their
	 * actions and the content type and recognizers that no other widget uses.
	 */
	public static class LiveTextShownInADashboard implements Runnable {
		public void run() {
			try {
				Widget forecast = widget("Probe Forecast");
				Widget outlook = settingWidget("Probe Outlook");
				wire(openWiring(outlook), outlook, "Probe Ticket");
				String ticket = wired(outlook).getContentType();
				IDocumentContent[] found = Annotator.recognize("TCK-42");
				assertEquals(1, found.length);
				assertEquals(ticket, found[0].getContentType().getId());

				int before = ProbeWidgetView.STATES.size();
				ui(() -> {
					ContentActionsPart.show(Arrays.asList(found));
					Field menus = Decorations.class.getDeclaredField("menus");
					menus.setAccessible(true);
					MenuItem show = null;
					for (Menu menu : (Menu[]) menus.get(window().getShell())) {
						if (menu != null && !menu.isDisposed() && menu.isVisible()) {
							menu.notifyListeners(SWT.Show, new Event());
							for (MenuItem item : menu.getItems()) {
								show = item.getText().replace("&", "").equals("Show in a Dashboard") ? item : show;
							}
							menu.setVisible(false);
						}
					}
					assertNotNull("no Show in a Dashboard among the live text actions", show);
					assertTrue(show.isEnabled());
					MenuItem item = show;
					Display.getCurrent().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
				});
				SelectFragmentsWindow choice = dialog(SelectFragmentsWindow.class);
				ui(() -> {
					for (Control c : descendants(choice.getShell())) {
						if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
							((Button) c).setSelection(true);
							c.notifyListeners(SWT.Selection, new Event());
						}
					}
				});
				press(choice, IDialogConstants.OK_ID);
				waitFor(() -> ProbeWidgetView.STATES.size() >= before + 2);
				List<String> states = ProbeWidgetView.STATES.subList(before, ProbeWidgetView.STATES.size());
				assertTrue(states.toString(), states.stream().anyMatch(state -> state.contains(forecast.getUrl()) && state.contains("TCK-42")));
				assertTrue(states.toString(), states.stream().anyMatch(state -> state.contains(outlook.getUrl()) && state.contains("TCK-42")));

				select(forecast, outlook);
				contextMenu("Remove");
				press(dialog(MessageDialog.class), 0); // Yes
				waitFor(() -> wired(forecast) == null && wired(outlook) == null && recognizer("Probe Order Number") == null);
				assertEquals(null, wired(forecast));
				assertEquals(null, wired(outlook));
				assertEquals(null, recognizer("Probe Order Number"));
				assertEquals(null, recognizer("Probe Ticket Number"));
				assertEquals(null, ContentTypeRegistry.getDefault().getContentType(ticket));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A kind of widget made by the test: it opens the probe view, which keeps the states it is given. */
	public static class ProbeWidgetProvider extends WidgetProvider {
		public String getId() {
			return "probe.widgetProvider";
		}

		public String getBundleId() {
			return "com.ibm.rcp.client.probes";
		}

		public String getTitle() {
			return "Probe Widgets";
		}

		public Widget loadWidget(String id, String title, String description, String imageUrl) {
			return new ViewWidget(id, title, description, imageUrl, this) {
				public String getViewId() {
					return "probe.widgetView";
				}

				public String getSidebarViewClass() {
					return ProbeWidgetView.class.getName();
				}

				public String getSidebarViewImagePath() {
					return null;
				}

				public String getPerspectiveId() {
					return null;
				}
			};
		}

		public Widget createWidget(String id, String title, String url, WidgetPreference[] preferences, Map data) {
			return loadWidget(id, title, null, null);
		}
	}

	public static class ProbeWidgetView extends ViewPart {
		/** The widget state mementos the probe views were given, as XML. */
		static final List<String> STATES = new java.util.concurrent.CopyOnWriteArrayList<String>();

		public void init(IViewSite site, IMemento memento) throws PartInitException {
			super.init(site, memento);
			if (memento instanceof XMLMemento) {
				java.io.StringWriter xml = new java.io.StringWriter();
				try {
					((XMLMemento) memento).save(xml);
				} catch (java.io.IOException e) {
					throw new PartInitException(e.getMessage());
				}
				STATES.add(xml.toString());
			}
		}

		public void createPartControl(Composite parent) {
			new org.eclipse.swt.widgets.Label(parent, SWT.NONE).setText("Probe widget");
		}

		public void setFocus() {
		}
	}

	static Widget probeWidget() throws Exception {
		Widget widget = widget("Probe Clock");
		return widget != null ? widget : dropWidget("Probe Clock", "probe.widgetProvider", serve("/clock.html", "<html><body>12:00</body></html>"));
	}

	/**
	 * Picks the item of the widget's context menu and waits until a probe view was given the state
	 * of the widget (up to fifteen seconds).
	 */
	static void open(Widget widget, String label) throws Exception {
		int before = ProbeWidgetView.STATES.size();
		select(widget);
		contextMenu(label);
		assertOpened(widget, before);
	}

	static void assertOpened(Widget widget, int before) throws Exception {
		waitFor(() -> ProbeWidgetView.STATES.size() > before);
		assertTrue("the widget's view was not given its state", ProbeWidgetView.STATES.size() > before);
		String state = ProbeWidgetView.STATES.get(ProbeWidgetView.STATES.size() - 1);
		assertTrue(state, state.contains(widget.getUrl()));
	}

	/** The page (of any window) whose perspective shows the widget's view, or null. */
	static IWorkbenchPage showing(Widget widget) {
		return ui(() -> {
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				IWorkbenchPage page = window.getActivePage();
				for (IViewReference view : page == null ? new IViewReference[0] : page.getViewReferences()) {
					if (view.getId().equals("probe.widgetView") && (view.getSecondaryId() + ".").startsWith(widget.getID() + ".")
							&& page.getPerspective().getId().equals("probe.widgetView:" + view.getSecondaryId())) {
						return page;
					}
				}
			}
			return null;
		});
	}

	/** Open in a Tab: a tab (a perspective of its own) shows the widget's view with the widget's state. */
	public static class WidgetOpensInTab implements Runnable {
		public void run() {
			try {
				Widget widget = probeWidget();
				open(widget, "Open in a Tab");
				IWorkbenchPage page = showing(widget);
				assertNotNull("no tab shows the widget", page);
				assertEquals("Probe Clock", ui(() -> page.getPerspective().getLabel()));
				ui(() -> page.getWorkbenchWindow().close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Open in a New Window: a second workbench window shows the widget's view. */
	public static class WidgetOpensInWindow implements Runnable {
		public void run() {
			try {
				Widget widget = probeWidget();
				int windows = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows().length);
				open(widget, "Open in a New Window");
				assertEquals(windows + 1, (int) ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows().length));
				IWorkbenchPage page = showing(widget);
				assertNotNull("no window shows the widget", page);
				ui(() -> page.getWorkbenchWindow().close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Open in a Floating Window: a window of the pop-up personality shows the widget's view. */
	public static class WidgetOpensFloating implements Runnable {
		public void run() {
			try {
				Widget widget = probeWidget();
				open(widget, "Open in a Floating Window");
				IWorkbenchPage page = showing(widget);
				assertNotNull("no window shows the widget", page);
				assertEquals("com.ibm.rcp.platform.internal.popupPersonality",
						ui(() -> page.getWorkbenchWindow().getShell().getData("com.ibm.rcp.platform.PersonalityId")));
				ui(() -> page.getWorkbenchWindow().close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Open in the Sidebar: the right sidebar shows the widget's view with the widget's state, its
	 * body laid out in its form, whose drop-down button (the view's menu) has a size.
	 */
	public static class WidgetOpensInSidebar implements Runnable {
		public void run() {
			try {
				Widget widget = probeWidget();
				open(widget, "Open in the Sidebar");
				ShelfPage shelf = ui(() -> Adapters.adapt(window(), IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT));
				MPart part = ui(() -> {
					for (IViewReference view : shelf.getShelfViewReferences()) {
						if (view.getId().startsWith(widget.getID() + ".")) {
							return ((WorkbenchPartReference) view).getModel();
						}
					}
					return null;
				});
				assertNotNull("the sidebar has no view of the widget", part);
				Callable<Rectangle> body = () -> ui(() -> ((Control) part.getWidget()).getBounds());
				waitFor(() -> body.call().height > 0);
				assertTrue(String.valueOf(body.call()), body.call().width > 0 && body.call().height > 0);
				assertTrue(ui(() -> ((SViewForm) shelf.getControl(part)).getMenuBounds().width > 0));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Build Dashboard, from the My Widgets menu with two widgets selected: one tab shows the views
	 * of both widgets, each with its widget's state.
	 */
	public static class WidgetsMakeADashboard implements Runnable {
		public void run() {
			try {
				Widget clock = probeWidget();
				Widget map = dropWidget("Probe Map", "probe.widgetProvider", serve("/map.html", "<html><body>Map</body></html>"));
				int before = ProbeWidgetView.STATES.size();
				select(clock, map);
				runMenuAction("com.ibm.rcp.toolbox.dashboard.BuildDashboardFromPalleteItems");
				waitFor(() -> ProbeWidgetView.STATES.size() >= before + 2);
				List<String> states = ProbeWidgetView.STATES.subList(before, ProbeWidgetView.STATES.size());
				assertTrue(states.toString(), states.stream().anyMatch(state -> state.contains(clock.getUrl())));
				assertTrue(states.toString(), states.stream().anyMatch(state -> state.contains(map.getUrl())));
				List<String> shown = ui(() -> {
					List<String> ids = new ArrayList<String>();
					for (IViewReference view : window().getActivePage().getViewReferences()) {
						ids.add(view.getId() + ":" + view.getSecondaryId());
					}
					return ids;
				});
				assertTrue(shown.toString(), shown.stream().anyMatch(id -> id.startsWith("probe.widgetView:" + clock.getID() + ".")));
				assertTrue(shown.toString(), shown.stream().anyMatch(id -> id.startsWith("probe.widgetView:" + map.getID() + ".")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Answers the system's file dialog of the given title (a native dialog, so through the X
	 * server, as the user types): the path goes into it, Enter confirms.
	 */
	static void answerFileDialog(String title, String path) throws Exception {
		String window = run("xdotool", "search", "--sync", "--name", "^" + title + "$").trim().split("\\s+")[0];
		run("xdotool", "windowfocus", "--sync", window);
		Thread.sleep(500);
		run("xdotool", "key", "--clearmodifiers", "ctrl+l", "ctrl+a");
		run("xdotool", "type", "--delay", "20", path);
		Thread.sleep(300);
		run("xdotool", "key", "Return");
	}

	static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(String.join(" ", command) + ": " + out, process.waitFor(60, java.util.concurrent.TimeUnit.SECONDS) && process.exitValue() == 0);
		return out;
	}

	/**
	 * Export and Import: a widget exported from My Widgets to a file, then removed, comes back
	 * when that file is imported.
	 */
	public static class WidgetsExportAndImport implements Runnable {
		public void run() {
			try {
				Widget map = widget("Probe Map") != null ? widget("Probe Map")
						: dropWidget("Probe Map", "probe.widgetProvider", serve("/map.html", "<html><body>Map</body></html>"));
				java.nio.file.Path file = Files.createTempDirectory("export").resolve("widgets.xml");
				select(map);
				contextMenu("Export...");
				answerFileDialog("Export Widgets", file.toString());
				waitFor(() -> Files.exists(file) && new String(Files.readAllBytes(file), "UTF-8").contains("</webcontextConfiguration>"));
				String exported = new String(Files.readAllBytes(file), "UTF-8");
				assertTrue(exported, exported.contains("title=\"Probe Map\"") && exported.contains(map.getUrl()));

				select(map);
				contextMenu("Remove");
				press(dialog(MessageDialog.class), 0); // Yes
				waitFor(() -> widget("Probe Map") == null);
				assertEquals(null, widget("Probe Map"));

				runMenuAction("com.ibm.rcp.toolbox.internal.management.ImportConfigAction");
				answerFileDialog("Import Widgets", file.toString());
				added("Probe Map");
				assertNotNull("the imported widget is not in My Widgets", widget("Probe Map"));
				assertEquals(map.getUrl(), widget("Probe Map").getUrl());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A zip dropped on My Widgets: its extension.xml, written one attribute a line, installs the
	 * widget.
	 */
	public static class WidgetFromAZip implements Runnable {
		public void run() {
			try {
				String url = serve("/zip.html", "<html><body>Zip</body></html>");
				java.nio.file.Path zip = Files.createTempFile("widget", ".zip");
				try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(Files.newOutputStream(zip))) {
					out.putNextEntry(new java.util.zip.ZipEntry("extension.xml"));
					out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<webcontextConfiguration version=\"1.1\">\n"
							+ "<palleteItem id=\"Probe.Zip\"\ntitle=\"Probe Zip\"\nproviderId=\"probe.widgetProvider\"\nurl=\"" + url
							+ "\"\nimageUrl=\"\"\ndescription=\"Probe Zip\">\n<data/>\n</palleteItem>\n</webcontextConfiguration>\n").getBytes("UTF-8"));
				}
				StructuredViewer viewer = viewer();
				ui(() -> drop(viewer.getControl(), FileTransfer.getInstance(), new String[] { zip.toString() }));
				added("Probe Zip");
				assertNotNull("the widget of the zip is not installed", widget("Probe Zip"));
				assertEquals(url, widget("Probe Zip").getUrl());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * My Widgets draws its tool bar below its title, above its body: the items that the view puts
	 * in the tool bar of its site's action bars (the find field) and those that plug-ins contribute
	 * to it (Build Dashboard).
	 */
	public static class ToolBarShown implements Runnable {
		public void run() {
			WebFragmentPallete palette = palette();
			ui(() -> {
				IToolBarManager2 manager = (IToolBarManager2) palette.getViewSite().getActionBars().getToolBarManager();
				assertTrue("the view's tool bar is not drawn", manager.getControl2() instanceof SToolBar);
				SToolBar bar = (SToolBar) manager.getControl2();
				Control body = (Control) ((PartSite) palette.getSite()).getModel().getWidget();
				assertTrue("the tool bar is not laid out above the view's body", bar.isVisible() && bar.getBounds().height > 0 && bar.getBounds().y + bar.getBounds().height <= body.getBounds().y);
				IContributionItem dashboard = manager.find("com.ibm.rcp.toolbox.dashboard.BuildDashboardFromPalleteItems");
				List<Object> drawn = new ArrayList<Object>();
				for (SToolItem item : bar.getItems()) {
					if (item.getBounds().width > 0 && item.getBounds().x + item.getBounds().width <= bar.getBounds().width) {
						drawn.add(item.getControl() != null ? item.getControl() : item.getData());
					}
				}
				assertTrue("Build Dashboard is not drawn", dashboard != null && drawn.contains(dashboard));
				assertTrue("the find field is not drawn", drawn.stream().anyMatch(c -> c instanceof Composite && ((Control) c).isVisible()));
			});
		}
	}

	/** Hide: the widget leaves the shown widgets of My Widgets but stays in the store. */
	public static class HideWidget implements Runnable {
		public void run() {
			try {
				Widget widget = probeWidget();
				select(widget);
				contextMenu("Hide");
				waitFor(() -> !Arrays.asList(PalleteStore.getInstance().getPalleteVisibleItems()).contains(widget));
				assertTrue(!Arrays.asList(PalleteStore.getInstance().getPalleteVisibleItems()).contains(widget));
				assertTrue(Arrays.asList(PalleteStore.getInstance().getPalleteItems()).contains(widget));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void toolbox() throws Exception {
		ProgramRun run = new ProgramRun().probes(ToolBarShown.class, WebPageWidget.class, OpenAWebPage.class, ActionPageAfterBackAndNext.class, PublishStaysOffWithoutACatalog.class, WebPageWidgetInTheSidebar.class, WebGettingStarted.class, GadgetGettingStarted.class, GadgetUrlWithCapitalScheme.class, ProvisioningWidget.class, ProvisioningWidgetNamedWithADollar.class, WidgetsReachThePalette.class, LiveTextSettings.class, PropertyDescriptionKept.class, WireWidgetAsAnAction.class, LiveTextShownInADashboard.class,
				WidgetOpensInTab.class, WidgetOpensInWindow.class, WidgetOpensFloating.class, WidgetOpensInSidebar.class, WidgetsMakeADashboard.class, WidgetsExportAndImport.class, WidgetFromAZip.class, HideWidget.class,
				BrowseTheWebAfterAWidgetWizard.class);
		try {
			// the update site's feature is not signed, which the signed content policy allows here
			Map<String, String> prefs = new java.util.HashMap<String, String>();
			prefs.put("com.ibm.rcp.security.update", "UNSIGNED_PLUGIN_POLICY=ALLOW\n");
			// the gadget server: its metadata of the gadget asked for has no module prefs
			String gadgets = serve("/fiesta", "");
			server.createContext("/fiesta/rpc", exchange -> {
				java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"ids\":\\[\"([^\"]+)\"").matcher(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				byte[] answer = ("[{\"id\":\"gadgets.metadata\",\"result\":{\"" + (id.find() ? id.group(1) : "") + "\":{\"tokenTTL\":3600}}}]").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			});
			prefs.put("com.ibm.rcp.toolbox.opensocial.provider", "remoteServerOverride=true\ngadgetServerUrl=" + gadgets + "\n");
			run.run(prefs);
		} finally {
			run.shutdown();
			if (server != null) {
				server.stop(0);
			}
		}
	}
}
