/*
 * Extends the JFace contribution item with a fill method that puts the item into an STabFolder
 * using the given style bits.
 */
package com.ibm.rcp.platform.personality.internal.widgets;

import com.ibm.rcp.swt.swidgets.STabFolder;

import org.eclipse.jface.action.IContributionItem;

public interface ITabFolderContributionItem extends IContributionItem {
	public void fill(STabFolder folder, int style);
}
