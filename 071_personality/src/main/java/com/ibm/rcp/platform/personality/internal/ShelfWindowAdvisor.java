/*
 * Shapes shelf windows. The constructor turns off the menu bar, toolbar and status line. After the
 * window is created, its shell keeps its position but is resized to 300 by 700 pixels.
 */
package com.ibm.rcp.platform.personality.internal;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

/**
 * Workbench window advisor for shelf windows.
 * 
 */
public class ShelfWindowAdvisor extends DefaultDocumentWorkbenchWindowAdvisor {

	/**
	 * Set only in postWindowCreate, so it is null until that call.
	 */
	private IWorkbenchWindow window = null;

	/**
	 * Constructor for Shelf
	 * 
	 * @param configurer IWorkbenchWindowConfigurer this window advisor configurer
	 */
	public ShelfWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		setShowMenuBar(false);
		// Calls the override below, which only records the flag.
		setShowToolBar(false);
		setShowStatusLine(false);
	}

	@Override
	public void postWindowCreate() {
		window = getWindowConfigurer().getWindow();
		Shell shell = window.getShell();
		Rectangle bd = shell.getBounds();
		shell.setBounds(bd.x, bd.y, 300, 700);
	}

	@Override
	public void setShowToolBar(boolean show) {
		showToolBar = show;
	}

	@Override
	public boolean getShowToolBar() {
		// Always false, whatever value setShowToolBar stored.
		return false;
	}

}
