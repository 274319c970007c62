/*
 * A palette entry for a composite application page whose preferences list the component actions
 * that can receive a value when the page is opened. The map-based constructor walks each component
 * on the page and asks the property broker for its actions. It adds one preference per compatible
 * action the component does not hide, plus a hidden preference carrying the page id. getInput
 * packages the item's url and title for the open job, which also reads the page id preference.
 */
package com.ibm.rcp.toolbox.ca.provider.internal;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewPart;

/**
 * Widget (entry in pallete) for composite application pages.
 */
public class CAPalleteItem extends Widget {

	/**
	 * Serves as both name and key of the hidden page-id preference; OpenCAWithData looks it up
	 * with the literal "PageId", so the two must stay equal.
	 */
	public static final String PAGE_ID = "PageId";

	/**
	 * Creates a palette item to represent a CA. This item when triggered will play the CA.
	 * 
	 * @param id
	 * @param name
	 * @param provider
	 */
	public CAPalleteItem(String id, String name, WidgetProvider provider) {
		// Used by loadWidget when restoring an item; unlike the page-based constructor it builds
		// no preferences.
		this.id = id;
		super.setTitle(name);
		this.provider = provider;
	}
	
    /**
     * Builds the input data
     */
    public Object getInput(WidgetPreference[] preferences) {
    	// OpenCAWithDataJob reads "url" from this object to build the URL of the application to
    	// show.
    	Properties input = new Properties();
    	input.put("url", this.getUrl());
    	input.put("title", this.getTitle());
    	return input;
    }
	
	/**
	 * Create a pallete item for a component application page.
	 * @param pageName
	 * @param mapWithData
	 * @param provider
	 */
	public CAPalleteItem(String pageName, Map mapWithData, WidgetProvider provider) {
		// Any failure, including a missing or non-Page "page" entry, is only printed, leaving the
		// item with a title and provider but possibly no preferences.
		try {
			super.setTitle(pageName);
			this.provider = provider;
			setPreferences(createPreferencesForActionsFromCAPage((Page)mapWithData.get("page")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List myTypes = null;
	
    public List getActionTypes() {
        // Built once and cached, so every caller gets the same list instance.
        if (myTypes == null) {
            myTypes = new ArrayList();
            myTypes.add(WidgetActionType.CUSTOM_ACTION_OPEN_IN_TAB);
        }
        return myTypes;
    }

	private WidgetPreference[] createPreferencesForActionsFromCAPage(Page page) {
		List preferenceList = new LinkedList();
		// Added before any action preference, hidden from the user, and carrying the page id that
		// selects which page opens.
		WidgetPreference pref = new WidgetPreference(PAGE_ID, PAGE_ID);
		pref.setValue(page.getId());
		pref.setHidden(true);
		preferenceList.add(pref);
		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		ComponentData[] components = CAOpenHelper.getComponents(page);
		for (int i = 0; i < components.length; i++) {
			//Get the actions this component refuses.
			String[] preference = components[i].getPreference("com.ibm.rcp.aaf.wiring.hideActions");
			// Stays null when the component hides nothing, which the filter below treats as "show
			// all".
			List doNotShow = null;
			if (preference != null && preference.length > 0) {
				doNotShow = Arrays.asList(preference);
			}
			
			Action[] actions = null;
			// The broker is queried with "viewId:componentId"; if getActions throws, actions stays
			// null and the component contributes nothing.
			String viewId = components[i].getViewId() + ":" + components[i].getId();
			try {
				actions = broker.getActions(viewId);
			} catch (PropertyBrokerException e) {
			}
			if (actions != null && actions.length != 0) {
			    String title = null;
				// The title is taken from the open view's title, else the first
				// "com.ibm.rcp.title" value, else the bare view id.
				IViewPart view = CAOpenHelper.findView(components[i]);
				if (view != null) {
				    title = view.getTitle();
				} else {
				    preference = components[i].getPreference("com.ibm.rcp.title");
				    if (preference.length > 0) {
				        title = preference[0];				        
				    } else {
				        title = components[i].getViewId();				        
				    }
				}
				for (int j = 0; j < actions.length; j++) {
					// An action is kept only if its parameters pass isActionCompatible and its
					// name is not in the component's hideActions list.
					if (CAOpenHelper.isActionCompatible(actions[j]) && (doNotShow == null || !doNotShow.contains(actions[j].getName()))) {
					    String actionTitle = actions[j].getTitle();
					    if (actionTitle.length() == 0) {
					        actionTitle = actions[j].getName();
					    }
						// The display name joins the view title and the action title (or its name
						// when the title is empty); the key is the action string
						// "entityId&&action&&param…" that the open job splits on "&&".
						String name = NLS.bind(Messages.action_display_name, new String[]{title, actionTitle});
						String actionString = CAOpenHelper.getActionString(viewId, actions[j]);
						WidgetPreference wp = new WidgetPreference(name, actionString);
						// Starts empty; the open job skips any preference whose value is empty, so
						// the action fires only once the user supplies a value.
						wp.setValue("");
						preferenceList.add(wp);
					}
				}
			}
		}
		return (WidgetPreference[])preferenceList.toArray(new WidgetPreference[0]);
	}
}
