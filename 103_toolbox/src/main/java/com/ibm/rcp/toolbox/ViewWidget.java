package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.internal.action.GenericExecution;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.PalleteUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

/**
 * Represents a static view/perspective widget
 * 
 * By calling getSidebarViewClass() you inform what will be the sidebar class
 * (if any) for your view widget.
 * 
 */
public abstract class ViewWidget extends Widget {

    public static final String VIEW_IMAGE_URL = "viewImageUrl"; //$NON-NLS-1$

    public static final String SINGLETON_SIDEBAR = "singletonSidebar"; //$NON-NLS-1$

    public static final String CONTRIBUTE_TO_SIDESHELF_ON_STARTUP = "contributeToSideshelfOnStartup"; //$NON-NLS-1$

    public static final String CONTRIBUTE_TAB_ON_STARTUP = "contributeTabOnStartup"; //$NON-NLS-1$

    private String viewImageUrl;
    private boolean singletonSidebar;
    private boolean contributeToSideShelfOnStartup;
    private boolean contributeTabOnStartup;

    /**
     * Constructor
     * 
     * @param id the widget id
     * @param title the widget title
     * @param description the widget description
     * @param thumbnailUrl the widget thumbnail url
     * @param provider the widget provider
     */
    public ViewWidget(String id, String title, String description, String thumbnailUrl, WidgetProvider provider) {
        super(id, title, description, thumbnailUrl, provider);
    }

    /**
     * Default constructor Intended for internal use only.
     */
    protected ViewWidget() {
        super();
    }

    /**
     * One static list is shared by every ViewWidget, and getActionTypes returns it directly, so a
     * change made through any returned reference shows up for all view widgets. The order here is
     * the order callers receive.
     */
    private static final List<WidgetActionType> _actionTypes = new ArrayList<WidgetActionType>();
    static {
        _actionTypes.add(WidgetActionType.OPEN_IN_NEW_WINDOW);
        _actionTypes.add(WidgetActionType.OPEN_IN_TAB);
        _actionTypes.add(WidgetActionType.OPEN_IN_FLOAT);
        _actionTypes.add(WidgetActionType.OPEN_IN_SIDE_BAR);
    }

    /*
     * @see com.ibm.rcp.toolbox.Widget#getActionTypes()
     */
    public List<WidgetActionType> getActionTypes() {

        return _actionTypes;
    }

    /*
     * @see com.ibm.rcp.toolbox.Widget#getDefaultActionType()
     */
    public WidgetActionType getDefaultActionType() {

        // This default must stay one of the types listed in _actionTypes above.
        return WidgetActionType.OPEN_IN_FLOAT;
    }

    /**
     * Builds a "viewData" memento holding this widget and the given
     * preferences (the widget's own preferences are cloned when null).
     */
    public IMemento toViewStateMemento(String instanceDataId, WidgetPreference[] preferences) {
        // A null argument means the widget's own preferences are used, passed through
        // FragmentUtils.clone before the transform step below.
        if (preferences == null) {
            preferences = FragmentUtils.clone(getPreferences());
        }
        XMLMemento viewMem = XMLMemento.createWriteRoot("viewData"); //$NON-NLS-1$
        // Transforms run before saveWidget, so the memento records the transformed preferences,
        // not the raw ones.
        GenericExecution.performTransforms(preferences);
        PalleteUtils.saveWidget(this, viewMem, preferences);

        // The instanceDataID entry is written only when an id is given. A null id leaves it out of
        // the memento.
        if (instanceDataId != null) {
        	viewMem.putString("instanceDataID", instanceDataId); //$NON-NLS-1$
        }
        return viewMem;
    }

    /**
     * Defines whether this widget should be contributed to the side shelf
     * on startup
     * 
     * @param contributeToSideShelfOnStartup
     */
    public void setContributeToSideShelfOnStartup(boolean contributeToSideShelfOnStartup) {
        this.contributeToSideShelfOnStartup = contributeToSideShelfOnStartup;
    }

    /**
     * Returns whether this widget should be contributed to the side shelf
     * on startup
     * 
     * @return whether this widget should be contributed to the side shelf
     */
    public boolean contributeToSideShelfOnStartup() {
        return contributeToSideShelfOnStartup;
    }

    /**
     * Defines whether this widget should be opened as a tab on startup
     * 
     * @param contributeTabOnStartup
     */
    public void setContributeTabOnStartup(boolean contributeTabOnStartup) {
        this.contributeTabOnStartup = contributeTabOnStartup;
    }

    /**
     * Returns if this widget should be opened as a tab on startup
     * 
     * @return if this widget should be opened as a tab on startup
     */
    public boolean contributeTabOnStartup() {
        return contributeTabOnStartup;
    }

    /**
     * Gets if this sidebar is defined as being singleton
     * 
     * @return whether this sidebar is singleton or not (default to false)
     */
    public boolean getSingletonSidebar() {
        return singletonSidebar;
    }

    /**
     * Sets if this sidebar is defined as being singleton
     * 
     * @param singletonSidebar
     */
    public void setSingletonSidebar(boolean singletonSidebar) {
        this.singletonSidebar = singletonSidebar;
    }

    /**
     * Gets the view image url
     * 
     * @return the view image url
     */
    public String getViewImageUrl() {
        return viewImageUrl;
    }

    /**
     * Sets the view image url
     * 
     * @param viewImageUrl
     */
    public void setViewImageUrl(String viewImageUrl) {
        this.viewImageUrl = viewImageUrl;
    }

    /**
     * Returns the class of the sidebar view to use for this view widget
     * 
     * @return the sidebar view class
     * 
     */
    public abstract String getSidebarViewClass();

    /**
     * Path to the sidebar icon (see getSidebarViewClass)
     * 
     * @return path to the sidebar icon
     */
    public abstract String getSidebarViewImagePath();

    /**
     * Gets the perspective id to be used to open this view widget
     * 
     * @return the perspective id to be used to open this view widget
     */
    public abstract String getPerspectiveId();

    /**
     * Gets the view id optionally followed by a secondary id (colon separated)
     * 
     * @return view id optionally followed by a secondary id
     */
    public abstract String getViewId();

    /**
     * Gets the view id for the given action type id. By default the action
     * type is ignored.
     * 
     * @return view id optionally followed by a secondary id
     */
    public String getViewId(int id) {
        // Subclasses can override this to pick a different view per action type id. The base class
        // always returns getViewId().
        return getViewId();
    }

    /**
     * Gets the view grouped tab mode.
     * 
     * @return view grouped tab mode
     */
    public int getGroupedTabMode() {
        // Fixed at 2 here. Subclasses override this to use another mode.
        return 2;
    }
}
