package com.ibm.rcp.ui.internal;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.internal.provisional.action.IToolBarContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

import com.ibm.rcp.jface.viewers.CollectionObject;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.applauncher.ApplauncherPlugin;
import com.ibm.rcp.applauncher.IBrowser;
import com.ibm.rcp.applauncher.preferences.ApplauncherPreferenceConstants;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.locationmanager.LocationManager;
import com.ibm.rcp.locationmanager.LocationManagerFactory;
import com.ibm.rcp.locationmanager.internal.api.IStateController;
import com.ibm.rcp.locationmanager.internal.api.Location;
import com.ibm.rcp.locationmanager.internal.api.StateControllerFactory;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabItem;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.swt.swidgets.table.CollectionPosition;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.cai.Deserializer;
import com.ibm.rcp.topologyhandler.ui.internal.launcher.handlers.CAILauncherItem;
import com.ibm.rcp.ui.browser.core.api.ILaunchBrowser;
import com.ibm.rcp.ui.browser.core.api.LaunchBrowserFactory;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.css.StyleManager;
import com.ibm.rcp.ui.internal.part.SaveableHelper;
import com.ibm.rcp.ui.internal.preferences.CustomizeThemesDialog;
import com.ibm.rcp.ui.internal.preferences.PreferenceConstants;
import com.ibm.rcp.ui.internal.preferences.ThemeColorHelper;
import com.ibm.rcp.ui.launcher.IBookmark;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.ILauncherListener;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherEvent;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SubFolderManager;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.rcp.ui.shelf.DockAction;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;
import com.ibm.rcp.ui.shortcutset.IShortcutSetHandler;
import com.ibm.rcp.ui.shortcutset.ShortcutManager;
import com.ibm.rcp.ui.viewers.CalendarViewer;
import com.ibm.rcp.ui.viewers.DatepickerViewer;
import com.ibm.rcp.ui.viewers.providers.ICalendarContentProvider;
import com.ibm.rcp.ui.viewers.providers.ICalendarLabelProvider;
import com.ibm.rcp.ui.viewers.tile.TileColumnInfo;
import com.ibm.rcp.ui.viewers.tile.TileViewer;
import com.ibm.rcp.ui.viewers.tile.TileWidget;
import com.ibm.rcp.ui.views.ViewContextHelper;
import com.ibm.workplace.ui.widgets.calendar.SCalendar;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;

/**
 * The jobs of the workbench shell and the composite application topology, run inside the
 * program: each probe does what a user or another part does in the open window.
 */
public class WorkbenchShellIT {

	/** Runs on the UI thread; what it throws is thrown here (the workbench would only log it). */
	static IWorkbenchWindow window() {
		return ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * Waits (up to ten seconds) until the window holds the focus: a menu opened before a pending
	 * activation of the window arrives loses the focus then and closes.
	 */
	static void focused(IWorkbenchWindow window) throws Exception {
		waitFor(() -> ui(() -> Display.getCurrent().getActiveShell() == window.getShell()));
	}

	/** Drops the data on the control's drop target, as a drag from another program does. */
	static void drop(Control control, Transfer transfer, Object data) throws Exception {
		java.lang.reflect.Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader()).getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event event = (Event) dndEvent.newInstance();
		event.data = data;
		event.detail = DND.DROP_COPY;
		java.lang.reflect.Field dataType = event.getClass().getDeclaredField("dataType");
		dataType.setAccessible(true);
		dataType.set(event, transfer.getSupportedTypes()[0]);
		((DropTarget) control.getData(DND.DROP_TARGET_KEY)).notifyListeners(DND.Drop, event);
	}

	static void contribute(String bundle, String xml) {
		contribute(Platform.getBundle(bundle), xml);
	}

	static void contribute(Bundle bundle, String xml) {
		Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(xml.getBytes()),
				ContributorFactoryOSGi.createContributor(bundle), false, null, null, null);
	}

	/**
	 * The launcher sets of the registry fill the window's launcher; its menu (shown from the
	 * launcher control, with its type-to-find field) lists perspective, URL and folder items
	 * before the composite application pages, filters them as the user types, and opens the
	 * chosen item.
	 */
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
				List<String> launched = new ArrayList<String>();
				lm.addLauncherListener(new ILauncherListener() {
					public void preLaunchItemInNewWindow(LauncherEvent event) {
					}

					public void postLaunchItemInNewWindow(LauncherEvent event) {
					}

					public void preLaunchItem(LauncherEvent event) {
					}

					public void postLaunchItem(LauncherEvent event) {
						launched.add(event.getLauncherContributionItem().getId());
					}
				});
				// the window's launch button
				Control open = ui(() -> lm.getControls().length == 1 ? lm.getControls()[0] : null);
				assertNotNull("no launch button", open);
				focused(window);
				List<String> labels = ui(() -> {
					open.notifyListeners(SWT.Selection, new Event());
					return labels(lm.getMenu());
				});
				// the launcher sets' items in their order, then the composite application pages
				assertEquals(Arrays.asList("Progress", "Example", "Tools", "First Page", "Second Page"), labels);
				ui(() -> {
					text(lm.getMenu()).setText("prog");
					return null;
				});
				Thread.sleep(1500);
				assertEquals(Arrays.asList("Progress"), ui(() -> labels(lm.getMenu())));
				String perspective = ui(() -> {
					for (SMenuItem item : lm.getMenu().getItems()) {
						if ("Progress".equals(item.getText())) {
							item.notifyListeners(SWT.Selection, new Event());
						}
					}
					((LauncherContributionItem) lm.find("probe.url")).launch(window);
					return window.getActivePage().getPerspective().getId();
				});
				assertEquals("com.ibm.rcp.ui.perspectives.ProgressPerspective", perspective);
				assertEquals(Arrays.asList("probe.progress", "probe.url"), launched);
				// the launch action, a global action of the window, shows and hides the menu as its key binding does
				ui(() -> {
					if (lm.getMenu() != null && !lm.getMenu().isDisposed()) {
						lm.getMenu().setVisible(false);
					}
					return null;
				});
				List<Boolean> shown = ui(() -> {
					List<Boolean> states = new ArrayList<Boolean>();
					for (int i = 0; i < 2; i++) {
						window.getService(IHandlerService.class).executeCommand(LauncherManager.LAUNCH_ACTION_ID, null);
						states.add(lm.getMenu() != null && lm.getMenu().isVisible());
					}
					return states;
				});
				assertEquals(Arrays.asList(true, false), shown);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static List<String> labels(SMenu menu) {
		List<String> labels = new ArrayList<String>();
		for (SMenuItem item : menu.getItems()) {
			if (item.getControl() == null && item.getText() != null && item.getText().length() > 0) {
				labels.add(item.getText());
			}
		}
		return labels;
	}

	/** The text field of the launcher menu's type-to-find item. */
	static Text text(SMenu menu) {
		for (SMenuItem item : menu.getItems()) {
			for (Control control : item.getControl() == null ? Collections.<Control>emptyList() : descendants(item.getControl())) {
				if (control instanceof Text) {
					return (Text) control;
				}
			}
		}
		throw new AssertionError("no find field");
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

	/**
	 * The window's status line (made by the presentation factory) shows status messages, and
	 * a click on the message opens their history, newest first.
	 */
	public static class StatusMessagesAndHistory implements Runnable {
		public void run() {
			IWorkbenchWindow window = window();
			List<String> history = ui(() -> {
				StatusLineManager2 manager = (StatusLineManager2) ControlSetHelper.getStatusLineManager(window);
				manager.setMessage("Probe saved");
				manager.setMessage("Probe sent");
				CLabel message = (CLabel) ((StatusLine2) manager.getControl()).getMessageArea();
				assertEquals("Probe sent", message.getText());
				message.notifyListeners(SWT.MouseDown, new Event());
				List<String> rows = new ArrayList<String>();
				for (Shell shell : window.getShell().getShells()) {
					if (shell.isVisible() && shell.getChildren().length == 1 && shell.getChildren()[0] instanceof Table) {
						for (TableItem row : ((Table) shell.getChildren()[0]).getItems()) {
							rows.add(row.getText());
						}
						shell.dispose();
					}
				}
				return rows;
			});
			assertEquals(Arrays.asList("Probe sent", "Probe saved"), history.subList(0, 2));
		}
	}

	/** A control of the probe's control set, on the window's tool bar. */
	public static class ProbeControl extends ControlContribution {
		public ProbeControl() {
			super("probe.control");
		}

		protected Control createControl(Composite parent) {
			Label label = new Label(parent, SWT.NONE);
			label.setText("Probe control");
			return label;
		}
	}

	/**
	 * The window's tool bar and status line are built from control sets: the location control
	 * set fills the status line at start, and a control set contributed later adds its control to
	 * the tool bar.
	 */
	public static class ControlSetsBuildBars implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = window();
				assertNotNull(ui(() -> ((StatusLineManager2) ControlSetHelper.getStatusLineManager(window))
						.find("com.ibm.rcp.locationmanager.ui.statusbar.StatusbarContribution")));
				contribute(FrameworkUtil.getBundle(WorkbenchShellIT.class), "<plugin><extension point=\"com.ibm.rcp.ui.controlSets\">"
						+ "<controlSet id=\"probe.controlSet\" label=\"Probe\" visible=\"true\"><toolBar id=\"probe.toolBar\" path=\"probe.toolBar\"/>"
						+ "<control id=\"probe.control\" class=\"" + ProbeControl.class.getName() + "\" toolbarPath=\"probe.toolBar\"/>"
						+ "</controlSet></extension></plugin>");
				ICoolBarManager coolBar = ControlSetHelper.getCoolBarManager(window);
				waitFor(() -> ui(() -> coolBar.find("probe.controlSet") != null));
				assertNotNull(ui(() -> ((IToolBarContributionItem) coolBar.find("probe.controlSet")).getToolBarManager().find("probe.control")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static final List<String> opened = new ArrayList<String>();

	/** The handler of the probe's shortcut button. */
	public static class ProbeShortcut implements IShortcutSetHandler {
		public void open(int mode, String shortcutId) {
			opened.add(shortcutId);
		}
	}

	/** The shortcut buttons of the shortcut button sets open their handlers. */
	public static class ShortcutButtonsOpen implements Runnable {
		public void run() {
			contribute(FrameworkUtil.getBundle(WorkbenchShellIT.class), "<plugin><extension point=\"com.ibm.rcp.ui.shortcutButtonSet\">"
					+ "<shortcutButton id=\"probe.shortcut\" name=\"Probe\" tooltip=\"Probe\" order=\"1\" show=\"true\" handler=\""
					+ ProbeShortcut.class.getName() + "\"/></extension></plugin>");
			IWorkbenchWindow window = window();
			ui(() -> {
				SComposite bar = new SComposite(window.getShell(), SWT.NONE);
				ShortcutManager.getInstance().createShortcuts(window, bar);
				for (Control button : bar.getChildren()) {
					button.notifyListeners(SWT.Selection, new Event());
				}
				bar.dispose();
				return null;
			});
			assertEquals(Arrays.asList("probe.shortcut"), opened);
		}
	}

	/**
	 * The Themes preference page opens; on the Fonts preference page the customize dialog writes
	 * the theme colours, and the chosen theme restyles the window through the style manager.
	 */
	public static class ThemesRestyleWindow implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = window();
				ui(() -> {
					PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window.getShell(),
							"com.ibm.rcp.ui.internal.preferences.ThemesPreferencePage", null, null);
					dialog.setBlockOnOpen(false);
					dialog.open();
					assertNotNull(((IPreferencePage) dialog.getSelectedPage()).getControl());
					dialog.close();
					return null;
				});
				PreferenceDialog fonts = ui(() -> {
					PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window.getShell(),
							"com.ibm.rcp.ui.internal.preferences.FontsPreferencePage", null, null);
					dialog.setBlockOnOpen(false);
					dialog.open();
					return dialog;
				});
				String key = PreferenceConstants.getCustomThemeColor();
				RCPUIPlugin.getDefault().getPreferenceStore().setValue(key, "");
				Control page = ((IPreferencePage) fonts.getSelectedPage()).getControl();
				// the page's texts come from its messages: none shows as !key!
				List<String> texts = ui(() -> descendants(page).stream().map(c -> c instanceof Label ? ((Label) c).getText()
						: c instanceof org.eclipse.swt.widgets.Group ? ((org.eclipse.swt.widgets.Group) c).getText() : "").collect(Collectors.toList()));
				assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("!")));
				// the customize dialog is modal: it is opened by its button and closed with OK
				Display.getDefault().asyncExec(() -> click(page, UIMessages.getString("CustomizeThemesDialog.button.label")));
				Callable<Shell> customize = () -> ui(() -> {
					for (Shell shell : fonts.getShell().getShells()) {
						if (shell.getData() instanceof CustomizeThemesDialog) {
							return shell;
						}
					}
					return null;
				});
				waitFor(() -> customize.call() != null);
				Shell customizeShell = customize.call();
				ui(() -> {
					click(customizeShell, IDialogConstants.OK_LABEL);
					return null;
				});
				assertNotNull(ThemeColorHelper.getRGB(RCPUIPlugin.getDefault().getPreferenceStore().getString(key)));
				ui(() -> {
					for (Control combo : descendants(page)) {
						if (combo instanceof Combo && ((Combo) combo).indexOf("Operating System") >= 0) {
							((Combo) combo).select(((Combo) combo).indexOf("Operating System"));
						}
					}
					((IPreferencePage) fonts.getSelectedPage()).performOk();
					fonts.close();
					return null;
				});
				assertEquals("com.ibm.rcp.ui.themes.native", ui(() -> RCPUIPlugin.getDefault().getThemeService().getCurrentThemeId()));
				StyleManager styles = (StyleManager) ui(() -> Display.getCurrent().getData(StyleService.class.getName()));
				assertTrue(String.valueOf(styles.getStyleSheetURL()), styles.getStyleSheetURL().toString().endsWith("themes/native.css"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static List<Control> descendants(Control control) {
		List<Control> controls = new ArrayList<Control>(Collections.singletonList(control));
		for (int i = 0; i < controls.size(); i++) {
			if (controls.get(i) instanceof Composite) {
				controls.addAll(Arrays.asList(((Composite) controls.get(i)).getChildren()));
			}
		}
		return controls;
	}

	static void click(Control parent, String label) {
		for (Control button : descendants(parent)) {
			if (button instanceof Button && label.equals(((Button) button).getText())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
	}

	/**
	 * The locations are listed and switched (offline by preference, back by name); the location
	 * item of the status bar follows.
	 */
	public static class LocationsSwitch implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = window();
				IStateController controller = StateControllerFactory.INSTANCE.create();
				List<String> labels = new ArrayList<String>();
				for (Location location : controller.getLocations()) {
					labels.add(location.getLabel());
				}
				assertEquals(Arrays.asList("Offline", "Online"), labels);
				SToolItem item = ui(() -> {
					for (Control bar : descendants(window.getShell())) {
						if (bar instanceof SToolBar && "statusline".equals(bar.getData("class"))) {
							return ((SToolBar) bar).getItem(0);
						}
					}
					return null;
				});
				assertEquals("Online", ui(() -> item.getText()));
				assertTrue(ui(() -> item.getEnabled()));
				LocationManager locations = LocationManagerFactory.INSTANCE.create();
				locations.setPreferOffline(true);
				waitFor(() -> "Offline".equals(ui(() -> item.getText())));
				assertEquals("Offline", ui(() -> item.getText()));
				assertTrue(controller.getCurrentLocation().isOffline());
				locations.setCurrentLocation("Online");
				waitFor(() -> "Online".equals(ui(() -> item.getText())));
				assertFalse(controller.getCurrentLocation().isOffline());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The date picker drives the calendar viewer as the calendar views join them: a picked date
	 * moves the calendar to its week, the week's range reaches the content provider, and the
	 * entries of the label provider's dates are shown. Without the chat client the live name
	 * service reports no login.
	 */
	public static class ViewersShowDates implements Runnable {
		public void run() {
			Date day = new GregorianCalendar(2026, Calendar.MARCH, 12, 10, 0).getTime();
			List<Date[]> ranges = new ArrayList<Date[]>();
			Object content = Proxy.newProxyInstance(WorkbenchShellIT.class.getClassLoader(),
					new Class<?>[] { IStructuredContentProvider.class, ICalendarContentProvider.class }, (proxy, method, args) -> {
						if (method.getName().equals("setRange")) {
							ranges.add(new Date[] { (Date) args[0], (Date) args[1] });
						}
						return method.getName().equals("getElements") ? new Object[] { day, new Date(day.getTime() + 86400000L) } : null;
					});
			Object labels = Proxy.newProxyInstance(WorkbenchShellIT.class.getClassLoader(),
					new Class<?>[] { ICalendarLabelProvider.class }, (proxy, method, args) -> {
						switch (method.getName()) {
						case "getStartDate":
							return args[0];
						case "getDurationMinutes":
							return 60;
						case "isLabelProperty": case "isTimed": case "isAllDay": case "isTask":
							return false;
						default:
							return null;
						}
					});
			Shell[] shells = new Shell[1];
			int entries = ui(() -> {
				Shell shell = shells[0] = new Shell(window().getShell());
				DatepickerViewer picker = new DatepickerViewer(shell, SWT.NONE);
				CalendarViewer calendar = new CalendarViewer(shell, SWT.NONE);
				calendar.setContentProvider((IStructuredContentProvider) content);
				calendar.setLabelProvider((ICalendarLabelProvider) labels);
				calendar.setInput(new Object());
				picker.addPropertyChangeListener(calendar);
				picker.dateChanged(new DateChangedEvent(picker, day));
				return ((SCalendar) calendar.getControl()).getItems().length;
			});
			try {
				// the calendar's refresh job runs half a second after the range changed
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ui(() -> {
				shells[0].dispose();
				return null;
			});
			assertEquals(2, entries);
			assertEquals(1, ranges.size());
			assertTrue(!ranges.get(0)[0].after(day) && ranges.get(0)[1].after(day));
			assertFalse(IMService.isLoggedIn());
		}
	}

	/**
	 * A view opened in a new tab gets a dynamic perspective of its own, cloned from the template
	 * and laid out by the caller's builder, and keeps its context.
	 */
	public static class DynamicPerspectiveShowsView implements Runnable {
		public void run() {
			IWorkbenchWindow window = window();
			String[] result = ui(() -> {
				IViewPart view = ViewContextHelper.getInstance().showViewInNewTab(window.getActivePage(),
						"com.ibm.rcp.ui.views.ProgressView", null, "probe context", "Probe Progress", IPageLayout.RIGHT);
				IPerspectiveDescriptor perspective = window.getActivePage().getPerspective();
				return new String[] { view == null ? null : view.getViewSite().getId(), perspective.getId(), perspective.getLabel(),
						String.valueOf(ViewContextHelper.getInstance().getContext("com.ibm.rcp.ui.views.ProgressView")) };
			});
			assertEquals(Arrays.asList("com.ibm.rcp.ui.views.ProgressView", "com.ibm.rcp.ui.views.ProgressView", "Probe Progress",
					"probe context"), Arrays.asList(result));
		}
	}

	/**
	 * The browser launch preference page stores the chosen browser; a URL then opens in the
	 * external browser (on this machine none is configured, so the launch ends at the host).
	 */
	public static class ExternalBrowserLaunches implements Runnable {
		public void run() {
			try {
				ui(() -> {
					PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window().getShell(),
							"com.ibm.rcp.applauncher.preferences.BrowserLaunchPreferencePage", null, null);
					dialog.setBlockOnOpen(false);
					dialog.open();
					IPreferencePage page = (IPreferencePage) dialog.getSelectedPage();
					for (Control radio : descendants(page.getControl())) {
						if (radio instanceof Button && "false".equals(radio.getData())) {
							((Button) radio).setSelection(true);
							radio.notifyListeners(SWT.Selection, new Event());
						}
					}
					page.performOk();
					dialog.close();
					return null;
				});
				assertEquals("false", ApplauncherPlugin.getDefault().getPreferenceStore().getString(ApplauncherPreferenceConstants.USE_EMBEDDED_BROWSER));
				ILaunchBrowser browser = LaunchBrowserFactory.getBrowserInstance();
				browser.launch(LaunchBrowserFactory.createLaunchContext("http://localhost/probe"));
				assertEquals("http://localhost/probe", ((IBrowser) browser).getUrl());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The switcher service other parts look up in the OSGi registry is the main window's tabbed
	 * perspective switcher: it opens a view in a new tab, a dynamic perspective cloned from the
	 * template, and renames that tab.
	 */
	public static class SwitcherServiceOpensTab implements Runnable {
		public void run() {
			IWorkbenchWindow window = window();
			BundleContext context = FrameworkUtil.getBundle(WorkbenchShellIT.class).getBundleContext();
			ServiceReference<SwitcherService> ref = context.getServiceReference(SwitcherService.class);
			assertNotNull("no switcher service", ref);
			SwitcherService switcher = context.getService(ref);
			List<String> tabs = ui(() -> {
				SwitcherParam param = new SwitcherParam(window);
				param.setViewId("com.ibm.rcp.ui.views.ProgressView");
				param.setTitle("Probe Tab");
				param.setMode(SwitcherParam.NEW_TAB);
				IPerspectiveDescriptor perspective = switcher.show(param).getPerspective();
				assertNotNull("no dynamic perspective", perspective);
				assertEquals(perspective, window.getActivePage().getPerspective());
				assertNotNull(window.getActivePage().findViewReference("com.ibm.rcp.ui.views.ProgressView"));
				switcher.setText(window, perspective.getId(), "Renamed Probe Tab");
				List<String> texts = new ArrayList<String>();
				for (Control folder : descendants(window.getShell())) {
					for (STabItem item : folder instanceof STabFolder ? ((STabFolder) folder).getItems() : new STabItem[0]) {
						texts.add(item.getText());
					}
				}
				return texts;
			});
			assertTrue(tabs.toString(), tabs.contains("Renamed Probe Tab"));
		}
	}

	/**
	 * A view contributed to the right shelf is docked beside the page; the shelf is toggled from
	 * the View menu and resized with its sash.
	 */
	public static class ShelfDocksResizesToggles implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = window();
				ShelfPage shelf = ui(() -> Adapters.adapt(window, IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT));
				assertNotNull("no right shelf", shelf);
				String view = "com.ibm.rcp.portal.catalog.ui.views.CatalogNavigatorView";
				contribute(FrameworkUtil.getBundle(WorkbenchShellIT.class), "<plugin><extension point=\"com.ibm.rcp.ui.shelfViews\">"
						+ "<shelfView id=\"probe.shelfView\" view=\"" + view + "\" page=\"RIGHT\"/></extension></plugin>");
				waitFor(() -> ui(() -> shelf.findViewReference(view, null) != null));
				assertTrue(ui(() -> shelf.getControl().isVisible()
						&& shelf.getControl().getBounds().x > ((Control) window.getShell().getData("pageComposite")).getBounds().x));
				// toggled from the View menu's sidebar menu
				IMenuManager sidebar = ui(() -> (IMenuManager) ((WorkbenchWindow) window).getMenuBarManager().findUsingPath("com.ibm.rcp.ui.viewmenu/com.ibm.rcp.ui.sidebarmenu.right"));
				assertNotNull("no sidebar menu", sidebar);
				int[] modes = ui(() -> {
					((ActionContributionItem) sidebar.find("com.ibm.rcp.ui.shelf.closed")).getAction().run();
					int closed = shelf.getMode();
					((ActionContributionItem) sidebar.find("com.ibm.rcp.ui.shelf.open")).getAction().run();
					return new int[] { closed, shelf.getMode() };
				});
				assertEquals(Arrays.toString(new int[] { ShelfPage.COLLAPSED, ShelfPage.EXPANDED }), Arrays.toString(modes));
				// resized by dragging its sash
				int[] widths = ui(() -> {
					Control c = shelf.getControl();
					Sash sash = ((SSashForm) c.getParent()).getSashes(c)[0];
					int before = c.getSize().x;
					Event drag = new Event();
					drag.x = sash.getBounds().x - 40;
					drag.y = sash.getBounds().y;
					drag.width = sash.getBounds().width;
					drag.height = sash.getBounds().height;
					sash.notifyListeners(SWT.Selection, drag);
					return new int[] { before, c.getSize().x };
				});
				assertTrue(Arrays.toString(widths), widths[1] > widths[0]);
				assertNotNull(ui(() -> shelf.findViewReference(view, null)));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The composite application runtime runs with the window: its console command loads an
	 * application file, and a composite application item of the launcher opens its page.
	 */
	public static class CompositeApplicationRuntimeRuns implements Runnable {
		public void run() {
			try {
				String loaded = console("cal", Paths.get("../117_topologyhandler/src/test/resources/sample-application.ca").toAbsolutePath().normalize().toUri().toString());
				assertTrue(loaded, loaded.contains("Application XML loaded"));
				IWorkbenchWindow window = window();
				CAILauncherItem page = (CAILauncherItem) LauncherManager.getInstance(window).find("samplePage2");
				ui(() -> {
					PlatformUI.getWorkbench().showPerspective("com.ibm.rcp.ui.perspectives.ProgressPerspective", window);
					page.launch(window);
					return null;
				});
				waitFor(() -> ui(() -> "samplePage2".equals(window.getActivePage().getPerspective().getId())));
				assertEquals("samplePage2", ui(() -> window.getActivePage().getPerspective().getId()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The launcher item actions, run as the launcher menu's context menu runs them: Open launches
	 * the item; without a new-window handler the new-window actions are off; Ctrl+C on the
	 * selected item of the launcher menu copies it with its URL.
	 */
	public static class LauncherItemActionsRun implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = window();
				LauncherManager lm = LauncherManager.getInstance(window);
				LauncherContributionItem progress = (LauncherContributionItem) lm.find("probe.progress");
				String[] opened = ui(() -> {
					PlatformUI.getWorkbench().showPerspective("samplePage1", window);
					action("OpenLauncherAction", progress).run();
					return new String[] { window.getActivePage().getPerspective().getId(),
							String.valueOf(action("OpenInNewWindowLauncherAction", progress).isEnabled()),
							String.valueOf(action("AlwaysOpenInNewWindowLauncherAction", progress).isEnabled()) };
				});
				assertEquals(Arrays.asList("com.ibm.rcp.ui.perspectives.ProgressPerspective", "false", "false"), Arrays.asList(opened));
				focused(window);
				ui(() -> {
					lm.getControls()[0].notifyListeners(SWT.Selection, new Event());
					text(lm.getMenu()).setText("");
					return null;
				});
				Thread.sleep(1500);
				String copied = ui(() -> {
					SMenu menu = lm.getMenu();
					for (int i = 0; i < menu.getItemCount() && !(menu.getSelectionIndex() >= 0 && "Example".equals(menu.getItem(menu.getSelectionIndex()).getText())); i++) {
						key(menu, SWT.ARROW_DOWN, 0);
					}
					key(menu, 'c', SWT.MOD1);
					menu.setVisible(false);
					Clipboard clipboard = new Clipboard(Display.getCurrent());
					try {
						return (String) clipboard.getContents(TextTransfer.getInstance());
					} finally {
						clipboard.dispose();
					}
				});
				assertEquals("http://localhost/" + System.lineSeparator() + "Example", copied);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The handler of the probe's launcher item type. */
	public static class ProbeLauncherHandler extends org.eclipse.core.commands.AbstractHandler {
		public Object execute(org.eclipse.core.commands.ExecutionEvent event) {
			return null;
		}
	}

	/**
	 * A launcher set added while the program runs brings its own launcher item type and that
	 * type's handler: the launcher binds the handler.
	 */
	public static class LauncherTypeHandlerAdded implements Runnable {
		public void run() {
			try {
				LauncherManager lm = LauncherManager.getInstance(window());
				contribute(FrameworkUtil.getBundle(WorkbenchShellIT.class), "<plugin><extension point=\"com.ibm.rcp.ui.launcherSet\"><LauncherSet id=\"probe.typeSet\">"
						+ "<launchItemType id=\"probe.type\" name=\"ProbeType\" class=\"probe.ProbeLauncherItem\"/>"
						+ "<handler id=\"probe.typeHandler\" name=\"ProbeHandler\" launcherItemTypeName=\"ProbeType\" class=\""
						+ ProbeLauncherHandler.class.getName() + "\"/></LauncherSet></extension></plugin>");
				waitFor(() -> ui(() -> lm.getCommand("probe.ProbeLauncherItem").isHandled()));
				assertTrue(ui(() -> lm.getCommand("probe.ProbeLauncherItem").isHandled()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * With a bookmark provider (set by the part that keeps the bookmarks) the launcher menu lists
	 * its bookmarks, and the context menu's bookmark actions work on them: copy and paste puts a
	 * copy after the item, add to startup copies it into the startup folder, rename relabels it,
	 * remove removes it.
	 */
	public static class LauncherBookmarkActionsRun implements Runnable {
		public void run() {
			try {
				List<IBookmark> bookmarks = new CopyOnWriteArrayList<IBookmark>();
				IBookmark startup = bookmark(5, IBookmark.FOLDER_ID_ROOT, "Startup", null);
				IBookmark original = bookmark(IBookmark.FOLDER_ID_NONE, IBookmark.FOLDER_ID_ROOT, "Bookmark", "http://localhost/bookmark");
				bookmarks.add(original);
				IBookmarkProvider provider = (IBookmarkProvider) Proxy.newProxyInstance(WorkbenchShellIT.class.getClassLoader(),
						new Class<?>[] { IBookmarkProvider.class }, (proxy, method, args) -> {
							switch (method.getName()) {
							case "populate":
								return bookmarks.stream().filter(b -> b.getParentFolderId() == (Integer) args[0]).collect(Collectors.toList());
							case "createBookmark":
								return bookmark(IBookmark.FOLDER_ID_NONE, (Integer) args[0], null, null);
							case "add":
								bookmarks.add((IBookmark) args[0]);
								return null;
							case "remove":
								bookmarks.remove(args[0]);
								return null;
							case "insertAfter":
								bookmarks.add(bookmarks.indexOf(args[0]) + 1, (IBookmark) args[1]);
								return null;
							case "getStartupFolder":
								return startup;
							default:
								return method.getReturnType() == boolean.class ? false : null;
							}
						});
				LauncherManager lm = LauncherManager.getInstance(window());
				focused(window());
				ui(() -> {
					lm.setBookmarkProvider(provider);
					lm.getControls()[0].notifyListeners(SWT.Selection, new Event());
					return null;
				});
				java.lang.reflect.Field key = LauncherContributionItem.class.getDeclaredField("ITEM_DATA_KEY");
				key.setAccessible(true);
				Callable<Object> item = () -> ui(() -> {
					for (SMenuItem entry : lm.getMenu().getItems()) {
						if ("Bookmark".equals(entry.getText())) {
							return entry.getData((String) key.get(null));
						}
					}
					return null;
				});
				waitFor(() -> item.call() != null && SubFolderManager.getStartupFolder() != null);
				Object bookmarkItem = item.call();
				List<String> after = ui(() -> {
					action("CopyLauncherAction", bookmarkItem).run();
					action("PasteLauncherAction", bookmarkItem).run();
					action("AddToStartupLauncherAction", bookmarkItem).run();
					List<String> states = new ArrayList<String>();
					for (IBookmark b : bookmarks) {
						states.add(b.getParentFolderId() + " " + b.getLabel() + " " + b.getURL());
					}
					lm.getMenu().setVisible(false);
					action("RenameLauncherAction", bookmarkItem).run();
					return states;
				});
				// rename asks for the new label in a dialog
				Callable<Shell> rename = () -> ui(() -> {
					for (Shell shell : Display.getCurrent().getShells()) {
						if (shell.getData() instanceof InputDialog) {
							return shell;
						}
					}
					return null;
				});
				waitFor(() -> rename.call() != null);
				Shell dialog = rename.call();
				ui(() -> {
					for (Control text : descendants(dialog)) {
						if (text instanceof Text) {
							((Text) text).setText("Renamed");
						}
					}
					click(dialog, IDialogConstants.OK_LABEL);
					return null;
				});
				waitFor(() -> "Renamed".equals(original.getLabel()));
				assertEquals(Arrays.asList("-1 Bookmark http://localhost/bookmark", "-1 Bookmark http://localhost/bookmark",
						"5 Bookmark http://localhost/bookmark"), after);
				assertEquals("Renamed", original.getLabel());
				// a file dropped on the launch button becomes a bookmark at the end of the root folder
				ui(() -> {
					action("RemoveLauncherAction", bookmarkItem).run();
					drop(lm.getControls()[0], FileTransfer.getInstance(), new String[] { "/tmp/probe.txt" });
					lm.setBookmarkProvider(null);
					return null;
				});
				assertEquals(3, bookmarks.size());
				assertFalse(bookmarks.contains(original));
				IBookmark dropped = bookmarks.get(2);
				assertEquals("-1 probe file:/tmp/probe.txt", dropped.getParentFolderId() + " " + dropped.getLabel() + " " + dropped.getURL());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A bookmark as a provider hands it out: its fields are set and read by name. */
	static IBookmark bookmark(int folderId, int parentFolderId, String label, String url) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("FolderId", folderId);
		fields.put("ParentFolderId", parentFolderId);
		fields.put("Label", label);
		fields.put("URL", url);
		fields.put("ReadOnly", false);
		return (IBookmark) Proxy.newProxyInstance(WorkbenchShellIT.class.getClassLoader(), new Class<?>[] { IBookmark.class }, (proxy, method, args) -> {
			String name = method.getName();
			if (name.equals("equals") || name.equals("hashCode") || name.equals("toString")) {
				return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? (Object) System.identityHashCode(proxy) : fields.toString();
			}
			if (name.startsWith("set")) {
				fields.put(name.substring(3), args[0]);
				return null;
			}
			return fields.get(name.replaceFirst("^(get|is)", ""));
		});
	}

	/** A context menu action of the launcher (package classes), made as the context menu makes it. */
	static IAction action(String name, Object item) throws Exception {
		java.lang.reflect.Constructor<?> c = LauncherManager.class.getClassLoader().loadClass("com.ibm.rcp.ui.launcher." + name).getDeclaredConstructors()[0];
		c.setAccessible(true);
		return (IAction) c.newInstance(item);
	}

	static void key(Control control, int keyCode, int stateMask) {
		Event key = new Event();
		key.keyCode = keyCode;
		key.stateMask = stateMask;
		control.notifyListeners(SWT.KeyDown, key);
	}

	/**
	 * The tile viewer, made on a shell as the tile views make it (columns, then content), shows a
	 * card for each collection object.
	 */
	public static class TileViewerShowsCards implements Runnable {
		public void run() {
			Object labels = Proxy.newProxyInstance(WorkbenchShellIT.class.getClassLoader(), new Class<?>[] { ITableLabelProvider.class },
					(proxy, method, args) -> method.getName().equals("getColumnText") ? ((String[]) args[0])[(Integer) args[1]]
							: method.getName().equals("isLabelProperty") ? Boolean.FALSE : null);
			String[][] people = { { "Ann", "ann@example.org" }, { "Bob", "bob@example.org" } };
			Shell shell = ui(() -> new Shell(window().getShell()));
			List<Object> cards = ui(() -> {
				shell.setLayout(new FillLayout());
				TileViewer viewer = new TileViewer(shell, SWT.NONE) {
					{
						setColumnNames(Arrays.asList(new TileColumnInfo("Name", false, false, 1, true), new TileColumnInfo("Mail", false, false, 1, false)));
					}
				};
				viewer.setContentProvider(new ArrayContentProvider());
				viewer.setLabelProvider((ITableLabelProvider) labels);
				viewer.setInput(new Object[] { new CollectionObject(people[0], new CollectionPosition(0)), new CollectionObject(people[1], new CollectionPosition(1)) });
				shell.setSize(400, 300);
				shell.open();
				shell.update();
				TileWidget widget = (TileWidget) viewer.getControl();
				return Arrays.asList(widget.findCard(people[0]).getData("element"), widget.findCard(people[1]).getData("element"), viewer.getTopData());
			});
			ui(() -> {
				shell.dispose();
				return null;
			});
			assertEquals(Arrays.asList(people[0], people[1], people[0]), cards);
		}
	}

	/** A part with unsaved changes that asks on its own whether to save: a yes saves it before it closes. */
	public static class SaveablePartPromptYesSaves implements Runnable {
		public void run() {
			List<String> saved = new CopyOnWriteArrayList<String>();
			ISaveablePart2 part = (ISaveablePart2) Proxy.newProxyInstance(WorkbenchShellIT.class.getClassLoader(),
					new Class<?>[] { ISaveablePart2.class }, (proxy, method, args) -> {
						switch (method.getName()) {
						case "isDirty":
							return saved.isEmpty();
						case "promptToSaveOnClose":
							return ISaveablePart2.YES;
						case "doSave":
							saved.add("saved");
							return null;
						default:
							return method.getReturnType() == boolean.class ? false : null;
						}
					});
			IWorkbenchWindow window = window();
			assertTrue(ui(() -> SaveableHelper.savePart(part, null, window, true)));
			assertEquals(Arrays.asList("saved"), saved);
		}
	}

	/** A view with unsaved changes; saving it records the save in a system property. */
	public static class SaveableProbeView extends ViewPart implements ISaveablePart {
		public void createPartControl(Composite parent) {
			new Label(parent, SWT.NONE).setText("unsaved");
		}

		public void setFocus() {
		}

		public void doSave(IProgressMonitor monitor) {
			System.setProperty("probe.saved", "yes");
		}

		public void doSaveAs() {
		}

		public boolean isDirty() {
			return System.getProperty("probe.saved") == null;
		}

		public boolean isSaveAsAllowed() {
			return false;
		}

		public boolean isSaveOnCloseNeeded() {
			return true;
		}
	}

	/** Answers the save prompt, when it opens, with the given button. */
	static Thread answerSavePrompt(String button) {
		Thread answer = new Thread(() -> {
			try {
				Callable<Shell> prompt = () -> ui(() -> {
					for (Shell shell : Display.getCurrent().getShells()) {
						if (shell.getData() instanceof MessageDialog && shell.isVisible()) {
							return shell;
						}
					}
					return null;
				});
				for (int i = 0; i < 300 && prompt.call() == null; i++) {
					Thread.sleep(100);
				}
				Shell shell = prompt.call();
				ui(() -> {
					click(shell, button);
					return null;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "answer");
		answer.setDaemon(true);
		answer.start();
		return answer;
	}

	/**
	 * A view with unsaved changes, shown in another perspective, is brought up at exit with a
	 * prompt to save it: cancel keeps the program open; yes (given at the program's end) saves it.
	 */
	public static class SaveableViewsPromptOnExit implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = window();
				String active = ui(() -> {
					String id = window.getActivePage().getPerspective().getId();
					PlatformUI.getWorkbench().showPerspective("com.ibm.rcp.ui.perspectives.ProgressPerspective", window);
					window.getActivePage().showView("probe.saveable");
					PlatformUI.getWorkbench().showPerspective(id, window);
					return id;
				});
				Thread answer = answerSavePrompt(IDialogConstants.CANCEL_LABEL);
				boolean closed = ui(() -> PlatformUI.getWorkbench().close());
				answer.join();
				assertFalse(closed);
				assertEquals("com.ibm.rcp.ui.perspectives.ProgressPerspective", ui(() -> window.getActivePage().getPerspective().getId()));
				assertNotNull(ui(() -> window.getActivePage().findView("probe.saveable")));
				assertNull(System.getProperty("probe.saved"));
				ui(() -> {
					PlatformUI.getWorkbench().showPerspective(active, window);
					return null;
				});
				answerSavePrompt(IDialogConstants.YES_LABEL);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 068's locale item of the status line, used in two windows: each window's item keeps a menu
	 * of its own window, so the status lines fill again and the second window opens.
	 */
	public static class LocaleItemInTwoWindows implements Runnable {
		static Button locale(Control control) {
			if (control instanceof Button && com.ibm.rcp.os.ui.internal.Messages.ChangeLocaleAction_tooltipText.equals(control.getToolTipText())) {
				return (Button) control;
			}
			for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
				Button found = locale(child);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		public void run() {
			IWorkbenchWindow first = window();
			ui(() -> locale(first.getShell()).notifyListeners(SWT.Selection, new Event()));
			IWorkbenchWindow second = ui(() -> com.ibm.rcp.platform.PersonalityPlatform.openWorkbenchWindow(
					"com.ibm.rcp.platform.internal.defaultDocumentPersonality", null));
			try {
				ui(() -> {
					locale(second.getShell()).notifyListeners(SWT.Selection, new Event());
					// as the status line makes the item again when an item before it changes
					locale(first.getShell()).dispose();
					ControlSetHelper.getStatusLineManager(first).update(true);
					Menu menu = locale(first.getShell()).getMenu();
					menu.setVisible(false);
					assertEquals(first.getShell(), menu.getShell());
				});
			} finally {
				ui(() -> second.getShell().close());
			}
		}
	}

	/**
	 * The window a composite application's page was moved to by its tab's Open in New Window
	 * closes, as the user or the log off closes it, without the dialog that tells how to show a
	 * closed panel again (that dialog is for a panel the user closes).
	 */
	public static class ApplicationWindowClosesWithoutDialog implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow main = window();
				java.io.File file = java.io.File.createTempFile("moved", ".ca");
				Files.write(file.toPath(), new String(Files.readAllBytes(Paths.get("../117_topologyhandler/src/test/resources/sample-application.ca")), "UTF-8")
						.replace("sample", "moved").getBytes("UTF-8"));
				BundleContext context = FrameworkUtil.getBundle(WorkbenchShellIT.class).getBundleContext();
				ui(() -> ((com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService) context.getService(context.getServiceReference(
						com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService.class.getName()))).showApplication(file.toURI().toURL(), null, null));
				waitFor(() -> ui(() -> "movedPage1".equals(main.getActivePage().getPerspective().getId())));
				IAction newWindow = ui(() -> com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin.getSwitcherService()
						.getActionBars(main, "movedPage1").getGlobalActionHandler("openInNewWindow"));
				ui(() -> newWindow.runWithEvent(new Event()));
				waitFor(() -> ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount() == 2));
				IWorkbenchWindow second = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[1]);
				List<String> dialogs = new CopyOnWriteArrayList<String>();
				Display.getDefault().asyncExec(() -> second.getShell().close());
				waitFor(() -> ui(() -> {
					for (Shell shell : Display.getCurrent().getShells()) {
						if (shell.isVisible() && shell.getData() instanceof MessageDialog) {
							dialogs.add(shell.getText());
							shell.close();
						}
					}
					return second.getShell() == null;
				}));
				assertEquals(Collections.emptyList(), dialogs);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The topology probes come first: the launcher probe finds the application's pages. */
	@Test
	public void jobs() throws Exception {
		ProgramRun run = new ProgramRun().probes(TopologyLoads.class, TopologyPagesOpen.class, CompositeApplicationRuntimeRuns.class,
				LauncherOpensItems.class, LauncherItemActionsRun.class, LauncherBookmarkActionsRun.class, LauncherTypeHandlerAdded.class,
				StatusMessagesAndHistory.class, ControlSetsBuildBars.class,
				ShortcutButtonsOpen.class, ThemesRestyleWindow.class, LocationsSwitch.class, ViewersShowDates.class, TileViewerShowsCards.class,
				DynamicPerspectiveShowsView.class, SwitcherServiceOpensTab.class, ShelfDocksResizesToggles.class, ExternalBrowserLaunches.class, LocaleItemInTwoWindows.class,
				ApplicationWindowClosesWithoutDialog.class, SaveablePartPromptYesSaves.class, SaveableViewsPromptOnExit.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
		}
		assertEquals("yes", System.getProperty("probe.saved"));
	}
}
