/*
 * Builds a LandmarkToolBar in a temporary Shell with its event, action, property and field
 * sections all hidden. It then calls add and checks that the control's third child shows the
 * undefined-landmark message.
 */
package com.ibm.rcp.composite.container.core.ui.toolbar;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ibm.rcp.composite.container.core.internal.Messages;

/** The tool bar that adds landmarks, built with some of its sections hidden. */
public class LandmarkToolBarTest {

	@Test
	public void addWithItsSectionsHiddenTellsTheLandmarkIsNotDefined() {
		Shell shell = new Shell(Display.getDefault());
		try {
			LandmarkToolBar toolBar = new LandmarkToolBar() {
				// Returns null for every file name, so the control is built without images.
				public Image getImage(String filename) {
					return null;
				}
			};
			Composite comp = toolBar.createControl(shell, LandmarkToolBar.STYLE_HIDE_EVENTS | LandmarkToolBar.STYLE_HIDE_ACTIONS
					| LandmarkToolBar.STYLE_HIDE_PROPERTIES | LandmarkToolBar.STYLE_HIDE_FIELDS);
			toolBar.add();
			assertEquals(Messages.LandmarkToolBar_undefined, ((Label) comp.getChildren()[2]).getText());
		} finally {
			// Disposing the shell also disposes the tool bar's control made inside it.
			shell.dispose();
		}
	}
}
