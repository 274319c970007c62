/*
 * Represents a feed subscription as a toolbox widget that opens in the feeds view and the feeds
 * perspective. saveData writes a subscription child holding the URL and title, plus view
 * properties that allow dragging out of the view and refuse drops.
 */
package com.ibm.rcp.toolbox.feeds;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.util.UrlUtils;

import org.eclipse.ui.IMemento;

public class FeedPalleteItem extends ViewWidget {
    private final static String viewId = "com.ibm.rcp.toolbox.feeds.ToolboxFeedsView";//$NON-NLS-1$
    
	/**
	 * Leaves the URL unset; a later setUrl call also fills in a default thumbnail.
	 */
	public FeedPalleteItem(String title, WidgetProvider provider) {
        this.provider = provider;
        super.setTitle(title);
    }

    // Use the server's favicon as thumbnail when no thumbnail is set
    public void setUrl(String url) {
        super.setUrl(url);
		String urlBase = UrlUtils.getServerURL(url);
		// An existing thumbnail is kept. Otherwise the server part of the URL followed by
		// /favicon.ico is used, or null when no server part can be derived.
		if (getThumbnailUrl() == null) {
			super.setThumbnailUrl(urlBase == null ? null : urlBase + "/favicon.ico");//$NON-NLS-1$
		}
    }

    public FeedPalleteItem(String title, String id, String url, String pluginId,
			WidgetProvider provider) {
		super(title, id, pluginId, url, provider);
	}
	
	public void saveData(IMemento memento){
		createFeedMementoSubscriptionChild(getUrl(), getTitle(), memento);
		IMemento viewProps = memento.createChild(Constants.MEMENTO_KEY_VIEWPART_PROPERTIES);
		viewProps.putString(Constants.MEMENTO_KEY_VIEWPART_DND_DRAG, String.valueOf(true));
		viewProps.putString(Constants.MEMENTO_KEY_VIEWPART_DND_DROP, String.valueOf(false));
	}
	
	/**
	 * Static, so a subscription entry can be written under any memento without an item. Each call
	 * adds a new child.
	 */
	public static void createFeedMementoSubscriptionChild(String url, String title, IMemento memento) {
		IMemento subsMemento = memento.createChild(Constants.MEMENTO_KEY_SUBSCRIPTION);
		subsMemento.putString(Constants.MEMENTO_KEY_SUBSCRIPTION_URL, url);
		subsMemento.putString(Constants.MEMENTO_KEY_SUBSCRIPTION_TITLE, title);
	}
	public String getSidebarViewClass() {
	    return viewId;
	}
	
    public String getViewId() {
        return viewId;
    }
    public String getSidebarViewImagePath() {
        return "icons/feedicon.gif";
    }

	public String getPerspectiveId() {
		return "com.ibm.rcp.toolbox.feeds.FeedsPerspective";//$NON-NLS-1$
	}
}
