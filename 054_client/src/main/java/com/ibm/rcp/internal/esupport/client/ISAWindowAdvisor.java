/*
 * Configures the ISA workbench window with its menu bar, tool bar, status line, banner and shelf
 * hidden and its margins hidden.
 */
package com.ibm.rcp.internal.esupport.client;

import com.ibm.rcp.platform.personality.internal.DefaultDocumentWorkbenchWindowAdvisor;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class ISAWindowAdvisor extends DefaultDocumentWorkbenchWindowAdvisor {

	public ISAWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		
        setShowMenuBar(false);
    	setShowToolBar(false);
        setShowStatusLine(false);
        setHideMargins(true);
        setShowBanner(false);
        setShowShelf(false);
	}

	/**
	 * Stores the tool bar setting.
	 */
	public void setShowToolBar(boolean showToolBar) {
		// Stores the value in the inherited field, but getShowToolBar below never reads it.
		this.showToolBar = showToolBar;
	}

	/**
	 * Always returns false so the tool bar stays hidden.
	 */
	public boolean getShowToolBar() {
		return false;
	}
}
