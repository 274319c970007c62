/*
 * Builds a page switcher form in a temporary shell, gives it a view stack as its shelf control and
 * a size, then collapses and expands the shelf and checks that the getter follows each setting.
 */
package com.ibm.rcp.platform.personality.internal.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ibm.rcp.swt.swidgets.SViewStack;

/** The shelf of the form collapses and expands again. */
public class PageSwitcherFormTest {

	@Test
	public void collapsedShelfExpandsAgain() {
		Shell shell = new Shell(Display.getDefault());
		try {
			PageSwitcherForm form = new PageSwitcherForm(shell, SWT.NONE);
			form.setShelfControl(new SViewStack(form, SWT.NONE));
			form.setSize(800, 400);
			form.setShelfCollapsed(true);
			assertTrue(form.getShelfCollapsed());
			form.setShelfCollapsed(false);
			assertFalse(form.getShelfCollapsed());
		} finally {
			// Disposing the shell also disposes the form and the view stack made in it, even when
			// an assertion fails.
			shell.dispose();
		}
	}
}
