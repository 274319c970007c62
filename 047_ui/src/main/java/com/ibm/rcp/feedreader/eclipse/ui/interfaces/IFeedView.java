package com.ibm.rcp.feedreader.eclipse.ui.interfaces;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedLink;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import java.net.URL;

/**
 * A view that presents feeds.
 */
public interface IFeedView {

    public IModelAdapter getModelAdapter();

    /**
     * Subscribes to the feed of a dropped URL, through the add subscription wizard.
     * 
     * @return true if the wizard job was scheduled
     */
    public boolean dropUrl(URL url);

    /**
     * Subscribes to one of the feeds found in the page of the URL, through the add subscription
     * wizard.
     * 
     * @return true if the wizard job was scheduled
     */
    public boolean addFromLinks(URL url, IFeedLink[] links);
}
