package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.ui.launcher.LauncherContributionItem;

/**
 * Launcher item for a pallete widget. Launching resolves the widget through the handler using
 * getId(), not widgetId.
 */
public class WidgetLauncherType extends LauncherContributionItem {

    private String widgetId;

    public WidgetLauncherType() {
        super();
    }

    /**
     * @param widgetId id of widget item in pallete store
     */
    void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * @return Returns the widgetId.
     */
    public String getWidgetId() {
        return widgetId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.ui.launcher.LauncherContributionItem#launch()
     */
    public void launch(int launchMode) {
        // A new handler is created for each launch, so no resolved widget is shared between
        // launches.
        WidgetLauncherHandler handler = new WidgetLauncherHandler();
        handler.execute(this, launchMode);
    }
}
