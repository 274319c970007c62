/*
 * Adds to ISContributionItem the ability to fill an STabFolder at an index.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.STabFolder;

public interface ISContributionItem2 extends ISContributionItem {
    public void fill(STabFolder parent, int index);
}
