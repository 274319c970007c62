/*
 * Declares the operations of a perspective switcher: building its STabFolder inside a given
 * composite, toggling visibility, and enabling or showing smart tabs.
 */
package com.ibm.rcp.platform.personality.widgets;

import com.ibm.rcp.swt.swidgets.STabFolder;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public interface ITabbedPerspectiveSwitcher {
	void setSmartTabsEnabled(Control htmlSash);

	STabFolder createControl(Composite workTab);

	void setVisible(boolean isVisible);

	void showSmartTabs(Shell shell);
}
