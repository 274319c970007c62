/*
 * Adds to ISContributionItem2 the ability to fill an SMenu at an index.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SMenu;

public interface ISContributionItem3 extends ISContributionItem2 {
    public void fill(SMenu parent, int index);
}
