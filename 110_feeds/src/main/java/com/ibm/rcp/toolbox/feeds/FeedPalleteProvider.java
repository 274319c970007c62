/*
 * Widget factory for feed items. createWidget builds a fresh item from a title, description and
 * preferences, while loadWidget rebuilds a stored one with its id, URL and plug-in id.
 */
package com.ibm.rcp.toolbox.feeds;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;

import java.util.Map;

public class FeedPalleteProvider extends WidgetProvider {
	public final static String ID = "com.ibm.rcp.toolbox.feeds.FeedPalleteProvider";//$NON-NLS-1$
	private static final String bundleId = "com.ibm.rcp.toolbox.feeds";//$NON-NLS-1$
    public Widget createWidget(String title, String description, String id,
            WidgetPreference[] parameters, Map properties) {

        // create a widget instance
        Widget widget = new FeedPalleteItem (title, this);
        widget.setDescription(description);
        widget.setPreferences(parameters);
        return widget;
    }

	public String getBundleId() {
		return bundleId;
	}

    public String getId() {
        return ID;
    }

    public String getTitle() {
        // Resolved through Messages, so a missing key shows as the key wrapped in exclamation
        // marks.
        return Messages.getString("FeedPalleteProvider.feed");//$NON-NLS-1$
    }

	public Widget loadWidget(String title, String id, String pluginId,
			String url) {
		return new FeedPalleteItem (title, id, url, pluginId, this);
	}
}
