package com.ibm.workplace.osgi.services.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;

/**
 * Service that gives Java views the mail client's menus for their database.
 */
public interface IMenuHandler {
	/** Gives the view the menus of the database with the given unique id. */
	void registerForMenus(IViewPart part, String databaseId);

	void unregisterForMenus(IViewPart part);

	/** Tells which control of the view shows the document preview. */
	void setPreviewControl(IViewPart part, Composite preview);
}
