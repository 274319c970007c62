package com.ibm.rcp.topologyhandler.internal.navigation;

import com.ibm.rcp.internal.util.StringUtils;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Messages;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PageImpl extends AbstractNavigationImpl implements Page{
	
	private String predefined;
	private String cached;
	
	/** dirty flag */
	private boolean dirty;

	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.topologyhandler");

	private static final String CLASS_NAME = PageImpl.class.getName();
	
	/**
	 * Default constructor
	 * @param url
	 * @param perspective
	 */
	public PageImpl(String url, String perspective) {
		super(url, perspective);
		// The predefined perspective id is the url with "_original" appended, e.g. "myPage" gives
		// "myPage_original", while the current perspective stays the url itself.
		predefined = url +"_original";
		cached = url;
		type = "TYPE_PERSPECTIVE";
	}
	
	/**
	 * Sets activities Id for this navigation element
	 */
	public void setActivities(String[] activities) {
		// Joins the ids with "::" and no trailing separator, e.g. {"a","b","c"} is stored as
		// "a::b::c". An empty array stores "" and a null array throws NullPointerException.
		String actuals ="";
		for (int i=0;i<activities.length;i++){
			actuals +=activities[i];
			if (i < activities.length -1)
				actuals += "::";
		}
		preferences.put("com.ibm.rcp.activities", actuals);
	}
	
	/**
	 * Gets Activity id to be started when this space is launched
	 */
	public String[] getActivities() {
		return getPreference("com.ibm.rcp.activities");
	}
	
	/**
	 * sets wires shown on this perspective
	 */
	public void setWires(String[] wires) {
		// Same "::" join as setActivities, e.g. {"w1","w2"} is stored as "w1::w2".
		String actuals ="";
		for (int i=0;i<wires.length;i++){
			actuals +=wires[i];
			if (i < wires.length -1)
				actuals += "::";
		}
		preferences.put("com.ibm.rcp.wires", actuals);
	}
	
	/**
	 * 
	 * gets the wire/connection to be displayed on this perspective/toc element
	 */
	public String[] getWires() {
		return getPreference("com.ibm.rcp.wires");
	}

	/**
	 * sets value for the component specified for this toc element 
	 */
	public void setComponents(String[] components) {
		
		String actuals ="";
		
		// Same "::" join as setActivities. A null element is written as the text "null".
		for (int i = 0; i < components.length; i++) {
			actuals += components[i];
			if (i < (components.length -1))
				actuals += "::";
		}
		
		preferences.put("com.ibm.rcp.components", actuals);
	}
	
	/**
	 * gets value of the components specified for this toc
	 * 
	 */
	public String[] getComponents() {
		return getPreference("com.ibm.rcp.components");
	}
	
	/**
	 * sets default nav root folder
	 * 
	 * @param value
	 */
	public void setDefaultFolder(String value){
		preferences.put("com.ibm.rcp.defaultFolder", value);
	}

	/**
	 * 
	 *Gets default nav root folder
	 */
	public String getDefaultFolder() {
		// Only the first stored value is returned. An empty result gives null.
		String[] downcast = getPreference("com.ibm.rcp.defaultFolder");
		if (downcast.length > 0){
			return downcast[0];
		}
		return null;
		
	}
	
	/**
	 * gets the predefined perspective id
	 * @see com.ibm.rcp.topology.Page#getPerspective()
	 */
	public String getPreDefinedPerspective() {
		// A static page ignores the url-derived id and reads the staticPerspective preference
		// instead.
		if (isStatic()) {
			return (String) preferences.get("com.ibm.rcp.staticPerspective");
		}
		return predefined;
	}

	/**
	 * gets perspective id to be started
	 * 
	 */
	public String getPerspective() {
		if (isStatic()) {
			return (String) preferences.get("com.ibm.rcp.staticPerspective");
		}
		return cached;
	}

	/**
	 * sets theme id for this perspective
	 * 
	 */
	public void setTheme(String theme) {
		preferences.put("com.ibm.rcp.theme", theme);
	}

	/**
	 * gets theme Id applied to the space represented by this perspective 
	 * 
	 */
	public String getTheme() {
		String[] tmp = getPreference("com.ibm.rcp.theme");
			
		if (tmp.length > 0){
			return tmp[0];
		}
			
		return null;
	}
	
	/**
	 * sets auto start 
	 * 
	 * @param autoStart
	 */
	public void setAutoStart(boolean autoStart){
		// Stored as the text "true" or "false" so isAutoStart can parse it back.
		String str = new Boolean(autoStart).toString();
		preferences.put("com.ibm.rcp.autoStart", str);
	}
	
	/**
	 * autoStartFlag
	 */
	public boolean isAutoStart(){
		
		String[] tmpStart = getPreference("com.ibm.rcp.autoStart");
		if (tmpStart.length == 0)
			return false;
		
		// The value goes through string substitution before parsing. Anything but "true" in any
		// case, including null, yields false.
		return new Boolean(StringUtils.doStringSubstitution(tmpStart[0])).booleanValue();		
	}
	
	/**
	 * 
	 * name of this page
	 */
	public String toString(){
		return getName();
	}

	/**
	 * method for modeling of the persisted page topology element
	 */
	public boolean isDirty() {
		return dirty;
	}
	
	public void markAsDirty(final boolean dirty) {
		// The field is set before persisting, so isDirty reflects this call even when the flush
		// fails.
		this.dirty = dirty;
		//persist the dirty state keyed by page id
		Preferences prefs = Activator.getPreferences();
		// Stored under the page id itself, so each page has one boolean entry in the plug-in
		// preferences.
		prefs.putBoolean(this.getId(), dirty);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			//flush failures are ignored
		}
	}
	
	/**
	 * method for identifying if this page is a copy
	 */
	public boolean isCopy() {
		String[] tmpCopy = getPreference("com.ibm.rcp.copy");
		if (tmpCopy.length == 0)
			return false;
		
		return new Boolean(StringUtils.doStringSubstitution(tmpCopy[0])).booleanValue();
	}

	
	/**
	 * 
	 * clones a page
	 * @see Page#copy()
	 */
	public Page copy(Map navigationProp, Map wireProp, Map options) {
		logger.entering(CLASS_NAME, "copy");
		//should never clone static pages
		if (isStatic()) {
			// Static pages are never cloned, and callers get null rather than a copy.
			logger.log(Level.WARNING, Messages.key_cloneStaticNotSupported);
			return null;
		}
		
		// The same map is filled by copyNavigation and then read by copyWires, so the navigation
		// copy must happen first.
		Map tmpMap = new HashMap();
		
		//clone navigation
		//create new page to be copied
		Page newPage = (Page) pm.copyNavigation(navigationProp, wireProp, options, tmpMap);
		
		//clone necessary wires
		pm.copyWires(tmpMap);
		
		return newPage;
	}
	
	public Page copy(){
		return (Page)copy(false);
}

	public boolean isStatic() {
		String[] tmpStatic = getPreference("com.ibm.rcp.staticPerspective");
		// A page counts as static as soon as the staticPerspective preference has any value.
		if (tmpStatic == null || tmpStatic.length == 0){
			return false;
		}
		return true;
	}

	
	public String getName() {
		String name = super.getName();
		// With no name set, the perspective id is used as the name, so toString also falls back to
		// it.
		if (name==null){
			return getPerspective();

		}		
		return name;
	}
	
	

}
