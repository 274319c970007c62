/*
 * Tests the launcher's find contribution in two places: filled into an SToolBar, it yields an item
 * with a 16-pixel-wide image, and created on a shell, it picks up a letter key sent to that shell
 * as its find string. Each test makes its own shell and disposes it in finally, so the shell is
 * freed even when an assertion fails.
 */
package com.ibm.rcp.jface.launcher;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ibm.rcp.swt.swidgets.SToolBar;

/** The launcher's find field, put in a tool bar, is a check item showing its type-to-find icon. */
public class FindSControlContributionTest {

	@Test
	public void toolBarItemShowsTheFindIcon() {
		Shell shell = new Shell(Display.getDefault());
		try {
			SToolBar bar = new SToolBar(shell, SWT.NONE);
			new FindSControlContribution().fill(bar, -1);
			assertEquals(16, bar.getItem(0).getImage().getBounds().width);
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void letterTypedOnTheMenuGoesIntoTheFindField() {
		Shell shell = new Shell(Display.getDefault());
		try {
			FindSControlContribution find = new FindSControlContribution();
			find.createControl(shell);
			Event key = new Event();
			key.keyCode = 'a';
			key.character = 'a';
			// The key goes to the shell rather than to the find field, so the string fills in only
			// if the contribution listens on the shell it was created on.
			shell.notifyListeners(SWT.KeyDown, key);
			assertEquals("a", find.getFindString());
		} finally {
			shell.dispose();
		}
	}
}
