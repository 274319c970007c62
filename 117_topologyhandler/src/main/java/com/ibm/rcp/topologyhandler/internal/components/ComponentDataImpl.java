/*
 * Wraps one component's configuration element as a flat map of raw string attributes, merged with
 * the data of the navigation context linked to the component's object id, and answers layout
 * questions from that map. Each getter reads one key, runs StringUtils string substitution on the
 * value and falls back to a fixed default when the key is absent. getViewData strips any prefix up
 * to the first colon before looking up the element, and copy registers a new extension built from
 * the current map plus overrides and then looks the result up again by the new id.
 */
package com.ibm.rcp.topologyhandler.internal.components;

import com.ibm.rcp.internal.util.StringUtils;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.navigation.AbstractNavigationImpl;
import com.ibm.rcp.topologyhandler.internal.navigation.Context;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.PlatformObject;

public class ComponentDataImpl extends PlatformObject implements ComponentData {

	/**
	 * Returned by getRatio when the ratio key is absent or holds an empty string.
	 */
	private static final float DEFAULT_RATIO = 0.5f;

	/**
	 * Values are stored unsubstituted; substitution happens on each read, so getters reflect the
	 * current substitution variables.
	 */
	private Map preferences = new HashMap();
	
	private ComponentDataImpl(IConfigurationElement element) {

		// Attributes must be copied before the navigation lookup, because getId reads the object
		// id from this map.
		String[] names = element.getAttributeNames();
		for (int i = 0; i < names.length; i++) {
			preferences.put(names[i], element.getAttribute(names[i]));
		}
		
		String id = Util.findNavigationByComponentId(getId());
		
		if (id == null)
			return;
	
		AbstractNavigationImpl impl=(AbstractNavigationImpl) NavigationFactory.INSTANCE.getNavigation(id);
		
		if (impl == null) {
			return;
		}
	
		Context context = impl.getContext();
		if (context == null) {
			return;
		}
		
		// Context entries are added last, so they override attributes with the same name.
		preferences.putAll(context.getData());
		
	}
	
	private ComponentDataImpl() {}
	public static ComponentData getViewData(String id) {
		if (id == null) {
			return null;
		}

		// Only the text after the first colon is used, e.g. "myView:obj1" looks up "obj1"; an id
		// without a colon is used as is.
		String tmp = id;
		int index = id.indexOf(":");
		if (index != -1) {
			tmp = id.substring(index + 1, id.length());
		}

		// Returns null when no matching configuration element exists.
		IConfigurationElement element = Util.findConfigElement(tmp, "com.ibm.rcp.topologyhandler", "components", "com.ibm.rcp.topologyhandler");
		if (element != null) {
			return new ComponentDataImpl(element);
		}

		return null;
	}

	/**
	 * A value containing "::" yields one entry per part, e.g. "a::b" gives {"a","b"}, each
	 * substituted separately; a missing key gives an empty array rather than null.
	 */
	public String[] getPreference(String name) {
		List list = new ArrayList();

		String prop = (String) preferences.get(name);
		if (prop != null) {
			if (prop.indexOf("::") != -1) {
				String[] array = prop.split("::");
				for (int i = 0; i < array.length; i++) {
					list.add(StringUtils.doStringSubstitution(array[i]));
				}
			} else {
				list.add(StringUtils.doStringSubstitution(prop));
			}
		}
		return (String[]) list.toArray(new String[0]);
	}

	public String[] getPreferenceKeys() {
		List list = new ArrayList();

		// Keys come out in HashMap iteration order, which carries no meaning.
		Iterator iter = preferences.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			list.add(entry.getKey());
		}

		return (String[]) list.toArray(new String[0]);
	}

	public String getFolder() {
		String prop = (String) preferences.get("com.ibm.rcp.folder");
		if (prop == null) {
			return "";
		}
		return StringUtils.doStringSubstitution(prop);
	}

	public String getId() {
		String prop = (String) preferences.get("com.ibm.rcp.objectId");
		if (prop == null) {
			return "";
		}
		return StringUtils.doStringSubstitution(prop);
	}

	public String getViewId() {
		String prop = (String) preferences.get("com.ibm.rcp.viewId");
		if (prop == null) {
			return "";
		}
		return StringUtils.doStringSubstitution(prop);
	}

	public boolean isVisible() {
		
		// A create value of false hides the component whatever the visible key says; otherwise
		// visible decides, defaulting to true.
		String strval = (String) preferences.get("com.ibm.rcp.create");
		if (strval != null) {
			boolean val =  Boolean.valueOf(StringUtils.doStringSubstitution(strval)).booleanValue();
			if(!val) 
				return val;
		}
			
		strval = (String) preferences.get("com.ibm.rcp.visible");
		
		if (strval == null) {
			return true;
		}
		
		// Boolean.valueOf treats any text other than a case-insensitive "true" as false; the other
		// boolean getters below work the same way.
		return Boolean.valueOf(StringUtils.doStringSubstitution(strval)).booleanValue();
	}

	public float getRatio() {
		String prop = (String) preferences.get("com.ibm.rcp.ratio");
		if (prop != null && !prop.equals("")) {
			// A non-numeric value makes Float.valueOf throw NumberFormatException.
			return Float.valueOf(StringUtils.doStringSubstitution(prop)).floatValue();
		}
		return DEFAULT_RATIO;
	}

	public boolean isFastView() {
		String prop = (String) preferences.get("com.ibm.rcp.fastView");
		if (prop == null) {
			return false;
		}
		return Boolean.valueOf(StringUtils.doStringSubstitution(prop)).booleanValue();
	}

	public boolean isStandalone() {
		String prop = (String) preferences.get("com.ibm.rcp.standalone");
		if (prop == null) {
			return false;
		}
		return Boolean.valueOf(StringUtils.doStringSubstitution(prop)).booleanValue();
	}

	public boolean showTitle() {
		String prop = (String) preferences.get("com.ibm.rcp.showTitle");
		if (prop == null) {
			return true;
		}
		return Boolean.valueOf(StringUtils.doStringSubstitution(prop)).booleanValue();
	}
	
	public boolean isCloseable() {
		String prop = (String) preferences.get("com.ibm.rcp.closeable");
		if (prop == null) {
			return true;
		}
		return Boolean.valueOf(StringUtils.doStringSubstitution(prop)).booleanValue();
	}
	
	public boolean isMoveable() {
		String prop = (String) preferences.get("com.ibm.rcp.moveable");
		if (prop == null) {
			return true;
		}
		return Boolean.valueOf(StringUtils.doStringSubstitution(prop)).booleanValue();
	}
	
	public boolean isCopy() {
		String prop = (String) preferences.get("com.ibm.rcp.copy");
		if (prop == null) {
			return false;
		}
		return Boolean.valueOf(StringUtils.doStringSubstitution(prop)).booleanValue();	
	}
	
	public ComponentData copy(String newId, Map overrides){
		
		// Suffix is the text after the last underscore, e.g. "view_3" gives "3"; with no
		// underscore lastIndexOf returns -1 and the whole id becomes the suffix.
		final String copySuffix = newId.substring(newId.lastIndexOf('_')+1, newId.length());
		Map contributions = new HashMap();
		String[] keys = getPreferenceKeys();
		for (int i = 0; i < keys.length; i++) {
			// Raw values are copied, so substitution placeholders are kept in the copy.
			String prop = (String) preferences.get(keys[i]);
			contributions.put(keys[i], prop);
		}

		contributions.put("com.ibm.rcp.id", newId);
		contributions.put("com.ibm.rcp.copy", "true");
		contributions.put("com.ibm.rcp.copy.suffix", copySuffix);
		// Overrides are applied last, so they can replace even the id, copy and suffix entries set
		// just above.
		if(overrides != null){
			contributions.putAll(overrides);
		}
		if(!((String)contributions.get("com.ibm.rcp.extensionType")).equalsIgnoreCase("dynamic extension")){
			ContributionFactory.INSTANCE.createExtension(contributions, "com.ibm.rcp.topologyhandler",
				"components", newId, "viewData", Activator
						.getDefault().getBundle().getSymbolicName(), true);
		} 	
		
		// The copy is re-read from the extension registry by the new id, so this returns null if
		// no matching element is found.
		return ComponentDataImpl.getViewData(newId);
	}
	
	public String getType() {
		String prop = (String) preferences.get("com.ibm.rcp.extensionType");
		if (prop == null) {
			return "";
		}
		return StringUtils.doStringSubstitution(prop);
	}
	public Map toMap() {
		Map result = new HashMap();
		String[] keys = getPreferenceKeys();

		for (int i = 0; i < keys.length; i++) {
			// Each value goes through getPreference, so "::" lists are split, substituted and
			// rejoined by Util.getListAsString.
			result.put(keys[i], Util.getListAsString(this.getPreference(keys[i])));
		}
		return result;
	}
	public boolean canCreate() {
		String prop = (String) preferences.get("com.ibm.rcp.create");
		if (prop == null) {
			return true;
		}
		return Boolean.valueOf(StringUtils.doStringSubstitution(prop)).booleanValue();
	}
}
