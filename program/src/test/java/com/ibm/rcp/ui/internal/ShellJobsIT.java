/*
 * Runs a set of checks against the live client: each nested Runnable drives one behaviour of the
 * workbench, its personalities or its widgets, and the single JUnit test hands them all, with a
 * few start-up preferences, to a ProgramRun. Most probes find widgets by walking a shell's
 * descendants, reach private fields and methods by reflection, and send synthetic SWT events with
 * notifyListeners, then wait until a condition holds before they assert. Probes share the running
 * workbench, so each one puts back the preferences, extensions, activities and windows it changed,
 * often in finally blocks. Some probes also share helpers and constants, such as
 * PageAndSidebarActionsRun.execute and ThumbnailsSwitchPages.field, and a few depend on what an
 * earlier probe in the list leaves behind.
 */
package com.ibm.rcp.ui.internal;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static com.ibm.rcp.ui.internal.WorkbenchShellIT.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import com.ibm.rcp.locationmanager.LocationMenuAction;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.platform.personality.internal.actions.CloseGroupAction;
import com.ibm.rcp.ui.views.ViewContextHelper;
import com.ibm.rcp.topologyhandler.ui.internal.activities.ActivityController;
import com.ibm.rcp.locationmanager.controller.NetHelper;
import com.ibm.rcp.locationmanager.ui.LMUiMessages;
import com.ibm.rcp.locationmanager.internal.api.IStateController;
import com.ibm.rcp.locationmanager.internal.api.StateControllerFactory;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.platform.personality.internal.prefs.Messages;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.personality.framework.internal.RCPPlatformPlugin;
import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;
import com.ibm.rcp.platform.PersonalityPlatform;
import com.ibm.rcp.platform.personality.internal.DefaultDocumentWorkbenchWindowAdvisor;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.platform.personality.internal.window.SwitcherWindowHelper;
import com.ibm.rcp.platform.personality.popup.PopupWindowHelper;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.ui.css.StyleManager;
import com.ibm.rcp.ui.launcher.IBookmark;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;
import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.ui.shortcutset.IStatusBarHandler;
import com.ibm.rcp.ui.internal.thumbnails.ThumbnailWindowItem;
import com.ibm.rcp.ui.internal.thumbnails.ThumbnailWindowManager;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.cai.Deserializer;
import com.sun.net.httpserver.HttpServer;

/**
 * Jobs of the shell, the personalities and the widgets that WorkbenchShellIT does not reach, run
 * inside the program.
 */
public class ShellJobsIT {

	/**
	 * The platform personality lists its action sets, control sets and tool bar menu items, which
	 * its window shows, and its product's window images become the window's images.
	 */
	public static class PersonalityListsItsSetsAndImages implements Runnable {
		/**
		 * Id of the action set whose presence in the tool bar menu is checked three times: before
		 * the activity is enabled, while it is enabled, and while only undefined activity ids are
		 * added.
		 */
		static final String SHOW_VIEW = "com.ibm.rcp.topologyhandler.ui.showViewActionSet";

		/**
		 * Checks the configurer's ActionSetIds data, then the tool bar menu under three activity
		 * states, and last the widths of the shell's images; each activity change is undone before
		 * its assertion runs.
		 */
		public void run() {
			IWorkbenchWindow window = window();
			List<String> actionSets = ui(() -> {
				// getDeclaredMethod finds the method on WorkbenchWindow whatever its visibility,
				// and setAccessible lets the reflective invoke below call it.
				Method configurer = WorkbenchWindow.class.getDeclaredMethod("getWindowConfigurer");
				configurer.setAccessible(true);
				// The ActionSetIds data must be a String array; a null value would make
				// Arrays.asList throw before the assertion is reached.
				return Arrays.asList((String[]) ((IWorkbenchWindowConfigurer) configurer.invoke(window)).getData("ActionSetIds"));
			});
			assertTrue(actionSets.toString(), actionSets.contains("com.ibm.rcp.syncui.actionSet"));
			// the page components pull-down is in the tool bar menu once its activity is on
			String activity = "com.ibm.rcp.composite.application.showView";
			IWorkbenchActivitySupport activities = PlatformUI.getWorkbench().getActivitySupport();
			// A copy of the enabled ids, so the set can be changed here and handed back through
			// setEnabledActivityIds.
			Set<String> enabled = new HashSet<String>(activities.getActivityManager().getEnabledActivityIds());
			// Baseline: with the activity off the action set must be absent, so its later presence
			// can only come from enabling it.
			assertFalse(ui(() -> Arrays.asList(ControlSetHelper.getInstance().getIdsInToolBarMenu(window))).contains(SHOW_VIEW));
			enabled.add(activity);
			ui(() -> activities.setEnabledActivityIds(enabled));
			List<String> menu = ui(() -> Arrays.asList(ControlSetHelper.getInstance().getIdsInToolBarMenu(window)));
			// The activity is turned off again before the assertion below, so a failing check
			// still leaves the activity state that later probes expect.
			enabled.remove(activity);
			ui(() -> activities.setEnabledActivityIds(enabled));
			assertTrue(menu.toString(), menu.contains(SHOW_VIEW));
			// nor do as many ids of activities that nothing defines (shelf_<application>) as defined ones are off
			ActivityController controller = ActivityController.INSTANCE;
			List<String> undefined = new ArrayList<String>();
			// Adds one made-up id for each defined activity that is not enabled; for example, with
			// 10 ids enabled and 25 defined, the loop runs for i from 10 to 24 and adds
			// shelf_probe10 up to shelf_probe24, 15 ids.
			for (int i = enabled.size(); i < activities.getActivityManager().getDefinedActivityIds().size(); i++) undefined.add("shelf_probe" + i);
			controller.enable(undefined.toArray(new String[0]));
			// update(false) is called after each enable and disable so the tool bar menu is read
			// against the controller's new state.
			ui(() -> controller.update(false));
			menu = ui(() -> Arrays.asList(ControlSetHelper.getInstance().getIdsInToolBarMenu(window)));
			controller.disable(undefined.toArray(new String[0]));
			// The undefined ids are disabled and applied again before the assertion, for the same
			// reason as the activity above.
			ui(() -> controller.update(false));
			assertFalse(menu.toString(), menu.contains(SHOW_VIEW));
			List<Integer> sizes = ui(() -> {
				List<Integer> widths = new ArrayList<Integer>();
				// Widths are collected in the order getImages returns them, so the expected list
				// also checks that order.
				for (Image image : window.getShell().getImages()) {
					widths.add(image.getBounds().width);
				}
				return widths;
			});
			// Three images of widths 16, 32 and 48, in that order.
			assertEquals(Arrays.asList(16, 32, 48), sizes);
		}
	}

	/** On a high-contrast display the theme manager styles the window with 123's high-contrast sheet. */
	public static class HighContrastTakesItsSheet implements Runnable {
		public void run() {
			// The theme service is kept as a plain Object; its field and method are reached
			// through its runtime class below.
			Object themes = ui(() -> RCPUIPlugin.getDefault().getThemeService());
			// The StyleManager is stored as display data under the StyleService class name; the
			// cast fails if anything else is stored there.
			StyleManager styles = (StyleManager) ui(() -> Display.getCurrent().getData(StyleService.class.getName()));
			ui(() -> {
				// SWT on GTK never reports high contrast, so the display's answer is set here
				Field highContrast = themes.getClass().getDeclaredField("isHighContrast");
				highContrast.setAccessible(true);
				// getMethod finds a public method, inherited or not; setAccessible still lets the
				// call go through if the declaring class is not public.
				Method setTheme = themes.getClass().getMethod("setCurrentTheme", String.class);
				setTheme.setAccessible(true);
				highContrast.set(themes, true);
				try {
					// Setting the current theme again makes the service apply it with the
					// high-contrast flag on.
					setTheme.invoke(themes, "com.ibm.rcp.ui.themes.wed61");
					assertEquals("platform:/plugin/com.ibm.rcp.ui.css/themes/highcontrast/global.css", styles.getStyleSheetURL().toString());
					// A non-empty rule list in the first sheet shows the sheet was read and
					// parsed, not only that its URL was set.
					assertTrue("the sheet was read", styles.getStyleSheets()[0].getCssRules().getLength() > 0);
				} finally {
					// The flag is put back and the same theme applied again, so later probes see
					// the normal sheet even when an assertion above fails.
					highContrast.set(themes, false);
					setTheme.invoke(themes, "com.ibm.rcp.ui.themes.wed61");
				}
			});
		}
	}

	/**
	 * A window opened through the personality API saves its personality's window state file when
	 * it closes; the next window of that personality opens from it.
	 */
	public static class WindowStateSavedAndRestored implements Runnable {
		public void run() {
			String document = "com.ibm.rcp.platform.internal.defaultDocumentPersonality";
			// The state file sits under the plugin's state location, in a personalityWindowState
			// folder, named after the personality id with .config.xml appended.
			File state = RCPPlatformPlugin.getDefault().getStateLocation().append("personalityWindowState")
					.append(document + ".config.xml").toFile();
			// Precondition: no state file yet, so a file found after the close must have been
			// written by that close.
			assertFalse(state.exists());
			IWorkbenchWindow opened = ui(() -> PersonalityPlatform.openWorkbenchWindow(document, null));
			// Two windows: the one already open plus the one just opened.
			assertEquals(2, ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows().length).intValue());
			// as the user closes it
			ui(() -> opened.getShell().close());
			// The count back to one confirms the shell close also closed the workbench window
			// before the file is checked.
			assertEquals(1, ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows().length).intValue());
			assertTrue(state.exists());
			String saved = ui(() -> new String(Files.readAllBytes(state.toPath()), "UTF-8"));
			// The saved XML must hold both a WindowState element and a workbenchWindowAdvisor
			// element.
			assertTrue(saved, saved.contains("<WindowState>") && saved.contains("<workbenchWindowAdvisor"));
			// The second open is expected to read the saved file; only its success is checked.
			IWorkbenchWindow again = ui(() -> PersonalityPlatform.openWorkbenchWindow(document, null));
			assertNotNull(again);
			ui(() -> again.getShell().close());
		}
	}

	/** 118's console command shows the current perspectives and activities, and names an unknown sub-command. */
	public static class TopologyUIConsoleCommands implements Runnable {
		public void run() {
			// The console calls may throw checked exceptions, which Runnable.run cannot declare,
			// so they are wrapped below.
			try {
				String progress = "com.ibm.rcp.ui.perspectives.ProgressPerspective";
				// The Progress perspective is shown first so the cd output has a known perspective
				// to name.
				ui(() -> PlatformUI.getWorkbench().showPerspective(progress, window()));
				assertTrue(WorkbenchShellIT.console("thuish", "cd").contains("PERSPECTIVE DESCRIPTOR = " + progress));
				// Expects the activity to be off, which depends on
				// PersonalityListsItsSetsAndImages having turned it off again.
				assertTrue(WorkbenchShellIT.console("thuish", "a", "com.ibm.rcp.composite.application.showView").contains("Activity enabled = false"));
				assertTrue(WorkbenchShellIT.console("thuish", "nosuch").contains("unknown command \"nosuch\""));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A location of a contributed location action set: switching to it runs its action with its id. */
	public static class LocationActionSetRuns implements Runnable {
		/**
		 * Static so the instance the extension registry creates from the class name can reach it;
		 * CopyOnWriteArrayList allows adds and reads from different threads.
		 */
		static final List<String> RAN = new CopyOnWriteArrayList<String>();

		/**
		 * Public, static and with a no-argument constructor, so the registry can create it from
		 * the class attribute of the contributed location.
		 */
		public static class ProbeLocationAction implements LocationMenuAction {
			/**
			 * Records the id it is run with and reports success.
			 */
			public boolean run(String id) {
				RAN.add(id);
				return true;
			}
		}

		public void run() {
			try {
				// The contributed location names the nested action class by its binary name; the
				// extension id probeLocations is what the finally block looks up.
				WorkbenchShellIT.contribute(FrameworkUtil.getBundle(ShellJobsIT.class), "<plugin><extension id=\"probeLocations\" point=\"com.ibm.rcp.locationmanager.locationActionSets\">"
						+ "<locationActionSet><location id=\"probe.office\" label=\"Probe Office\" tooltip=\"At the office\" offline=\"false\" class=\""
						+ ProbeLocationAction.class.getName() + "\"/></locationActionSet></extension></plugin>");
				IStateController controller = StateControllerFactory.INSTANCE.create();
				// The location count reaching three is the sign that the contributed location has
				// been read.
				WorkbenchShellIT.waitFor(() -> controller.getLocations().length == 3);
				// as its item of the status bar's location menu does
				controller.switchLocation("Probe Office");
				WorkbenchShellIT.waitFor(() -> "Probe Office".equals(controller.getCurrentLocation().getLabel()));
				// Exactly one run, with the location's id, after the switch.
				assertEquals(Collections.singletonList("probe.office"), RAN);
				assertEquals("Probe Office", controller.getCurrentLocation().getLabel());
				// Switching back to Online leaves the location that later probes, such as the
				// network indicator check, start from.
				controller.switchLocation("Online");
				WorkbenchShellIT.waitFor(() -> "Online".equals(controller.getCurrentLocation().getLabel()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// The registry's unique id of the extension is the bundle's symbolic name, a dot,
				// and the extension id.
				IExtension extension = Platform.getExtensionRegistry().getExtension(FrameworkUtil.getBundle(ShellJobsIT.class).getSymbolicName() + ".probeLocations");
				// null when the contribution never happened, for example when it failed before
				// being read.
				if (extension != null) {
					Platform.getExtensionRegistry().removeExtension(extension, null);
				}
			}
		}
	}

	/**
	 * The main window's menu actions: hide and show all tool bars, the preferences dialog, and
	 * close all tabs.
	 */
	public static class WindowActionsRun implements Runnable {
		/**
		 * Depth-first search of a contribution manager and its sub-managers for an action with the
		 * given id; a sub-manager that holds it is searched a second time to return the action, so
		 * the result is the first match in menu order, or null when none matches.
		 */
		static IAction action(IContributionManager manager, String id) {
			for (IContributionItem item : manager.getItems()) {
				if (item instanceof ActionContributionItem && id.equals(((ActionContributionItem) item).getAction().getId())) {
					return ((ActionContributionItem) item).getAction();
				} else if (item instanceof IContributionManager && action((IContributionManager) item, id) != null) {
					return action((IContributionManager) item, id);
				}
			}
			return null;
		}

		public void run() {
			try {
				WorkbenchWindow window = (WorkbenchWindow) window();
				// hide all tool bars, then show them, as the View menu's check item does
				IAction toggle = ui(() -> action(window.getMenuBarManager(), "com.ibm.rcp.ui.toolbars.toggletoolbar"));
				// Reports the visibility of the first SCoolBar under the window's shell, or null
				// when there is none, which fails the first assertion.
				Callable<Boolean> toolBarShown = () -> ui(() -> {
					for (Control c : WorkbenchShellIT.descendants(window.getShell())) {
						if (c instanceof SCoolBar) {
							return c.getVisible();
						}
					}
					return null;
				});
				assertEquals(Boolean.TRUE, toolBarShown.call());
				// Each pass flips the check state and runs the action, as a click on the check
				// item does: the first pass expects the tool bars hidden, the second shown.
				for (boolean shown : new boolean[] { false, true }) {
					ui(() -> {
						toggle.setChecked(!toggle.isChecked());
						toggle.run();
					});
					assertEquals(shown, toolBarShown.call());
				}

				IAction preferences = ui(() -> action(window.getMenuBarManager(), ActionFactory.PREFERENCES.getId()));
				// Queued with asyncExec, so a dialog that blocks while it is open does not hold up
				// the steps below that look for it.
				Display.getDefault().asyncExec(preferences::run);
				Callable<Shell> dialog = () -> ui(() -> {
					for (Shell shell : Display.getCurrent().getShells()) {
						// JFace windows store themselves as their shell's data, which is how the
						// preferences dialog's shell is told apart from other shells.
						if (shell.getData() instanceof PreferenceDialog && shell.isVisible()) {
							return shell;
						}
					}
					return null;
				});
				WorkbenchShellIT.waitFor(() -> dialog.call() != null);
				Shell shell = dialog.call();
				assertNotNull("the preferences dialog opens", shell);
				ui(() -> shell.close());

				String progress = "com.ibm.rcp.ui.perspectives.ProgressPerspective";
				// Showing Progress first makes sure at least one page is open, so Close All Tabs
				// has something to close and is enabled.
				ui(() -> PlatformUI.getWorkbench().showPerspective(progress, window));
				IAction closeAll = ui(() -> action(window.getMenuBarManager(), "closeAllTabs"));
				assertTrue(closeAll.isEnabled());
				ui(() -> closeAll.run());
				// A null active page counts as no open perspectives.
				assertEquals(0, ui(() -> window.getActivePage() == null ? 0 : window.getActivePage().getOpenPerspectives().length).intValue());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A reset of the window navigation preference (its value removed) brings back new tabs, the
	 * choice a start without the value takes: the switcher's tabs show their close buttons again.
	 */
	public static class NavigationResetBringsBackNewTabs implements Runnable {
		public void run() {
			String navigation = "CURRENT_WINDOW_NAVIGATION_PREFERENCE";
			IWorkbenchWindow window = window();
			// the switcher's close buttons and the navigation that the window helpers keep
			Callable<List<Object>> chosen = () -> {
				// The advisor is read from the window's model context, where it is stored under
				// the WorkbenchWindowAdvisor class.
				Object advisor = ((WorkbenchWindow) window).getModel().getContext().get(WorkbenchWindowAdvisor.class);
				// The switcher is a private field of DefaultDocumentWorkbenchWindowAdvisor; the
				// two windowNavigation fields are static, so they are read with a null object.
				Object switcher = ThumbnailsSwitchPages.field(advisor, DefaultDocumentWorkbenchWindowAdvisor.class, "tabbedPerspectiveSwitcher");
				return Arrays.asList(((TabbedPerspectiveSwitcher) switcher).getControl().getShowCloseOnTabs(),
						ThumbnailsSwitchPages.field(null, SwitcherWindowHelper.class, "windowNavigation"),
						ThumbnailsSwitchPages.field(null, ViewContextHelper.class, "windowNavigation"));
			};
			// The first result is discarded; an exception from the reflective lookups shows up
			// here, before the preference is changed.
			ui(chosen);
			ui(() -> new ManagedSettingsScope().getNode("com.ibm.rcp.ui").put(navigation, "GROUPED_TAB"));
			// With GROUPED_TAB stored, tabs lose their close buttons and both helpers hold
			// GROUPED_TAB.
			assertEquals(Arrays.asList(false, "GROUPED_TAB", "GROUPED_TAB"), ui(chosen));
			ui(() -> new ManagedSettingsScope().getNode("com.ibm.rcp.ui").remove(navigation));
			// Removing the value must bring back the start-up default: close buttons on tabs and
			// NEW_TAB in both helpers.
			assertEquals(Arrays.asList(true, "NEW_TAB", "NEW_TAB"), ui(chosen));
		}
	}

	/**
	 * With grouped tabs chosen (as the Themes page saves it), a view shown in a grouped tab joins the
	 * active tab's group; while a member of a group is active, File > Close Group closes the group.
	 * It runs last: its group's page is named after the Progress view (a view in a new tab takes its
	 * view's id), which a page opened earlier shows, and the workbench's close of that page then
	 * finds the view's placeholder for it (see the README).
	 */
	public static class CloseGroupClosesTheGroup implements Runnable {
		/**
		 * Same depth-first search as WindowActionsRun.action, but matches by the action being a
		 * CloseGroupAction instead of by id.
		 */
		static ActionContributionItem closeGroup(IContributionManager manager) {
			for (IContributionItem item : manager.getItems()) {
				if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction() instanceof CloseGroupAction) {
					return (ActionContributionItem) item;
				} else if (item instanceof IContributionManager && closeGroup((IContributionManager) item) != null) {
					return closeGroup((IContributionManager) item);
				}
			}
			return null;
		}

		public void run() {
			WorkbenchWindow window = (WorkbenchWindow) window();
			String navigation = "CURRENT_WINDOW_NAVIGATION_PREFERENCE";
			// Grouped tabs are chosen for the whole run; the finally block stores NEW_TAB rather
			// than removing the value.
			ui(() -> new ManagedSettingsScope().getNode("com.ibm.rcp.ui").put(navigation, "GROUPED_TAB"));
			try {
				String group = "com.ibm.rcp.ui.views.ProgressView";
				String view = "com.ibm.rcp.topologyhandler.ui.emptycontent.view";
				// Opens the group's own tab, whose page takes the Progress view's id as its name.
				ui(() -> ViewContextHelper.getInstance().showViewInNewTab(window.getActivePage(), group, null, "probe group", "Probe Group",
						IPageLayout.RIGHT));
				List<String> members = new ArrayList<String>();
				// Each member is shown while the previous page is active, and the active
				// perspective id is recorded right after it is shown.
				for (String secondary : new String[] { "probe1", "probe2" }) {
					ui(() -> ViewContextHelper.getInstance().showViewInGroupedTab(window.getActivePage(), view, secondary, secondary, secondary,
							IPageLayout.RIGHT));
					members.add(ui(() -> window.getActivePage().getPerspective().getId()));
				}
				// each grouped page is named after the active page, so both fall in the group's tab
				for (String member : members) {
					// With these ids both members must begin with
					// com.ibm.rcp.ui.views.ProgressView/com.ibm.rcp.topologyhandler.ui.emptycontent.view:probe1,
					// the second too because it was opened while the first was active.
					assertTrue(member, member.startsWith(group + "/" + view + ":probe1"));
				}
				// as the user comes back to the first member from the group's tab
				ui(() -> window.getActivePage().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(group)));
				ui(() -> window.getActivePage().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(members.get(0))));
				ActionContributionItem item = ui(() -> closeGroup(window.getMenuBarManager()));
				// The Close Group item must be visible while a group member is active.
				assertTrue("Close Group shows in the File menu", ui(() -> item.isVisible()));
				// runWithEvent is called with a blank event, as a menu selection would call it.
				ui(() -> item.getAction().runWithEvent(new Event()));
				List<String> open = ui(() -> {
					List<String> ids = new ArrayList<String>();
					for (IPerspectiveDescriptor p : window.getActivePage().getOpenPerspectives()) {
						ids.add(p.getId());
					}
					return ids;
				});
				// Neither member may still be among the open perspectives after Close Group.
				assertFalse(open.toString(), open.contains(members.get(0)) || open.contains(members.get(1)));
			} finally {
				ui(() -> new ManagedSettingsScope().getNode("com.ibm.rcp.ui").put(navigation, "NEW_TAB"));
			}
		}
	}

	/**
	 * 071's preference pages: the Windows page saves where new applications open; the Home Portal
	 * Account page, once the user confirms, saves the home portal account and its policy account
	 * (the run keeps no account passwords, so no key store login is asked for).
	 */
	public static class PersonalityPreferencePagesSave implements Runnable {
		/**
		 * Opens the dialog filtered to the single page id and without blocking, so the probe can
		 * work on the page and then close the dialog.
		 */
		static PreferenceDialog open(String id) {
			return ui(() -> {
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window().getShell(), id, new String[] { id }, null);
				dialog.setBlockOnOpen(false);
				dialog.open();
				return dialog;
			});
		}

		/**
		 * Reads a field declared on the object's own runtime class, whatever its visibility;
		 * inherited fields are not found.
		 */
		static Object field(Object o, String name) throws Exception {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}

		public void run() {
			try {
				String windows = "com.ibm.rcp.platform.personality.internal.prefs.WorkbenchPrefsPage";
				PreferenceDialog dialog = open(windows);
				ui(() -> {
					for (Control c : WorkbenchShellIT.descendants(dialog.getShell())) {
						// The radio is found by its data value; setSelection sends no Selection
						// event in SWT, so one is sent by hand for the page to record the choice.
						if (c instanceof Button && "OPEN_PERSPECTIVE_REPLACE".equals(c.getData())) {
							((Button) c).setSelection(true);
							c.notifyListeners(SWT.Selection, new Event());
						}
					}
					// performOk must return true, and the dialog is closed in the same step.
					assertTrue(((PreferencePage) dialog.getSelectedPage()).performOk());
					dialog.close();
				});
				// The choice is stored in the workbench preference store under
				// OPEN_NEW_PERSPECTIVE.
				assertEquals("OPEN_PERSPECTIVE_REPLACE", PlatformUI.getPreferenceStore().getString("OPEN_NEW_PERSPECTIVE"));

				String homePortal = "com.ibm.rcp.platform.personality.internal.prefs.HomePortalPreferencesPage";
				PreferenceDialog portal = open(homePortal);
				PreferencePage page = (PreferencePage) portal.getSelectedPage();
				ui(() -> {
					((Text) field(page, "servernameText")).setText("http://localhost:1/wps/");
					((Text) field(page, "usernameText")).setText("probe");
				});
				// OK asks whether to save; the user answers yes
				Display.getDefault().asyncExec(() -> page.performOk());
				Callable<Shell> question = () -> ui(() -> {
					// The confirmation is the visible child shell of the dialog whose title is the
					// home portal account name.
					for (Shell shell : portal.getShell().getShells()) {
						if (shell.isVisible() && Messages.HOME_PORTAL_ACCOUNT_NAME.equals(shell.getText())) {
							return shell;
						}
					}
					return null;
				});
				WorkbenchShellIT.waitFor(() -> question.call() != null);
				Shell shell = question.call();
				assertNotNull("the save is confirmed first", shell);
				ui(() -> WorkbenchShellIT.click(shell, IDialogConstants.YES_LABEL));
				AccountsManager accounts = AccountsManagerFactory.getAccountsManager();
				// The policy account appears after the home portal account is saved, so waiting
				// for it covers both.
				WorkbenchShellIT.waitFor(() -> accounts.getAccountByName("Home Portal Policy Account") != null);
				assertEquals("http://localhost:1/wps", accounts.getAccountByName("Home Portal Account").getProperty("server"));
				assertEquals("http://localhost:1/WSPolicyManager/services/PolicyWebservice",
						accounts.getAccountByName("Home Portal Policy Account").getProperty("server"));
				ui(() -> portal.close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * When the network goes down the status line shows the network-down indicator until the link
	 * poll finds the link again (this machine has one, so the poll is held off while the
	 * indicator is checked).
	 */
	public static class NetworkDownIndicatorShows implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = window();
				// The indicator is a visible SToolBar with exactly one item whose tool tip is the
				// no-connection text.
				Callable<Boolean> shown = () -> ui(() -> {
					for (Control c : WorkbenchShellIT.descendants(window.getShell())) {
						if (c instanceof SToolBar && c.isVisible() && ((SToolBar) c).getItemCount() == 1
								&& LMUiMessages.str_client_statusbar_text_noConnection.equals(((SToolBar) c).getItem(0).getToolTipText())) {
							return true;
						}
					}
					return false;
				});
				// Starts with the indicator hidden, which needs the location to be online, as
				// LocationActionSetRuns leaves it.
				assertFalse(shown.call());
				Field pollRule = NetHelper.class.getDeclaredField("ConnectivityPollRule");
				pollRule.setAccessible(true);
				// The poll rule is a static field of NetHelper, so it is read with a null object.
				ISchedulingRule rule = (ISchedulingRule) pollRule.get(null);
				IStateController controller = StateControllerFactory.INSTANCE.create();
				// While this thread holds the rule, jobs scheduled with a conflicting rule wait,
				// so the poll cannot find the link and clear the indicator before it is checked.
				Job.getJobManager().beginRule(rule, null);
				try {
					controller.disconnected();
					WorkbenchShellIT.waitFor(shown);
					assertTrue("the indicator shows", shown.call());
				} finally {
					// The job manager requires endRule on the same thread as beginRule, so it
					// stays in this finally block.
					Job.getJobManager().endRule(rule);
				}
				// With the rule released, the poll runs and the indicator must go away.
				WorkbenchShellIT.waitFor(() -> !shown.call());
				assertFalse("the link is found again", shown.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * More of the main window's actions, as their key bindings run them: Close closes the page
	 * that has the focus, Next Page switches to the page chosen in its list, Focus Sidebar moves
	 * the focus to the right sidebar.
	 */
	public static class PageAndSidebarActionsRun implements Runnable {
		static final String PROGRESS = "com.ibm.rcp.ui.perspectives.ProgressPerspective";
		static final String EMPTY = "com.ibm.rcp.ui.perspectives.emptyperspective";

		/**
		 * Queued with asyncExec so a command that opens blocking UI does not stop the probe; an
		 * exception from the command is rethrown on the display thread, not to the caller.
		 */
		static void execute(IWorkbenchWindow window, String command) {
			Display.getDefault().asyncExec(() -> {
				try {
					window.getService(IHandlerService.class).executeCommand(command, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		}

		/**
		 * Returns the active page's perspective id, or null when the page shows no perspective;
		 * other probes use it too.
		 */
		static String perspective(IWorkbenchWindow window) {
			return ui(() -> window.getActivePage().getPerspective() == null ? null : window.getActivePage().getPerspective().getId());
		}

		public void run() {
			try {
				IWorkbenchWindow window = window();
				// The window is forced active, and the focus awaited, before key-binding commands
				// run against it.
				ui(() -> window.getShell().forceActive());
				WorkbenchShellIT.focused(window);
				ui(() -> {
					// Two pages are opened so the Next Page list has a choice, with Progress
					// active.
					PlatformUI.getWorkbench().showPerspective(EMPTY, window);
					PlatformUI.getWorkbench().showPerspective(PROGRESS, window);
				});
				// Next Page lists the open pages; a click on one switches to it
				Callable<Table> list = () -> ui(() -> {
					for (Shell shell : window.getShell().getShells()) {
						if (shell.isVisible() && shell.getChildren().length == 1 && shell.getChildren()[0] instanceof Table
								&& "Open Applications".equals(((Table) shell.getChildren()[0]).getColumn(0).getText())) {
							return (Table) shell.getChildren()[0];
						}
					}
					return null;
				});
				// the list closes when it loses the focus, as a late activation of the window may take it
				Table shown = null;
				// Polls every 100 ms for up to 90 tries, about nine seconds, and runs the command
				// again at tries 0, 30 and 60, so the list gets up to three chances to open and
				// stay open.
				for (int i = 0; i < 90 && shown == null; i++) {
					if (i % 30 == 0) {
						execute(window, "org.eclipse.ui.window.nextPerspective");
					}
					Thread.sleep(100);
					shown = list.call();
				}
				Table pages = shown;
				assertNotNull("the page list opens", pages);
				ui(() -> {
					for (int i = 0; i < pages.getItemCount(); i++) {
						// Selects the row labelled Empty; if several rows matched, the last one
						// would stay selected.
						if ("Empty".equals(pages.getItem(i).getText())) {
							pages.setSelection(i);
						}
					}
					// A MouseDown on the table picks the selected row, as a click does.
					pages.notifyListeners(SWT.MouseDown, new Event());
				});
				WorkbenchShellIT.waitFor(() -> EMPTY.equals(perspective(window)));
				assertEquals(EMPTY, perspective(window));

				// Close closes the page that has the focus
				ui(() -> {
					PlatformUI.getWorkbench().showPerspective(PROGRESS, window);
					// Giving the active part the focus makes Progress the page that Close acts on.
					window.getActivePage().getActivePart().setFocus();
				});
				execute(window, "com.ibm.rcp.ui.filemenu.close");
				// Waiting for the active perspective to change away from Progress; the open list
				// is checked afterwards because another page becomes active.
				WorkbenchShellIT.waitFor(() -> !PROGRESS.equals(perspective(window)));
				List<String> open = ui(() -> {
					List<String> ids = new ArrayList<String>();
					for (IPerspectiveDescriptor d : window.getActivePage().getOpenPerspectives()) {
						ids.add(d.getId());
					}
					return ids;
				});
				assertFalse(open.toString(), open.contains(PROGRESS));

				// Focus Sidebar
				execute(window, "com.ibm.rcp.platform.personality.setSidebarFocusAction");
				// The right sidebar's control is read while the queued command runs; only the
				// focus position is awaited below.
				Control sidebar = ui(() -> Adapters.adapt(window, IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT).getControl());
				Callable<Boolean> inSidebar = () -> ui(() -> {
					// Walks up from the focused control through its parents, so focus anywhere
					// inside the sidebar counts.
					for (Control c = Display.getCurrent().getFocusControl(); c != null; c = c.getParent()) {
						if (c == sidebar) {
							return true;
						}
					}
					return false;
				});
				WorkbenchShellIT.waitFor(inSidebar);
				assertTrue("the sidebar has the focus", inSidebar.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A bookmark dragged out of the launcher menu to the desktop becomes a desktop shortcut file
	 * holding its label and URL.
	 */
	public static class BookmarkDraggedToDesktop implements Runnable {
		/**
		 * DNDEvent has no public constructor, so it is created by reflection; for a transfer,
		 * dataType is set to its first supported type so a DragSetData listener knows which form
		 * to fill, and with null it stays unset, as for DragStart.
		 */
		static Event dndEvent(Transfer transfer) throws Exception {
			java.lang.reflect.Constructor<?> c = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader()).getDeclaredConstructor();
			c.setAccessible(true);
			Event event = (Event) c.newInstance();
			if (transfer != null) {
				Field dataType = event.getClass().getDeclaredField("dataType");
				dataType.setAccessible(true);
				dataType.set(event, transfer.getSupportedTypes()[0]);
			}
			return event;
		}

		public void run() {
			try {
				// A single bookmark in the root folder, with a label holding a colon, which shows
				// up in the file name below.
				IBookmark docs = WorkbenchShellIT.bookmark(IBookmark.FOLDER_ID_NONE, IBookmark.FOLDER_ID_ROOT, "Team: Docs", "http://localhost/docs");
				// A proxy provider: populate returns the bookmark for the root folder and an empty
				// list for any other folder; any other method returns false if it returns boolean
				// and null otherwise.
				IBookmarkProvider provider = (IBookmarkProvider) Proxy.newProxyInstance(ShellJobsIT.class.getClassLoader(),
						new Class<?>[] { IBookmarkProvider.class }, (proxy, method, args) -> {
							if (method.getName().equals("populate")) {
								return (Integer) args[0] == IBookmark.FOLDER_ID_ROOT ? Collections.singletonList(docs) : Collections.emptyList();
							}
							return method.getReturnType() == boolean.class ? false : null;
						});
				IWorkbenchWindow window = window();
				LauncherManager lm = LauncherManager.getInstance(window);
				WorkbenchShellIT.focused(window);
				ui(() -> {
					// The provider is set before the launcher control is selected, so the menu it
					// opens is filled from it.
					lm.setBookmarkProvider(provider);
					lm.getControls()[0].notifyListeners(SWT.Selection, new Event());
				});
				Callable<SMenuItem> item = () -> ui(() -> {
					for (SMenuItem entry : lm.getMenu().getItems()) {
						if ("Team: Docs".equals(entry.getText())) {
							return entry;
						}
					}
					return null;
				});
				WorkbenchShellIT.waitFor(() -> item.call() != null);
				SMenuItem entry = item.call();
				assertNotNull("the bookmark is in the launcher menu", entry);
				String[] paths = ui(() -> {
					// SWT stores a DragSource in its control's data under DND.DRAG_SOURCE_KEY,
					// which is how the menu's source is found.
					DragSource source = (DragSource) lm.getMenu().getData(DND.DRAG_SOURCE_KEY);
					Event start = dndEvent(null);
					// The drag starts one pixel inside the item's bounds so it falls on that item;
					// doit starts true so a listener can refuse the drag by clearing it.
					start.x = entry.getBounds().x + 1;
					start.y = entry.getBounds().y + 1;
					start.doit = true;
					source.notifyListeners(DND.DragStart, start);
					assertTrue("the bookmark can be dragged", start.doit);
					Event data = dndEvent(FileTransfer.getInstance());
					// For FileTransfer the DragSetData listener fills data with a String array of
					// file paths.
					source.notifyListeners(DND.DragSetData, data);
					// The menu is hidden after the drag so it does not stay open for later probes.
					lm.getMenu().setVisible(false);
					return (String[]) data.data;
				});
				assertNotNull("a shortcut file is dropped", paths);
				File shortcut = new File(paths[0]);
				// The colon in Team: Docs becomes a space in the file name, giving two spaces:
				// Team  Docs.desktop.
				assertEquals("Team  Docs.desktop", shortcut.getName());
				List<String> lines = Files.readAllLines(shortcut.toPath());
				// The file must hold Name and URL lines that keep the label, colon included, and
				// the bookmark's URL.
				assertTrue(lines.toString(), lines.contains("Name=Team: Docs") && lines.contains("URL=http://localhost/docs"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A status bar handler contributed to the status bar extension point takes the status
	 * messages of the windows opened after it, into its history.
	 */
	public static class StatusBarHandlerTakesMessages implements Runnable {
		/**
		 * Static for the same reason as LocationActionSetRuns.RAN: the handler is created by the
		 * registry from its class name.
		 */
		static final List<String> HISTORY = new CopyOnWriteArrayList<String>();

		/**
		 * Only addHistory records anything; the other methods do nothing.
		 */
		public static class ProbeStatusBarHandler implements IStatusBarHandler {
			public void open(int expFactor, String buttonId, Control window, int statusButtonID, Shell statusBarShell, Point rightRc,
					SToolItem hinkyNotification) {
			}

			public void addHistory(String ps, boolean clearItems, Image icon, IStatus status) {
				// Messages passed with clearItems true are marked; the assertion below expects the
				// error message to arrive that way.
				HISTORY.add(ps + (clearItems ? " (error)" : ""));
			}

			public void setHinkyItem(SToolItem hinkyNotification, ImageDescriptor hinkyIcon) {
			}

			public void updateBadgeNotificationIfAny() {
			}
		}

		public void run() {
			// Computed before the try so the finally block can remove the extension even when
			// contributing fails.
			String id = FrameworkUtil.getBundle(ShellJobsIT.class).getSymbolicName() + ".probeStatusBar";
			try {
				WorkbenchShellIT.contribute(FrameworkUtil.getBundle(ShellJobsIT.class), "<plugin><extension id=\"probeStatusBar\" point=\"com.ibm.rcp.ui.statusBarExt\">"
						+ "<statusBarHandler handler=\"" + ProbeStatusBarHandler.class.getName() + "\"/></extension></plugin>");
				// The window is opened after the contribution, as only windows opened after it use
				// the handler.
				IWorkbenchWindow opened = ui(() -> PersonalityPlatform.openWorkbenchWindow("com.ibm.rcp.platform.internal.defaultDocumentPersonality", null));
				try {
					ui(() -> {
						// The cast needs the window's status line manager to be a
						// StatusLineManager2.
						StatusLineManager2 status = (StatusLineManager2) ControlSetHelper.getStatusLineManager(opened);
						status.setMessage("Probe synced");
						status.setErrorMessage("Probe failed");
					});
				} finally {
					// The window is closed in its own finally block, before the extension is
					// removed.
					ui(() -> opened.getShell().close());
				}
				// The history must hold exactly these two entries in this order, the error one
				// marked.
				assertEquals(Arrays.asList("Probe synced", "Probe failed (error)"), HISTORY);
			} finally {
				IExtension extension = Platform.getExtensionRegistry().getExtension(id);
				if (extension != null) {
					Platform.getExtensionRegistry().removeExtension(extension, null);
				}
			}
		}
	}

	/**
	 * The launcher starts its auto-start items as they are contributed, except those named in
	 * the overrideAutoStart preference.
	 */
	public static class LauncherAutoStartItemsOpen implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = window();
				// The skip list is stored before the launcher set is contributed, so it is in
				// place when the auto-start items are handled.
				InstanceScope.INSTANCE.getNode("com.ibm.rcp.jfaceex").put("overrideAutoStart", "probe.skipped");
				// Closing all pages first means the only open page afterwards is one that
				// auto-start opened.
				ui(() -> window.getActivePage().closeAllPerspectives(false, false));
				// Contributed in the name of the com.ibm.rcp.ui bundle, with no extension id.
				WorkbenchShellIT.contribute("com.ibm.rcp.ui", "<plugin><extension point=\"com.ibm.rcp.ui.launcherSet\"><LauncherSet id=\"probeAutoStart\">"
						+ "<perspectiveLaunchItem id=\"probe.autostart\" label=\"Progress\" autoStart=\"true\" perspectiveId=\"" + PageAndSidebarActionsRun.PROGRESS + "\"/>"
						+ "<perspectiveLaunchItem id=\"probe.skipped\" label=\"Empty\" autoStart=\"true\" perspectiveId=\"" + PageAndSidebarActionsRun.EMPTY + "\"/>"
						+ "</LauncherSet></extension></plugin>");
				WorkbenchShellIT.waitFor(() -> PageAndSidebarActionsRun.PROGRESS.equals(PageAndSidebarActionsRun.perspective(window)));
				List<String> open = ui(() -> {
					List<String> ids = new ArrayList<String>();
					for (IPerspectiveDescriptor d : window.getActivePage().getOpenPerspectives()) {
						ids.add(d.getId());
					}
					return ids;
				});
				// Only Progress is open; the Empty item, named in overrideAutoStart, was not
				// started.
				assertEquals(Collections.singletonList(PageAndSidebarActionsRun.PROGRESS), open);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * With DISABLE_EXCEPTION_DIALOG set, the workbench's error handler logs a status that asks
	 * to be shown, and opens no dialog.
	 */
	public static class ErrorsLoggedNotShown implements Runnable {
		public void run() {
			try {
				List<String> logged = new CopyOnWriteArrayList<String>();
				// Collects the message of every logged status while the listener is registered.
				ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
				Platform.addLogListener(listener);
				// Shell count before the status is handled, to tell whether a dialog opened.
				int shells = ui(() -> Display.getCurrent().getShells().length);
				try {
					// SHOW asks for the status to be shown to the user; DISABLE_EXCEPTION_DIALOG,
					// set by the test method, is what keeps the dialog away.
					ui(() -> StatusManager.getManager().handle(new Status(IStatus.ERROR, "com.ibm.rcp.client.probes", "Probe failure"), StatusManager.SHOW));
					WorkbenchShellIT.waitFor(() -> logged.contains("Probe failure"));
					// Waits a further second after the log entry, so a dialog opened late would
					// still be counted below.
					Thread.sleep(1000);
				} finally {
					Platform.removeLogListener(listener);
				}
				assertTrue(logged.toString(), logged.contains("Probe failure"));
				assertEquals("no dialog", shells, ui(() -> Display.getCurrent().getShells().length).intValue());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A floating window (the popup personality) opens beside the point, and in the size, that its
	 * opener pushed to the popup helper, without a menu bar, as its advisor hides it.
	 */
	public static class PopupWindowOpensAtPoint implements Runnable {
		public void run() {
			Event at = new Event();
			at.x = 200;
			at.y = 150;
			at.data = new Point(320, 240);
			// The pushed event carries the point in x and y and the size as a Point in data.
			PopupWindowHelper.getInstance().pushEvent(at);
			IWorkbenchWindow popup = ui(() -> PersonalityPlatform.openWorkbenchWindow("com.ibm.rcp.platform.internal.popupPersonality", null));
			try {
				assertNotNull(popup);
				// The shell's origin is 15 pixels right of and below the pushed point, 200,150
				// becoming 215,165, and its size is the pushed 320 by 240.
				assertEquals(new Rectangle(215, 165, 320, 240), ui(() -> popup.getShell().getBounds()));
				// The open took the pushed event, so nothing is left to pop.
				assertEquals(null, PopupWindowHelper.getInstance().popEvent());
				assertEquals(null, ui(() -> popup.getShell().getMenuBar()));
			} finally {
				ui(() -> popup.getShell().close());
			}
		}
	}

	/**
	 * In a window whose personality shows smart tabs, the chevron beside the switcher opens the
	 * thumbnails of the open pages; choosing one switches to its page.
	 */
	public static class ThumbnailsSwitchPages implements Runnable {
		/** The window advisor factory of a personality with the switcher and smart tabs. */
		public static class SmartTabsFactory implements IWorkbenchWindowAdvisorFactory {
			/**
			 * Returns an anonymous subclass of the document advisor that turns on both the
			 * switcher and smart tabs.
			 */
			public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
				return new DefaultDocumentWorkbenchWindowAdvisor(configurer) {
					public boolean getShowSwitcher() {
						return true;
					}

					public boolean getShowSmartTabs() {
						return true;
					}
				};
			}
		}

		/**
		 * Takes the declaring class so private fields of a superclass can be read; pass null as
		 * the object for a static field.
		 */
		static Object field(Object o, Class<?> declaring, String name) throws Exception {
			Field f = declaring.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}

		public void run() {
			Bundle probes = FrameworkUtil.getBundle(ShellJobsIT.class);
			try {
				WorkbenchShellIT.contribute(probes, "<plugin><extension id=\"probeSmartTabs\" point=\"com.ibm.rcp.personality.framework.personalities\">"
						+ "<personality id=\"probe.smartTabs\" name=\"Smart Tabs\" class=\"" + SmartTabsFactory.class.getName() + "\"/></extension></plugin>");
				// Opens a window of the personality just contributed, whose factory is
				// SmartTabsFactory.
				IWorkbenchWindow opened = ui(() -> PersonalityPlatform.openWorkbenchWindow("probe.smartTabs", null));
				try {
					ui(() -> {
						// Progress is shown first and Empty second, so Progress is an inactive
						// page when it is chosen from the thumbnails.
						for (String id : new String[] { PageAndSidebarActionsRun.PROGRESS, PageAndSidebarActionsRun.EMPTY }) {
							opened.getActivePage().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(id));
						}
					});
					// Reaches the thumbnail manager through two private fields: the advisor's
					// switcher, then the switcher's manager.
					ThumbnailWindowManager thumbnails = ui(() -> {
						Object advisor = ((WorkbenchWindow) opened).getModel().getContext().get(WorkbenchWindowAdvisor.class);
						Object switcher = field(advisor, DefaultDocumentWorkbenchWindowAdvisor.class, "tabbedPerspectiveSwitcher");
						return (ThumbnailWindowManager) field(switcher, TabbedPerspectiveSwitcher.class, "thumbnailWindowManager");
					});
					WorkbenchShellIT.waitFor(() -> ui(() -> thumbnails.find(PageAndSidebarActionsRun.PROGRESS) != null));
					Callable<Shell> window = () -> ui(() -> {
						for (Shell shell : opened.getShell().getShells()) {
							// The thumbnail window is the visible child shell with the SWT.TOOL
							// style bit.
							if (shell.isVisible() && (shell.getStyle() & SWT.TOOL) != 0) {
								return shell;
							}
						}
						return null;
					});
					ui(() -> {
						for (Control c : WorkbenchShellIT.descendants(opened.getShell())) {
							// The chevron is the SButton whose tool tip is the chevron text; every
							// match gets a Selection event.
							if (c instanceof SButton && com.ibm.rcp.platform.personality.internal.Messages.TAB_CHEVRON.equals(c.getToolTipText())) {
								c.notifyListeners(SWT.Selection, new Event());
							}
						}
					});
					WorkbenchShellIT.waitFor(() -> window.call() != null);
					assertNotNull("the chevron opens the thumbnails", window.call());
					// a filter that matches nothing, then Shift+Tab in the filter field
					Text filter = ui(() -> (Text) WorkbenchShellIT.descendants(window.call()).stream().filter(c -> c instanceof Text).findFirst().get());
					ui(() -> {
						// A KeyDown is sent along with the text change; with zzz no page matches.
						filter.notifyListeners(SWT.KeyDown, new Event());
						filter.setText("zzz");
					});
					ui(() -> {
						// Under a filter that matches nothing the Progress thumbnail is hidden.
						assertFalse(thumbnails.find(PageAndSidebarActionsRun.PROGRESS).isVisible());
						Event back = new Event();
						// Shift+Tab is sent as a traverse to the previous tab item; the filter is
						// then cleared and a KeyDown sent so all thumbnails show again.
						back.detail = SWT.TRAVERSE_TAB_PREVIOUS;
						filter.notifyListeners(SWT.Traverse, back);
						filter.setText("");
						filter.notifyListeners(SWT.KeyDown, new Event());
					});
					ui(() -> {
						ThumbnailWindowItem progress = thumbnails.find(PageAndSidebarActionsRun.PROGRESS);
						assertEquals("Progress", progress.getText());
						Event choose = new Event();
						// The event's widget is set to the item, as a real selection from it would
						// carry.
						choose.widget = progress;
						progress.notifyListeners(SWT.Selection, choose);
					});
					// Choosing the thumbnail must make Progress the active page of the opened
					// window.
					assertEquals(PageAndSidebarActionsRun.PROGRESS, PageAndSidebarActionsRun.perspective(opened));
				} finally {
					ui(() -> opened.getShell().close());
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				IExtension extension = Platform.getExtensionRegistry().getExtension(probes.getSymbolicName() + ".probeSmartTabs");
				if (extension != null) {
					Platform.getExtensionRegistry().removeExtension(extension, null);
				}
			}
		}
	}

	/**
	 * The icon of a composite application's page is downloaded from the portal image URL that the
	 * page names (here a local server) into the topology cache, and becomes the page's image (its
	 * perspective's icon).
	 */
	public static class PageIconDownloaded implements Runnable {
		public void run() {
			HttpServer server = null;
			try {
				// The bytes are read from a path relative to the working directory; they are what
				// the server sends and what the cached file must equal.
				byte[] gif = Files.readAllBytes(Paths.get("../119_ui/src/main/resources/com/ibm/rcp/ui/launcher/images/tb_16_typetofind_n.png"));
				// Port 0 lets the system pick a free port, and a backlog of 0 takes the system
				// default.
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/app/get", exchange -> {
					boolean found = "img=page.png".equals(exchange.getRequestURI().getQuery());
					// Only the query img=page.png is answered with 200 and the bytes; anything
					// else gets 404 with a length of -1, which means no response body.
					exchange.sendResponseHeaders(found ? 200 : 404, found ? gif.length : -1);
					exchange.getResponseBody().write(found ? gif : new byte[0]);
					exchange.close();
				});
				server.start();
				// The icon URL uses the port the server actually bound.
				String icon = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/get?img=page.png";
				// The PageIcon preference is inserted just before samplePage1's object-id, so it
				// belongs to that page in the sample application.
				String xml = new String(Files.readAllBytes(Paths.get("../117_topologyhandler/src/test/resources/sample-application.ca")), "UTF-8")
						.replace("<object-id value=\"samplePage1\"/>", "<preference name=\"com.ibm.portal.PageIcon\"><base:value value=\"" + icon
								+ "\" xsi:type=\"base:String\"/></preference><object-id value=\"samplePage1\"/>");
				new Deserializer().deserializeApplicationInstance(xml, new HashMap<String, Object>());
				// The page's image is a local path in the topology cache.
				String image = ((Page) TopologyHandlerServiceFactory.getService().getNavigation("samplePage1")).getImage();
				// Built with the platform separator, the path must end in images and page.png.
				assertTrue(image, image.endsWith(File.separator + "images" + File.separator + "page.png"));
				assertTrue(Arrays.equals(gif, Files.readAllBytes(Paths.get(image))));
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				if (server != null) {
					// stop(0) closes the server at once, without waiting for open exchanges.
					server.stop(0);
				}
			}
		}
	}

	/** A native program item of the launcher runs its program in its working directory. */
	public static class NativeProgramItemRuns implements Runnable {
		public void run() {
			Bundle probes = FrameworkUtil.getBundle(ShellJobsIT.class);
			try {
				File dir = Files.createTempDirectory("native").toFile();
				File program = new File(dir, "program.sh");
				// The script writes its working directory into a file named ran, relative to where
				// it runs, so the file lands in dir only if the launcher starts it there.
				Files.write(program.toPath(), "#!/bin/sh\npwd > ran\n".getBytes());
				// The script must be executable for the launcher to run it.
				program.setExecutable(true);
				// The command and working directory are the File paths as strings.
				WorkbenchShellIT.contribute(probes, "<plugin><extension id=\"probeNative\" point=\"com.ibm.rcp.ui.launcherSet\"><LauncherSet id=\"probe.nativeSet\">"
						+ "<nativeProgramLaunchItem id=\"probe.native\" label=\"Program\" programCommand=\"" + program + "\" workingDirectory=\"" + dir + "\"/>"
						+ "</LauncherSet></extension></plugin>");
				LauncherManager lm = LauncherManager.getInstance(window());
				// The item can be launched only once the launcher has read the contributed set.
				WorkbenchShellIT.waitFor(() -> lm.find("probe.native") != null);
				ui(() -> ((LauncherContributionItem) lm.find("probe.native")).launch(window()));
				File ran = new File(dir, "ran");
				// File.length is 0 for a missing file, so this waits until the script has written
				// its output.
				WorkbenchShellIT.waitFor(() -> ran.length() > 0);
				// The canonical form resolves symbolic links in the temporary directory's path
				// before it is compared with the script's output.
				assertEquals(dir.getCanonicalPath(), new String(Files.readAllBytes(ran.toPath())).trim());
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				IExtension extension = Platform.getExtensionRegistry().getExtension(probes.getSymbolicName() + ".probeNative");
				if (extension != null) {
					Platform.getExtensionRegistry().removeExtension(extension, null);
				}
			}
		}
	}

	/** Next Part and Previous Part (their key bindings) move between the views of the page. */
	public static class NextAndPreviousPartRun implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = window();
				// samplePage1 comes from the sample application that PageIconDownloaded
				// deserializes earlier in the run.
				WorkbenchShellIT.waitFor(() -> ui(() -> PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("samplePage1") != null));
				// The active part's id, or null when the page has no active part.
				Callable<String> active = () -> ui(() -> window.getActivePage().getActivePartReference() == null ? null : window.getActivePage().getActivePartReference().getId());
				String first = ui(() -> {
					PlatformUI.getWorkbench().showPerspective("samplePage1", window);
					// Needs at least two views on the page: the first is activated here and the
					// second is expected after Next Part.
					IViewReference[] views = window.getActivePage().getViewReferences();
					window.getActivePage().activate(views[0].getPart(true));
					return views[0].getId();
				});
				assertEquals(first, active.call());
				PageAndSidebarActionsRun.execute(window, "com.ibm.rcp.ui.nextPart");
				WorkbenchShellIT.waitFor(() -> !first.equals(active.call()));
				// Next Part is expected to move to the page's second view.
				String second = ui(() -> window.getActivePage().getViewReferences()[1].getId());
				assertEquals(second, active.call());
				PageAndSidebarActionsRun.execute(window, "com.ibm.rcp.ui.prevPart");
				// Previous Part must return to the first view.
				WorkbenchShellIT.waitFor(() -> first.equals(active.call()));
				assertEquals(first, active.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A composite application of two pages, opened, then moved to a window of its own by its tab's
	 * Open in New Window: while its page is active, 074's Application Navigator shows in that
	 * window's left sidebar and lists the application's pages; Down moves the focus to the next
	 * row, drawn with the focus ring, and Return makes that row's page the active page; a page of
	 * another application, shown in the main window, does not come into that list. That window
	 * then closes without a fault.
	 */
	public static class ApplicationNavigatorListsPages implements Runnable {
		public void run() {
			// A one-element array so the lambda below can store the new window and the finally
			// block can close it.
			IWorkbenchWindow[] opened = new IWorkbenchWindow[1];
			try {
				IWorkbenchWindow main = window();
				String xml = new String(Files.readAllBytes(Paths.get("../117_topologyhandler/src/test/resources/sample-application.ca")), "UTF-8")
						.replace("sample", "navigator");
				File file = File.createTempFile("navigator", ".ca");
				// Temporary application files are removed when the JVM exits.
				file.deleteOnExit();
				Files.write(file.toPath(), xml.getBytes("UTF-8"));
				BundleContext context = FrameworkUtil.getBundle(ShellJobsIT.class).getBundleContext();
				CompositeApplicationUIService service = (CompositeApplicationUIService) context
						.getService(context.getServiceReference(CompositeApplicationUIService.class.getName()));
				// the main window keeps another page when the application's page leaves it, and shows another application (ids of its own)
				ui(() -> PlatformUI.getWorkbench().showPerspective(PageAndSidebarActionsRun.PROGRESS, main));
				File other = File.createTempFile("other", ".ca");
				other.deleteOnExit();
				// The replacements run on the navigator copy, so each navigator id becomes an
				// other id, giving the otherPage1 and otherPage2 that the waits and the later
				// check use.
				Files.write(other.toPath(), xml.replace("navigator", "other").replace("OTFj", "oTFj").replace("TMP_", "tmp_").replace(" Page<", " Sheet<").getBytes("UTF-8"));
				ui(() -> service.showApplication(other.toURI().toURL(), null, null));
				// Each application is awaited as the main window's active page before the next
				// step.
				WorkbenchShellIT.waitFor(() -> "otherPage1".equals(PageAndSidebarActionsRun.perspective(main)));
				ui(() -> service.showApplication(file.toURI().toURL(), null, null));
				WorkbenchShellIT.waitFor(() -> "navigatorPage1".equals(PageAndSidebarActionsRun.perspective(main)));
				// The Open in New Window action is the global action handler of the tab's action
				// bars for navigatorPage1.
				IAction newWindow = ui(() -> PlatformPersonalityPlugin.getSwitcherService().getActionBars(main, "navigatorPage1").getGlobalActionHandler("openInNewWindow"));
				assertNotNull("the application's tab has Open in New Window", newWindow);
				ui(() -> newWindow.runWithEvent(new Event()));
				WorkbenchShellIT.waitFor(() -> ui(() -> {
					for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
						// Keeps the last window other than the main one that shows navigatorPage1.
						opened[0] = w != main && "navigatorPage1".equals(PageAndSidebarActionsRun.perspective(w)) ? w : opened[0];
					}
					return opened[0] != null;
				}));
				assertNotNull("the application's page opens in a window of its own", opened[0]);
				IWorkbenchWindow window = opened[0];

				ShelfPage left = ui(() -> Adapters.adapt(window, IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.LEFT));
				Callable<List<String>> pages = () -> ui(() -> {
					List<String> names = new ArrayList<String>();
					for (Control c : WorkbenchShellIT.descendants(left.getControl())) {
						// The navigator is a visible STable whose class data is tablenavigator;
						// rows whose data is not a Navigation add null.
						if (c instanceof STable && c.isVisible() && "tablenavigator".equals(c.getData("class"))) {
							for (STableItem item : ((STable) c).getItems()) {
								names.add(item.getData() instanceof Navigation ? ((Navigation) item.getData()).getName() : null);
							}
						}
					}
					return names;
				});
				WorkbenchShellIT.waitFor(() -> pages.call().size() == 2);
				assertEquals(Arrays.asList("First Page", "Second Page"), pages.call());

				// Down on the navigator's body moves the focus to the second row, which is drawn again with
				// the focus ring (the first without it); Return then opens that row's page
				STable table = (STable) ui(() -> WorkbenchShellIT.descendants(left.getControl()).stream()
						.filter(c -> c instanceof STable && "tablenavigator".equals(c.getData("class"))).findFirst().get());
				ui(() -> {
					window.getShell().forceActive();
					// The window is made active first so the focus can go to the table's body.
					table.getBody().forceFocus();
				});
				WorkbenchShellIT.waitFor(() -> ui(() -> table.getBody().isFocusControl()));
				// Snapshots each row's pixels as a hash: update flushes pending paints, each row's
				// area is copied into an image, and the image and GC are disposed after use.
				Callable<List<Integer>> shown = () -> ui(() -> {
					table.getBody().update();
					List<Integer> rows = new ArrayList<Integer>();
					GC gc = new GC(table.getBody());
					for (STableItem item : table.getItems()) {
						Rectangle r = item.getBounds();
						Image image = new Image(gc.getDevice(), r.width, r.height);
						gc.copyArea(image, r.x, r.y);
						rows.add(Arrays.hashCode(image.getImageData().data));
						image.dispose();
					}
					gc.dispose();
					return rows;
				});
				List<Integer> before = shown.call();
				Event down = new Event();
				down.keyCode = SWT.ARROW_DOWN;
				ui(() -> table.getBody().notifyListeners(SWT.KeyDown, down));
				// Waits until the second row's pixels change, the sign that it was drawn again.
				WorkbenchShellIT.waitFor(() -> !shown.call().get(1).equals(before.get(1)));
				List<Integer> after = shown.call();
				// The focus item must be the second row, and both rows must have changed: the
				// second gains the focus ring and the first loses it.
				assertTrue(before + " " + after, ui(() -> table.getFocusItem() == table.getItem(1)) && !after.get(0).equals(before.get(0))
						&& !after.get(1).equals(before.get(1)));
				Event enter = new Event();
				enter.keyCode = SWT.CR;
				ui(() -> table.getBody().notifyListeners(SWT.KeyDown, enter));
				// Return must make navigatorPage2 the window's active page.
				WorkbenchShellIT.waitFor(() -> "navigatorPage2".equals(PageAndSidebarActionsRun.perspective(window)));
				assertEquals("navigatorPage2", PageAndSidebarActionsRun.perspective(window));
				// a page of the other application, shown in the main window, leaves this window's navigator as it is
				ui(() -> PlatformUI.getWorkbench().showPerspective("otherPage2", main));
				// The navigator list must still show only this application's two pages.
				assertEquals(Arrays.asList("First Page", "Second Page"), pages.call());

				// the window closes while the main window stays: its sidebar empties itself without a fault
				List<Throwable> logged = new CopyOnWriteArrayList<Throwable>();
				// Collects the exception of each logged status; statuses without one add null,
				// which noneMatch passes over.
				ILogListener listener = (status, plugin) -> logged.add(status.getException());
				Platform.addLogListener(listener);
				try {
					ui(() -> window.close());
				} finally {
					Platform.removeLogListener(listener);
				}
				// Cleared so the finally block does not close the window a second time.
				opened[0] = null;
				assertTrue(logged.toString(), logged.stream().noneMatch(t -> t instanceof SWTException));
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				if (opened[0] != null) {
					// Closes the window when a failure stopped the probe before the close above.
					ui(() -> opened[0].close());
				}
			}
		}
	}

	@Test
	public void jobs() throws Exception {
		// The order of this list is the order the probes run; CloseGroupClosesTheGroup stays last,
		// and PageIconDownloaded stays before NextAndPreviousPartRun.
		ProgramRun run = new ProgramRun().probes(PersonalityListsItsSetsAndImages.class, HighContrastTakesItsSheet.class,
				WindowStateSavedAndRestored.class, TopologyUIConsoleCommands.class, LocationActionSetRuns.class,
				WindowActionsRun.class, PersonalityPreferencePagesSave.class, NetworkDownIndicatorShows.class,
				PageAndSidebarActionsRun.class, ApplicationNavigatorListsPages.class, LauncherAutoStartItemsOpen.class, BookmarkDraggedToDesktop.class, StatusBarHandlerTakesMessages.class,
				ErrorsLoggedNotShown.class, PopupWindowOpensAtPoint.class, ThumbnailsSwitchPages.class, PageIconDownloaded.class, NextAndPreviousPartRun.class, NativeProgramItemRuns.class,
				NavigationResetBringsBackNewTabs.class, CloseGroupClosesTheGroup.class);
		try {
			// Start-up preferences, keyed by bundle name, each value in properties format.
			Map<String, String> preferences = new HashMap<String, String>();
			// No account passwords are saved, so saving the home portal account asks for no key
			// store login.
			preferences.put("com.ibm.rcp.accounts", "save.account.password=false\n");
			// Needed by ErrorsLoggedNotShown, which expects shown errors to be logged without a
			// dialog.
			preferences.put("com.ibm.rcp.personality.framework", "DISABLE_EXCEPTION_DIALOG=true\n");
			preferences.put("com.ibm.rcp.ui", "doNotShowApplicationHidePanelDialog=always\n");
			run.run(preferences);
		} finally {
			// Shut down in finally, so the program stops even when a probe fails.
			run.shutdown();
		}
	}
}
