package com.ibm.rcp.personality.framework.internal;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Test;

import com.ibm.rcp.annotation.Annotator;
import com.ibm.rcp.content.IDocumentContent;
import com.ibm.rcp.toolbox.ToolboxIT;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

/**
 * A restart of a data folder whose last session had several windows: the restored windows that
 * the start and later launches show are drawn whole, without an exception at the start, and
 * close without one; what the user made in the last session is there again.
 */
public class RestartStartIT {

	static final String PLATFORM = "com.ibm.rcp.platform.personality";

	/** A panel of the sidebar brought to the top: the window selects the sidebar's stack. */
	public static class SidebarOnTop implements Runnable {
		public void run() {
			ui(() -> {
				MWindow window = ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getModel();
				EModelService models = window.getContext().get(EModelService.class);
				MPartSashContainer stack = (MPartSashContainer) models.find("com.ibm.rcp.ui.RIGHT.shelfstack", window);
				models.bringToTop(stack.getChildren().get(0));
				assertEquals(stack, window.getSelectedElement());
			});
		}
	}

	/** The workbench's auto-save copies the restored model, whose sidebar stacks the start removed. */
	public static class ModelCopied implements Runnable {
		public void run() {
			ui(() -> EcoreUtil.copy((EObject) ((Workbench) PlatformUI.getWorkbench()).getApplication()));
		}
	}

	/** A second window of the platform personality, then the exit: the model keeps both windows. */
	public static class SecondWindowThenExit implements Runnable {
		public void run() {
			ui(() -> RCPWorkbenchAdvisor.getInstance().openPersonality(PLATFORM));
			ui(() -> PlatformUI.getWorkbench().close());
		}
	}

	/**
	 * The View menu's Right Sidebar Panels lists the restored sidebar's My Widgets, as in the
	 * first session, and its toggle hides the panel and shows it again.
	 */
	public static class PanelsMenuListsPanels implements Runnable {
		public void run() {
			IWorkbenchWindow window = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			String path = "com.ibm.rcp.ui.viewmenu/com.ibm.rcp.ui.sidebarpanelsmenu.right";
			IMenuManager panels = null;
			for (int i = 0; i < 100 && (panels = ui(() -> (IMenuManager) ((WorkbenchWindow) window).getMenuBarManager().findUsingPath(path))) == null; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			IMenuManager menu = panels;
			IContributionItem item = ui(() -> menu.find("com.ibm.rcp.toolbox.internal.sidebarpanel.WebFragmentPallete.shelfView"));
			assertNotNull("My Widgets is not in the Panels menu", item);
			ShelfPage shelf = ui(() -> Adapters.adapt(window, IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT));
			String view = "com.ibm.rcp.toolbox.internal.sidebarpanel.WebFragmentPallete";
			ui(() -> ((ActionContributionItem) item).getAction().run());
			assertNull(ui(() -> shelf.findViewReference(view, null)));
			ui(() -> ((ActionContributionItem) item).getAction().run());
			assertNotNull(ui(() -> shelf.findViewReference(view, null)));
		}
	}

	/**
	 * A launch of the personality shows its restored window again; each window has the contents
	 * its personality makes (tool bar, switcher, status line).
	 */
	public static class RestoredWindowsWhole implements Runnable {
		public void run() {
			ui(() -> RCPWorkbenchAdvisor.getInstance().openPersonality(PLATFORM));
			IWorkbenchWindow[] windows = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows());
			assertEquals(2, windows.length);
			for (IWorkbenchWindow w : windows) {
				assertNotNull(ui(() -> w.getShell().getData("platformPersonality")));
			}
			// a restored window closes without a fault (its sidebars empty the page they knew)
			List<Throwable> logged = new CopyOnWriteArrayList<Throwable>();
			ILogListener listener = (status, plugin) -> logged.add(status.getException());
			Platform.addLogListener(listener);
			ui(() -> windows[1].close());
			Platform.removeLogListener(listener);
			assertEquals(Collections.emptyList(), logged);
		}
	}

	/**
	 * The content type and its recognizer that the user made from the My Widgets menu in the last
	 * session ({@link ToolboxIT.LiveTextSettings}) are listed on the Live Text preference page
	 * and recognize text.
	 */
	public static class LiveTextSettingsKept implements Runnable {
		public void run() {
			List<String> listed = ui(() -> {
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "com.ibm.rcp.annotation.ui.prefs", null, null);
				dialog.setBlockOnOpen(false);
				dialog.open();
				List<String> names = new ArrayList<String>();
				List<Control> controls = new ArrayList<Control>();
				controls.add(((IPreferencePage) dialog.getSelectedPage()).getControl());
				for (int i = 0; i < controls.size(); i++) {
					if (controls.get(i) instanceof Composite) {
						Collections.addAll(controls, ((Composite) controls.get(i)).getChildren());
					}
					if (controls.get(i) instanceof Table) {
						for (TableItem item : ((Table) controls.get(i)).getItems()) {
							names.add(item.getText());
						}
					}
				}
				dialog.close();
				return names;
			});
			assertTrue(listed.toString(), listed.contains("Probe Ticket"));
			IDocumentContent[] found = Annotator.recognize("TCK-42");
			assertEquals(1, found.length);
			assertEquals("Probe Ticket", found[0].getContentType().getName());
		}
	}

	@Test
	public void restartAfterSeveralWindows() throws Exception {
		ProgramRun run = new ProgramRun().probes(ToolboxIT.LiveTextSettings.class, SidebarOnTop.class, SecondWindowThenExit.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
		}
		assertEquals(PLATFORM, run.windowPersonality);
		assertEquals(0, run.restart(ModelCopied.class, PanelsMenuListsPanels.class, RestoredWindowsWhole.class, LiveTextSettingsKept.class));
		String log = new String(Files.readAllBytes(run.instance.resolve(".metadata/.log")), "UTF-8");
		assertFalse(log.substring(log.lastIndexOf("!SESSION")).contains("RCPWorkbenchAdvisor.preStartup"));
	}
}
