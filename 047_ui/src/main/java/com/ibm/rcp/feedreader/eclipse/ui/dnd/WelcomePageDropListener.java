package com.ibm.rcp.feedreader.eclipse.ui.dnd;

import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedView;

/**
 * Subscribes the feed view of a welcome page to a URL dropped on the page.
 */
public class WelcomePageDropListener extends DropListener {

    public WelcomePageDropListener(IFeedView feedView) {
        super(feedView);
    }
}
