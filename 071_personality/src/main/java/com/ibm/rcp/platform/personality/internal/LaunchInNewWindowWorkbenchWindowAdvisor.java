package com.ibm.rcp.platform.personality.internal;

import com.ibm.rcp.platform.personality.DefaultActionBarAdvisor;
import com.ibm.rcp.platform.personality.DefaultActionBuilder;
import com.ibm.rcp.ui.controlset.ControlSetHelper;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

/**
 * Workbench window advisor for Launch in new Window
 * 
 */
public class LaunchInNewWindowWorkbenchWindowAdvisor extends DefaultDocumentWorkbenchWindowAdvisor {

	/**
	 * Constructor for LaunchInNewWindowWorkbenchWindowAdvisor
	 * 
	 * @param configurer IWorkbenchWindowConfigurer this window advisor configurer
	 */
	public LaunchInNewWindowWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		IWorkbenchWindow activeWindow = null;

		/* Copy the control set state of the active window into this new window */
		activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// When the active window is another window, its control set layout is copied into this one
		// through a memento that exists only for this copy.
		if (activeWindow != this.window) {
			ControlSetHelper csh = ControlSetHelper.getInstance();
			XMLMemento memento = XMLMemento.createWriteRoot("controlSetLayout");
			// Saving and restoring must use the same memento and the same third argument, or the
			// restored layout would not match what was saved.
			csh.saveState(activeWindow, memento, 2);
			csh.restoreState(this.window, memento, 2);
		}

		ActionBarAdvisor advisor = new DefaultActionBarAdvisor(this, configurer);
		// The builder is read after DefaultActionBarAdvisor is created, and a DefaultActionBuilder
		// must be stored under "builder" by then.
		DefaultActionBuilder builder = (DefaultActionBuilder) getWindowConfigurer().getData("builder");
		builder.setShowExitMenu(false);
		builder.setShowWindowMenu(false);
		return advisor;
	}

	@Override
	public void createWindowContents(Shell shell) {
		super.createWindowContents(shell);
		// Stores this advisor on the shell, so code holding only the shell can reach it through
		// the "platformPersonality" key.
		shell.setData("platformPersonality", this);
	}

	@Override
	public boolean getShowSwitcher() {
		return true;
	}

	@Override
	public boolean getWindowMenuExists() {
		return false;
	}

	@Override
	protected boolean getShowLeftShelf() {
		return true;
	}

	@Override
	public boolean getShowToolBar() {
		boolean visible = false;
		// Reports the coolbar's real visibility, not the stored flag, and false before the coolbar
		// exists.
		if (coolBar != null) {
			visible = coolBar.isVisible();
		}
		return visible;
	}

	@Override
	public void setShowToolBar(boolean show) {
		// The flag is recorded even when the coolbar has not been created yet.
		showToolBar = show;
		if (coolBar == null) {
			return;
		}
		((GridData) coolBar.getLayoutData()).heightHint = show ? -1 : 0;
		coolBar.setVisible(show);
		coolBar.getParent().layout(true);
	}

	/**
	 * Refresh the layout of the parent of the coolbar so that the coolbar is redrawn.
	 */
	public void refreshCoolBarLayout() {
		coolBar.getParent().layout();
	}

	/**
	 * @return the tab handle to be used for the new launched window
	 */
	public long getTabHandleForNewWindow() {
		return tabhandle;
	}

	/**
	 * @return the control of the coolbar component
	 */
	public Control getCoolBarControl() {
		return coolBar;
	}
}
