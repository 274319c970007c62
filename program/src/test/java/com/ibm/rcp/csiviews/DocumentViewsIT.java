package com.ibm.rcp.csiviews;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.TestExpression;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.ibm.rcp.csiactions.actionhandler.PluginActionParser;
import com.ibm.rcp.csiviews.preferences.SelectionPreferencePage;
import com.ibm.rcp.personality.framework.internal.ProgramRun;

/**
 * The registrations of the document views in the running program: the selection preference page,
 * the navigator commands, the outline entry tester and the actions that action sets give the
 * document view.
 */
public class DocumentViewsIT {

	/** An action of the test's action set, associated with the document view. */
	public static class MarkAction implements IWorkbenchWindowActionDelegate {
		public void run(IAction action) {
		}

		public void selectionChanged(IAction action, ISelection selection) {
		}

		public void dispose() {
		}

		public void init(IWorkbenchWindow window) {
		}
	}

	static Button checkBox(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
				return (Button) c;
			}
			if (c instanceof Composite && checkBox((Composite) c) != null) {
				return checkBox((Composite) c);
			}
		}
		return null;
	}

	/** Presses the OK button of the dialog. */
	static boolean ok(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(c.getData())) {
				c.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (c instanceof Composite && ok((Composite) c)) {
				return true;
			}
		}
		return false;
	}

	/** The selection preference page keeps its check box in the document views' preferences. */
	public static class SelectionPreference implements Runnable {
		public void run() {
			ui(() -> {
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
						"com.ibm.rcp.csiviews.preferences.SelectionPreferencePage", null, null);
				dialog.setBlockOnOpen(false);
				dialog.open();
				Button box = checkBox((Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl());
				assertTrue(box.getSelection());
				box.setSelection(false);
				ok(dialog.getShell());
				return null;
			});
			assertFalse(CSIViewsPlugin.getDefault().getPreferenceStore().getBoolean(SelectionPreferencePage.SELECTION_PREFERENCE_KEY));
		}
	}

	/**
	 * The navigator's commands have their handlers, and the outline entry tester answers for its
	 * properties (false while no navigator shows an entry).
	 */
	public static class NavigatorCommands implements Runnable {
		public void run() {
			ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
			for (String id : new String[] { "com.ibm.rcp.csiviews.DoubleF6Action", "com.ibm.rcp.csiviews.actions.EmailToAction",
					"com.ibm.rcp.csiviews.actions.EmptyTrashAction" }) {
				assertTrue(id, ui(() -> commands.getCommand(id).isHandled()));
			}
			EvaluationResult result = ui(() -> new TestExpression("com.ibm.rcp.csiviews", "aliasEquals", null, "Inbox")
					.evaluate(new EvaluationContext(null, new Object())));
			assertEquals(EvaluationResult.FALSE, result);
		}
	}

	/** The actions of an action set associated with the document view are the view's actions. */
	public static class ViewActionSets implements Runnable {
		public void run() {
			List<?> toolbar = PluginActionParser.getCSIViewActions(1);
			assertEquals(1, toolbar.size());
			assertEquals("probe.csiActions.mark", ((IConfigurationElement) toolbar.get(0)).getAttribute("id"));
		}
	}

	@Test
	public void documentViewJobs() throws Exception {
		ProgramRun run = new ProgramRun().probes(SelectionPreference.class, NavigatorCommands.class, ViewActionSets.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
		}
	}
}
