package com.ibm.rcp.toolbox;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;

/**
 * A palette item is itself instance data, so it can be passed straight to GenericExecution or
 * createPalleteAction.
 */
public interface IPalleteItem extends IFragmentInstanceData {

	/**
	 * return a url that returns the contents of the view to be inserted.
	 * This url contents must be localized for
	 *
	 * @return
	 */
	public String getUrl();

	/**
	 * set a url that returns the contents of the view to be inserted.
	 * This url contents must be localized for
	 *
	 * @param url - the url to set
	 */
	public void setUrl(String url);

	/**
	 * return the ID of this pallete item.
	 *
	 * @return
	 */
	public String getID();

	/**
	 * Set the Unique id Key for the pallete item.
	 *
	 * @param palleteItemID
	 */
	public void setID(String palleteItemID);

	/**
	 * return the display title of the pallete item.
	 *
	 * @return
	 */
	public String getTitle();

	/**
	 * Set the display title of the pallets item.
	 * for example the weather tool may set the title to its forecast
	 *
	 * @param title
	 */
	public void setTitle(String title);

	/**
	 * return the url of the image that represents this pallet item
	 * @return
	 */
	public String getImageUrl();

	/**
	 * Pattern 2. return true if this item has metadata and or data that
	 * needs to be localized.
	 *
	 * @return
	 */
	public boolean isLocalizationRequired();

	/**
	 * Pattern 2. localize this item using its own metadata
	 */
	public void localize();

	/**
	 * returns the pallete provider for this item.
	 *
	 * @return
	 */
	public IPalleteProvider getProvider();

	/**
	 * Set the Pallete Provider responsible for this item.
	 *
	 * @param provider
	 */
	public void setProvider(IPalleteProvider provider);

	/**
	 * return a list of supported actions.
	 *
	 * @return
	 */
	public List getActionTypes();


	/**
	 * This is set based on the content provider for generic web items and straight from the palleteprovider otherwise.
	 *
	 * @return the default action type for a double click on the item.
	 */

	public PalleteActionType getDefaultActionType();

	/**
	 * gets the pallete item location string.
	 *
	 * @return
	 */
	public String getManagerUrl();

	/**
	 * Set the pallete item location string.
	 * @param managerUrl - the url of the pallet item in palletemanager
	 */
	public void setManagerUrl(String managerUrl);

	/**
	 * This should only be called through the provider.
	 * It can be used outside of the provider to create a pallete item independent of a provided pallette manager
	 *
	 * @param config
	 */
	public void loadData(Element config);

	/**
	 * This is the data to pass to a view once it has been opened.
	 * This is called for Pattern 1 views
	 *
	 * @return
	 */
	public Object getInput();

	public IMemento toViewStateMemento();

	/**
	 * returns an array of all of the settings exposed by this Pallete item.
	 * @return
	 */
	public IFragmentPreference[] getPreferences();

	/**
	 * Keyed by the preference name, the same name that wires in
	 * GenericExecution.setPrefsFromSelection match against.
	 */
	public IFragmentPreference getPreference(String name);

	/**
	 * Set the highest precedence array of defaults for the pallete item.
	 * @param prefs
	 */
	public void setPreferences(IFragmentPreference[] prefs);

	/**
	 * Overload that takes preferences from an XML config element instead of an array.
	 */
	public void setPreferences(final Element config);

	/**
	 * set a single preference.
	 * @param name
	 * @param value
	 * @return
	 */
	public boolean setPreference(final String name, final String value);

	public boolean hasConfigurablePreferences();

	/**
	 * Redeclared from IFragmentInstanceData. GenericExecution calls it before each run and prompts
	 * on the returned object rather than on the item.
	 */
	public FragmentInstanceData createInstanceData();

	public void save(IMemento memento);

	public boolean userControlAllowed();

	/**
	 * returns the view state memento for the given instance data
	 * @param pd
	 * @return
	 */
	public IMemento toViewStateMemento(final FragmentInstanceData pd);

	/**
	 * Pattern 2. get the input and localize it
	 * @param prefs
	 * @return
	 */
	public Object getInput(final IFragmentPreference[] prefs);
	/**
	 * Pattern <b>2</b> data input job getter
	 *
	 * @return the pattern 1-2
	 *
	 * return a job that creates the input data for the view.
	 * The job status is set and schedule is called outside of this calls scope.
	 */
	public Job getInputJob(final IFragmentPreference[] prefs);


	/**
	 * set a set of standard common properties to pass to any context provider if a preference called config exists
	 *
	 * @param props
	 */
	public void setAuthProps(final Properties props);
	/**
	 * if we have a sidebar view opened and want to add items to the side shelf on startup to it
	 *
	 * @param contribute
	 * @param selected
	 */
	public void setContributeToSideShelfOnStartup(final boolean contribute, final boolean selected);

	/**
	 * should the item be contributed to the sidebar on startup
	 * @return
	 */
	public boolean contributeToSideShelfOnStartup();

	/**
	 * returns the registered extension to use for this
	 *
	 * @return null if we don't register
	 * otherwise the extensions the file name has to match
	 */
	public String[] getExtensionIDs();

	public boolean isModified();

	public void setModified(boolean val);
}
