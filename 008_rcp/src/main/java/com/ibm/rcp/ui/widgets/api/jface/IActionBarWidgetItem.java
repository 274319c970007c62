/*
 * Declares a contribution item that fills an SWT ToolBar at a given index, either directly or
 * through a custom renderer, and exposes its action, state flags and property updates.
 */
package com.ibm.rcp.ui.widgets.api.jface;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.ToolBar;

public interface IActionBarWidgetItem extends IContributionItem {
	boolean equals(Object obj);
	void fill(ToolBar parent, int index);
	void fill(ICustomActionBarRenderer renderer, ToolBar parent, int index);
	IAction getAction();
	int hashCode();
	boolean isEnabled();
	boolean isSeparator();
	boolean isDynamic();
	void update();
	void update(String propertyName);
	void setCustomRenderer(ICustomActionBarRenderer renderer);
	ICustomActionBarRenderer getCustomRenderer();
}
