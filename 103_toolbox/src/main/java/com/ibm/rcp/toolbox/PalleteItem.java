package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.util.ShelfHelper;

import java.util.List;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

public class PalleteItem implements IPalleteItem {

	protected String _url;
	protected String _title;
	protected String _id;
	protected String _thumbnailUrl;
	protected String managerUrl;
	protected boolean modified;
	protected IPalleteProvider provider; 
	protected IFragmentPreference[] prefs;
	private org.eclipse.swt.graphics.Point popupWindowSize;
	private org.eclipse.swt.graphics.Point popupScroll;
	protected java.util.Properties authProps;
	private boolean contributeToSideShelfOnStartup;
	// store the IDs of individual startup elements contributed from this item.
	private List extensionIDs = new java.util.LinkedList();

	protected PalleteItem(){
		
	}

	protected PalleteItem(String id, String url, String title, String thumbnailUrl) {
		_id = id;
		_url = url;
		_title = title;
		_thumbnailUrl = thumbnailUrl;
		
	}

	/**
	 * @return Returns the provider.
	 */
	public IPalleteProvider getProvider() {
		return provider;
	}

	/**
	 * @param provider The provider to set.
	 */
	public void setProvider(IPalleteProvider provider) {
		this.provider = provider;
	}
	
	public FragmentInstanceData createInstanceData(){
		return new FragmentInstanceData(this);
	}
	
	public FragmentInstanceData createInstanceDataWith(IFragmentPreference[] prefs){
		FragmentInstanceData data = createInstanceData();
		data.setPrefs(FragmentInstanceData.clonePrefs(prefs));
		return data;
	}
	
	public FragmentInstanceData createInstanceDataWith(Object selection){
		FragmentInstanceData data = createInstanceData();
		GenericExecution.setPrefsFromSelection(data, selection);
		return data;
	}
	
	/**
	 * The given preferences are applied first, and the selection is applied on top of them.
	 */
	public FragmentInstanceData createInstanceDataWith(IFragmentPreference[] prefs, Object selection){
		FragmentInstanceData data = createInstanceDataWith(prefs);
		GenericExecution.setPrefsFromSelection(data, selection);
		return data;
	}
	
	/**
	 * Gets the list of preferences.
	 * 
	 * @return The preferences
	 */
	public IFragmentPreference[] getPreferences() {
		return prefs;
	}
	
	/**
	 * Gets a fragment perference based on the given preference name
	 * @param pref The name of the preference to return
	 * @return The preference or null if not found
	 */
	public IFragmentPreference getPreference(String pref){
		// Preferences must already be set. Only the first preference with a matching name is
		// returned.
		IFragmentPreference[] prefs = getPreferences();
		for (int i = 0; i < prefs.length; i++) {
			if(prefs[i].getName().equals(pref)){
				return prefs[i];
			}
		}
		return null;
	}
	
	/**
	 * Sets the list of preferences 
	 * 
	 * @param prefs the preferences to set
	 */
	public void setPreferences(IFragmentPreference[] prefs) {
		this.prefs = prefs;
	}
	
	/**
	 * Every preference with the name is updated, not just the first. True means at least one name
	 * matched, even if the value was unchanged.
	 */
	public boolean setPreference(String id, String value) {
		IFragmentPreference[] prefs = getPreferences();
		boolean changed = false;
		for (int i = 0; i < prefs.length; i++) {
			if(prefs[i].getName().equals(id)) {
				prefs[i].setValue(value);
				changed=true;
			}
		}
		return changed;
	}
	
	public void setPreferences(org.w3c.dom.Element prefsElement) {
		setPreferences(FragmentUtils.parsePreferencesFromElement(prefsElement, provider));
	}

	/**
	 * @return Returns the _id.
	 */
	public String getID() {
		// The ID is made on first request and then kept, so later calls, saved mementos and the
		// ".startup" shelf ID all see the same value.
		if (_id == null) {
			int randomNew = Math.abs(new java.util.Random().nextInt());
			_id = new StringBuilder().append(randomNew).toString();
		}
		return _id;
	}

	/**
	 * @param id -
	 *            The _id to set.
	 */
	public void setID(String id) {
		this._id = id;
	}

	/**
	 * @return Returns the _url.
	 */
	public String getUrl() {
		return _url;
	}

	/**
	 * @param url -
	 *            The _url to set.
	 */
	public void setUrl(String url) {
		this._url = url;
	}

	/**
	 * @return Returns the _title.
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * @param title -
	 *            The _title to set.
	 */
	public void setTitle(String title) {
		this._title = title;
	}

	public String getImageUrl() {
		return this._thumbnailUrl;
	}
	
	public String toString(){
		return getTitle();
	}

	public boolean isLocalizationRequired() {
		return false;
	}

	public void localize() {
	}

	/**
	 * One static list is shared by every item. getActionTypes returns it directly, so changing it
	 * changes the action types for all items.
	 */
	private static final List /* List<PalleteActionType> */_actionTypes = new java.util.ArrayList();

	static {
		_actionTypes.add(PalleteActionType.OPEN_IN_NEW_WINDOW);
		_actionTypes.add(PalleteActionType.OPEN_IN_TAB);
		_actionTypes.add(PalleteActionType.OPEN_IN_FLOAT);
		_actionTypes.add(PalleteActionType.OPEN_IN_SIDE_BAR);
	}

	public List /* List<PalleteActionType> */getActionTypes() {
		return _actionTypes;
	}

	public PalleteActionType getDefaultActionType() {
		return PalleteActionType.OPEN_IN_FLOAT;
	}

	/**
	 * The provider must be set, because its class name is stored as "providerId". A null URL or
	 * image URL is written as an empty string. The "data" child is passed to save for subclass
	 * data.
	 */
	protected void savePalleteItem(IMemento prefsMemento, IFragmentPreference[] prefs) {
		prefsMemento.putString("id", getID());
		prefsMemento.putString("title", _title);
		prefsMemento.putString("providerId", getProvider().getClass().getName());
		prefsMemento.putString("url", getUrl() == null ? "" : getUrl().toString());
		prefsMemento.putString("imageUrl", _thumbnailUrl == null ? "" : _thumbnailUrl.toString());
		prefsMemento.putString("contributeToSideshelfOnStartup", new StringBuilder().append(contributeToSideShelfOnStartup()).toString());
		prefsMemento.putString("modified", java.lang.Boolean.toString(modified));
		FragmentUtils.savePrefs(prefsMemento, prefs);
		IMemento dataMemento = prefsMemento.createChild("data");
		save(dataMemento);
	}

	public void save(IMemento dataMemento){
		
	}
	public void loadData(org.w3c.dom.Element dataElement){
		
	}
	public final IMemento toViewStateMemento() {
		return toViewStateMemento(null /*instanceID*/, getPreferences());
	}
	/**
	 * "title" and the ID are written again after the shared fields, and the ID goes under the
	 * separate key "itemID". "instanceDataID" is added only when an instance is given.
	 */
	protected IMemento toViewStateMemento(String instanceID, IFragmentPreference[] prefs) {
		XMLMemento viewMemento = XMLMemento.createWriteRoot("viewData");
		savePalleteItem(viewMemento, prefs);
		viewMemento.putString("title", _title);
		viewMemento.putString("itemID", getID());
		if (instanceID != null) 
			viewMemento.putString("instanceDataID", instanceID);
		return viewMemento;
	}


	/**
	 * This uses the instance's own ID and preferences rather than the item's.
	 */
	public IMemento toViewStateMemento(FragmentInstanceData data) {
		return toViewStateMemento(data.getID(), data.getPreferences());
	}

	/**
	 * Gets the view input to use for this tool
	 * 
	 * @return The view input
	 */
	public Object getInput() {
		return getInput(getPreferences());
	}

	/**
	 * @return Returns whether this creator has preferences that the user can
	 *         configure
	 */
	public boolean hasConfigurablePreferences() {
		// Preferences must be set. The result is true when at least one preference is not hidden.
		int tempConfPrefCount = 0; 
		for (int i = 0; i < prefs.length; i++) {
			if (!prefs[i].isHidden()) {
				tempConfPrefCount++;
			}
		}
		if (tempConfPrefCount == 0) {
			return false;
		} else
			return true;

	}
	
	
	public void setManagerUrl(String posted) {
		managerUrl = posted;
	}
	
	public String getManagerUrl() {
		return managerUrl;
	}
	
	/**
	 * Control is denied only when a manager URL is set and its scope is "catalog.push".
	 */
	public boolean userControlAllowed(){
		boolean result = true;
		if(null != managerUrl){
			String scope = FragmentUtils.getScope(managerUrl);
			if(null != scope && scope.equals("catalog.push"))
				result = false;
		}
		return result;
	}
	
	/*************
	/ Method for various snippet execution modes. Override according to your requirements
	*************/
	
	public org.eclipse.ui.IActionDelegate createActionDelegate(){
		return GenericExecution.createDefaultActionDelegate(this);
	}
	
	public org.eclipse.jface.action.IAction createAction(){
		return GenericExecution.createDefaultAction(this);
	}	

	// override this to provide your own input implementation.
	public Object getInput(IFragmentPreference[] prefs){
		return null;
	}
	
	public org.eclipse.swt.graphics.Point getPopupWindowSize(){
		return popupWindowSize;
	}
	
	public void setPopupWindowSize(org.eclipse.swt.graphics.Point size){
		this.popupWindowSize = size;
	}
	
	public org.eclipse.swt.graphics.Point getScroll(){
		return popupScroll;
	}
	
	public void setScroll(org.eclipse.swt.graphics.Point scroll){
		this.popupScroll = scroll;
	}
	
	public void setAuthProps(java.util.Properties props){
		authProps  = props;
	}

    /**
     * With modifyShelf false, only the ID list and the flag change and the shelf is left alone.
     * With it true, the provider must be set.
     */
    public void setContributeToSideShelfOnStartup(boolean contributeToShelfOnStartup, boolean modifyShelf) {
        // Set/Clear appropriate extension point ids for target shelf.
    	String sID = new StringBuilder().append(getID()).append(".startup").toString();
        if (contributeToShelfOnStartup) {
        	if (modifyShelf) {
        		ShelfHelper.addViewtoSideShelf(sID, getTitle(), getProvider().getViewClass(), getProvider().getViewIconPath(), getProvider().getBundleId(), true, null);
        	}
        	// Each enabling call adds the ID again. removeExtensionID removes one occurrence per
        	// call.
        	addExtensionID(sID);
        } else {
        	if (modifyShelf) {
        		ShelfHelper.removeViewFromSideShelf(sID, getProvider().getBundleId());
        	}
        	removeExtensionID(sID);
        }
        // Persist onStartup info.
        contributeToSideShelfOnStartup = contributeToShelfOnStartup;
    }
	
	public boolean contributeToSideShelfOnStartup()  {
		return contributeToSideShelfOnStartup;
	}
	
	public org.eclipse.core.runtime.jobs.Job getInputJob(){
		return getInputJob(getPreferences());
	}
	
	// override this to provide your own input implementation.
	public org.eclipse.core.runtime.jobs.Job getInputJob(IFragmentPreference[] prefs){
		return null;
	}
	/**
	 * Get a list of Extension IDs that should be used when navigating extension points.
	 * 
	 * @return the extension IDs
	 */
	public String[] getExtensionIDs() {
		// The caller gets a new array, so changing it does not change the stored IDs.
		return (String[])extensionIDs.toArray(new String[0]);
	}
	
	/**
	 * Add a ID.
	 * 
	 * @param id
	 */
	protected void addExtensionID(String id) {
		extensionIDs.add(id);
	}
	
	/**
	 * Remove a ID.
	 * 
	 * @param id
	 */
	protected void removeExtensionID(String id) {
		extensionIDs.remove(id);
	}
	
	/**
	 * Returns the modified flag.
	 * 
	 * @return modified
	 */
	public boolean isModified() {
		return modified;
	}
	
	public void setModified(boolean set) {
		modified = set;
	}
}
