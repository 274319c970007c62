package com.ibm.rcp.core.internal.logger;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.core.internal.launcher.Main;
import com.ibm.rcp.internal.esupport.client.SSC4TNF.tasks.ExpeditorRuntimeCollectorTask;
import com.ibm.rcp.lifecycle.internal.platform.LifecycleISAReport;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.personality.framework.internal.RCPWorkbenchAdvisor;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.SyncUnitHierarchy;
import com.ibm.rcp.sync.manager.SyncUnitWithHierarchy;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEventFactory;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.event.context.SyncUnitContext;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.util.SyncEventSource;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.sync.BaseSyncUnit;
import com.ibm.rcp.sync.service.sync.SUSyncData;
import com.ibm.rcp.sync.service.sync.SyncHistory;
import com.ibm.rcp.sync.service.sync.SyncService;
import com.ibm.rcp.sync.service.sync.SyncServiceFactory;
import com.ibm.rcp.sync.service.type.TypeService;
import com.ibm.rcp.sync.service.type.TypeServiceFactory;
import com.ibm.rcp.syncui.actions.ShowSyncPageAction;
import com.ibm.rcp.syncui.schedule.service.BaseSyncScheduler;
import com.ibm.rcp.syncui.table.SyncTableRow;
import com.ibm.rcp.syncui.views.SyncView;
import com.ibm.rcp.syncui.views.SyncViewActionBarContributor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.felix.service.command.CommandProcessor;
import org.apache.felix.service.command.CommandSession;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.internal.provisional.action.IToolBarContributionItem;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Logging, the log viewer, file housekeeping, support collection and sync, joined to the running
 * program.
 */
public class LoggingAndSyncIT {

	/**
	 * A record that the program logs goes to the log file that the logging configuration set up;
	 * the View Log command shows that file in the viewer's browser window.
	 */
	public static class LogViewerShowsTheLog implements Runnable {
		public void run() {
			String marker = "record for the viewer " + System.nanoTime();
			Logger.getLogger("com.ibm.rcp.core.internal.logger.ui").warning(marker);
			String logFile = System.getProperty("system.log.file");
			assertNotNull("no log file", logFile);
			assertTrue(logFile, logFile.endsWith("/logs/error-log-0.html"));
			assertTrue(read(logFile).contains(marker));
			Display.getDefault().asyncExec(() -> command("com.ibm.rcp.core.internal.logger.ui.log"));
			Shell viewer = awaitShell("Log Viewer");
			String[] text = new String[1];
			for (int i = 0; i < 100 && (text[0] == null || !text[0].contains(marker)); i++) {
				sleep(100);
				ui(() -> text[0] = browser(viewer).getText());
			}
			assertTrue(text[0], text[0].contains(marker));
			ui(() -> viewer.close());
		}
	}

	/**
	 * The problem determination file manager, started with the platform, removes diagnostic dumps
	 * and support collections older than its interval (5 days) and keeps the others.
	 */
	public static class OldDiagnosticFilesAreRemoved implements Runnable {
		public void run() {
			try {
				long sixDaysAgo = System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000;
				File logs = new File(Platform.getInstanceLocation().getURL().getPath(), "logs");
				File isa = Files.createTempDirectory("isa").toFile();
				System.setProperty("autopd.instance.area", isa.getPath());
				File oldDump = file(logs, "javacore.1.txt", sixDaysAgo);
				File newDump = file(logs, "heapdump.2.phd", System.currentTimeMillis());
				File oldLog = file(logs, "notes.log", sixDaysAgo);
				File oldCollection = file(isa, "collector_1.zip", sixDaysAgo);
				File oldOther = file(isa, "other.zip", sixDaysAgo);
				Job manager = null;
				for (Job job : Job.getJobManager().find(null)) {
					manager = job.getClass().getName().equals("com.ibm.rcp.core.internal.pd.manager.PDManagerJob") ? job : manager;
				}
				assertNotNull("the file manager is not scheduled", manager);
				manager.wakeUp();
				for (int i = 0; i < 100 && (oldDump.exists() || oldCollection.exists()); i++) {
					sleep(100);
				}
				assertFalse(oldDump.exists());
				assertFalse(oldCollection.exists());
				assertTrue(newDump.exists() && oldLog.exists() && oldOther.exists());
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

		static File file(File dir, String name, long modified) throws IOException {
			dir.mkdirs();
			File f = new File(dir, name);
			Files.write(f.toPath(), name.getBytes("UTF-8"));
			f.setLastModified(modified);
			return f;
		}
	}

	/**
	 * The support collection's console command runs the collection: the collection engine is not
	 * installed, so the standalone collector of the install (here a script that the test puts in a
	 * folder named as rcp.home) is run and its collection file reported.
	 */
	public static class CollectIsaConsoleCommand implements Runnable {
		public void run() {
			String home = System.getProperty("rcp.home");
			try {
				File zip = collector("console");
				String out = console("collectisa");
				assertTrue(out, out.contains("The ISA Collection is complete. The output is located at " + zip.getPath()));
				assertTrue(console("collectisa one").contains("collectisa requires either 0 or 2 parameters."));
			} finally {
				System.setProperty("rcp.home", home);
			}
		}
	}

	/**
	 * A later launch that names the daemon command collectisa (as its last argument) runs the
	 * collection in the running platform.
	 */
	public static class CollectIsaDaemonCommand implements Runnable {
		public void run() {
			String home = System.getProperty("rcp.home");
			try {
				File ran = new File(collector("daemon").getParentFile(), "ran");
				String workspace = Platform.getInstanceLocation().getURL().getPath();
				Process launch = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
						new File("target/runtime/plugins/com.ibm.rcp.client.program_1.0.0.jar").getAbsolutePath(),
						Main.class.getName(), "-data", workspace, "-com.ibm.rcp.esupport.client#collectisa").inheritIO().start();
				assertEquals(0, launch.waitFor());
				for (int i = 0; i < 200 && !ran.exists(); i++) {
					sleep(100);
				}
				assertTrue("the collector did not run", ran.exists());
			} catch (Exception e) {
				throw new AssertionError(e);
			} finally {
				System.setProperty("rcp.home", home);
			}
		}
	}

	/**
	 * The collector's runtime summary task writes the report sections of the running platform,
	 * the component summaries contributed to com.ibm.rcp.esupport.componentSummary among them.
	 */
	public static class RuntimeSummaryHasTheComponentSections implements Runnable {
		public void run() {
			try {
				File summary = File.createTempFile("summary", ".txt");
				ExpeditorRuntimeCollectorTask task = new ExpeditorRuntimeCollectorTask();
				task.setOutputdir(summary.getPath());
				task.execute();
				String text = read(summary.getPath());
				assertTrue(text, text.contains("Bundle-Name = Support data collector"));
				assertTrue(text, text.contains(new LifecycleISAReport().getTitle()));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The Support Assistant command opens the window of the Support Assistant personality. */
	public static class SupportAssistantCommandOpensItsWindow implements Runnable {
		public void run() {
			ui(() -> command("com.ibm.rcp.esupport.client.isa"));
			IWorkbenchWindow[] isa = new IWorkbenchWindow[1];
			for (int i = 0; i < 100 && isa[0] == null; i++) {
				sleep(100);
				ui(() -> {
					for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
						isa[0] = "com.ibm.rcp.esupport.client.ISAPersonality".equals(personality(w)) ? w : isa[0];
					}
				});
			}
			assertNotNull("no Support Assistant window", isa[0]);
			ui(() -> isa[0].close());
		}
	}

	/**
	 * The Collect Support Data command opens the collection wizard: with tracing, its list holds the
	 * program's logging components, and the chosen component's loggers trace while the problem is
	 * reproduced; Collect runs the collection and shows its file.
	 */
	public static class CollectWizardTracesAndCollects implements Runnable {
		public void run() {
			String home = System.getProperty("rcp.home");
			try {
				File zip = collector("wizard");
				Display.getDefault().asyncExec(() -> command("com.ibm.rcp.esupport.client.collect"));
				Shell wizard = awaitShell("Collect Support Data");
				ui(() -> {
					Button trace = button(wizard, "Enable tracing and reproduce the problem first");
					trace.setSelection(true);
					trace.notifyListeners(SWT.Selection, new Event());
					click(button(wizard, "&Next >"));
				});
				ui(() -> {
					Table components = (Table) find(wizard, Table.class);
					List<String> names = new ArrayList<String>();
					for (TableItem item : components.getItems()) {
						names.add(item.getText());
						if ("Synchronization".equals(item.getText())) {
							item.setChecked(true);
							Event check = new Event();
							check.item = item;
							check.detail = SWT.CHECK;
							components.notifyListeners(SWT.Selection, check);
						}
					}
					assertTrue(names.toString(), names.containsAll(Arrays.asList("Platform core (daemon and logging)",
							"Synchronization", "Roaming", "Support data collection")));
					click(button(wizard, "&Next >"));
				});
				assertEquals(Level.FINEST, Logger.getLogger("com.ibm.rcp.sync").getLevel());
				ui(() -> click(button(wizard, "Collect")));
				String[] link = new String[1];
				for (int i = 0; i < 300 && (link[0] == null || !link[0].contains(zip.getName())); i++) {
					sleep(100);
					ui(() -> link[0] = ((Link) find(wizard, Link.class)).getText());
				}
				assertEquals("<a>" + zip.getName() + "</a>", link[0]);
				ui(() -> wizard.close());
			} finally {
				System.setProperty("rcp.home", home);
			}
		}
	}

	/**
	 * A sync unit of a sync service that the test contributes is synchronized on demand and, once
	 * the normal priority schedule is turned on in the preferences, on schedule; the sync view's
	 * Options opens the unit's property page. A sync service contributed while the program runs is
	 * registered under its id. Turning the sync UI on leaves the main window's tool bar as it was.
	 */
	public static class SyncUnitSyncsOnDemandAndOnSchedule implements Runnable {
		public void run() {
			try {
				// the activities the program enables (the toolbox policy's, a second after the window
				// opened) are defined ones: the workbench takes every contribution's activities as
				// enabled while as many activities are enabled as defined
				IActivityManager activityManager = PlatformUI.getWorkbench().getActivitySupport().getActivityManager();
				for (int i = 0; i < 50 && !activityManager.getEnabledActivityIds().contains("probe.widgetProvider.createActivity"); i++) {
					sleep(100);
				}
				Set<String> undefined = ui(() -> new HashSet<String>(activityManager.getEnabledActivityIds()));
				undefined.removeAll(activityManager.getDefinedActivityIds());
				assertEquals(Collections.emptySet(), undefined);
				IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
				// the Synchronization perspective, opened and left before the sync UI is turned on
				IPerspectiveDescriptor[] shown = ui(() -> new IPerspectiveDescriptor[] { window.getActivePage().getPerspective(),
						PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("com.ibm.rcp.syncui.SyncUIPrespective") });
				ui(() -> window.getActivePage().setPerspective(shown[1]));
				ui(() -> window.getActivePage().setPerspective(shown[0]));
				List<String> toolBar = ui(() -> shownToolBarItems(window));
				// the user turns the sync UI on (Home Portal Account preferences)
				ui(() -> {
					IWorkbenchActivitySupport activities = PlatformUI.getWorkbench().getActivitySupport();
					Set<String> enabled = new HashSet<String>(activities.getActivityManager().getEnabledActivityIds());
					enabled.add("com.ibm.rcp.syncui.activity.showSyncUI");
					activities.setEnabledActivityIds(enabled);
				});
				// the main window's tool bar keeps its items
				assertEquals(toolBar, ui(() -> shownToolBarItems(window)));
				// back in it, the user sees the sync page
				ui(() -> window.getActivePage().setPerspective(shown[1]));
				assertTrue(ui(() -> SyncView.getInstance().isShown()));
				ui(() -> window.getActivePage().setPerspective(shown[0]));
				SyncManager manager = SyncManagerFactory.getSyncManager();
				SyncUnit unit = manager.createSyncUnit(ProbeSyncUnit.class.getName());
				unit.setDisplayName("Probe unit");
				unit.setPriority(SyncUnit.NORMAL_PRIORITY);
				unit = manager.add(unit);
				String uri = unit.getUri();
				manager.sync(uri);
				awaitSyncs(uri, 1);
				ui(() -> new ShowSyncPageAction().run(null));
				ui(() -> {
					STable table = SyncView.getInstance().getTableViewer().getTable();
					assertEquals(1, table.getItemCount());
					table.select(0);
				});
				// the row shows its application; the columns its label provider has no text for are empty
				String application = null;
				for (int i = 0; i < 50 && !"Probe unit".equals(application); i++) {
					sleep(100);
					application = ui(() -> SyncView.getInstance().getTableViewer().getTable().getItem(0).getText(3));
				}
				assertEquals("Probe unit", application);
				Display.getDefault().asyncExec(() -> options().run());
				Shell dialog = awaitShell("Options for Probe options");
				ui(() -> assertTrue(find(dialog, ProbeOptionsLabel.class) instanceof ProbeOptionsLabel));
				ui(() -> dialog.close());
				// the schedule: every minute all day, the last sync 58 seconds ago
				Properties times = new Properties();
				times.setProperty("NORMAL_LAST", Long.toString(System.currentTimeMillis() - 58000));
				try (FileOutputStream out = new FileOutputStream(Platform.getStateLocation(Platform.getBundle("com.ibm.rcp.syncui.schedule"))
						.append("timeProperties").toFile())) {
					times.store(out, null);
				}
				SyncPageOfTheFirstWindowFollows.schedule(true);
				awaitSyncs(uri, 2);
				// a sync service and type added while the program runs
				String late = "<plugin><extension point=\"com.ibm.rcp.sync.syncServices\"><syncService id=\"" + LateTypeService.SERVICE
						+ "\" factoryClass=\"" + LateSyncServiceFactory.class.getName() + "\"/></extension>"
						+ "<extension point=\"com.ibm.rcp.sync.typeServices\"><typeService factoryClass=\""
						+ LateTypeServiceFactory.class.getName() + "\"/></extension></plugin>";
				Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(late.getBytes("UTF-8")),
						ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(LoggingAndSyncIT.class)), false, null, null, null);
				SyncUnit lateUnit = null;
				for (int i = 0; i < 50 && lateUnit == null; i++) {
					sleep(100);
					try {
						lateUnit = manager.add(manager.createSyncUnit(LateTypeService.TYPE));
					} catch (SyncException e) {
						// not registered yet
					}
				}
				assertNotNull("the sync service added at run time is not registered", lateUnit);
				manager.sync(lateUnit.getUri());
				awaitSyncs(lateUnit.getUri(), 1);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}

		/** The ids of the items that the window's tool bar (the action sets' cool bar) shows. */
		static List<String> shownToolBarItems(IWorkbenchWindow window) {
			List<String> shown = new ArrayList<String>();
			for (IContributionItem item : ((WorkbenchWindow) window).getCoolBarManager2().getItems()) {
				if (item instanceof IToolBarContributionItem && item.isVisible()) {
					for (IContributionItem child : ((IToolBarContributionItem) item).getToolBarManager().getItems()) {
						if (child.isVisible() && !child.isSeparator() && !child.isGroupMarker()) {
							shown.add(child.getId());
						}
					}
				}
			}
			return shown;
		}

		static void awaitSyncs(String uri, int count) {
			for (int i = 0; i < 300 && Collections.frequency(ProbeSyncService.SYNCED, uri) < count; i++) {
				sleep(100);
			}
			assertEquals(count, Collections.frequency(ProbeSyncService.SYNCED, uri));
		}

		/** The sync view's Options action. */
		static IAction options() {
			try {
				Field bar = SyncView.class.getDeclaredField("actionBar");
				bar.setAccessible(true);
				Field manager = SyncViewActionBarContributor.class.getDeclaredField("contributionManager");
				manager.setAccessible(true);
				return ((ActionContributionItem) ((IContributionManager) manager.get(bar.get(SyncView.getInstance())))
						.find(SyncViewActionBarContributor.ACTIONBAR_MENU_OPTIONS_ID)).getAction();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * A high priority sync that ends keeps the normal priority's last sync time in the file that
	 * both schedules keep their times in.
	 */
	public static class HighPrioritySyncKeepsTheNormalTime implements Runnable {
		public void run() {
			try {
				File file = Platform.getStateLocation(Platform.getBundle("com.ibm.rcp.syncui.schedule")).append("timeProperties").toFile();
				byte[] kept = file.exists() ? Files.readAllBytes(file.toPath()) : null;
				try {
					Properties times = new Properties();
					times.setProperty("NORMAL_LAST", "1000000000000");
					try (FileOutputStream out = new FileOutputStream(file)) {
						times.store(out, null);
					}
					BaseSyncScheduler high = new BaseSyncScheduler("HighEnabled");
					high.syncStarted("HighEnabled");
					high.syncEnded("HighEnabled");
					times = new Properties();
					try (FileInputStream in = new FileInputStream(file)) {
						times.load(in);
					}
					assertEquals("1000000000000", times.getProperty("NORMAL_LAST"));
				} finally {
					if (kept != null) {
						Files.write(file.toPath(), kept);
					} else {
						file.delete();
					}
				}
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * With the sync page in a second window too (a window that a second launch opens shows it, the
	 * first window's perspective), the page of the first window follows the units added later: an
	 * application and a unit with two subordinate children show as rows with their texts and check
	 * boxes, the children under the unit's twistie; its heading follows the schedule turned on.
	 */
	public static class SyncPageOfTheFirstWindowFollows implements Runnable {
		static SyncView first;

		public void run() {
			try {
				schedule(false);
				first = SyncView.getInstance();
				ui(() -> RCPWorkbenchAdvisor.getInstance().openPersonality(
						(String) personality(PlatformUI.getWorkbench().getWorkbenchWindows()[0]), "com.ibm.rcp.syncui.SyncUIPrespective", null));
				assertTrue(ui(() -> SyncView.getInstance() != first && SyncView.getInstance().isShown()));
				SyncManager manager = SyncManagerFactory.getSyncManager();
				List<String> uris = new ArrayList<String>();
				for (String name : new String[] { "Child one", "Child two" }) {
					SyncUnit child = manager.createSyncUnit(ProbeSyncUnit.class.getName());
					child.setDisplayName(name);
					child.setSubordinate(true);
					uris.add(manager.add(child).getUri());
				}
				SyncUnit parent = manager.createSyncUnit(ProbeSyncUnit.class.getName());
				parent.setDisplayName("Composite Applications");
				ProbeSyncUnit.CHILDREN.put(parent.getUri(), uris.toArray(new String[0]));
				manager.add(parent);
				SyncUnit application = manager.createSyncUnit(ProbeSyncUnit.class.getName());
				application.setDisplayName("Later application");
				manager.add(application);
				STable table = first.getTableViewer().getTable();
				List<String> rows = new ArrayList<String>();
				for (int i = 0; i < 50 && !rows.contains("Later application"); i++) {
					sleep(100);
					rows = ui(() -> texts(table.getItems()));
				}
				assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Probe unit", "Composite Applications", "Later application")));
				ui(() -> {
					for (STableItem item : table.getItems()) {
						assertTrue(item.getText(3), item.getCell(1).getControl() instanceof Button);
					}
				});
				// the unit's row shows its twistie: its first column is drawn unlike that of a row without children
				List<List<Integer>> twisties = ui(() -> firstColumns(table, "Composite Applications", "Later application"));
				assertFalse("the unit's row shows no twistie", twisties.get(0).equals(twisties.get(1)));
				// the unit's twistie, as a user clicks it once the list is shown
				List<String> children = Arrays.asList("Child one", "Child two");
				for (int i = 0; i < 50 && !children.equals(rows); i++) {
					sleep(100);
					rows = ui(() -> {
						for (STableItem item : table.getItems()) {
							if ("Composite Applications".equals(item.getText(3))) {
								first.getTableViewer().expandItem(item, true);
								return texts(item.getItems());
							}
						}
						return null;
					});
				}
				assertEquals(children, rows);
				schedule(true);
				Field heading = SyncView.class.getDeclaredField("rightLabel");
				heading.setAccessible(true);
				String text = null;
				for (int i = 0; i < 50 && (text == null || !text.startsWith("Next scheduled synchronization")); i++) {
					sleep(100);
					text = ui(() -> ((Label) heading.get(first)).getText());
				}
				assertTrue(text, text.startsWith("Next scheduled synchronization"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}

		/** The pixels that the table's body paints in the first column (the twistie's) of the rows named. */
		static List<List<Integer>> firstColumns(STable table, String... names) {
			table.deselectAll();
			Image shot = new Image(table.getDisplay(), table.getBody().getSize().x, table.getBody().getSize().y);
			GC gc = new GC(shot);
			table.getBody().print(gc);
			gc.dispose();
			ImageData data = shot.getImageData();
			shot.dispose();
			List<List<Integer>> columns = new ArrayList<List<Integer>>();
			for (String name : names) {
				for (STableItem item : table.getItems()) {
					if (name.equals(item.getText(3))) {
						Rectangle cell = item.getCell(0).getBounds();
						List<Integer> pixels = new ArrayList<Integer>();
						for (int y = cell.y; y < cell.y + cell.height; y++) {
							for (int x = cell.x; x < cell.x + cell.width; x++) {
								pixels.add(data.getPixel(x, y));
							}
						}
						columns.add(pixels);
					}
				}
			}
			return columns;
		}

		static List<String> texts(STableItem[] items) {
			List<String> texts = new ArrayList<String>();
			for (STableItem item : items) {
				texts.add(item.getText(3));
			}
			return texts;
		}

		/** Turns the normal priority schedule on or off in the preferences. */
		static void schedule(boolean on) {
			Display.getDefault().asyncExec(() -> PreferencesUtil.createPreferenceDialogOn(null, "SynchPreferencePage", null, null).open());
			Shell preferences = awaitShell("Preferences");
			ui(() -> {
				Button normal = button(preferences, "Enable the normal priority schedule");
				normal.setSelection(on);
				normal.notifyListeners(SWT.Selection, new Event());
				click(button(preferences, JFaceResources.getString("PreferencesDialog.okButtonLabel")));
			});
		}
	}

	/**
	 * When the second window (and its sync page) closes, the page of the first window follows on:
	 * a unit whose synchronization ends shows "Synchronized" in its row.
	 */
	public static class SyncPageOfTheFirstWindowOutlivesTheSecond implements Runnable {
		public void run() {
			try {
				SyncView second = SyncView.getInstance();
				ui(() -> second.getSite().getWorkbenchWindow().close());
				STableItem row = ui(() -> SyncPageOfTheFirstWindowFollows.first.getTableViewer().getTable().getItem(0));
				SyncUnit unit = SyncManagerFactory.getSyncManager().getSyncUnit(ui(() -> ((SyncTableRow) row.getData()).getSyncUnitUri()));
				// the unit's synchronization ends, as its sync service tells
				Field events = BaseSyncUnit.class.getDeclaredField("ses");
				events.setAccessible(true);
				SyncUnitContext context = new SyncUnitContext(unit);
				((SyncEventSource) events.get(unit)).notify(SyncEventFactory.createSyncEvent(context, EventType.SYNC_COMPLETED_EVENT, context));
				assertEquals("Synchronized", ui(() -> row.getText(6)));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	// --- the test's sync service: it records the units it synchronizes

	public static class ProbeSyncService implements SyncService {
		static final List<String> SYNCED = new CopyOnWriteArrayList<String>();
		private final String id;
		private final Map<String, SUSyncData> data = new ConcurrentHashMap<String, SUSyncData>();

		ProbeSyncService(String id) {
			this.id = id;
		}

		public void initialize() {
		}

		public void terminate() {
		}

		public String getServiceId() {
			return id;
		}

		public String[] getUris() {
			return data.keySet().toArray(new String[0]);
		}

		public SUSyncData getDefaultSyncData() {
			return new ProbeSyncData(id + ":" + System.nanoTime());
		}

		public SUSyncData getSyncData(String uri) {
			return data.get(uri);
		}

		public SUSyncData addSyncData(SUSyncData syncData) {
			data.put(syncData.getUri(), syncData);
			return syncData;
		}

		public void updateSyncData(SUSyncData syncData) {
			data.put(syncData.getUri(), syncData);
		}

		public void removeSyncData(String uri) {
			data.remove(uri);
		}

		public void sync(SyncUnit syncUnit) {
			SYNCED.add(syncUnit.getUri());
		}

		public void sync(SyncUnit[] syncUnits, boolean sequential) {
			for (SyncUnit unit : syncUnits) {
				sync(unit);
			}
		}

		public void cancelSync(String syncUnitId) {
		}

		public void pauseSync(String syncUnitId) {
		}

		public void resumeSync(String syncUnitId) {
		}

		public void cancelSyncAll() {
		}

		public int getSyncStatus(String syncUnitId) {
			return 0;
		}

		public SyncHistory[] getSyncHistory(String syncUnitId, int scope) {
			return new SyncHistory[0];
		}

		public void addSyncEventListener(SyncEventListener listener) {
		}

		public void removeSyncEventListener(SyncEventListener listener) {
		}

		public String getDefaultType() {
			return null;
		}
	}

	public static class ProbeSyncData implements SUSyncData {
		private final String uri;

		ProbeSyncData(String uri) {
			this.uri = uri;
		}

		public String getUri() {
			return uri;
		}

		public String getServerName() {
			return "localhost";
		}

		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	public static class ProbeSyncServiceFactory implements SyncServiceFactory {
		static final SyncService SERVICE = new ProbeSyncService("probe.sync.service");

		public SyncService getSyncService() {
			return SERVICE;
		}

		public String getServiceType() {
			return SERVICE.getServiceId();
		}
	}

	public static class LateSyncServiceFactory implements SyncServiceFactory {
		static final SyncService SERVICE = new ProbeSyncService(LateTypeService.SERVICE);

		public SyncService getSyncService() {
			return SERVICE;
		}

		public String getServiceType() {
			return SERVICE.getServiceId();
		}
	}

	public static class ProbeTypeService implements TypeService {
		private final String type;
		private final String service;

		ProbeTypeService(String type, String service) {
			this.type = type;
			this.service = service;
		}

		public String getServiceId() {
			return type + ".types";
		}

		public String[] getSupportedTypes() {
			return new String[] { type };
		}

		public String getSyncServiceId(String type) {
			return service;
		}

		public BaseSyncUnit createSyncUnit(String type, SyncUnitCore core) {
			return new ProbeSyncUnit(type, core);
		}

		public void addSyncEventListener(SyncEventListener listener) {
		}

		public void removeSyncEventListener(SyncEventListener listener) {
		}
	}

	public static class ProbeTypeServiceFactory implements TypeServiceFactory {
		public TypeService getTypeService() {
			return new ProbeTypeService(ProbeSyncUnit.class.getName(), "probe.sync.service");
		}
	}

	public static class LateTypeService {
		static final String TYPE = "probe.late";
		static final String SERVICE = "probe.late.service";
	}

	public static class LateTypeServiceFactory implements TypeServiceFactory {
		public TypeService getTypeService() {
			return new ProbeTypeService(LateTypeService.TYPE, LateTypeService.SERVICE);
		}
	}

	public static class ProbeSyncUnit extends BaseSyncUnit implements IAdaptable, SyncUnitWithHierarchy {
		static final Map<String, String[]> CHILDREN = new ConcurrentHashMap<String, String[]>();

		public ProbeSyncUnit(String type, SyncUnitCore core) {
			super(type, core);
		}

		public SyncUnitHierarchy getHierarchy() {
			return new SyncUnitHierarchy() {
				public String getRootSyncUnitUri() {
					return getUri();
				}

				public String[] getChildrenSyncUnitUris(String uri) {
					return CHILDREN.getOrDefault(uri, new String[0]);
				}
			};
		}

		protected String getDefaultIconUrl() {
			return null;
		}

		public <T> T getAdapter(Class<T> adapter) {
			return null;
		}
	}

	/** The options page of the test's sync units. */
	public static class ProbeSyncOptionsPage extends PropertyPage {
		protected Control createContents(Composite parent) {
			return new ProbeOptionsLabel(parent);
		}

		public String toString() {
			return "Probe options";
		}
	}

	static class ProbeOptionsLabel extends Composite {
		ProbeOptionsLabel(Composite parent) {
			super(parent, SWT.NONE);
		}
	}

	/** The console of the program, as a user types into it. */
	static String console(String command) {
		BundleContext context = FrameworkUtil.getBundle(LoggingAndSyncIT.class).getBundleContext();
		CommandProcessor processor = context.getService(context.getServiceReference(CommandProcessor.class));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream print = new PrintStream(out, true);
		CommandSession session = processor.createSession(new ByteArrayInputStream(new byte[0]), print, print);
		try {
			session.execute(command);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		session.close();
		return out.toString();
	}

	/**
	 * The standalone collector of an install in a new folder, made rcp.home: a script that writes
	 * the file "ran" and names its collection file as the collector does.
	 */
	static File collector(String name) {
		try {
			File home = Files.createTempDirectory("rcp-home").toFile();
			File rcp = new File(home, "rcp");
			rcp.mkdirs();
			File zip = new File(rcp, "collector_" + name + ".zip");
			Files.write(new File(rcp, "startcollector.sh").toPath(), ("touch ran\necho 'Please send the following file to support... "
					+ zip.getPath() + "'\n").getBytes("UTF-8"));
			System.setProperty("rcp.home", home.getPath());
			return zip;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void loggingSupportAndSync() throws Exception {
		Map<String, String> preferences = new HashMap<String, String>();
		// a schedule of every minute, all day, every day (turned on by the probe)
		preferences.put("com.ibm.rcp.syncui.schedule", "SYNCHRONIZE_NORMAL_DAILYFROM=0\nSYNCHRONIZE_NORMAL_TO=0\n"
				+ "SYNCHRONIZE_NORMAL_REPEAT_EVERY=1\nSYNCHRONIZE_NORMAL_SUNDAY=true\nSYNCHRONIZE_NORMAL_SATURDAY=true\n");
		ProgramRun run = new ProgramRun().probes(LogViewerShowsTheLog.class, OldDiagnosticFilesAreRemoved.class, CollectIsaConsoleCommand.class,
				CollectIsaDaemonCommand.class, RuntimeSummaryHasTheComponentSections.class,
				SupportAssistantCommandOpensItsWindow.class, CollectWizardTracesAndCollects.class,
				SyncUnitSyncsOnDemandAndOnSchedule.class, HighPrioritySyncKeepsTheNormalTime.class, SyncPageOfTheFirstWindowFollows.class,
				SyncPageOfTheFirstWindowOutlivesTheSecond.class);
		try {
			run.run(preferences);
		} finally {
			run.shutdown();
		}
	}

	// --- helpers: the program's commands and dialogs as a user reaches them

	/** Runs the command through the workbench's handler service, as its key binding or menu item does. */
	static void command(String id) {
		try {
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(id, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The open window with the given title, waited for. */
	static Shell awaitShell(String title) {
		Shell[] found = new Shell[1];
		for (int i = 0; i < 300 && found[0] == null; i++) {
			sleep(100);
			ui(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					found[0] = s.isVisible() && title.equals(s.getText()) ? s : found[0];
				}
			});
		}
		assertNotNull("no window " + title, found[0]);
		return found[0];
	}

	static Button button(Shell shell, String text) {
		for (Control c : all(shell)) {
			if (c instanceof Button && text.equals(((Button) c).getText())) {
				return (Button) c;
			}
		}
		throw new AssertionError("no button " + text);
	}

	static void click(Button button) {
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The first visible control of the type in the shell. */
	static Control find(Shell shell, Class<?> type) {
		for (Control c : all(shell)) {
			if (type.isInstance(c) && c.isVisible()) {
				return c;
			}
		}
		return null;
	}

	static List<Control> all(Composite parent) {
		List<Control> controls = new ArrayList<Control>();
		for (Control c : parent.getChildren()) {
			controls.add(c);
			if (c instanceof Composite) {
				controls.addAll(all((Composite) c));
			}
		}
		return controls;
	}

	static Object personality(IWorkbenchWindow window) {
		try {
			Method configurer = window.getClass().getDeclaredMethod("getWindowConfigurer");
			configurer.setAccessible(true);
			Object c = configurer.invoke(window);
			return c.getClass().getMethod("getData", String.class).invoke(c, "com.ibm.rcp.platform.PersonalityId");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Browser browser(Shell shell) {
		for (Control c : shell.getChildren()) {
			if (c instanceof Browser) {
				return (Browser) c;
			}
		}
		throw new AssertionError("no browser in " + shell.getText());
	}

	static String read(String file) {
		try {
			return new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
