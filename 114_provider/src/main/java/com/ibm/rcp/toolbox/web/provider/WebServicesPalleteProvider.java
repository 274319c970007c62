package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Settings provider for Web Service pallete items
 */
public class WebServicesPalleteProvider extends WidgetProvider{

	/**
	 * ID of the {@link WebServicesPalleteProvider}
	 */
	public static String ID = "com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider";
	
	/**************************************************************************
	 * Creates a {@link WebService} from its stored values; the settings
	 * themselves are applied via {@link #createWidget(String, String, String, WidgetPreference[], Map)}
	 */
	public Widget loadWidget(String name, String id, String description,
			String source) {
		// Source is passed before description; the WebService constructor swaps them back for
		// super.
		return new WebService(name, id, source, description,  this);
	}

	/*************************************************************************
	 * Need to specify the official ID for persisting the widgets
	 */
	public String getId() {
		return ID;
	}

	public String getTitle() {
		return Messages.getString("WebServicesPalleteProvider.WebService");
	}
	
	public String getBundleId(){
		return "com.ibm.rcp.toolbox.web.provider";
	}
	
	public WidgetPreference createWidgetPreference(Element e) {
		return new WebServicePref(e);
	}

	public Widget createWidget(String name, String description, String key, WidgetPreference[] prefs, Map itemData) {
		// itemData must not be null, since setItemData reads from it. It is applied last, after
		// description and preferences.
		WebService out = new WebService(name, this);
		out.setDescription(description);
		out.setPreferences(prefs);
		out.setItemData(itemData);
		return out;
	}
	
}
