package com.ibm.rcp.ui.internal;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static com.ibm.rcp.ui.internal.WorkbenchShellIT.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

import com.ibm.rcp.locationmanager.LocationMenuAction;
import com.ibm.rcp.locationmanager.controller.NetHelper;
import com.ibm.rcp.locationmanager.ui.LMUiMessages;
import com.ibm.rcp.locationmanager.internal.api.IStateController;
import com.ibm.rcp.locationmanager.internal.api.StateControllerFactory;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.platform.personality.internal.prefs.Messages;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.personality.framework.internal.RCPPlatformPlugin;
import com.ibm.rcp.platform.PersonalityPlatform;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.css.StyleManager;
import com.ibm.rcp.swt.swidgets.StyleService;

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
		static final String SHOW_VIEW = "com.ibm.rcp.topologyhandler.ui.showViewActionSet";

		public void run() {
			IWorkbenchWindow window = window();
			List<String> actionSets = ui(() -> {
				Method configurer = WorkbenchWindow.class.getDeclaredMethod("getWindowConfigurer");
				configurer.setAccessible(true);
				return Arrays.asList((String[]) ((IWorkbenchWindowConfigurer) configurer.invoke(window)).getData("ActionSetIds"));
			});
			assertTrue(actionSets.toString(), actionSets.contains("com.ibm.rcp.syncui.actionSet"));
			// the page components pull-down is in the tool bar menu once its activity is on
			String activity = "com.ibm.rcp.composite.application.showView";
			IWorkbenchActivitySupport activities = PlatformUI.getWorkbench().getActivitySupport();
			Set<String> enabled = new HashSet<String>(activities.getActivityManager().getEnabledActivityIds());
			assertFalse(ui(() -> Arrays.asList(ControlSetHelper.getInstance().getIdsInToolBarMenu(window))).contains(SHOW_VIEW));
			enabled.add(activity);
			ui(() -> activities.setEnabledActivityIds(enabled));
			List<String> menu = ui(() -> Arrays.asList(ControlSetHelper.getInstance().getIdsInToolBarMenu(window)));
			enabled.remove(activity);
			ui(() -> activities.setEnabledActivityIds(enabled));
			assertTrue(menu.toString(), menu.contains(SHOW_VIEW));
			List<Integer> sizes = ui(() -> {
				List<Integer> widths = new ArrayList<Integer>();
				for (Image image : window.getShell().getImages()) {
					widths.add(image.getBounds().width);
				}
				return widths;
			});
			assertEquals(Arrays.asList(16, 32, 48), sizes);
		}
	}

	/** On a high-contrast display the theme manager styles the window with 123's high-contrast sheet. */
	public static class HighContrastTakesItsSheet implements Runnable {
		public void run() {
			Object themes = ui(() -> RCPUIPlugin.getDefault().getThemeService());
			StyleManager styles = (StyleManager) ui(() -> Display.getCurrent().getData(StyleService.class.getName()));
			ui(() -> {
				// SWT on GTK never reports high contrast, so the display's answer is set here
				Field highContrast = themes.getClass().getDeclaredField("isHighContrast");
				highContrast.setAccessible(true);
				Method setTheme = themes.getClass().getMethod("setCurrentTheme", String.class);
				setTheme.setAccessible(true);
				highContrast.set(themes, true);
				try {
					setTheme.invoke(themes, "com.ibm.rcp.ui.themes.wed61");
					assertEquals("platform:/plugin/com.ibm.rcp.ui.css/themes/highcontrast/global.css", styles.getStyleSheetURL().toString());
					assertTrue("the sheet was read", styles.getStyleSheets()[0].getCssRules().getLength() > 0);
				} finally {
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
			File state = RCPPlatformPlugin.getDefault().getStateLocation().append("personalityWindowState")
					.append(document + ".config.xml").toFile();
			assertFalse(state.exists());
			IWorkbenchWindow opened = ui(() -> PersonalityPlatform.openWorkbenchWindow(document, null));
			assertEquals(2, ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows().length).intValue());
			// as the user closes it
			ui(() -> opened.getShell().close());
			assertEquals(1, ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows().length).intValue());
			assertTrue(state.exists());
			String saved = ui(() -> new String(Files.readAllBytes(state.toPath()), "UTF-8"));
			assertTrue(saved, saved.contains("<WindowState>") && saved.contains("<workbenchWindowAdvisor"));
			IWorkbenchWindow again = ui(() -> PersonalityPlatform.openWorkbenchWindow(document, null));
			assertNotNull(again);
			ui(() -> again.getShell().close());
		}
	}

	/** 118's console command shows the current perspectives and activities, and names an unknown sub-command. */
	public static class TopologyUIConsoleCommands implements Runnable {
		public void run() {
			try {
				String progress = "com.ibm.rcp.ui.perspectives.ProgressPerspective";
				ui(() -> PlatformUI.getWorkbench().showPerspective(progress, window()));
				assertTrue(WorkbenchShellIT.console("thuish", "cd").contains("PERSPECTIVE DESCRIPTOR = " + progress));
				assertTrue(WorkbenchShellIT.console("thuish", "a", "com.ibm.rcp.composite.application.showView").contains("Activity enabled = false"));
				assertTrue(WorkbenchShellIT.console("thuish", "nosuch").contains("unknown command \"nosuch\""));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A location of a contributed location action set: switching to it runs its action with its id. */
	public static class LocationActionSetRuns implements Runnable {
		static final List<String> RAN = new CopyOnWriteArrayList<String>();

		public static class ProbeLocationAction implements LocationMenuAction {
			public boolean run(String id) {
				RAN.add(id);
				return true;
			}
		}

		public void run() {
			try {
				WorkbenchShellIT.contribute(FrameworkUtil.getBundle(ShellJobsIT.class), "<plugin><extension id=\"probeLocations\" point=\"com.ibm.rcp.locationmanager.locationActionSets\">"
						+ "<locationActionSet><location id=\"probe.office\" label=\"Probe Office\" tooltip=\"At the office\" offline=\"false\" class=\""
						+ ProbeLocationAction.class.getName() + "\"/></locationActionSet></extension></plugin>");
				IStateController controller = StateControllerFactory.INSTANCE.create();
				WorkbenchShellIT.waitFor(() -> controller.getLocations().length == 3);
				// as its item of the status bar's location menu does
				controller.switchLocation("Probe Office");
				WorkbenchShellIT.waitFor(() -> "Probe Office".equals(controller.getCurrentLocation().getLabel()));
				assertEquals(Collections.singletonList("probe.office"), RAN);
				assertEquals("Probe Office", controller.getCurrentLocation().getLabel());
				controller.switchLocation("Online");
				WorkbenchShellIT.waitFor(() -> "Online".equals(controller.getCurrentLocation().getLabel()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				IExtension extension = Platform.getExtensionRegistry().getExtension(FrameworkUtil.getBundle(ShellJobsIT.class).getSymbolicName() + ".probeLocations");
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
				Callable<Boolean> toolBarShown = () -> ui(() -> {
					for (Control c : WorkbenchShellIT.descendants(window.getShell())) {
						if (c instanceof SCoolBar) {
							return c.getVisible();
						}
					}
					return null;
				});
				assertEquals(Boolean.TRUE, toolBarShown.call());
				for (boolean shown : new boolean[] { false, true }) {
					ui(() -> {
						toggle.setChecked(!toggle.isChecked());
						toggle.run();
					});
					assertEquals(shown, toolBarShown.call());
				}

				IAction preferences = ui(() -> action(window.getMenuBarManager(), ActionFactory.PREFERENCES.getId()));
				Display.getDefault().asyncExec(preferences::run);
				Callable<Shell> dialog = () -> ui(() -> {
					for (Shell shell : Display.getCurrent().getShells()) {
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
				ui(() -> PlatformUI.getWorkbench().showPerspective(progress, window));
				IAction closeAll = ui(() -> action(window.getMenuBarManager(), "closeAllTabs"));
				assertTrue(closeAll.isEnabled());
				ui(() -> closeAll.run());
				assertEquals(0, ui(() -> window.getActivePage() == null ? 0 : window.getActivePage().getOpenPerspectives().length).intValue());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 071's preference pages: the Windows page saves where new applications open; the Home Portal
	 * Account page, once the user confirms, saves the home portal account and its policy account
	 * (the run keeps no account passwords, so no key store login is asked for).
	 */
	public static class PersonalityPreferencePagesSave implements Runnable {
		static PreferenceDialog open(String id) {
			return ui(() -> {
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window().getShell(), id, new String[] { id }, null);
				dialog.setBlockOnOpen(false);
				dialog.open();
				return dialog;
			});
		}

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
						if (c instanceof Button && "OPEN_PERSPECTIVE_REPLACE".equals(c.getData())) {
							((Button) c).setSelection(true);
							c.notifyListeners(SWT.Selection, new Event());
						}
					}
					assertTrue(((PreferencePage) dialog.getSelectedPage()).performOk());
					dialog.close();
				});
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
				Callable<Boolean> shown = () -> ui(() -> {
					for (Control c : WorkbenchShellIT.descendants(window.getShell())) {
						if (c instanceof SToolBar && c.isVisible() && ((SToolBar) c).getItemCount() == 1
								&& LMUiMessages.str_client_statusbar_text_noConnection.equals(((SToolBar) c).getItem(0).getToolTipText())) {
							return true;
						}
					}
					return false;
				});
				assertFalse(shown.call());
				Field pollRule = NetHelper.class.getDeclaredField("ConnectivityPollRule");
				pollRule.setAccessible(true);
				ISchedulingRule rule = (ISchedulingRule) pollRule.get(null);
				IStateController controller = StateControllerFactory.INSTANCE.create();
				Job.getJobManager().beginRule(rule, null);
				try {
					controller.disconnected();
					WorkbenchShellIT.waitFor(shown);
					assertTrue("the indicator shows", shown.call());
				} finally {
					Job.getJobManager().endRule(rule);
				}
				WorkbenchShellIT.waitFor(() -> !shown.call());
				assertFalse("the link is found again", shown.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void jobs() throws Exception {
		ProgramRun run = new ProgramRun().probes(PersonalityListsItsSetsAndImages.class, HighContrastTakesItsSheet.class,
				WindowStateSavedAndRestored.class, TopologyUIConsoleCommands.class, LocationActionSetRuns.class,
				WindowActionsRun.class, PersonalityPreferencePagesSave.class, NetworkDownIndicatorShows.class);
		try {
			run.run(Collections.singletonMap("com.ibm.rcp.accounts", "save.account.password=false\n"));
		} finally {
			run.shutdown();
		}
	}
}
