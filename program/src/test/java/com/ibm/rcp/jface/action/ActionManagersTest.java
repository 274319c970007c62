/*
 * Tests the action bar and rich status line managers on a real SWT shell that createShell builds
 * before each test and disposeShell disposes after it. Actions made by action() record their text
 * in ran when they run, so a test can see which ones fired after a synthetic click sent by
 * click(). The tests cover flat-button rendering and colour, items added before the tool bar
 * exists, a sub-task that arrives before any task, and how messages, tasks and contribution items
 * reach the status line's labels.
 */
package com.ibm.rcp.jface.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.rcp.swt.custom.CButton;
import com.ibm.rcp.ui.widgets.api.WidgetFactory;
import com.ibm.rcp.ui.widgets.api.jface.IActionBarWidgetManager;

/**
 * The action bar (WidgetFactory, flat buttons) runs its actions; the rich status line shows
 * messages, tasks and its items. (The S* managers need the platform: see WidgetsIT.)
 */
public class ActionManagersTest {
	Shell shell;
	/**
	 * Actions append their text here in the order they run; JUnit 4 makes a new test instance for
	 * each test method, so the list starts empty every time.
	 */
	List<String> ran = new ArrayList<String>();

	@Before
	public void createShell() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		// The fixed size lets layout give the tool bar and the status line real bounds before the
		// tests click or read labels.
		shell.setSize(400, 100);
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	/**
	 * The text is final so the anonymous Action can capture it; running the action only appends
	 * that text to ran.
	 */
	Action action(final String text) {
		return new Action(text) {
			public void run() {
				ran.add(text);
			}
		};
	}

	/**
	 * One Event is reused for a left-button down and then an up at (x, y), sent straight to the
	 * control's listeners, so no event loop or visible shell is needed.
	 */
	static void click(Control control, int x, int y) {
		Event e = new Event();
		e.button = 1;
		e.x = x;
		e.y = y;
		control.notifyListeners(SWT.MouseDown, e);
		control.notifyListeners(SWT.MouseUp, e);
	}

	@Test
	public void actionBarWithFlatButtons() {
		IActionBarWidgetManager bar = WidgetFactory.createActionBar(shell);
		bar.setFlatButtonRenderer();
		WidgetFactory.createActionBarItem(bar, action("New"));
		// update(true) makes the manager create widgets for the item added above, and the shell
		// layout then sizes them.
		bar.update(true);
		shell.layout(true, true);
		// The cast assumes the flat renderer puts a CButton in the tool item as its control.
		CButton button = (CButton) bar.getToolBarControl().getItem(0).getControl();
		assertEquals("New", button.getText());
		// A flat button paints with its parent's background.
		assertEquals(button.getParent().getBackground(), button.getBackground());
		// The point (3, 3) lies just inside the button's top-left corner.
		click(button, 3, 3);
		assertEquals(Arrays.asList("New"), ran);
	}

	@Test
	public void actionBarKeepsTheOrderOfItemsAddedBeforeItsControl() {
		// Both items are added before createControl, so the manager has to keep them and create
		// the tool items in the order they were added.
		ActionBarManager manager = new ActionBarManager();
		manager.add(action("New"));
		manager.add(action("Open"));
		ToolBar bar = manager.createControl(shell);
		// Each tool item's data is the contribution item that made it, and that item holds the
		// action.
		assertEquals("New", ((ActionBarContributionItem) bar.getItem(0).getData()).getAction().getText());
		assertEquals("Open", ((ActionBarContributionItem) bar.getItem(1).getData()).getAction().getText());
	}

	@Test
	public void richStatusLineTakesASubTaskBeforeAnyTask() {
		RichStatusLineManager manager = new RichStatusLineManager();
		manager.createRichControl(shell);
		// There is no assertion: the test passes if subTask does not throw when no beginTask came
		// first.
		manager.getProgressMonitor().subTask("Connecting");
	}

	@Test
	public void richStatusLineShowsMessagesTasksAndItems() {
		RichStatusLineManager manager = new RichStatusLineManager();
		StatusLineContributionItem online = new StatusLineContributionItem("online");
		manager.add(online);
		RichStatusLine line = manager.createRichControl(shell);
		manager.update(true);
		online.setText("Online");
		manager.setMessage("Ready");
		CLabel message = null, item = null;
		// The item's label is known by its data being the contribution item, and any other CLabel
		// is taken to be the message label.
		for (Control c : line.getChildren()) {
			if (c instanceof CLabel && c.getData() == online) item = (CLabel) c;
			else if (c instanceof CLabel) message = (CLabel) c;
		}
		assertEquals("Ready", message.getText());
		assertEquals("Online", item.getText());
		// The task name takes the message label's place, and done() clears it again.
		manager.getProgressMonitor().beginTask("Synchronizing", 10);
		assertEquals("Synchronizing", message.getText());
		manager.getProgressMonitor().done();
		// Cleared text may read back as null or as "", so either one passes.
		assertTrue(message.getText() == null || message.getText().isEmpty());
		// the stop button's image, the part's own
		assertEquals(16, JFaceResources.getImage("org.eclipse.jface.parts.StatusLine.stopImage").getBounds().width);
	}
}
