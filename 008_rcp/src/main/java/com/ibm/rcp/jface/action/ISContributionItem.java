/*
 * Lets a contribution item fill the SCoolBar and SToolBar widgets at a given index.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.IContributionItem;

public interface ISContributionItem extends IContributionItem {
    public void fill(SCoolBar parent, int index);
    public void fill(SToolBar parent, int index);
}
