package com.ibm.rcp.platform.personality;

import com.ibm.rcp.platform.IShutdownListener;
import com.ibm.rcp.platform.PersonalityPlatform;
import com.ibm.rcp.ui.internal.part.SaveableViewManager;
import com.ibm.rcp.platform.personality.internal.DefaultDocumentWorkbenchWindowAdvisor;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

/**
 * Window advisor of the platform personality, the main window of the platform: the default
 * document window with the launch button and the tabbed perspective switcher above the tool bar,
 * the right shelf beside the page, and with the full menus of the default action bar advisor
 * (document windows drop the Exit and Window menus).
 */
public class DefaultWorkbenchWindowAdvisor extends DefaultDocumentWorkbenchWindowAdvisor {

	/**
	 * @param configurer the window configurer
	 */
	public DefaultWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	/**
	 * The builder keeps its own settings: the Window menu, and the Exit menu unless a restricted
	 * workbench service is present.
	 */
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new DefaultActionBarAdvisor(this, configurer);
	}

	/**
	 * The document windows close when the platform personality shuts down; the main window is
	 * the one being closed then, so it does not listen for that. At exit it prompts to save the
	 * views shown since it opened.
	 */
	public void postWindowOpen() {
		super.postWindowOpen();
		PersonalityPlatform.removeShutdownListener(shutdownListener);
		final SaveableViewManager saveableViews = new SaveableViewManager(getWindowConfigurer());
		PersonalityPlatform.addShutdownListener(new IShutdownListener() {
			public boolean handleShutdown() {
				return saveableViews.handleShutdown();
			}
		});
	}

	/**
	 * The main window shows the tabbed perspective switcher.
	 */
	public boolean getShowSwitcher() {
		return true;
	}

	/**
	 * The main window shows the launch button beside the switcher.
	 */
	public boolean getShowPerspectiveLauncher() {
		return true;
	}

	/**
	 * The main window shows the right shelf beside the page.
	 */
	public boolean getShowShelf() {
		return true;
	}

	/**
	 * The tool bar is made whenever the window has a cool bar, so the View menu gets its Toolbars
	 * submenu.
	 */
	public boolean getToolbarExists() {
		return getWindowConfigurer().getShowCoolBar();
	}
}
