package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.internal.action.GenericExecution;
import com.ibm.rcp.toolbox.internal.management.ManagedWidgetData;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;

/**
 * Represents a widget This can be navigator content or view widget
 *
 */
public class Widget implements IAdapterFactory{

	/** Loadable property */
	public static final String ID = "id"; //$NON-NLS-1$

	/** Loadable property */
	public static final String TITLE = "title"; //$NON-NLS-1$

	/** Loadable property */
	public static final String PROVIDER_ID = "providerId"; //$NON-NLS-1$

	/** Loadable property */
	public static final String IMAGE_URL = "imageUrl"; //$NON-NLS-1$

	/** Loadable property - boolean. Widget will hide the thumbnail image in all cases */
	public static final String HIDE_THUMBNAIL = "hideThumbnail"; //$NON-NLS-1$

	/** Loadable property */
	public static final String URL = "url"; //$NON-NLS-1$

	/** Loadable property */
	public static final String DATA = "data"; //$NON-NLS-1$

	/** Loadable property */
	public static final String PREFERENCES = "preferences"; //$NON-NLS-1$
	
	/** Loadable property */
	public static final String DESCRIPTION = "description"; //$NON-NLS-1$
	
	/** Loadable property */
	public static final String DOUBLE_CLICK_CMD_ID = "doubleClickCommandId"; //$NON-NLS-1$

	/**
	 * Constant to indicate a silent failure. Can be returned from
	 * processData() when the widget is still able to display something; the
	 * user will not be notified of an error.
	 */
	public static final int SILENT_FAILURE = 1;

	/**
	 * Constant to indicate a loading error has ocurred.
	 * @see Widget#processData()
	 */
	public static final int FAILURE = -1;

	/**
	 * Constant identifying there is no error.
	 * @see Widget#processData()
	 */
	public static final int SUCCESS = 0;

	private String url;
	private String title;
	protected String id;
	private String thumbnailUrl;
	private String description;
	protected WidgetProvider provider;
	private WidgetPreference[] preferences;
	private String doubleClickCommandId;

	/**
	 * Created per instance and never reassigned, so getCatalogUrl, getWidgetConfigurationId,
	 * getHideThumbnail and getAdapter can use it without a null check.
	 */
	private ManagedWidgetData managedWidget = new ManagedWidgetData();

	/**
	 * Constructor
	 *
	 */
	public Widget()
	{

	}

	/**
	 * Constructor
	 *
	 * @param id
	 * @param title
	 * @param description
	 * @param thumbnailUrl
	 * @param provider
	 */
	public Widget(String id, String title, String description, String thumbnailUrl, WidgetProvider provider)
	{
		// Neither constructor sets url or preferences. Preferences stay null until setPreferences
		// is called, and the lookup methods below allow for that.
		this.id = id;
		this.title = title;
		this.thumbnailUrl = thumbnailUrl;
		this.provider = provider;
		this.description = description;
	}

	/**
	 * Returns the provider for this widget.
	 *
	 * @return provider
	 */
	public WidgetProvider getProvider() {
		return provider;
	}

	/**
	 * returns all preference for this widget.
	 *
	 * @return preferences
	 */
	public WidgetPreference[] getPreferences()
	{
		// May be null. Callers must handle a missing array as well as an empty one.
		return preferences;
	}

	/**
	 * returns preference for given key.
	 * @param keyName
	 *
	 * @return preference
	 */
	public WidgetPreference getPreference(String keyName)
	{
		WidgetPreference[] prefArr = getPreferences();
		WidgetPreference pref = null;
		if (prefArr != null)
		{
			for (int i = 0; i < prefArr.length; i++) {
				pref = prefArr[i];
				// Every element, and its name, must be non-null. The first preference whose name
				// matches is returned; later ones with the same name are ignored.
				if (pref.getName().equals(keyName))
				{
					return pref;
				}
			}
		}
		return null;
	}

	/**
	 * set preference for this widget.
	 *
	 * @param preferenceList
	 */
	public void setPreferences(WidgetPreference[] preferenceList)
	{
		this.preferences = preferenceList;
	}

	/**
	 * Sets the value of every preference with the given name.
	 *
	 * @param key
	 * @param value
	 * @return true if a matching preference was found
	 */
	public boolean setPreference(String key, String value) {
		WidgetPreference[] prefArr = getPreferences();
		WidgetPreference pref = null;
		boolean matchingPreferenceAttributeFound = false;
		if (prefArr != null)
		{
			// Unlike getPreference, every preference with a matching name is updated. Returns
			// false when the array is null or nothing matches.
			for (int i = 0; i < prefArr.length; i++) {
				pref = prefArr[i];
				if (pref.getName().equals(key))
				{
					pref.setValue(value);
					matchingPreferenceAttributeFound = true;
				}
			}
		}
		return matchingPreferenceAttributeFound;
	}

	/**
	 * returns the Widget id.
	 *
	 * If no id was set, a random one is generated lazily on first access.
	 *
	 * @return id of the widget
	 */
	public final String getID() {
		// The generated id is stored, so later calls return the same value. An id set through a
		// constructor or by a subclass is never replaced.
		if(id == null)
		{
			int r= Math.abs(new Random().nextInt());
		   // run the generator
		   id= r+""; //$NON-NLS-1$
		}
		return id;
	}

	/**
	 * returns URL of the widget content.
	 *
	 * @return String URL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the URL of the widget content.
	 *
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * returns title of the widget.
	 *
	 * @return String
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Sets the widget title.
	 *
	 * @param title widget title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * returns URL for widget's Icon thumbnail if set.
	 *
	 * @return String URL
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * Sets the icon URL to use as underlying image. See getThumbnailUrl method
	 *
	 * @param thumbnailUrl
	 */
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * returns title.
	 */
	public String toString() {
		return getTitle();
	}

	/**
	 * Defines if widget needs localization process.
	 * This widgets default to false
	 *
	 * @return true if localization process is required for this widget
	 */
	public boolean isLocalizationRequired() {
		return false;
	}

	/**
	 * Completes a lightly loaded widget so that it can be shown in dialogues.
	 *
	 */
	public void localize() {

		//do nothing
	}

	/**
	 * Returns a set of possible {@link WidgetActionType}. Default to {@link Collections#emptyList()};
	 *
	 * @return a set of possible {@link WidgetActionType}
	 */
	public List<WidgetActionType> getActionTypes() {
		// Collections.emptyList() is immutable, so callers must not try to add to the default
		// result.
		return Collections.emptyList();
	}

	/**
	 * Default action type for this widget
	 *
	 * @return default action type
	 */
	public WidgetActionType getDefaultActionType() {
		// No default action unless a subclass overrides this. Callers must handle null.
		return null;
	}

	/**
	 * Saves the Widget data to a memento.
	 *
	 * The default implementation of this method does nothing.
	 *
	 * @param memento
	 */
	public void saveData(IMemento memento) {
		 //nothing to do
	}

	/**
	 * Loads data to Widget from a XMLElement
	 *
	 * The default implementation of this method does nothing.
	 *
	 * Returns false if attempt failed.
	 *
	 * @param element
	 * @return boolean
	 */
	public boolean loadData(Element element)
	{
		// The default reports success, since there is nothing to load.
		return true;
	}

	/**
	 * Override this method to alter the processing of the loaded data.
	 * The default implementation returns SUCCESS.
	 *
	 * @return SUCCESS, FAILURE or SILENT_FAILURE
	 */
	public int processData() {
		return SUCCESS;
	}

	/**
	 * Returns the widget input for the given preferences, or null.
	 *
	 * @param prefs
	 * @return Object
	 */
	public Object getInput(WidgetPreference[] prefs) {

        return null;
    }

	/**
	 * Returns the widget input
	 * @return Object
	 */
	public final Object getInput() {
        // Preferences are cloned and transformed first, then passed to the overridable
        // getInput(WidgetPreference[]). Overriders therefore receive transformed values.
        WidgetPreference[] clonedPrefs = FragmentUtils.clone(getPreferences());

        GenericExecution.performTransforms(clonedPrefs);

        return getInput(clonedPrefs);
    }

	/**
	 * returns catalog URL for non custom widgets.
	 * @return String URL
	 */
	public String getCatalogUrl() {

		return managedWidget.getManagerUrl();
	}

	/**
	 * return particular widget configuration id.
	 * @return String
	 */
	public String getWidgetConfigurationId() {

		return managedWidget.getWidgetId();
	}
	
	/**
	 * Gets the widget's description
	 * 
	 * @return Widget description
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Gets the double click command id.
	 * 
	 * @return the double click command id
	 */
	public String getDoubleClickCommandId() {
		return doubleClickCommandId;
	}

	public void setDoubleClickCommandId(String doubleClickCommandId) {
		this.doubleClickCommandId = doubleClickCommandId;
	}

	/**
	 * Return the value of hide thumbnail
	 * @return boolean value
	 */
	public boolean getHideThumbnail() {
		return managedWidget.getHideThumbnail();
	}
	   /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object,
     *      java.lang.Class)
     */
    public final Object getAdapter(Object adaptableObject, Class adapterType) {
        // adapterType is ignored and the widget's ManagedWidgetData is always returned.
        // adaptableObject must be a Widget, or the cast throws ClassCastException.
        Widget widget = (Widget)adaptableObject;
        return widget.managedWidget;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
     */
    public final Class[] getAdapterList() {
        return null;
    }
}
