package com.ibm.rcp.feedreader.eclipse.ui.interfaces;

import java.net.URL;

import org.eclipse.swt.widgets.Composite;

/**
 * Opens the link of a feed item.
 */
public interface IFeedItemLauncher {

    /**
     * Opens the link.
     * 
     * @param linkURL the link of the feed item
     * @param parentControl a control of the view the item was chosen in
     * @return true if the link is being opened
     */
    public boolean launchFeedItem(URL linkURL, Composite parentControl);
}
