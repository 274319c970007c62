package com.ibm.rcp.feedreader.eclipse.ui.interfaces;

/**
 * The page shown in a feed view while its content loads.
 */
public interface ILoadingPage {

    public boolean isVisible();

    public void showControl(boolean display);

    public void dispose();
}
