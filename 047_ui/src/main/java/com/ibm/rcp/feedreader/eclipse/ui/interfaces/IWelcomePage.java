package com.ibm.rcp.feedreader.eclipse.ui.interfaces;

import org.eclipse.swt.dnd.Transfer;

/**
 * The page shown in a feed view while it has no subscriptions.
 */
public interface IWelcomePage {

    public void showControl(boolean show);

    public boolean getVisible();

    /**
     * Lets feeds be dropped on the page.
     */
    public void addDropToWelcomePage(int operations, Transfer[] transferTypes);

    public void dispose();
}
