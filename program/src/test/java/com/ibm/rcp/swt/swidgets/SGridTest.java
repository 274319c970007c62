/*
 * Checks that pressing Enter on a grid whose pointer is over no item fires no default selection.
 * The key event is handed straight to the grid's listeners.
 */
package com.ibm.rcp.swt.swidgets;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The grid's keys act on the item under the pointer. */
public class SGridTest {
	Shell shell;

	@Before
	public void createShell() {
		shell = new Shell(Display.getDefault());
		shell.setSize(300, 200);
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	@Test
	public void enterWithNoItemUnderThePointerOpensNothing() {
		SGrid grid = new SGrid(shell, SWT.V_SCROLL | SWT.WRAP);
		// The grid holds one item, so the lack of an open is not caused by the grid being empty.
		new SGridItem(grid, SWT.NONE);
		List<Event> opened = new ArrayList<Event>();
		// Every DefaultSelection event is recorded here, and none may arrive.
		grid.addListener(SWT.DefaultSelection, opened::add);
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		enter.character = '\r';
		grid.notifyListeners(SWT.KeyDown, enter);
		assertEquals(0, opened.size());
	}
}
